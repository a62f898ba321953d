/*
 * Serializable holder for one push message, filled by PushReceiver from the JSON payload: display
 * text, plus a target type and target content that decide where the receiver routes it, and status
 * and deadline fields.
 */
package com.landanex.headline.msg;

import java.io.Serializable;

public class PushMessage implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as the class changes only
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 消息ID
	 */
	protected String id;
	
	protected String title;

	protected String content;
	/**
	 * 目标类型
	 */
	protected String msgTargettype;

	/**
	 * 目标ID
	 */
	protected String meID;
	/**
	 * 目标内容
	 */
	protected String msgTargetcontent;
	
	protected String userAccount;
	
	private String pushService;
	
	private String from;
	
	
	/**
	 * Boxed types, here and in deadLine, so an absent value stays null instead of defaulting to
	 * zero.
	 */
	private Integer status;
	
	private Long deadLine;
	
	public void setFrom(String from){
		this.from = from;
	}
	public String getFrom(){
		return from;
	}
	public Integer getStatus(){
		return this.status;
	}
	public void setStatus(Integer status){
		this.status = status;
	}
	public Long getDeadLine(){
		return this.deadLine;
	}
	public void setDeadLine(Long deadLine){
		this.deadLine = deadLine;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}
	
	public void setMsgTitle(String title){
		this.title = title;
	}
	public String getMsgTitle(){
		return title;
	}
	public void setMsgContent(String content){
		this.content = content;
	}
	public String getMsgContent(){
		return content;
	}
	public void setMsgTargettype(String msgTargettype){
		this.msgTargettype = msgTargettype;
	}
	public String getMsgTargettype(){
		return msgTargettype;
	}
	public void setMsgTargetcontent(String msgTargetcontent){
		this.msgTargetcontent = msgTargetcontent;
	}
	public String getMsgTargetcontent(){
		return msgTargetcontent;
	}
	/**
	 * The target id accessors are backed by meID, and the show-time accessors below by
	 * userAccount.
	 */
	public void setMsgTargetid(String meID){
		this.meID = meID;
	}
	public String getMsgTargetid(){
		return meID;
	}
	public void setMsgShowtime(String userAccount){
		this.userAccount = userAccount;
	}
	public String getMsgShowtime(){
		return userAccount;
	}
	public String getPushService() {
		return pushService;
	}
	public void setPushService(String pushService) {
		this.pushService = pushService;
	}
	
}
