/*
 * API result wrapping a single ActIntendView; the field starts null and the setter stores whatever
 * it receives, null included, so readers must check for null.
 */
package com.landanex.shop.bean.trial;

import com.landanex.headline.bean.BaseAPIResult;

public class ActIntendAPIResult extends BaseAPIResult {

	private static final long serialVersionUID = -8575933840902951364L;
	private ActIntendView actIntendView; // 活动意向对象
    /**
     * 获取
     * @return actIntendView
     */
    public ActIntendView getActIntendView() {
        return actIntendView;
    }
    /**
     * 设置
     * @param actIntendView
     */
    public void setActIntendView(ActIntendView actIntendView) {
        this.actIntendView = actIntendView;
    }
    
}
