/*
 * Wraps a list of product video entries in the common API result shape inherited from
 * BaseAPIResult; the list is null until set.
 */
package com.landanex.shop.bean.goodsdetial;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class ProdMediaVideoListAPIResult extends BaseAPIResult {
	private static final long serialVersionUID = 7880073364950567550L;
	
	private List<ProductMediaVideoView> productMediaVideoViews;

	public List<ProductMediaVideoView> getProductMediaVideoViews() {
		return productMediaVideoViews;
	}

	public void setProductMediaVideoViews(
			List<ProductMediaVideoView> productMediaVideoViews) {
		this.productMediaVideoViews = productMediaVideoViews;
	}
}
