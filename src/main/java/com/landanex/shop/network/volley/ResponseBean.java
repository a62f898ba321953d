package com.landanex.shop.network.volley;

/**
 * One answer as AbstractResponse hands it on: the parsed data (also the result set), the answer's
 * message, status and paging.
 */
public class ResponseBean<T> {

	/**
	 * The text to show the user: the answer's msg.
	 */
	public static class Message {
		private String alertMsg;

		public String getAlertMsg() {
			return alertMsg;
		}
	}

	public static class Status {
		private String statusCode;
		private String statusDesc;

		public String getStatusCode() {
			return statusCode;
		}

		public String getStatusDesc() {
			return statusDesc;
		}
	}

	/**
	 * How many items all pages of the list hold.
	 */
	public static class PageList {
		private int totalCount;

		public int getTotalCount() {
			return totalCount;
		}
	}

	private T data;
	private final Message message = new Message();
	private final Status status = new Status();
	private final PageList pageList = new PageList();

	ResponseBean(T data, String statusCode, String statusDesc, String alertMsg, int totalCount) {
		this.data = data;
		this.status.statusCode = statusCode;
		this.status.statusDesc = statusDesc;
		this.message.alertMsg = alertMsg;
		this.pageList.totalCount = totalCount;
	}

	public T getData() {
		return data;
	}

	public T getResultSet() {
		return data;
	}

	public Message getMessage() {
		return message;
	}

	public Status getStatus() {
		return status;
	}

	public PageList getPageList() {
		return pageList;
	}
}
