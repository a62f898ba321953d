package com.landanex.headline.ui.base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicEntityList
{
	private List<DynamicEntity> list;

	public List<DynamicEntity> getDynamicEntityList() {
		return list;
	}

	public DynamicEntityList(JSONArray jsonarray)
	{
		this.list = null;
		initFromJsonArray(jsonarray);
	}

	public DynamicEntityList(String jsonstr)
	{
		this.list = null;
		initFromJsonString(jsonstr);
	}

	public DynamicEntityList initFromJsonString(String jsonstr)
	{
		JSONArray json = null;
		try {
			json = new JSONArray(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONArray();
		}

		return initFromJsonArray(json);
	}
	public DynamicEntityList initFromJsonArray(JSONArray jsonarray)
	{
		int length = jsonarray.length();
		list = new ArrayList<DynamicEntity>();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject jsonobj = jsonarray.getJSONObject(i);
				DynamicEntity entity = new DynamicEntity(jsonobj);
				list.add(entity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return this;
	}
}
