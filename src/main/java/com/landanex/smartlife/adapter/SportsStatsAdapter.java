package com.landanex.smartlife.adapter;

import android.content.Context;

import com.landanex.smartlife.model.SportsStat;

import java.util.ArrayList;

/**
 * Grid cells of exercise stats: the value, and its label beneath it.
 */
public class SportsStatsAdapter extends TwoLineAdapter<SportsStat> {

	public SportsStatsAdapter(Context context, ArrayList<SportsStat> stats) {
		super(context, stats);
	}

	@Override
	String line1(SportsStat stat) {
		return stat.value;
	}

	@Override
	String line2(SportsStat stat) {
		return stat.label;
	}
}
