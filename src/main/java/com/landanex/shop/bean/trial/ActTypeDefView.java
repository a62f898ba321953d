package com.landanex.shop.bean.trial;

/**
 * 试用主题视图对象
 */
public class ActTypeDefView {
}
