/*
 * API result pairing an ActJoinView with an ActDefView. The constructor creates both empty, and
 * each setter turns null into a new empty view, so neither getter ever returns null.
 */
package com.landanex.shop.bean.trial;

import com.landanex.headline.bean.BaseAPIResult;

public class ActJoinAPIResult extends BaseAPIResult {
	private static final long serialVersionUID = -1241418519747828911L;
	private ActJoinView actJoinView ;
	private ActDefView actDefView ;
	
    /**
     * The base constructor runs first; the two empty views then let callers read nested fields of
     * a result built with no data, without a null check.
     */
    public ActJoinAPIResult() {
        super();
        actJoinView = new ActJoinView();
        actDefView = new ActDefView();
    }
    
    /**
     * 获取
     * @return actJoinView
     */
    public ActJoinView getActJoinView() {
        return actJoinView;
    }
    /**
     * 设置
     * @param actJoinView
     */
    public void setActJoinView(ActJoinView actJoinView) {
        this.actJoinView = actJoinView == null ? new ActJoinView() : actJoinView;
    }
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
        this.actDefView = actDefView == null ? new ActDefView() : actDefView;
    }

}
