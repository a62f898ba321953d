/*
 * Bundles one Product with the data around it: entry and category ids, a list of text lines, a
 * search keyword, a user with a score, and a set of counters. Nothing is computed here; each
 * accessor reads or writes exactly one field.
 */
package com.landanex.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductItem implements Serializable{
	/**
	 * 产品细目
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Held by reference, so changing it through getProduct() alters the same instance for whoever
	 * set it.
	 */
	private Product product;
	private String iency_head_id;
	private String item_class_id;
	/**
	 * The setter keeps the caller's list rather than a copy, and the getter hands back that same
	 * list, so adding a line through getEncy_linesP() changes it for every holder. Until it is set
	 * it is null, not empty.
	 */
	private ArrayList<String> ency_linesP;

	/**
	 * Stored as given; no trimming or wildcard handling happens here.
	 */
	private String keyword;//关键字模糊查询
	private String userid;//用户ID
	/**
	 * The score is a string, so a value like "4.5" stays text and must be parsed before any
	 * arithmetic.
	 */
	private String score;//用户评分
	/**
	 * The counters are primitive ints, so an unset one reads as 0 and cannot be told apart from a
	 * real zero.
	 */
	private int  countproduct;
	private int  countquestion;
	private int  countuser;
	private int  productPcun;
	private int  productCcun;
	private int  counthaveanswerquestion;
	private int  countnoanswerquestion;
	private String username;


	public int getCountuser() {
		return countuser;
	}
	public void setCountuser(int countuser) {
		this.countuser = countuser;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getCountproduct() {
		return countproduct;
	}
	public void setCountproduct(int countproduct) {
		this.countproduct = countproduct;
	}
	public int getCountquestion() {
		return countquestion;
	}
	public void setCountquestion(int countquestion) {
		this.countquestion = countquestion;
	}
	public int getProductPcun() {
		return productPcun;
	}
	public void setProductPcun(int productPcun) {
		this.productPcun = productPcun;
	}
	public int getProductCcun() {
		return productCcun;
	}
	public void setProductCcun(int productCcun) {
		this.productCcun = productCcun;
	}
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	public String getIency_head_id() {
		return iency_head_id;
	}
	public void setIency_head_id(String iency_head_id) {
		this.iency_head_id = iency_head_id;
	}
	public String getItem_class_id() {
		return item_class_id;
	}
	public void setItem_class_id(String item_class_id) {
		this.item_class_id = item_class_id;
	}
	public ArrayList<String> getEncy_linesP() {
		return ency_linesP;
	}
	public void setEncy_linesP(ArrayList<String> ency_linesP) {
		this.ency_linesP = ency_linesP;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getCounthaveanswerquestion() {
		return counthaveanswerquestion;
	}
	public void setCounthaveanswerquestion(int counthaveanswerquestion) {
		this.counthaveanswerquestion = counthaveanswerquestion;
	}
	public int getCountnoanswerquestion() {
		return countnoanswerquestion;
	}
	public void setCountnoanswerquestion(int countnoanswerquestion) {
		this.countnoanswerquestion = countnoanswerquestion;
	}


}
