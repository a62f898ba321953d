// Backend stand-in for tests and the start: the endpoints that the app's jobs call, registered on the StubServer.
// Each keeps what the app sent (in memory) and answers from it; seed.json holds only what the app can't create itself.
package com.landanex.headline.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Backend {

    /** Interest forum keys chosen, by sid ("" when not logged in). */
    private final Map<String, List<String>> forumKeys = new HashMap<String, List<String>>();
    /** Role (cate pack) chosen, by sid. */
    private final Map<String, String> catePacks = new HashMap<String, String>();

    private Backend() {
    }

    static void register(final StubServer server) {
        final Backend backend = new Backend();
        server.register("/ec/bbs/app/v1/getLogServerAddress.htm",
                r -> StubServer.ok("logServerIP", "127.0.0.1", "logServerPort", String.valueOf(server.port())));
        server.register("/ec/bbs/app/v1/bbsCatePacks.htm", r -> StubServer.ok("appBbsCatePackViews", server.seed("catePacks")));
        server.register("/ec/bbs/app/v1/addCatePackRef.htm", r -> {
            backend.catePacks.put(sid(r), r.param("catePackId"));
            return StubServer.ok();
        });
        server.register("/ec/video/v190/findAllForumMembers.htm", r -> {
            List<String> chosen = backend.forumKeys.get(sid(r));
            List<Object> forums = new ArrayList<Object>();
            for (Object seedForum : (List<?>) server.seed("forums")) {
                Map<String, Object> forum = new LinkedHashMap<String, Object>((Map<String, ?>) seedForum);
                forum.put("isInterest", chosen != null && chosen.contains(forum.get("forumKey")) ? "Y" : "N");
                forums.add(forum);
            }
            return StubServer.ok("videoForumMemberViews", forums);
        });
        server.register("/ec/video/v190/addForumMember.htm", r -> {
            String keys = r.param("forumKeys");
            backend.forumKeys.put(sid(r), keys == null || keys.isEmpty() ? new ArrayList<String>() : Arrays.asList(keys.split(",")));
            return StubServer.ok();
        });
    }

    private static String sid(StubServer.Request r) {
        String sid = r.param("sid");
        return sid == null ? "" : sid;
    }
}
