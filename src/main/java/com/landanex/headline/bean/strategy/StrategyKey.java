package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * The paging state of one list (table strategyKey): the newest and oldest times loaded, and the
 * last data.
 */
public class StrategyKey implements Serializable {
	private String id;
	private String key;
	private String newTime;
	private String normalNewTime;
	private String data;
	private int count;
	private String oldTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getNewTime() {
		return newTime;
	}

	public void setNewTime(String newTime) {
		this.newTime = newTime;
	}

	public String getNormalNewTime() {
		return normalNewTime;
	}

	public void setNormalNewTime(String normalNewTime) {
		this.normalNewTime = normalNewTime;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getOldTime() {
		return oldTime;
	}

	public void setOldTime(String oldTime) {
		this.oldTime = oldTime;
	}
}
