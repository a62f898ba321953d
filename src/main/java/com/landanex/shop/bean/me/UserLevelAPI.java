package com.landanex.shop.bean.me;

import java.io.Serializable;

/**
 * A member level: the points from which (upgGte) and up to which (upgLte) it holds.
 */
public class UserLevelAPI implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer upgGte;
	private Integer upgLte;

	public Integer getUpgGte() {
		return upgGte;
	}

	public Integer getUpgLte() {
		return upgLte;
	}
}
