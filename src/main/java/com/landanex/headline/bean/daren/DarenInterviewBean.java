package com.landanex.headline.bean.daren;

public class DarenInterviewBean {
    public static class ViewsBean {
    }
}
