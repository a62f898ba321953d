package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;

/**
 * A member's review of a bought sku: its score (1 to 5), its words and when it was written.
 */
public class SaleReviewView implements Serializable {

	private String id;
	private String prodSkuId;
	private Integer score;
	private String content;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getProdSkuId() {
		return prodSkuId;
	}

	public Integer getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
