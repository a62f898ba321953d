package com.landanex.headline.bean.personalcenter;

public class AppBbsPostsImgViewAPI {
}
