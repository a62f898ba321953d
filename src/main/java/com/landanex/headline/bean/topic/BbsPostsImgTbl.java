package com.landanex.headline.bean.topic;

public class BbsPostsImgTbl {
}
