package com.landanex.headline.bean.video;

import java.io.Serializable;

/**
 * A course.
 */
public class CourseDetailV3 {
    /**
     * A lesson of a course.
     */
    public static class Lesson implements Serializable {
        private int cid;
        private int id;

        public int getCid() {
            return cid;
        }

        public int getId() {
            return id;
        }
    }
}
