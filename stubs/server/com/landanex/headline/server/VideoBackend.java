// Backend stand-in, video detail, comments, danmaku, downloads, categories, publishing: the endpoints these jobs call, keeping what the app sends and answering from it.
// A video's file is made here: VIDEO_LENGTH bytes that follow from its topic id, served whole or from a
// byte range (206) as the download asks.
package com.landanex.headline.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class VideoBackend {

    /** Where the videos' files are served (any host of the app's). */
    static final String FILES = "/ec/video/files/";
    /** The length of each video file the stand-in makes. */
    static final int VIDEO_LENGTH = 96 * 1024;

    /** Topics the app published, newest first. */
    private final List<Map<String, Object>> published = new ArrayList<Map<String, Object>>();
    /** Comments by topic id, oldest first. */
    private final Map<String, List<Map<String, Object>>> reviews = new HashMap<String, List<Map<String, Object>>>();
    /** Member ids that like / favour a topic, by topic id. */
    private final Map<String, Set<String>> supports = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();

    private final StubServer server;
    private final Backend backend;

    private VideoBackend(StubServer server, Backend backend) {
        this.server = server;
        this.backend = backend;
    }

    static void register(StubServer server, Backend backend) {
        final VideoBackend video = new VideoBackend(server, backend);
        server.register("/ec/video/v190/videoTopics/getTopicDetail.htm", r -> {
            Map<String, Object> topic = video.topic(r.param("topicId"), Backend.sid(r));
            return topic == null ? StubServer.error("BBS_404", "该视频不存在") : StubServer.ok("videoTopicView", topic);
        });
        server.register("/ec/video/v190/videoReviews.htm", r -> {
            List<Object> list = new ArrayList<Object>(video.reviews(r.param("videoTopicId")));
            Collections.reverse(list);
            return StubServer.ok("totalCount", list.size(), "videoReviewViews", Backend.page(list, r));
        });
        server.register("/ec/video/v190/videoBarrages.htm", r -> {
            List<Object> barrages = new ArrayList<Object>();
            for (Map<String, Object> review : video.reviews(r.param("videoTopicId"))) {
                barrages.add(StubServer.map("memberId", review.get("memberId"), "profile", review.get("profile"),
                        "content", review.get("content")));
            }
            return StubServer.ok("videoBarrageViews", barrages);
        });
        server.register("/ec/video/v190/addReviews.htm", r -> {
            Map<String, Object> member = video.member(r);
            if (member == null) {
                return StubServer.error("BBS_401", "请先登录");
            }
            if (video.topic(r.param("videoTopicId"), "") == null) {
                return StubServer.error("BBS_404", "该视频不存在");
            }
            video.reviews(r.param("videoTopicId")).add(StubServer.map("id", UUID.randomUUID().toString(),
                    "memberId", member.get("partyId"), "nickname", member.get("partyName"), "profile", "",
                    "content", r.param("content"), "createTime", now()));
            return StubServer.ok();
        });
        server.register("/ec/video/v190/addVideoTopicSupport.htm", r -> {
            Map<String, Object> member = video.member(r);
            if (member == null) {
                return StubServer.error("BBS_401", "请先登录");
            }
            return StubServer.ok("support", toggle(video.supports, r.param("entityId"), member) ? "Y" : "N");
        });
        server.register("/ec/video/v190/addVideoFavorite.htm", r -> {
            Map<String, Object> member = video.member(r);
            if (member == null) {
                return StubServer.error("BBS_401", "请先登录");
            }
            boolean favorite = false;
            // entityId may be a comma-joined list (the collections' delete)
            for (String id : r.param("entityId").split(",")) {
                favorite = toggle(video.favorites, id, member);
            }
            return StubServer.ok("isFavorite", favorite ? "Y" : "N");
        });
        server.register(FILES + "*", r -> {
            String name = r.path.substring(FILES.length());
            byte[] file = videoFile(name);
            String range = r.headers.get("range");
            if (range == null || !range.startsWith("bytes=")) {
                return new StubServer.Reply("video/mp4", file);
            }
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(bounds[1]));
            byte[] part = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(file, from, part, 0, part.length);
            return new StubServer.Reply(206, "video/mp4", part, "Content-Range: bytes " + from + "-" + to + "/" + file.length);
        });
        server.register("/ec/video/v190/videoTopics/findByForumKey.htm", r -> {
            List<Object> topics = new ArrayList<Object>();
            for (Map<String, Object> topic : video.allTopics()) {
                if (String.valueOf(r.param("forumKey")).equals(topic.get("forumKey"))) {
                    topics.add(topic);
                }
            }
            return video.timeSlice(topics, r, "videoTopicViews");
        });
        // a member's videos: those the member published and, for a we-media, the seed's videos with its name
        server.register("/ec/video/v190/videoTopics/byMemberId.htm", r -> {
            List<Object> topics = new ArrayList<Object>();
            for (Map<String, Object> topic : video.allTopics()) {
                if (String.valueOf(video.authorId(topic)).equals(r.param("memberId"))) {
                    topics.add(topic);
                }
            }
            return StubServer.ok("videoTopicViews", Backend.page(topics, r));
        });
        server.register("/ec/bbs/app/v170/bbsHeadLine.htm", r -> {
            // the we-media column (key darenzhuanlan): the videos of we-media authors, as bbs topics; other keys: the feed's channels
            List<Object> topics = new ArrayList<Object>();
            if (!"darenzhuanlan".equals(r.param("key"))) {
                return FeedBackend.headLine(server, r);
            } else {
                for (Map<String, Object> topic : video.allTopics()) {
                    Object memberId = video.weMediaId(topic);
                    if (memberId != null) {
                        topics.add(StubServer.map("id", topic.get("id"), "subject", topic.get("subject"),
                                "img", topic.get("img"), "hasImg", "Y", "imgModel", "1", "hasVideo", true,
                                "dataType", "video", "forumName", topic.get("forumName"),
                                "createTime", topic.get("createTime"), "meId", memberId,
                                "nickname", topic.get("nickname"), "weMedia", true));
                    }
                }
            }
            return video.timeSlice(topics, r, "appBbsTopicViews");
        });
        server.register("/ec/video/v191/videoTopics.htm", r -> {
            Map<String, Object> member = video.member(r);
            if (member == null) {
                return StubServer.error("BBS_401", "请先登录");
            }
            String id = "v" + (1000 + video.published.size());
            video.published.add(0, StubServer.map("id", id, "subject", r.param("subject"), "summary", r.param("summary"),
                    "img", r.param("img"), "videoUrl", r.param("videoUrl"), "createTime", now(),
                    "memberId", member.get("partyId"), "nickname", member.get("partyName"), "supportCount", 0, "fakeBrowse", 0));
            return StubServer.ok("id", id);
        });
    }

    /** The account member of the request's sid, or null when the sid is not logged in. */
    private Map<String, Object> member(StubServer.Request r) {
        Backend.Account account = backend.account(r.param("sid"));
        return account == null ? null : account.member;
    }

    /** Adds the member to the topic's set, or removes it if there; true when it was added. */
    private static boolean toggle(Map<String, Set<String>> sets, String topicId, Map<String, Object> member) {
        Set<String> set = sets.get(topicId);
        if (set == null) {
            set = new HashSet<String>();
            sets.put(topicId, set);
        }
        String id = String.valueOf(member.get("partyId"));
        if (set.remove(id)) {
            return false;
        }
        set.add(id);
        return true;
    }

    private Set<String> followed(Map<String, Object> member) {
        return backend.follows(String.valueOf(member.get("partyId")));
    }

    private List<Map<String, Object>> reviews(String topicId) {
        List<Map<String, Object>> list = reviews.get(topicId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            reviews.put(topicId, list);
        }
        return list;
    }

    /** Published topics, then the seed's video topics; newest first. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> allTopics() {
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>(published);
        for (Object topic : Backend.seedList(server, "videoTopics")) {
            topics.add((Map<String, Object>) topic);
        }
        return topics;
    }

    /** The member id of a topic's author: its publisher, or the we-media of the seed with its nickname. */
    private Object authorId(Map<String, Object> topic) {
        return topic.get("memberId") != null ? topic.get("memberId") : weMediaId(topic);
    }

    /** The member id of the seed's we-media whose name is the topic's nickname, or null. */
    private Object weMediaId(Map<String, Object> topic) {
        for (Object media : Backend.seedList(server, "weMedia")) {
            if (((Map<?, ?>) media).get("name").equals(topic.get("nickname"))) {
                return ((Map<?, ?>) media).get("memId");
            }
        }
        return null;
    }

    /** A topic as the detail shows it to the member of this sid: its video's address, author, likes, favourite, follow. */
    private Map<String, Object> topic(String topicId, String sid) {
        List<Map<String, Object>> all = allTopics();
        // the expert videos (the topic part's seed) open here too
        for (Object expert : Backend.seedList(server, "topicVideoTopics")) {
            all.add((Map<String, Object>) expert);
        }
        for (Map<String, Object> stored : all) {
            if (stored.get("id").equals(topicId)) {
                Map<String, Object> topic = new LinkedHashMap<String, Object>(stored);
                if (topic.get("videoUrl") == null) {
                    topic.put("videoUrl", "http://video.newsapp.example" + FILES + topicId + ".mp4");
                }
                Object authorId = authorId(stored);
                topic.put("memberId", authorId);
                topic.put("isMedia", authorId != null && stored.get("memberId") == null ? "Y" : "N");
                Set<String> supporters = supports.get(topicId);
                Object seedCount = stored.get("supportCount");
                topic.put("supportCount", (seedCount == null ? 0 : ((Number) seedCount).intValue())
                        + (supporters == null ? 0 : supporters.size()));
                Backend.Account account = backend.account(sid);
                String me = account == null ? null : String.valueOf(account.member.get("partyId"));
                topic.put("isSupport", supporters != null && supporters.contains(me) ? "Y" : "N");
                Set<String> fans = favorites.get(topicId);
                topic.put("isFavorite", fans != null && fans.contains(me) ? "Y" : "N");
                topic.put("isRel", me != null && followed(account.member).contains(String.valueOf(authorId)) ? "Y" : "N");
                return topic;
            }
        }
        return null;
    }

    /**
     * The topics after newTime (a refresh) or before oldTime (the next page), pageSize at most, with their newest
     * and oldest times; statusCode 205 when there is none.
     */
    private String timeSlice(List<Object> topics, StubServer.Request r, String listName) {
        String newTime = r.param("newTime");
        String oldTime = r.param("oldTime");
        List<Object> slice = new ArrayList<Object>();
        for (Object topic : topics) {
            String time = (String) ((Map<?, ?>) topic).get("createTime");
            if ((newTime == null || newTime.isEmpty() || time.compareTo(newTime) > 0)
                    && (oldTime == null || oldTime.isEmpty() || time.compareTo(oldTime) < 0)) {
                slice.add(topic);
            }
        }
        slice = new ArrayList<Object>(slice.subList(0, Math.min(slice.size(), Backend.intParam(r, "pageSize", 20))));
        if (slice.isEmpty()) {
            return StubServer.error("205", "没有更多数据");
        }
        String max = (String) ((Map<?, ?>) slice.get(0)).get("createTime");
        String min = (String) ((Map<?, ?>) slice.get(slice.size() - 1)).get("createTime");
        return StubServer.ok(listName, slice, "maxTime", max, "minTime", min, "newTime", max, "normalNewTime", max);
    }

    /** The bytes of a video's file: VIDEO_LENGTH bytes that follow from its name. */
    static byte[] videoFile(String name) {
        byte[] file = new byte[VIDEO_LENGTH];
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (seed[i % seed.length] + i / 251);
        }
        return file;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
