package com.landanex.shop.bean.trial;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * 试用主题列表返回对象
 */
public class ActTypeDefListAPIResult extends BaseAPIResult {
	
}
