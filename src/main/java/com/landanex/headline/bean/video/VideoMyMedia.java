package com.landanex.headline.bean.video;

public class VideoMyMedia {
}
