package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

/**
 *系统标签列表及作者所使用的标签列表创建APIResult
 *
 */
public class BbsUserLabelAPIResult extends BaseAPIResult {
}
