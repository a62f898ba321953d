/*
 * Response type with no members beyond those inherited from BaseAPIResult.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

public class BbsNotifyAPIResult extends BaseAPIResult {

}
