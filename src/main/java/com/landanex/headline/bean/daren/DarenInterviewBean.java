package com.landanex.headline.bean.daren;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The list of expert interviews.
 */
public class DarenInterviewBean extends BaseAPIResult {
	private List<ViewsBean> views;

	public List<ViewsBean> getViews() {
		return views;
	}

	public static class ViewsBean implements Serializable {
		private String id;
		private String name;
		private String img;
		private String subject;
		private String summary;
		private String bbsTopicId;
		private String videoTopicId;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImg() {
			return img;
		}

		public String getSubject() {
			return subject;
		}

		public String getSummary() {
			return summary;
		}

		public String getBbsTopicId() {
			return bbsTopicId;
		}

		public String getVideoTopicId() {
			return videoTopicId;
		}
	}
}
