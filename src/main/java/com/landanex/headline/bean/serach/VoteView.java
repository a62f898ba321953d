package com.landanex.headline.bean.serach;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * The answer to a vote.
 */
public class VoteView extends BaseAPIResult {
}
