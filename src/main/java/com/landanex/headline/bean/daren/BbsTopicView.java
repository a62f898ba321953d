package com.landanex.headline.bean.daren;

public class BbsTopicView {
}
