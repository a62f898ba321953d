/*
 * Serializable holder for one list group: a header title and the tag values shown under it.
 */
package com.landanex.headline.ui.serach;

import com.landanex.headline.bean.serach.BbsTabValueView;

import java.io.Serializable;
import java.util.ArrayList;

public class TagGroup implements  Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public ArrayList<BbsTabValueView> values;
}
