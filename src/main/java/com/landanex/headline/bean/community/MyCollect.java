package com.landanex.headline.bean.community;

public class MyCollect {
}
