package com.landanex.shop.bean.slideshow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad (a banner): its picture, the page it links to, and its size.
 */
public class AdEntityView implements Parcelable {

	private String id;
	private String name;
	private String desc;
	private String cloudPath;
	private String linkUrl;
	private int width;
	private int height;

	public static final Creator<AdEntityView> CREATOR = new Creator<AdEntityView>() {
		@Override
		public AdEntityView createFromParcel(Parcel in) {
			AdEntityView view = new AdEntityView();
			view.id = in.readString();
			view.name = in.readString();
			view.desc = in.readString();
			view.cloudPath = in.readString();
			view.linkUrl = in.readString();
			view.width = in.readInt();
			view.height = in.readInt();
			return view;
		}

		@Override
		public AdEntityView[] newArray(int size) {
			return new AdEntityView[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getCloudPath() {
		return cloudPath;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(cloudPath);
		dest.writeString(linkUrl);
		dest.writeInt(width);
		dest.writeInt(height);
	}
}
