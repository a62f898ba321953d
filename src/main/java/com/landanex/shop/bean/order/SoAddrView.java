/*
 * Holds an order's address record as plain properties and turns its name parts into one string.
 * The accessors store and return values unchanged; toString lists most fields for logging, and
 * toAddress joins coName, prName, ciName, arName and addr in that order.
 */
package com.landanex.shop.bean.order;

import com.landanex.headline.utils.StringUtils;

import java.io.Serializable;

public class SoAddrView implements Serializable {
	protected String id;

	protected String soId;

	protected String coRid;

	protected String coName;

	protected String prRid;

	protected String prName;

	protected String ciRid;

	protected String ciName;

	protected String arRid;

	protected String arName;

	protected String addr;

	protected String person;

	protected String mobile;

	protected String email;

	protected String zipcode;

	protected String im;

	protected String receType;
	
	public String getReceType() {
		return receType;
	}

	public void setReceType(String receType) {
		this.receType = receType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSoId() {
		return soId;
	}

	public void setSoId(String soId) {
		this.soId = soId;
	}

	public String getCoRid() {
		return coRid;
	}

	public void setCoRid(String coRid) {
		this.coRid = coRid;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getPrRid() {
		return prRid;
	}

	public void setPrRid(String prRid) {
		this.prRid = prRid;
	}

	public String getPrName() {
		return prName;
	}

	public void setPrName(String prName) {
		this.prName = prName;
	}

	public String getCiRid() {
		return ciRid;
	}

	public void setCiRid(String ciRid) {
		this.ciRid = ciRid;
	}

	public String getCiName() {
		return ciName;
	}

	public void setCiName(String ciName) {
		this.ciName = ciName;
	}

	public String getArRid() {
		return arRid;
	}

	public void setArRid(String arRid) {
		this.arRid = arRid;
	}

	public String getArName() {
		return arName;
	}

	public void setArName(String arName) {
		this.arName = arName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getIm() {
		return im;
	}

	public void setIm(String im) {
		this.im = im;
	}

	/**
	 * Builds a bracketed name=value list; a null field prints as the text null, by Java string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return "SoAddrWs [id=" + id + ", soId=" + soId + ", coRid=" + coRid
				+ ", coName=" + coName + ", prRid=" + prRid + ", prName="
				+ prName + ", ciRid=" + ciRid + ", ciName=" + ciName
				+ ", arRid=" + arRid + ", arName=" + arName + ", addr=" + addr
				+ ", person=" + person + ", mobile=" + mobile + ", email="
				+ email + ", zipcode=" + zipcode + ", im=" + im + "]";
	}
	
	/**
	 * Concatenates the parts with no separator or spaces, appending each only when
	 * StringUtils.isEmpty reports it non-empty; for example coName "X", prName empty, ciName "Y",
	 * arName empty and addr "Z 1" gives "XYZ 1". When every part counts as empty, the result is
	 * the empty string it started from.
	 */
	public String toAddress(){
		// Starts empty so that skipped parts add nothing; each += builds a new String, which is
		// acceptable for five short pieces.
		String address = "";
		// The cast to Object makes the call resolve to the isEmpty(Object) overload.
		if(!StringUtils.isEmpty((Object) coName))
			address += coName;
		if(!StringUtils.isEmpty((Object) prName))
			address += prName;
		if(!StringUtils.isEmpty((Object) ciName))
			address += ciName;
		if(!StringUtils.isEmpty((Object) arName))
			address += arName;
		if(!StringUtils.isEmpty((Object) addr))
			address += addr;
		return address;
	}

}
