package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * 作品推荐API操作结果
 *
 */
public class BbsTopicRecomAPIResult extends BaseAPIResult {

}
