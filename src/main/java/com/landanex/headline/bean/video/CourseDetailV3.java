package com.landanex.headline.bean.video;

public class CourseDetailV3 {
    public static class Lesson {
    }
}
