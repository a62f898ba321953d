package com.landanex.headline.bean.me;

import java.io.Serializable;

/**
 * An entry of a member's level history, as MemberView carries it; the app reads none of its
 * fields.
 */
public class MeLevelHiView implements Serializable {
	private static final long	serialVersionUID	= 1L;
}
