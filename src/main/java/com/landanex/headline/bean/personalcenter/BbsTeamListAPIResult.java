package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * 系列专辑列表API操作结果
 *
 */
public class BbsTeamListAPIResult extends BaseAPIResult {
}
