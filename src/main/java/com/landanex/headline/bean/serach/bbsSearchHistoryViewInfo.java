package com.landanex.headline.bean.serach;

import java.io.Serializable;

/**
 * A search keyword.
 */
public class bbsSearchHistoryViewInfo implements Serializable {
	private String keyWord;

	public String getKeyWord() {
		return keyWord;
	}
}
