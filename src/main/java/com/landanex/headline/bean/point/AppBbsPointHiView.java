package com.landanex.headline.bean.point;

public class AppBbsPointHiView {
}
