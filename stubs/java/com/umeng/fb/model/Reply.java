// Stand-in for the Umeng feedback SDK (com.umeng.fb), not served by any registry: the conversation lives in memory and no developer reply ever arrives.
package com.umeng.fb.model;

public class Reply {
    private final String content;

    public Reply(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
