// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
package com.duanqu.qupai.engine.session;

/** Which parts of the recorder screen are shown; the app overrides these. */
public class UISettings {
    public boolean hasEditor() {
        return false;
    }

    public boolean hasImporter() {
        return false;
    }

    public boolean hasGuide() {
        return false;
    }

    public boolean hasSkinBeautifer() {
        return false;
    }
}
