// Backend stand-in, community forums, posts, replies, likes, favourites: the endpoints these jobs call, keeping what the app sends and answering from it.
// Seeded (seed.json "bbsForums" and "bbsTopics", seed-community.json "community*") only with the forums, their tab values
// and their first topics; every post, reply, like, favourite, search and uploaded image is kept as the app sends it, in
// Backend's bbs store that the topic detail's part shares (it registers addPosts.htm, getTopicDetail.htm and topicSaveOrUpdate.htm).
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommunityBackend {

    /** Forums by parent key (the menu, all forums, city forums). */
    private final Map<String, List<Map<String, Object>>> forumsByParent = new LinkedHashMap<String, List<Map<String, Object>>>();
    /** Every forum and parent forum by key. */
    private final Map<String, Map<String, Object>> forums = new LinkedHashMap<String, Map<String, Object>>();
    /** Topics, seeded and posted, newest first (Backend's, shared with the topic detail). */
    private final List<Map<String, Object>> topics;
    /** Replies (addPosts.htm, kept by the topic detail's part), oldest first (Backend's). */
    private final List<Map<String, Object>> replies;
    /** Members who support a topic, by topic id (Backend's). */
    private final Map<String, Set<String>> supports;
    /** Topic ids a member keeps as favourites, newest first, by member id (Backend's). */
    private final Map<String, List<String>> favorites;
    /** How many replies to a member's topics the member has seen in the reminder list, by member id. */
    private final Map<String, Integer> remindsSeen = new HashMap<String, Integer>();
    /** Images uploaded through the app's ImageUploader, by path (Backend's). */
    private final Map<String, StubServer.Reply> images;
    private final Backend backend;
    private int nextId = 1001;

    private CommunityBackend(StubServer server, Backend backend) {
        this.backend = backend;
        this.topics = backend.bbsTopics;
        this.replies = backend.bbsPosts;
        this.supports = backend.bbsSupports;
        this.favorites = backend.bbsFavorites;
        this.images = backend.images;
        Map<String, Object> grouped = new LinkedHashMap<String, Object>();
        // the forums themselves first, so that a menu entry of the same key does not hide one
        grouped.putAll((Map<String, Object>) server.seed("communityForums"));
        grouped.putAll((Map<String, Object>) server.seed("bbsForums"));
        for (Map.Entry<String, Object> entry : grouped.entrySet()) {
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            for (Object forum : (List<?>) entry.getValue()) {
                children.add((Map<String, Object>) forum);
                if (!forums.containsKey(((Map<?, ?>) forum).get("key"))) {
                    forums.put((String) ((Map<?, ?>) forum).get("key"), (Map<String, Object>) forum);
                }
            }
            forumsByParent.put(entry.getKey(), children);
        }
        for (Object forum : Backend.seedList(server, "communityParentForums")) {
            forums.put((String) ((Map<?, ?>) forum).get("key"), (Map<String, Object>) forum);
        }
        List<Object> seedTopics = new ArrayList<Object>(Backend.seedList(server, "bbsTopics"));
        seedTopics.addAll(Backend.seedList(server, "communityTopics"));
        for (Object seedTopic : seedTopics) {
            Map<String, Object> topic = new LinkedHashMap<String, Object>((Map<String, Object>) seedTopic);
            if (!topic.containsKey("forumKey")) {
                topic.put("forumKey", forumKeyByName((String) topic.get("forumName")));
            }
            topics.add(topic);
        }
        topics.sort(Comparator.comparing((Map<String, Object> topic) -> (String) topic.get("createTime")).reversed());
    }

    static void register(final StubServer server, Backend backend) {
        final CommunityBackend community = new CommunityBackend(server, backend);
        backend.community = community;
        server.register("/ec/bbs/v1/weixin/listForums.htm", r -> {
            List<Object> views = new ArrayList<Object>();
            List<Map<String, Object>> children = community.forumsByParent.get(r.param("pforumKey"));
            for (Map<String, Object> forum : children != null ? children : new ArrayList<Map<String, Object>>()) {
                Map<String, Object> view = new LinkedHashMap<String, Object>(forum);
                if (community.hasTopics(forum)) {
                    view.put("topicCount", String.valueOf(community.forumTopics((String) forum.get("key")).size()));
                }
                views.add(view);
            }
            return StubServer.ok("bbsForumViews", views);
        });
        server.register("/ec/bbs/v1/getForumByKey.htm", r -> {
            Map<String, Object> forum = community.forums.get(r.param("forumKey"));
            if (forum == null) {
                return StubServer.error("BBS_404", "板块不存在");
            }
            return StubServer.ok("bbsForumView", StubServer.map("key", forum.get("key"), "name", forum.get("name"),
                    "desc", forum.get("desc"), "imageUrl", forum.get("imageUrl"),
                    "forumTopicCount", community.forumTopics((String) forum.get("key")).size()));
        });
        server.register("/ec/bbs/v191/weixin/findMaxNewTopicByPage.htm", r -> {
            String member = community.memberId(r);
            String whereType = r.param("whereType");
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            if ("search".equals(whereType)) {
                String keyWord = r.param("keyWord") == null ? "" : r.param("keyWord");
                if (member != null && community.intParam(r, "page") == 1 && !keyWord.isEmpty()) {
                    List<String> history = backend.searchHistory(Backend.sid(r));
                    history.remove(keyWord);
                    history.add(0, keyWord);
                }
                for (Map<String, Object> topic : community.topics) {
                    if (contains(topic.get("subject"), keyWord) || contains(topic.get("content"), keyWord)) {
                        found.add(topic);
                    }
                }
            } else if ("index".equals(whereType) || r.param("forumKey") == null || r.param("forumKey").isEmpty()) {
                for (Map<String, Object> topic : community.topics) {
                    if (!"".equals(topic.get("forumKey"))) {
                        found.add(topic);
                    }
                }
            } else {
                found.addAll(community.forumTopics(r.param("forumKey")));
                if ("hot".equals(whereType)) {
                    found.sort(Comparator.comparing((Map<String, Object> topic) -> community.supportCount(topic) + community.replyCount(topic)).reversed());
                } else if ("top".equals(whereType)) {
                    found.removeIf(topic -> !"Y".equals(topic.get("isPerfect")) && !"Y".equals(topic.get("isTop")));
                }
            }
            return StubServer.ok("appBbsTopicViews", community.views(community.page(found, r), member));
        });
        server.register("/ec/tab/app/v1/forumTabValues.htm", r -> StubServer.ok("tabs", server.seed("communityTopicTabs")));
        server.register("/ec/bbs/app/v1/forums/topics/*/support.htm", r -> {
            String member = community.memberId(r);
            if (member == null) {
                return StubServer.error("BBS_01", "请先登录");
            }
            String topicId = r.path.split("/")[7];
            if (community.topic(topicId) == null) {
                return StubServer.error("BBS_404", "帖子不存在");
            }
            Set<String> members = community.supports.computeIfAbsent(topicId, id -> new HashSet<String>());
            if (members.remove(member)) {
                return StubServer.error("BBS_45", "已取消点赞");
            }
            members.add(member);
            return StubServer.ok();
        });
        server.register("/ec/bbs/app/v1/bbsFavorites.htm", r -> {
            String member = community.memberId(r);
            if (member == null) {
                return StubServer.error("BBS_01", "请先登录");
            }
            // entityId may be a comma-joined list (the collections' delete)
            String[] topicIds = r.param("entityId").split(",");
            for (String topicId : topicIds) {
                if (community.topic(topicId) == null) {
                    return StubServer.error("BBS_404", "帖子不存在");
                }
            }
            List<String> kept = community.favorites.computeIfAbsent(member, id -> new ArrayList<String>());
            for (String topicId : topicIds) {
                if (!kept.remove(topicId)) {
                    kept.add(0, topicId);
                }
            }
            return StubServer.ok();
        });
        server.register("/ec/bbs/v1/findMyCommunityCounts.htm", r -> {
            String member = community.memberId(r);
            if (member == null) {
                return StubServer.error("BBS_01", "请先登录");
            }
            int reminds = community.reminds(member).size();
            return StubServer.ok("topicCount", community.myTopics(member).size(), "replyCount", community.myReplies(member).size(),
                    "favoriteCount", community.myFavorites(member).size(), "remindCount", reminds,
                    "remindCountUncheck", reminds - community.remindsSeen.getOrDefault(member, 0));
        });
        server.register("/ec/bbs/v1/findMyRemind.htm", r -> {
            String member = community.memberId(r);
            if (member == null) {
                return StubServer.error("BBS_01", "请先登录");
            }
            List<Map<String, Object>> reminds = community.reminds(member);
            community.remindsSeen.put(member, reminds.size());
            List<Object> views = new ArrayList<Object>();
            for (Map<String, Object> reply : community.page(reminds, r)) {
                views.add(community.replyView(reply));
            }
            return StubServer.ok("bbsPostsViews", views);
        });
        server.register("/ec/bbs/v1/findMyTopics.htm", r -> community.myList(r, community.myTopics(community.memberId(r))));
        server.register("/ec/bbs/v1/findMyReplies.htm", r -> community.myList(r, community.myReplies(community.memberId(r))));
        server.register("/ec/bbs/v1/findMyFavorites.htm", r -> community.myList(r, community.myFavorites(community.memberId(r))));
        server.register("/GI_*", r -> {
            if ("PUT".equals(r.method)) {
                String type = r.headers.get("content-type");
                community.images.put(r.path, new StubServer.Reply(type != null ? type : "application/octet-stream", r.bytes));
                return new StubServer.Reply("text/plain", new byte[0]);
            }
            StubServer.Reply image = community.images.get(r.path);
            return image != null ? image : new StubServer.Reply(404, "text/plain", new byte[0]);
        });
    }

    /** A forum post or a we-media post (topicSaveOrUpdate.htm without tabs; the topic detail's part registers the path). */
    String saveTopic(StubServer.Request r) {
        Backend.Account account = backend.account(Backend.sid(r));
        if (account == null) {
            return StubServer.error("BBS_01", "请先登录");
        }
        // a we-media post names no forum
        String key = r.param("key") == null ? "" : r.param("key");
        Map<String, Object> forum = key.isEmpty() ? StubServer.map("key", "", "name", "") : forums.get(key);
        String subject = r.param("subject");
        String content = r.param("content");
        if (forum == null || subject == null || subject.isEmpty() || content == null || content.isEmpty()) {
            return StubServer.error("BBS_02", "帖子内容不完整");
        }
        List<Object> imgs = new ArrayList<Object>();
        Object sent = r.param("imgs") == null ? null : Json.parse(r.param("imgs"));
        for (Object img : sent instanceof List ? (List<?>) sent : new ArrayList<Object>()) {
            imgs.add(StubServer.map("url", ((Map<?, ?>) img).get("url"), "sort", ((Map<?, ?>) img).get("sort"),
                    "isMain", ((Map<?, ?>) img).get("isMain")));
        }
        String id = String.valueOf(nextId++);
        Map<String, Object> topic = StubServer.map("id", id, "forumKey", forum.get("key"), "forumName", forum.get("name"),
                "pForumKey", r.param("pforumKey"), "tagType", r.param("tagType"), "subject", subject, "content", content,
                "img", imgs.isEmpty() ? "" : ((Map<?, ?>) imgs.get(0)).get("url"), "imgModel", imgs.size() >= 3 ? "3" : "1",
                "appBbsPostsImgViews", imgs, "createTime", now(), "meId", account.member.get("partyId"),
                "nickname", account.member.get("partyName"), "viewCount", 0, "replyCount", 0, "supportCount", 0);
        topics.add(0, topic);
        return StubServer.ok("topicId", id);
    }

    private String myList(StubServer.Request r, List<Map<String, Object>> list) {
        String member = memberId(r);
        if (member == null) {
            return StubServer.error("BBS_01", "请先登录");
        }
        return StubServer.ok("bbsTopicViews", views(page(list, r), member));
    }

    /** The logged-in member's id (partyId) of the request's sid, or null. */
    private String memberId(StubServer.Request r) {
        Backend.Account account = backend.account(Backend.sid(r));
        return account == null ? null : (String) account.member.get("partyId");
    }

    private Map<String, Object> topic(String id) {
        for (Map<String, Object> topic : topics) {
            if (topic.get("id").equals(id)) {
                return topic;
            }
        }
        return null;
    }

    private String forumKeyByName(String name) {
        for (Map<String, Object> forum : forums.values()) {
            if (forum.get("name").equals(name) && hasTopics(forum)) {
                return (String) forum.get("key");
            }
        }
        return "";
    }

    /** Whether topics are posted in this forum: one of all forums or city forums, not a menu entry. */
    private boolean hasTopics(Map<String, Object> forum) {
        return forumsByParent.get("allBbsWeiXinForums").contains(forum) || forumsByParent.get("allBbsWeiXinCityForums").contains(forum);
    }

    /** The topics of a forum, or of every forum under a parent key. */
    private List<Map<String, Object>> forumTopics(String key) {
        List<Map<String, Object>> children = forumsByParent.get(key);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> topic : topics) {
            boolean child = false;
            for (Map<String, Object> forum : children != null ? children : new ArrayList<Map<String, Object>>()) {
                child |= forum.get("key").equals(topic.get("forumKey"));
            }
            if (child || topic.get("forumKey").equals(key)) {
                found.add(topic);
            }
        }
        return found;
    }

    private List<Map<String, Object>> myTopics(String member) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> topic : topics) {
            if (topic.get("meId").equals(member)) {
                found.add(topic);
            }
        }
        return found;
    }

    /** The topics the member replied to, the latest reply first. */
    private List<Map<String, Object>> myReplies(String member) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            Map<String, Object> topic = topic((String) replies.get(i).get("topicId"));
            if (replies.get(i).get("meId").equals(member) && !found.contains(topic)) {
                found.add(topic);
            }
        }
        return found;
    }

    private List<Map<String, Object>> myFavorites(String member) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (String id : favorites.getOrDefault(member, new ArrayList<String>())) {
            found.add(topic(id));
        }
        return found;
    }

    /** Replies by others to the member or the member's topics, the latest first. */
    private List<Map<String, Object>> reminds(String member) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            Map<String, Object> reply = replies.get(i);
            if (member.equals(reply.get("toMeId")) && !member.equals(reply.get("meId"))) {
                found.add(reply);
            }
        }
        return found;
    }

    private Map<String, Object> replyView(Map<String, Object> reply) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(reply);
        Map<String, Object> topic = topic((String) reply.get("topicId"));
        view.put("bbsPostsView", StubServer.map("id", topic.get("id"), "topicId", topic.get("id"), "content", topic.get("subject"),
                "meId", topic.get("meId"), "nickname", topic.get("nickname")));
        return view;
    }

    /** Topics as the member sees them: with the member's like and favourite and the counts of all kept. */
    private List<Object> views(List<Map<String, Object>> list, String member) {
        List<Object> views = new ArrayList<Object>();
        for (Map<String, Object> topic : list) {
            Map<String, Object> view = new LinkedHashMap<String, Object>(topic);
            String id = (String) topic.get("id");
            view.put("supportCount", supportCount(topic));
            view.put("replyCount", replyCount(topic));
            view.put("favoriteCount", favoriteCount(id));
            view.put("isSupport", member != null && supports.getOrDefault(id, new HashSet<String>()).contains(member) ? "Y" : "N");
            view.put("isFavorite", member != null && favorites.getOrDefault(member, new ArrayList<String>()).contains(id) ? "Y" : "N");
            views.add(view);
        }
        return views;
    }

    private long supportCount(Map<String, Object> topic) {
        return ((Number) topic.get("supportCount")).longValue() + supports.getOrDefault(topic.get("id"), new HashSet<String>()).size();
    }

    private long replyCount(Map<String, Object> topic) {
        long count = ((Number) topic.get("replyCount")).longValue();
        for (Map<String, Object> reply : replies) {
            count += reply.get("topicId").equals(topic.get("id")) ? 1 : 0;
        }
        return count;
    }

    private int favoriteCount(String id) {
        int count = 0;
        for (List<String> kept : favorites.values()) {
            count += kept.contains(id) ? 1 : 0;
        }
        return count;
    }

    /** One page by the page (from 1; the forum page asks for page 0 first, which is page 1) and pageSize params. */
    private <T> List<T> page(List<T> items, StubServer.Request r) {
        int pageSize = Backend.intParam(r, "pageSize", 20);
        int from = Math.min(items.size(), (intParam(r, "page") - 1) * pageSize);
        return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    private int intParam(StubServer.Request r, String name) {
        return Math.max(1, Backend.intParam(r, name, 1));
    }

    private static boolean contains(Object text, String keyWord) {
        return text != null && !keyWord.isEmpty() && ((String) text).toLowerCase().contains(keyWord.toLowerCase());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
