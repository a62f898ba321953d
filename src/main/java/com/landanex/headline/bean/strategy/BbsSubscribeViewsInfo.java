package com.landanex.headline.bean.strategy;

public class BbsSubscribeViewsInfo {
}
