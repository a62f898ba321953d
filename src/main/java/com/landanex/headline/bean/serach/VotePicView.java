package com.landanex.headline.bean.serach;

public class VotePicView {
    public static class BbsInteractModulePicViewsBean {
    }
    public static class BbsInteractModuleVoteViewsBean {
    }
}
