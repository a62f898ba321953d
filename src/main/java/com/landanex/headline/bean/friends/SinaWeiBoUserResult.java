package com.landanex.headline.bean.friends;

/**
 * Weibo's friends list answer; its users are read from the raw json.
 */
public class SinaWeiBoUserResult {
}
