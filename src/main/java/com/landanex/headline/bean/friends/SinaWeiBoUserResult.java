package com.landanex.headline.bean.friends;

public class SinaWeiBoUserResult {
}
