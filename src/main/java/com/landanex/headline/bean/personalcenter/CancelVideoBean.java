package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * The answer to removing collected videos.
 */
public class CancelVideoBean extends BaseAPIResult {
}
