/*
 * Callbacks for the start and the end of a load.
 */
package com.landanex.headline.ui.strategy;

public interface LoadStateListener {
	
	public void onLoadStart();

	public void onLoadFinish();
}
