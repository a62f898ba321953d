/*
 * Carries a points response: three integer tallies alongside a list of PointDefResult groups and a
 * single PointDefView, all set and read through plain accessors with no checks or derived values.
 * The class adds no behaviour beyond what BaseAPIResult supplies.
 */
package com.landanex.headline.bean.point;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class PointDefAPIResult extends BaseAPIResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The three counters default to 0 until set, so an absent value reads the same as zero.
	 */
	private int totalScore;
	private int unfinishedNum;
	private int todayScore;
	
	private List<PointDefResult> mePointDefAPIResult;
	private PointDefView mePointDefView;

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getUnfinishedNum() {
		return unfinishedNum;
	}

	public void setUnfinishedNum(int unfinishedNum) {
		this.unfinishedNum = unfinishedNum;
	}

	public int getTodayScore() {
		return todayScore;
	}

	public void setTodayScore(int todayScore) {
		this.todayScore = todayScore;
	}

	public List<PointDefResult> getMePointDefAPIResult() {
		return mePointDefAPIResult;
	}

	public void setMePointDefAPIResult(List<PointDefResult> mePointDefAPIResult) {
		this.mePointDefAPIResult = mePointDefAPIResult;
	}

	public PointDefView getMePointDefView() {
		return mePointDefView;
	}

	public void setMePointDefView(PointDefView mePointDefView) {
		this.mePointDefView = mePointDefView;
	}

}
