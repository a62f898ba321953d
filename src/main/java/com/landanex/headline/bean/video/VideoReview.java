package com.landanex.headline.bean.video;

public class VideoReview {
}
