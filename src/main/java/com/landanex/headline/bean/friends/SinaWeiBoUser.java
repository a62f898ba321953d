package com.landanex.headline.bean.friends;

public class SinaWeiBoUser {
}
