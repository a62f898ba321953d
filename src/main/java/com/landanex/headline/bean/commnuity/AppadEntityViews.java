package com.landanex.headline.bean.commnuity;

public class AppadEntityViews {
}
