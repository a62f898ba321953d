package com.landanex.headline.bean.serach;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The home page vote and picture modules, with the member's picks.
 */
public class VotePicView extends BaseAPIResult {
	private String subject;
	private int remainCount;
	private int voteSort;
	private int picSort;
	private List<BbsInteractModuleVoteViewsBean> bbsInteractModuleVoteViews;
	private List<BbsInteractModulePicViewsBean> bbsInteractModulePicViews;

	public String getSubject() {
		return subject;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public int getVoteSort() {
		return voteSort;
	}

	public int getPicSort() {
		return picSort;
	}

	public List<BbsInteractModuleVoteViewsBean> getBbsInteractModuleVoteViews() {
		return bbsInteractModuleVoteViews;
	}

	public List<BbsInteractModulePicViewsBean> getBbsInteractModulePicViews() {
		return bbsInteractModulePicViews;
	}

	public static class BbsInteractModuleVoteViewsBean implements Serializable {
		private String id;
		private String moduleId;
		private String content;
		private int interactCount;

		public String getId() {
			return id;
		}

		public String getModuleId() {
			return moduleId;
		}

		public String getContent() {
			return content;
		}

		public int getInteractCount() {
			return interactCount;
		}
	}

	public static class BbsInteractModulePicViewsBean implements Serializable {
		private String content;
		private int sort;

		public String getContent() {
			return content;
		}

		public int getSort() {
			return sort;
		}
	}
}
