// Backend stand-in for tests and the start: the endpoints that the app's jobs call, registered on the StubServer.
// Each keeps what the app sent (in memory) and answers from it; seed.json holds only what the app can't create itself.
package com.landanex.headline.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    /**
     * An account: the password as the app sends it (null for a third-party account), the member login answers
     * with, the sid of its latest login and every sid not yet logged out.
     */
    public static final class Account {
        public volatile String password;
        public final Map<String, Object> member;
        public volatile String sid;
        final Set<String> sids = ConcurrentHashMap.newKeySet();

        Account(String password, Map<String, Object> member) {
            this.password = password;
            this.member = member;
        }
    }

    /** Interest forum keys chosen, by sid ("" when not logged in). */
    private final Map<String, List<String>> forumKeys = new HashMap<String, List<String>>();
    /** Role (cate pack) chosen, by sid. */
    private final Map<String, String> catePacks = new HashMap<String, String>();
    /** Follows: partyId to the partyIds it follows, in order (kept by the Me tab's follow endpoints, read by every part). */
    final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    /** Members by partyId (memberId, nickname, profile, ...): seeded ones and each account seen; the Me tab's profiles and the topic part's members. */
    final Map<String, Map<String, Object>> members = new LinkedHashMap<String, Map<String, Object>>();
    /** Accounts by login name. */
    final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** Bbs topics, seeded and posted (forum posts, we-media posts, photo posts), newest first: the community's and the topic detail's. */
    final List<Map<String, Object>> bbsTopics = new ArrayList<Map<String, Object>>();
    /** Bbs posts (comments and replies to topics, addPosts.htm), oldest first. */
    final List<Map<String, Object>> bbsPosts = new ArrayList<Map<String, Object>>();
    /** Members (partyIds) who support a topic, by topic id. */
    final Map<String, Set<String>> bbsSupports = new HashMap<String, Set<String>>();
    /** Topic ids a member keeps as favourites, newest first, by partyId. */
    final Map<String, List<String>> bbsFavorites = new HashMap<String, List<String>>();
    /** Images uploaded through the app's ImageUploader (PUT /GI_...), by path. */
    final Map<String, StubServer.Reply> images = new HashMap<String, StubServer.Reply>();
    /** Search keywords of both searches (the home tab's and the community's), newest first, by sid. */
    final Map<String, List<String>> searchHistory = new HashMap<String, List<String>>();
    /** Subscription ids, by partyId. */
    final Map<String, Set<String>> subscribes = new HashMap<String, Set<String>>();
    /** The shop's orders by sid, the latest first (made by the order part, read by after-sales and reviews). */
    final Map<String, List<Map<String, Object>>> shopOrders = new HashMap<String, List<Map<String, Object>>>();
    /** The Me tab's part: its points, for the log-in's task. */
    MeBackend me;
    /** The shop's coupons that members received (the scratch card's), by partyId. */
    final Map<String, List<Object>> shopCoupons = new HashMap<String, List<Object>>();
    /** The community part: its forums, for the posts that name one. */
    CommunityBackend community;

    private Backend() {
    }

    /** The shop order with this number, null when there is none. */
    synchronized Map<String, Object> shopOrder(String soNo) {
        for (List<Map<String, Object>> list : shopOrders.values()) {
            for (Map<String, Object> so : list) {
                if (so.get("soNo").equals(soNo)) {
                    return so;
                }
            }
        }
        return null;
    }

    static Backend register(final StubServer server) {
        final Backend backend = new Backend();
        server.register("/ec/bbs/app/v1/getLogServerAddress.htm",
                r -> StubServer.ok("logServerIP", "127.0.0.1", "logServerPort", String.valueOf(server.logServer().port())));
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
        server.register("/ec/video/v190/videoTopics/interest.htm", r -> {
            // newTime asks for the topics after it, oldTime for those before it (seed topics are newest first)
            String newTime = r.param("newTime");
            String oldTime = r.param("oldTime");
            List<Object> topics = new ArrayList<Object>();
            for (Object topic : backend.videoTopics(server, r.param("keys"), sid(r))) {
                String time = createTime(topic);
                if ((newTime == null || time.compareTo(newTime) > 0)
                        && (oldTime == null || oldTime.isEmpty() || time.compareTo(oldTime) < 0)) {
                    topics.add(topic);
                }
            }
            topics = page(topics, r);
            return StubServer.ok("videoTopicViews", topics,
                    "maxTime", topics.isEmpty() ? "" : createTime(topics.get(0)),
                    "minTime", topics.isEmpty() ? "" : createTime(topics.get(topics.size() - 1)));
        });
        server.register("/ec/ad/v1/adEntitys.htm",
                r -> StubServer.ok("adEntityViews", seedEntry(server, "ads", r.param("bnKey"), new HashMap<String, Object>())));
        AccountBackend.register(server, backend);
        FeedBackend.register(server, backend);
        CommunityBackend.register(server, backend);
        TopicBackend.register(server, backend);
        MeBackend.register(server, backend);
        VideoBackend.register(server, backend);
        ShopBackend.register(server, backend);
        ShopOrderBackend.register(server, backend);
        ShopCampaignBackend.register(server, backend);
        ShopRefundBackend.register(server, backend);
        ShopReviewBackend.register(server, backend);
        ShopSettingsBackend.register(server, backend);
        ShopTrialBackend.register(server, backend);
        ShopFreeGiveBackend.register(server, backend);
        ShopChatBackend.register(server, backend);
        DeviceBackend.register(server, backend);
        return backend;
    }

    /** The partyIds that this member follows. */
    synchronized Set<String> follows(String partyId) {
        return follows.computeIfAbsent(partyId, id -> new java.util.LinkedHashSet<String>());
    }

    /** A bbs topic by id, or null. */
    synchronized Map<String, Object> bbsTopic(String id) {
        for (Map<String, Object> topic : bbsTopics) {
            if (topic.get("id").equals(id)) {
                return topic;
            }
        }
        return null;
    }

    /** The search keywords of this sid, newest first. */
    synchronized List<String> searchHistory(String sid) {
        return searchHistory.computeIfAbsent(sid, id -> new ArrayList<String>());
    }

    /** The subscription ids of the member logged in with this sid (an empty set, not kept, when none is). */
    synchronized Set<String> subscribes(String sid) {
        Account account = account(sid);
        return account == null ? new java.util.LinkedHashSet<String>()
                : subscribes.computeIfAbsent(String.valueOf(account.member.get("partyId")), id -> new java.util.LinkedHashSet<String>());
    }

    /** The account that a login gave this sid to, while not logged out; or null. */
    public Account account(String sid) {
        for (Account account : accounts.values()) {
            if (sid != null && account.sids.contains(sid)) {
                return account;
            }
        }
        return null;
    }

    /** Adds an account with a new member (partyId, userId, account, partyName) and returns it. */
    public synchronized Account addAccount(String loginName, String password, String partyName) {
        String id = String.valueOf(10001 + accounts.size());
        Account account = new Account(password, StubServer.map("partyId", id, "userId", id, "account", loginName, "partyName", partyName));
        accounts.put(loginName, account);
        return account;
    }

    /** Seed video topics (newest first) of the given comma-separated forum keys, else of those chosen by sid, else all. */
    List<Object> videoTopics(StubServer server, String keys, String sid) {
        List<String> chosen = keys != null && !keys.isEmpty() ? Arrays.asList(keys.split(",")) : forumKeys.get(sid);
        List<Object> topics = new ArrayList<Object>();
        List<Object> seedTopics = new ArrayList<Object>(seedList(server, "videoTopics"));
        seedTopics.addAll(seedList(server, "feedVideoTopics"));
        for (Object topic : seedTopics) {
            if (chosen == null || chosen.isEmpty() || chosen.contains(((Map<?, ?>) topic).get("forumKey"))) {
                topics.add(topic);
            }
        }
        return topics;
    }

    private static String createTime(Object topic) {
        return (String) ((Map<?, ?>) topic).get("createTime");
    }

    @SuppressWarnings("unchecked")
    static List<Object> seedList(StubServer server, String key) {
        return (List<Object>) server.seed(key);
    }

    /** The seed value under key and then name (a banner key, a parent forum key), or fallback. */
    static Object seedEntry(StubServer server, String key, String name, Object fallback) {
        Object value = ((Map<?, ?>) server.seed(key)).get(name);
        return value != null ? value : fallback;
    }

    /** One page of items by the page (from 1, default 1) and pageSize (default 20) params. */
    static List<Object> page(List<Object> items, StubServer.Request r) {
        int pageSize = intParam(r, "pageSize", 20);
        int from = Math.min(items.size(), (intParam(r, "page", 1) - 1) * pageSize);
        return new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    static int intParam(StubServer.Request r, String name, int fallback) {
        String value = r.param(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    static String sid(StubServer.Request r) {
        String sid = r.param("sid");
        return sid == null ? "" : sid;
    }
}
