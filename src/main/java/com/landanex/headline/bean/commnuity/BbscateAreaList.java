package com.landanex.headline.bean.commnuity;

import java.io.Serializable;

/**
 * 分类列表条目（AppcateAreaListApi 的列表元素）
 */
public class BbscateAreaList implements Serializable {
}
