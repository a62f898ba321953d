/*
 * API result that adds nothing to BaseAPIResult beyond its own serialVersionUID.
 */
package com.landanex.shop.bean.trial;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * 获取单个试用主题返回对象
 */
public class ActTypeDefAPIResult extends BaseAPIResult {
	private static final long serialVersionUID = 4541262880410374280L;
  }
