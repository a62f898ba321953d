package com.landanex.headline.bean.me;

public class WeChatUserInfo {
}
