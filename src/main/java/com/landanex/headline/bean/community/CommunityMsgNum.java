package com.landanex.headline.bean.community;

public class CommunityMsgNum {
}
