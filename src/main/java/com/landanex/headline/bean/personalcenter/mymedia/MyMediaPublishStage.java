package com.landanex.headline.bean.personalcenter.mymedia;

public class MyMediaPublishStage {
}
