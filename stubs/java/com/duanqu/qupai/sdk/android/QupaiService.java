// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
package com.duanqu.qupai.sdk.android;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

/** Keeps the recorder settings given at start-up. */
public class QupaiService {
    private VideoSessionCreateInfo sessionInfo;
    private ProjectOptions projectOptions;
    private UISettings uiSettings;

    public void initRecord(VideoSessionCreateInfo info, ProjectOptions options, UISettings settings) {
        sessionInfo = info;
        projectOptions = options;
        uiSettings = settings;
    }
}
