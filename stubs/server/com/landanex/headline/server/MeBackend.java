// Backend stand-in, the Me tab: profile, follows, messages, points, settings: the endpoints these jobs call, keeping what the app sends and answering from it.
// Seeded (seed-me.json) only with what the app can't create: system notices, point task definitions, recommended members, regions.
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MeBackend {

    /** The app version the stand-in offers (appVersions/get.htm) and the bytes of its apk. */
    public static volatile int latestVersionCode = 1;
    public static volatile String latestVersionName = "1.0";

    /** Profiles by partyId: the member stat fields the app shows (nickname, gender_, bbsSign, profile, region); Backend's members. */
    private final Map<String, Map<String, Object>> profiles;
    /** Follows: partyId to the partyIds it follows, in order (Backend's, read by every part). */
    private final Map<String, Set<String>> follows;
    /** Point history by partyId, newest last. */
    private final Map<String, List<Map<String, Object>>> points = new HashMap<String, List<Map<String, Object>>>();
    /** Check-in days by partyId. */
    private final Map<String, Set<String>> checkIns = new HashMap<String, Set<String>>();
    /** System notices read, by partyId. */
    private final Map<String, Set<String>> readNotices = new HashMap<String, Set<String>>();
    /** Contact numbers uploaded, by partyId and channel. */
    private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    /** Uploaded images by key. */
    final Map<String, String> uploads = new HashMap<String, String>();
    /** Push client ids by sid. */
    final Map<String, String> clientIds = new HashMap<String, String>();

    private final StubServer server;
    private final Backend backend;

    private MeBackend(StubServer server, Backend backend) {
        this.follows = backend.follows;
        this.profiles = backend.members;
        this.server = server;
        this.backend = backend;
    }

    static void register(final StubServer server, final Backend backend) {
        final MeBackend me = new MeBackend(server, backend);
        backend.me = me;

        // the tab
        server.register("/ec/bbs/app/v1/bbsMemberStats/*", r -> {
            String last = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - ".htm".length());
            if (!"null".equals(last) && "POST".equals(r.method)) {
                return me.saveProfile(last, r);
            }
            String partyId = r.param("expertMemberId");
            Map<String, Object> viewer = me.member("null".equals(last) ? Backend.sid(r) : last);
            if (partyId == null || partyId.isEmpty()) {
                partyId = viewer != null ? (String) viewer.get("partyId") : null;
            }
            if (partyId == null || me.profile(partyId) == null) {
                return StubServer.error("601", "member not found");
            }
            int imgTotal = 0;
            for (Map<String, Object> post : me.photoPosts(partyId)) {
                imgTotal += ((List<?>) post.get("appBbsPostsImgViews")).size();
            }
            return StubServer.ok("data", me.stat(partyId, viewer), "imgTotal", imgTotal, "videoTotalCount", 0,
                    "subScribeTotalCount", 0, "tabTotal", me.tagsOf(partyId).size());
        });
        server.register("/biz/me/v1/checkCount.htm", r -> {
            Map<String, Object> member = me.member(Backend.sid(r));
            if (member == null) {
                return StubServer.error("604", "not logged in");
            }
            return me.signInfo((String) member.get("partyId"), false);
        });
        server.register("/biz/me/v1/meCheckIn.htm", r -> {
            Map<String, Object> member = me.member(Backend.sid(r));
            if (member == null) {
                return StubServer.error("604", "not logged in");
            }
            String partyId = (String) member.get("partyId");
            boolean added = me.set(me.checkIns, partyId).add(today());
            if (added) {
                me.award(partyId, "get_point_checkIn", partyId, "签到", me.taskPoints("get_point_checkIn"));
            }
            return me.signInfo(partyId, added);
        });
        server.register("/ec/bbs/app/v1/taskDetail.htm", r -> {
            Map<String, Object> task = me.task(r.param("bizType"));
            if (task == null) {
                return StubServer.error("601", "no such task");
            }
            return StubServer.ok("view", StubServer.map("id", task.get("bizType"), "subject", task.get("name"),
                    "content", task.get("content")));
        });
        server.register("/ec/bbs/app/weMedia/v1/get.htm", r -> {
            me.member(Backend.sid(r));
            return StubServer.ok("status", "0");
        });
        server.register("/ec/bbs/app/v170/systemNewMsg.htm", r -> {
            List<Object> notices = Backend.seedList(server, "meSystemNotices");
            if (notices.isEmpty()) {
                return StubServer.ok();
            }
            Map<String, Object> newest = me.notice(notices.get(0), me.member(Backend.sid(r)));
            return StubServer.ok("appSystemMsgView", newest);
        });

        // profile
        server.register("/biz/gl/v1/glCates.htm", r -> {
            List<Object> children = new ArrayList<Object>();
            String parentId = r.param("parentId");
            for (Object region : Backend.seedList(server, "meRegions")) {
                Object parent = ((Map<?, ?>) region).get("parentId");
                if (parentId == null || parentId.isEmpty() ? parent == null || "".equals(parent) : parentId.equals(parent)) {
                    children.add(region);
                }
            }
            return StubServer.ok("glCateViews", children);
        });

        // follows
        server.register("/ec/bbs/app/v1/bbsRels.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            if ("POST".equals(r.method)) {
                if (viewer == null) {
                    return StubServer.error("604", "请先登录");
                }
                String toId = r.param("toId");
                me.set(me.follows, (String) viewer.get("partyId")).add(toId);
                return StubServer.envelope("200", "关注成功", StubServer.map("vid", toId));
            }
            String partyId = r.param("partyId");
            if (partyId == null || partyId.isEmpty()) {
                partyId = viewer != null ? (String) viewer.get("partyId") : "";
            }
            List<Object> rows = new ArrayList<Object>();
            for (String toId : me.set(me.follows, partyId)) {
                rows.add(me.relRow(partyId, toId, toId, viewer));
            }
            rows = Backend.page(rows, r);
            return StubServer.ok("bbsRelViews", rows, "totalRecords", me.set(me.follows, partyId).size());
        });
        server.register("/ec/bbs/app/v1/bbsRels/*", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            if (viewer == null) {
                return StubServer.error("604", "请先登录");
            }
            String toId = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - ".htm".length());
            me.set(me.follows, (String) viewer.get("partyId")).remove(toId);
            return StubServer.envelope("200", "取消成功", StubServer.map("vid", toId));
        });
        server.register("/ec/bbs/app/v1/bbsFans.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            String partyId = r.param("partyId");
            if (partyId == null || partyId.isEmpty()) {
                partyId = viewer != null ? (String) viewer.get("partyId") : "";
            }
            List<Object> rows = new ArrayList<Object>();
            for (String fromId : me.fansOf(partyId)) {
                rows.add(me.relRow(fromId, partyId, fromId, viewer));
            }
            int total = rows.size();
            return StubServer.ok("bbsFanView", Backend.page(rows, r), "totalRecords", total);
        });
        server.register("/ec/bbs/app/v1/members/recommend/top.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            List<Object> rows = new ArrayList<Object>();
            for (Object seedMember : Backend.seedList(server, "meRecommendedMembers")) {
                String id = (String) ((Map<?, ?>) seedMember).get("memberId");
                Map<String, Object> row = new LinkedHashMap<String, Object>((Map<String, ?>) seedMember);
                row.put("id", id);
                row.put("fanCount", me.fansOf(id).size());
                row.put("flag", me.flag(viewer, id));
                rows.add(row);
            }
            return StubServer.ok("appBbsMemberInfoViews", Backend.page(rows, r));
        });

        // contacts: the numbers a user uploaded, matched against the mobiles members saved (edit.htm)
        server.register("/biz/ou/friends/v1/add.htm", r -> {
            Map<?, ?> list = (Map<?, ?>) Json.parse(r.param("jsonString"));
            List<String> numbers = new ArrayList<String>();
            Object friends = list.get("friends");
            if (friends instanceof List) {
                for (Object friend : (List<?>) friends) {
                    numbers.add(String.valueOf(((Map<?, ?>) friend).get("relId")));
                }
            }
            me.contacts.put(String.valueOf(list.get("partyId")) + "/" + list.get("type"), numbers);
            return StubServer.ok();
        });
        server.register("/ec/friendliness/v1/matchFriends.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            List<Object> matched = new ArrayList<Object>();
            List<String> numbers = viewer == null ? null : me.contacts.get(viewer.get("partyId") + "/" + r.param("channel"));
            if (numbers != null) {
                for (Backend.Account account : backend.accounts.values()) {
                    String partyId = (String) account.member.get("partyId");
                    if (numbers.contains(account.member.get("mobile")) && !partyId.equals(viewer.get("partyId"))) {
                        me.profile(partyId, account.member);
                        matched.add(me.stat(partyId, viewer));
                    }
                }
            }
            return StubServer.ok("bbsMemberStatViews", matched);
        });

        // points
        server.register("/ec/bbs/app/v2/mePointDef.htm", r -> me.pointDefs(me.member(Backend.sid(r))));
        server.register("/ec/bbs/app/v1/addBbsPointHi.htm", r -> {
            int added = 0;
            for (Object item : (List<?>) Json.parse(r.param("point"))) {
                Map<?, ?> hi = (Map<?, ?>) item;
                String partyId = (String) hi.get("memberId");
                if (me.profile(partyId) == null) {
                    return StubServer.error("601", "member not found");
                }
                String bizType = (String) hi.get("bizType");
                if (me.task(bizType) != null && !me.taskDone(partyId, bizType)) {
                    me.award(partyId, bizType, (String) hi.get("entityId"), (String) hi.get("comment"), me.taskPoints(bizType));
                    added += me.taskPoints(bizType);
                }
            }
            return StubServer.ok("pointCount", added);
        });
        server.register("/ec/bbs/app/v1/bbsPointHis.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            if (viewer == null) {
                return StubServer.error("604", "请先登录");
            }
            List<Object> history = new ArrayList<Object>();
            for (Map<String, Object> hi : me.list(me.points, (String) viewer.get("partyId"))) {
                history.add(0, hi);
            }
            return StubServer.ok("bbsPointHiViews", Backend.page(history, r));
        });

        // personal data and password (getAttr.htm, edit.htm): the account's member, with the fields this user saved
        server.register("/biz/ou/v1/members/action/getAttr.htm", r -> {
            Map<String, Object> member = me.member(Backend.sid(r));
            if (member == null) {
                return StubServer.error("604", "请先登录");
            }
            return StubServer.ok("sid", r.param("sid"), "isLogin", "Y", "memberView", member);
        });
        // The password form sends password (and flag); the personal data form its fields, some as attr_<field>.
        server.register("/biz/ou/v1/members/action/edit.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("604", "请先登录");
            }
            Map<String, Object> attrs = account.member;
            for (Map.Entry<String, String> param : r.params.entrySet()) {
                String name = param.getKey().startsWith("attr_") ? param.getKey().substring("attr_".length()) : param.getKey();
                if ("password".equals(name)) {
                    if (!param.getValue().isEmpty()) {
                        account.password = param.getValue();
                    }
                } else if (!name.matches("sid|id|partyId|flag")) {
                    attrs.put(name, name.matches("member(Year|Month|Day)") ? (Object) Integer.valueOf(param.getValue()) : param.getValue());
                }
            }
            for (String level : new String[]{"Province", "City", "District"}) {
                attrs.put("member" + level + "Name", me.regionName((String) attrs.get("member" + level)));
            }
            return StubServer.ok();
        });

        // settings
        server.register("/ec/site/v1/appVersions/get.htm", r -> {
            if (Backend.intParam(r, "var", 0) >= latestVersionCode) {
                return StubServer.ok();
            }
            return StubServer.ok("appVersionView", StubServer.map("id", String.valueOf(latestVersionCode), "name", "Headline",
                    "key", r.param("key"), "var", String.valueOf(latestVersionCode), "verShow", latestVersionName,
                    "url", "http://api.newsapp.example/download/headline-" + latestVersionCode + ".apk",
                    "desc", "Version " + latestVersionName, "isForce", "N"));
        });
        server.register("/download/*", r -> "APK " + r.path + "\n");
        server.register("/ec/bbs/app/v1/duiba/autoLoginUrl.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            return StubServer.ok("url", "http://api.newsapp.example/wap/credit/mall.htm?uid="
                    + (viewer != null ? viewer.get("partyId") : "not_login") + "&type=" + r.param("type"));
        });

        // tags, videos, favourites
        server.register("/ec/tab/app/v1/myFollowAndShareTags.htm", r -> StubServer.ok("bbsTabValueViews",
                Backend.page(me.tagViews(r.param("partyId")), r)));
        server.register("/ec/tab/app/v1/myTags.htm", r -> StubServer.ok("bbsTabValueViews",
                Backend.page(me.postTags(r.param("partyId")), r)));
        server.register("/ec/video/v190/videoTopics/favorite.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            List<Object> rows = new ArrayList<Object>();
            for (String id : me.favourites(viewer != null ? (String) viewer.get("partyId") : null, "/ec/video/v190/addVideoFavorite.htm", null)) {
                Map<?, ?> topic = me.seedItem("videoTopics", id);
                rows.add(StubServer.map("id", id, "subject", topic != null ? topic.get("subject") : id,
                        "img", topic != null ? topic.get("img") : "", "select", "N"));
            }
            return StubServer.ok("videoTopicViews", Backend.page(rows, r));
        });
        server.register("/ec/bbs/app/v1/bbsFavoritesTopic.htm", r -> {
            List<Object> rows = new ArrayList<Object>();
            for (String id : me.favourites(r.param("partyId"), "/ec/bbs/app/v1/bbsFavorites.htm", "topic")) {
                Map<?, ?> topic = me.seedItem("bbsTopics", id);
                rows.add(StubServer.map("topicId", id, "incrId", id, "subject", topic != null ? topic.get("subject") : id,
                        "content", topic != null ? topic.get("content") : "", "img", topic != null ? topic.get("img") : "",
                        "meId", topic != null ? topic.get("meId") : "", "cateKey", "topic", "replyCount", "0",
                        "supportCount", "0", "select", "N", "supported", "N"));
            }
            return StubServer.ok("appFavoriteListViews", Backend.page(rows, r));
        });

        // messages
        server.register("/ec/bbs/app/v1/getAllTopicReplyToMe.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            List<Object> rows = new ArrayList<Object>();
            if (viewer != null) {
                // the comments and replies kept (Backend's posts), each with the picture of its topic
                for (Map<String, Object> post : backend.bbsPosts) {
                    if (viewer.get("partyId").equals(post.get("toMeId"))) {
                        Map<String, Object> row = new LinkedHashMap<String, Object>(post);
                        Map<String, Object> topic = backend.bbsTopic(String.valueOf(post.get("topicId")));
                        row.put("img", topic != null ? topic.get("img") : "");
                        rows.add(0, row);
                    }
                }
            }
            return StubServer.ok("bbsPostsViews", Backend.page(rows, r));
        });
        server.register("/ec/bbs/app/v1/getSupportOfAllType/*", r -> {
            String partyId = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - ".htm".length());
            List<Object> rows = new ArrayList<Object>();
            for (StubServer.Request sent : server.requests()) {
                if (sent.path.endsWith("/support.htm") && partyId.equals(sent.param("meId"))) {
                    Map<String, Object> from = me.member(sent.param("sid"));
                    String topicId = sent.path.replaceAll(".*/topics/([^/]*)/support.htm", "$1");
                    Map<?, ?> topic = me.seedItem("bbsTopics", topicId);
                    rows.add(0, StubServer.map("type", "topic", "topicId", topicId,
                            "topicTitle", topic != null ? topic.get("subject") : topicId,
                            "meId", from != null ? from.get("partyId") : "", "nickname", from != null ? me.nickname(from) : "",
                            "createTime", today()));
                }
            }
            return StubServer.ok("appBbsTopicViews", Backend.page(rows, r));
        });
        server.register("/ec/bbs/app/v170/systemMsgs.htm", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            List<Object> rows = new ArrayList<Object>();
            for (Object notice : Backend.seedList(server, "meSystemNotices")) {
                rows.add(me.notice(notice, viewer));
            }
            return StubServer.ok("appSystemMsgViews", Backend.page(rows, r));
        });
        server.register("/ec/bbs/app/v170/systemMsgs/*", r -> {
            Map<String, Object> viewer = me.member(Backend.sid(r));
            if (viewer == null) {
                return StubServer.error("604", "请先登录");
            }
            String id = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - ".htm".length());
            me.set(me.readNotices, (String) viewer.get("partyId")).add(id);
            return StubServer.ok();
        });

        // uploads: the image-upload SDK puts each image under its key at the image host
        server.register("/*", r -> {
            String key = r.path.substring(1);
            if ("PUT".equals(r.method)) {
                me.uploads.put(key, r.body);
                return StubServer.ok();
            }
            String body = me.uploads.get(key);
            return body != null ? body : StubServer.error("404", "not found");
        });

        // push
        server.register("/ec/bbs/app/v1/setClientId/*", r -> {
            String cid = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - ".htm".length());
            me.member(Backend.sid(r));
            me.clientIds.put(Backend.sid(r), cid);
            return StubServer.ok();
        });
    }

    // ---- members and profiles

    /** The member of the account logged in with this sid (partyId, userId, account, partyName), or null. */
    private Map<String, Object> member(String sid) {
        Backend.Account account = backend.account(sid);
        if (account == null) {
            return null;
        }
        profile((String) account.member.get("partyId"), account.member);
        return account.member;
    }

    private Map<String, Object> profile(String partyId) {
        return profile(partyId, null);
    }

    /** The profile of a member: one seen through a log-in, or a seeded one; null if unknown. */
    private Map<String, Object> profile(String partyId, Map<String, Object> accountMember) {
        Map<String, Object> profile = profiles.get(partyId);
        if (profile == null && accountMember != null) {
            profile = StubServer.map("memberId", partyId, "nickname", accountMember.get("partyName"),
                    "account", accountMember.get("account"), "gender_", "", "bbsSign", "", "profile", "");
            profiles.put(partyId, profile);
        }
        if (profile == null && partyId != null) {
            for (Object seedMember : Backend.seedList(server, "meRecommendedMembers")) {
                Map<?, ?> m = (Map<?, ?>) seedMember;
                if (partyId.equals(m.get("memberId"))) {
                    profile = StubServer.map("memberId", partyId, "nickname", m.get("nickname"), "gender_", m.get("gender"),
                            "bbsSign", m.get("bbsSign"), "profile", m.get("profile"));
                    profiles.put(partyId, profile);
                }
            }
        }
        return profile;
    }

    private String saveProfile(String sid, StubServer.Request r) {
        Map<String, Object> member = member(sid);
        if (member == null) {
            return StubServer.error("604", "请先登录");
        }
        Map<String, Object> profile = profile((String) member.get("partyId"));
        putIfSent(profile, "nickname", r.param("nickname"));
        putIfSent(profile, "gender_", r.param("gender"));
        putIfSent(profile, "bbsSign", r.param("bbsSign"));
        putIfSent(profile, "profile", r.param("profile"));
        putIfSent(profile, "province", r.param("memberProvince"));
        putIfSent(profile, "city", r.param("memberCity"));
        putIfSent(profile, "district", r.param("memberDistrict"));
        profile.put("provinceName", regionName((String) profile.get("province")));
        profile.put("cityName", regionName((String) profile.get("city")));
        profile.put("districtName", regionName((String) profile.get("district")));
        return StubServer.ok();
    }

    private static void putIfSent(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private String regionName(String id) {
        for (Object region : Backend.seedList(server, "meRegions")) {
            if (id != null && id.equals(((Map<?, ?>) region).get("id"))) {
                return (String) ((Map<?, ?>) region).get("name");
            }
        }
        return "";
    }

    /** The member stat view of partyId as the viewer sees it. */
    private Map<String, Object> stat(String partyId, Map<String, Object> viewer) {
        Map<String, Object> stat = new LinkedHashMap<String, Object>(profile(partyId));
        stat.put("rel_count_", set(follows, partyId).size());
        stat.put("fan_count_", fansOf(partyId).size());
        stat.put("friendsCount", friendsOf(partyId));
        stat.put("supportCount", 0);
        String viewerId = viewer != null ? (String) viewer.get("partyId") : null;
        stat.put("isRel", String.valueOf(viewerId != null && set(follows, viewerId).contains(partyId)));
        stat.put("isFan", String.valueOf(viewerId != null && set(follows, partyId).contains(viewerId)));
        return stat;
    }

    private List<String> fansOf(String partyId) {
        List<String> fans = new ArrayList<String>();
        for (Map.Entry<String, Set<String>> entry : follows.entrySet()) {
            if (entry.getValue().contains(partyId)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    private int friendsOf(String partyId) {
        int friends = 0;
        for (String toId : set(follows, partyId)) {
            if (set(follows, toId).contains(partyId)) {
                friends++;
            }
        }
        return friends;
    }

    /** 0 not followed by the viewer, 1 followed, 3 followed both ways. */
    private int flag(Map<String, Object> viewer, String partyId) {
        if (viewer == null) {
            return 0;
        }
        String viewerId = (String) viewer.get("partyId");
        boolean rel = set(follows, viewerId).contains(partyId);
        boolean fan = set(follows, partyId).contains(viewerId);
        return rel && fan ? 3 : rel ? 1 : 0;
    }

    /** A row of a follow or fan list: the member shown is shownId. */
    private Map<String, Object> relRow(String fromId, String toId, String shownId, Map<String, Object> viewer) {
        Map<String, Object> shown = profile(shownId);
        return StubServer.map("id", fromId + "-" + toId, "fromPid", fromId, "toPid", shownId,
                "name", shown != null ? shown.get("nickname") : "", "profile", shown != null ? shown.get("profile") : "",
                "city", shown != null ? shown.get("cityName") : "", "flag", flag(viewer, shownId),
                "fanCount", fansOf(shownId).size(), "topicCount", 0, "imgCount", 0, "supportCount", 0);
    }

    // ---- favourites and tags, from what the app sent to the endpoints that keep them

    /** Entity ids this viewer favourited through path (each send toggles), oldest first. */
    private List<String> favourites(String partyId, String path, String type) {
        Set<String> ids = new LinkedHashSet<String>();
        if (partyId != null) {
            for (StubServer.Request sent : server.requests()) {
                Map<String, Object> from = sent.path.equals(path) && (type == null || type.equals(sent.param("type")))
                        ? member(sent.param("sid")) : null;
                // entityId may be a comma-joined list (the collections' delete)
                for (String id : from != null && from.get("partyId").equals(partyId) ? sent.param("entityId").split(",") : new String[0]) {
                    if (!ids.remove(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return new ArrayList<String>(ids);
    }

    /** Tags partyId follows (bbsTabValues.htm with an empty operate; "delete" unfollows), as tab value views. */
    private List<Object> tagViews(String partyId) {
        Map<String, String> followed = new LinkedHashMap<String, String>();
        for (StubServer.Request sent : server.requests()) {
            Map<String, Object> from = sent.path.endsWith("/bbsTabValues.htm") && sent.param("tabValue") != null
                    ? member(sent.param("sid")) : null;
            if (from != null && from.get("partyId").equals(partyId)) {
                if ("delete".equals(sent.param("operate"))) {
                    followed.remove(sent.param("tabValue"));
                } else {
                    followed.put(sent.param("tabValue"), sent.param("tabValueId"));
                }
            }
        }
        List<Object> views = new ArrayList<Object>();
        for (Map.Entry<String, String> tag : followed.entrySet()) {
            views.add(StubServer.map("id", tag.getValue(), "tabId", tag.getValue(), "value", tag.getKey(), "isFollowed", 1,
                    "img", "", "desc", "", "relatedShareNum", 0, "relatedTopicNum", 0, "imgCount", 0,
                    "appBbsPostsImgViews", new ArrayList<Object>()));
        }
        return views;
    }

    /** The member's photo posts (Backend's topics that carry tags), newest first. */
    private List<Map<String, Object>> photoPosts(String partyId) {
        List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> topic : backend.bbsTopics) {
            if (String.valueOf(topic.get("meId")).equals(partyId) && topic.get("appBbsPostsTabViews") instanceof List
                    && topic.get("appBbsPostsImgViews") instanceof List) {
                posts.add(topic);
            }
        }
        return posts;
    }

    /** The tags of the member's photo posts, each with its posts' pictures and their count. */
    private List<Object> postTags(String partyId) {
        Map<Object, Map<String, Object>> views = new LinkedHashMap<Object, Map<String, Object>>();
        for (Map<String, Object> post : photoPosts(partyId)) {
            for (Object tab : (List<?>) post.get("appBbsPostsTabViews")) {
                Map<?, ?> tag = (Map<?, ?>) tab;
                Map<String, Object> view = views.computeIfAbsent(tag.get("tabValueId"), id -> StubServer.map("id", id, "tabId", id,
                        "value", tag.get("tabValue"), "isFollowed", 0, "img", "", "desc", "", "relatedShareNum", 1,
                        "relatedTopicNum", 0, "appBbsPostsImgViews", new ArrayList<Object>()));
                view.put("relatedTopicNum", (Integer) view.get("relatedTopicNum") + 1);
                ((List<Object>) view.get("appBbsPostsImgViews")).addAll((List<?>) post.get("appBbsPostsImgViews"));
                view.put("imgCount", ((List<?>) view.get("appBbsPostsImgViews")).size());
            }
        }
        return new ArrayList<Object>(views.values());
    }

    private Map<?, ?> seedItem(String key, String id) {
        Object items = server.seed(key);
        if (items instanceof List) {
            for (Object item : (List<?>) items) {
                if (id != null && id.equals(((Map<?, ?>) item).get("id"))) {
                    return (Map<?, ?>) item;
                }
            }
        }
        return null;
    }

    private Object nickname(Map<String, Object> member) {
        return profile((String) member.get("partyId")).get("nickname");
    }

    // ---- points

    private Map<String, Object> task(String bizType) {
        for (Object group : Backend.seedList(server, "mePointDefs")) {
            for (Object task : (List<?>) ((Map<?, ?>) group).get("tasks")) {
                if (((Map<?, ?>) task).get("bizType").equals(bizType)) {
                    return (Map<String, Object>) task;
                }
            }
        }
        return null;
    }

    /** The points of the day's first log-in (the log-in task, awarded then), 0 for a later one. */
    int logIn(String partyId) {
        if (taskDone(partyId, "get_point_login")) {
            return 0;
        }
        award(partyId, "get_point_login", partyId, "登录", taskPoints("get_point_login"));
        return taskPoints("get_point_login");
    }

    private int taskPoints(String bizType) {
        Map<String, Object> task = task(bizType);
        return task == null ? 0 : ((Number) task.get("count")).intValue();
    }

    /** How often bizType was awarded in its cycle (today for "day" tasks, ever for "once" tasks). */
    private int timesDone(String partyId, String bizType) {
        Map<String, Object> task = task(bizType);
        boolean daily = "day".equals(task.get("cycle"));
        int times = 0;
        for (Map<String, Object> hi : list(points, partyId)) {
            if (bizType.equals(hi.get("bizType")) && (!daily || ((String) hi.get("createTime")).startsWith(today()))) {
                times++;
            }
        }
        return times;
    }

    private boolean taskDone(String partyId, String bizType) {
        return timesDone(partyId, bizType) >= ((Number) task(bizType).get("cycleCount")).intValue();
    }

    private void award(String partyId, String bizType, String entityId, String comment, int count) {
        list(points, partyId).add(StubServer.map("memberId", partyId, "bizType", bizType, "entityId", entityId,
                "comment", comment, "pointCount", count,
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    private int totalPoints(String partyId, boolean todayOnly) {
        int total = 0;
        for (Map<String, Object> hi : list(points, partyId)) {
            if (!todayOnly || ((String) hi.get("createTime")).startsWith(today())) {
                total += ((Number) hi.get("pointCount")).intValue();
            }
        }
        return total;
    }

    private String signInfo(String partyId, boolean added) {
        boolean checkedIn = set(checkIns, partyId).contains(today());
        int total = totalPoints(partyId, false);
        return StubServer.ok("isAddPoint", added ? "Y" : "N", "checkInStatus", checkedIn ? "Y" : "N",
                "pointCount", taskPoints("get_point_checkIn"), "totalPoint", total,
                "checkInCount", set(checkIns, partyId).size(), "meLevelView", StubServer.map("level", 1 + total / 100, "badge", ""));
    }

    /** The seeded task groups, each task with this member's progress (rate, status). */
    private String pointDefs(Map<String, Object> viewer) {
        String partyId = viewer != null ? (String) viewer.get("partyId") : null;
        List<Object> groups = new ArrayList<Object>();
        int unfinished = 0;
        for (Object seedGroup : Backend.seedList(server, "mePointDefs")) {
            List<Object> views = new ArrayList<Object>();
            int finished = 0;
            for (Object seedTask : (List<?>) ((Map<?, ?>) seedGroup).get("tasks")) {
                Map<?, ?> task = (Map<?, ?>) seedTask;
                String bizType = (String) task.get("bizType");
                int cycleCount = ((Number) task.get("cycleCount")).intValue();
                int done = partyId == null ? 0 : Math.min(cycleCount, timesDone(partyId, bizType));
                if (done >= cycleCount) {
                    finished++;
                } else {
                    unfinished++;
                }
                views.add(StubServer.map("id", bizType, "bizType", bizType, "name", task.get("name"), "count", task.get("count"),
                        "cycleCount", cycleCount, "rate", (double) done / cycleCount, "status", done >= cycleCount ? "0" : "-1",
                        "unableSum", done * ((Number) task.get("count")).intValue(), "updateTime", today()));
            }
            groups.add(StubServer.map("defName", ((Map<?, ?>) seedGroup).get("defName"), "finishedNum", finished,
                    "mePointDefViews", views));
        }
        return StubServer.ok("totalScore", partyId == null ? 0 : totalPoints(partyId, false),
                "todayScore", partyId == null ? 0 : totalPoints(partyId, true), "unfinishedNum", unfinished,
                "mePointDefAPIResult", groups, "mePointDefView", StubServer.map("bizType", "point_skg"));
    }

    // ---- notices

    private Map<String, Object> notice(Object seedNotice, Map<String, Object> viewer) {
        Map<String, Object> notice = new LinkedHashMap<String, Object>((Map<String, ?>) seedNotice);
        boolean read = viewer != null && set(readNotices, (String) viewer.get("partyId")).contains(notice.get("id"));
        notice.put("isRead", read ? "Y" : "N");
        return notice;
    }

    private List<Object> tagsOf(String partyId) {
        return tagViews(partyId);
    }

    // ---- helpers

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private <T> Set<T> set(Map<String, Set<T>> map, String key) {
        Set<T> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<T>();
            map.put(key, set);
        }
        return set;
    }

    private <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(key, list);
        }
        return list;
    }
}
