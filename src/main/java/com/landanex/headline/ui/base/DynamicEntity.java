package com.landanex.headline.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.landanex.headline.common.SKGHeadlineApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicEntity
{
	private String mClassName;//类名
	private String mPackageName;//包名
	private String mLocalPath;//文件在本地的存储位置
	private String mRemoteUrl;//远程的位置
	private int mType;//区分是远程加载还是本地加载

	public static final int LOAD_FROM_LOCAL = 0;//从本地加载
	public static final int LOAD_FROM_APK = 1;//从apk加载


	private static final String JSON_KEY_CLASS_NAME = "class_name";
	private static final String JSON_KEY_PACKAGE_NAME = "package_name";
	private static final String JSON_KEY_REMOTE_URL = "remote_url";


	public String getClassName() {
		return mClassName;
	}
	public void setClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	public String getPackageName() {
		return mPackageName;
	}
	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public int getType() {
		return mType;
	}
	public void setType(int mType) {
		this.mType = mType;
	}


	public String getLocalPath() {
		return mLocalPath;
	}
	public void setLocalPath(String mLocalPath) {
		this.mLocalPath = mLocalPath;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}
	public void setRemoteUrl(String mRemoteUrl) {
		this.mRemoteUrl = mRemoteUrl;
	}

	public boolean makeSureEntityValid()
	{
		boolean valid = false;

		if(!TextUtils.isEmpty(mClassName))
		{
			if(TextUtils.isEmpty(mRemoteUrl))
			{
				//未定义远程地址，以本地包为资源包
				setType(LOAD_FROM_LOCAL);
				this.mPackageName = SKGHeadlineApplication.getInstance().getPackageName();
				this.mLocalPath = null;
				valid = true;
			}
			else
			{
				if(!TextUtils.isEmpty(mPackageName))
				{
					//指定了远程apk地址，从apk中加载
					int dotIndex = mPackageName.lastIndexOf(".");
					String apkName = mPackageName.substring(dotIndex + 1);
					File ddir = SKGHeadlineApplication.getInstance().getDir("external_apk", Context.MODE_PRIVATE);
					ddir.mkdir();
					File path = new File(ddir, mClassName + "_" + apkName + ".apk");
					this.mLocalPath = path.getAbsolutePath();
					setType(LOAD_FROM_APK);
					valid = true;
				}
			}
		}

		return valid;
	}

	public DynamicEntity()
	{

	}

	public DynamicEntity(JSONObject jsonobj)
	{
		initFromJsonObject(jsonobj);
	}

	public DynamicEntity(String jsonstr)
	{
		initFromJsonString(jsonstr);
	}

	public DynamicEntity initFromJsonString(String jsonstr)
	{
		JSONObject json = null;

		try {
			json = new JSONObject(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return initFromJsonObject(json);
	}

	public DynamicEntity initFromJsonObject(JSONObject json)
	{
		this.mClassName = json.optString(JSON_KEY_CLASS_NAME);
		this.mPackageName = json.optString(JSON_KEY_PACKAGE_NAME);
		this.mRemoteUrl = json.optString(JSON_KEY_REMOTE_URL);
		return this;

	}

}
