package com.landanex.headline.component;

/**
 * Single no-argument callback. When onAction fires is up to the caller.
 */
public interface ScrollBottomListener {
	public void onAction();
}
