/*
 * Holds the display data for one item in a brief sale listing: ids, names, image and link paths, a
 * price and a list price, counts and a list of SkuTag entries. It carries no logic; each field is
 * read and written through a plain getter and setter, and every field starts as null, so readers
 * must handle unset values.
 */
package com.landanex.shop.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, but declares no serialVersionUID, so the JVM computes one from the class structure
 * and any change to the members changes it.
 */
public class SaleEntityBriefView implements Serializable {

	private String id;
	private String mainCloudPath;
	private String name;
	/**
	 * Price and list price are boxed Doubles, so either may be null, and unboxing them in
	 * arithmetic without a check throws NullPointerException.
	 */
	private Double price;
	private Double listPrice;

	private Integer favQty;
	private String detailUrl;
	private String saleId;
	private Integer evalQty;
	private Integer saleQty;

	private String cateKey;

	private String summary;

	private String cateName;
	private String pcid;
	private String subcid;
	private String prodPath;
	/**
	 * Has package access rather than private, so classes in com.landanex.shop.bean.home can read
	 * or replace the list without going through the accessors.
	 */
	List<SkuTag> skuTags;

	public List<SkuTag> getSkuTags() {
		return skuTags;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getSkuTags.
	 */
	public void setSkuTags(List<SkuTag> skuTags) {
		this.skuTags = skuTags;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMainCloudPath() {
		return mainCloudPath;
	}

	public void setMainCloudPath(String mainCloudPath) {
		this.mainCloudPath = mainCloudPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getListPrice() {
		return listPrice;
	}

	public void setListPrice(Double listPrice) {
		this.listPrice = listPrice;
	}

	public Integer getFavQty() {
		return favQty;
	}

	public void setFavQty(Integer favQty) {
		this.favQty = favQty;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public Integer getEvalQty() {
		return evalQty;
	}

	public void setEvalQty(Integer evalQty) {
		this.evalQty = evalQty;
	}

	public Integer getSaleQty() {
		return saleQty;
	}

	public void setSaleQty(Integer saleQty) {
		this.saleQty = saleQty;
	}

	public String getCateKey() {
		return cateKey;
	}

	public void setCateKey(String cateKey) {
		this.cateKey = cateKey;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getPcid() {
		return pcid;
	}

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

	public String getProdPath() {
		return prodPath;
	}

	public void setProdPath(String prodPath) {
		this.prodPath = prodPath;
	}

	public String getSubcid() {
		return subcid;
	}

	public void setSubcid(String subcid) {
		this.subcid = subcid;
	}

}
