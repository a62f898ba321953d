/*
 * API result wrapping a single ActDefView that starts null; the setter stores its argument as
 * given, so null can be stored and returned.
 */
package com.landanex.shop.bean.trial;

import com.landanex.headline.bean.BaseAPIResult;

public class ActDefAPIResult extends BaseAPIResult {

	private static final long serialVersionUID = -2183052866688438196L;
	private ActDefView actDefView ;
    /**
     * 获取
     * @return actDefView
     */
    public ActDefView getActDefView() {
        return actDefView;
    }
    /**
     * 设置
     * @param actDefView
     */
    public void setActDefView(ActDefView actDefView) {
        this.actDefView = actDefView;
    }
    
}
