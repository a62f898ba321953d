package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * 系列API操作结果
 *
 */
public class BbsTeamAPIResult extends BaseAPIResult {
}
