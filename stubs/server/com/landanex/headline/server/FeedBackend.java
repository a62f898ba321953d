// Backend stand-in, home and find tabs, subscriptions, search, channels: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FeedBackend {

    /** Recommended topics taken off the header, by sid. */
    private final Map<String, Set<String>> removed = new HashMap<String, Set<String>>();
    /** How often each keyword was searched, by anyone. */
    private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
    /** Channel keys in the user's order, by member id. */
    private final Map<String, List<String>> channels = new HashMap<String, List<String>>();
    /** Votes per vote item, and the vote items each user (sid, else uuid) chose. */
    private final Map<String, Integer> votes = new HashMap<String, Integer>();
    private final Map<String, Set<String>> voted = new HashMap<String, Set<String>>();

    /** Keeps the subscriptions (by member) and the search history (by sid, the community's search too). */
    private final Backend backend;

    private FeedBackend(Backend backend) {
        this.backend = backend;
    }

    static void register(final StubServer server, final Backend backend) {
        final FeedBackend feed = new FeedBackend(backend);
        server.register("/api/v2/video/recommend.htm", r -> {
            Set<String> gone = feed.removed.get(Backend.sid(r));
            List<Object> topics = new ArrayList<Object>();
            for (Object topic : backend.videoTopics(server, null, Backend.sid(r))) {
                if (gone == null || !gone.contains(field(topic, "id"))) {
                    topics.add(topic);
                }
            }
            return StubServer.ok("videoTopicViews", topics);
        });
        server.register("/api/v2/video//recommend/remove.htm", r -> {
            set(feed.removed, Backend.sid(r)).add(r.param("topicId"));
            return StubServer.ok();
        });

        // featured subscriptions, we-media and subscribing
        server.register("/ec/bbs/app/v190/findChoiceSubscribes.htm",
                r -> StubServer.ok("bbsSubscribeViews", feed.subscribes(server, Backend.seedList(server, "choiceSubscribes"), r)));
        server.register("/ec/bbs/app/weMedia/v170/getWeMedia.htm",
                r -> StubServer.ok("appBbsWeMediaViews", Backend.page(Backend.seedList(server, "weMedia"), r)));
        server.register("/ec/bbs/app/v170/bbsSubscribes.htm", r -> {
            if (r.param("subscribeId") == null) {
                return StubServer.ok("appBbsWeMediaViews", Backend.page(Backend.seedList(server, "weMedia"), r));
            }
            if (backend.account(r.param("sid")) == null) {
                return StubServer.error("401", "请先登录");
            }
            if ("add".equals(r.param("type"))) {
                backend.subscribes(r.param("sid")).add(r.param("subscribeId"));
            } else {
                backend.subscribes(r.param("sid")).remove(r.param("subscribeId"));
            }
            return StubServer.ok();
        });
        server.register("/ec/bbs/app/v170/bbsSubscribes/subscribeChannel.htm", r -> {
            List<Object> mine = new ArrayList<Object>();
            for (String id : backend.subscribes(Backend.sid(r))) {
                Map<String, Object> subscribe = feed.subscribe(server, id, r);
                if (subscribe != null) {
                    mine.add(subscribe);
                }
            }
            return StubServer.ok("bbsSubscribeViews", Backend.page(mine, r));
        });
        server.register("/ec/bbs/app/v180/classifySubscribes.htm", r -> {
            List<Object> classifies = new ArrayList<Object>();
            for (Object seedClassify : Backend.seedList(server, "feedClassifies")) {
                List<Object> items = new ArrayList<Object>();
                for (Object id : (List<?>) ((Map<?, ?>) seedClassify).get("subscribeIds")) {
                    items.add(feed.subscribe(server, (String) id, r));
                }
                if (field(seedClassify, "id").equals(r.param("classifyId"))) {
                    return StubServer.ok("bbsSubscribeViews", items);
                }
                classifies.add(StubServer.map("id", field(seedClassify, "id"), "name", field(seedClassify, "name"), "bbsSubscribeViews", items));
            }
            return r.param("classifyId") != null ? StubServer.ok("bbsSubscribeViews", new ArrayList<Object>())
                    : StubServer.ok("subscribeClassifyViews", classifies);
        });
        server.register("/ec/bbs/app/v170/subscribeSearch.htm", r -> {
            Map<String, Object> subscribe = feed.subscribe(server, r.param("subscribeId"), r);
            List<Object> topics = subscribe == null ? new ArrayList<Object>() : feed.topicsWith(server, (String) subscribe.get("text"));
            return StubServer.ok("bbsSubscribeView", subscribe, "appBbsTopicViews", Backend.page(topics, r));
        });

        // search and its history
        server.register("/ec/bbs/app/v191/search.htm", r -> {
            String keyWord = r.param("keyWord");
            if ("1".equals(r.param("page"))) {
                List<String> mine = backend.searchHistory(Backend.sid(r));
                mine.remove(keyWord);
                mine.add(0, keyWord);
                Integer count = feed.searches.get(keyWord);
                feed.searches.put(keyWord, count == null ? 1 : count + 1);
            }
            Map<String, Object> subscribe = null;
            for (Object seed : Backend.seedList(server, "choiceSubscribes")) {
                if (((String) field(seed, "text")).toLowerCase().contains(keyWord.toLowerCase())) {
                    subscribe = feed.subscribe(server, (String) field(seed, "id"), r);
                }
            }
            return StubServer.ok("appBbsTopicViews", Backend.page(feed.topicsWith(server, keyWord), r), "bbsSubscribeView", subscribe);
        });
        server.register("/ec/bbs/app/v1/historyList.htm", r -> {
            List<Object> views = new ArrayList<Object>();
            for (String keyWord : backend.searchHistory(Backend.sid(r))) {
                views.add(StubServer.map("keyWord", keyWord));
            }
            return StubServer.ok("bbsSearchHistoryViews", views);
        });
        server.register("/ec/bbs/app/v1/historyHots.htm", r -> {
            List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(feed.searches.entrySet());
            entries.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> views = new ArrayList<Object>();
            for (Map.Entry<String, Integer> entry : entries.subList(0, Math.min(10, entries.size()))) {
                views.add(StubServer.map("keyWord", entry.getKey()));
            }
            return StubServer.ok("bbsSearchHistoryViews", views);
        });
        server.register("/ec/bbs/app/v1/historyDel.htm", r -> {
            String keyWord = r.param("keyWord");
            if (keyWord == null || keyWord.isEmpty()) {
                backend.searchHistory(Backend.sid(r)).clear();
            } else {
                backend.searchHistory(Backend.sid(r)).remove(keyWord);
            }
            return StubServer.ok();
        });

        // channel content and push article lists
        // v170 (the we-media column among them) is registered by the video part, which answers the other keys here
        server.register("/ec/bbs/app/v1/bbsHeadLine.htm", r -> headLine(server, r));
        server.register("/ec/bbs/app/topicPush/v1/listTopics.htm", r -> {
            List<Object> topics = new ArrayList<Object>();
            Object ids = ((Map<?, ?>) server.seed("feedPushes")).get(r.param("pushId"));
            if (ids != null) {
                for (Object id : (List<?>) ids) {
                    topics.add(feed.topic(server, (String) id));
                }
            }
            return StubServer.ok("appBbsTopicViews", topics);
        });

        // the channel editor: the member's channels first, then the others
        server.register("/ec/bbs/app/v1/bbsSubcribeCates.htm", r -> {
            String member = r.param("memberId") == null ? "" : r.param("memberId");
            if ("Y".equals(r.param("isDelete"))) {
                feed.channels.put(member, keys(r.param("cateKeys")));
                return StubServer.ok();
            }
            return feed.channelLists(server, feed.channels.get(member));
        });
        server.register("/ec/bbs/app/v2/appBbBSForums.htm", r -> {
            List<String> keys = keys(r.param("cateKeys"));
            return feed.channelLists(server, keys.isEmpty() ? null : keys);
        });

        // the vote of the recommended header
        server.register("/ec/bbs/app/v180/interactModuleList.htm", r -> feed.voteModule(server, r));
        server.register("/ec/bbs/app/v180/voteApp.htm", r -> {
            String voter = voter(r);
            Set<String> mine = set(feed.voted, voter);
            if (!mine.contains(r.param("moduleItemId"))) {
                mine.add(r.param("moduleItemId"));
                Integer count = feed.votes.get(r.param("moduleItemId"));
                feed.votes.put(r.param("moduleItemId"), count == null ? 1 : count + 1);
            }
            return feed.voteModule(server, r);
        });
    }

    /** Seed subscriptions with isSubscribe for the sid of the request. */
    private List<Object> subscribes(StubServer server, List<Object> seeds, StubServer.Request r) {
        List<Object> views = new ArrayList<Object>();
        for (Object seed : seeds) {
            views.add(subscribe(server, (String) field(seed, "id"), r));
        }
        return views;
    }

    /** The subscription of this id (choice subscriptions and those of the classifies), isSubscribe as the sid has it. */
    private Map<String, Object> subscribe(StubServer server, String id, StubServer.Request r) {
        List<Object> all = new ArrayList<Object>(Backend.seedList(server, "choiceSubscribes"));
        all.addAll(Backend.seedList(server, "feedSubscribes"));
        for (Object seed : all) {
            if (field(seed, "id").equals(id)) {
                Map<String, Object> view = new LinkedHashMap<String, Object>((Map<String, ?>) seed);
                view.put("isSubscribe", backend.subscribes(Backend.sid(r)).contains(id) ? "Y" : "N");
                return view;
            }
        }
        return null;
    }

    private Map<String, Object> topic(StubServer server, String id) {
        for (Object topic : Backend.seedList(server, "feedTopics")) {
            if (field(topic, "id").equals(id)) {
                return (Map<String, Object>) topic;
            }
        }
        return null;
    }

    /** Topics whose subject or content holds the words, newest first. */
    private List<Object> topicsWith(StubServer server, String words) {
        List<Object> found = new ArrayList<Object>();
        for (Object topic : Backend.seedList(server, "feedTopics")) {
            String text = (field(topic, "subject") + " " + field(topic, "content")).toLowerCase();
            if (words != null && !words.isEmpty() && text.contains(words.toLowerCase())) {
                found.add(topic);
            }
        }
        return found;
    }

    /** Topics of a channel key (cateKey), newer than newTime or older than oldTime; 205 when there are none. */
    static String headLine(StubServer server, StubServer.Request r) {
        String newTime = r.param("newTime");
        String oldTime = r.param("oldTime");
        List<Object> topics = new ArrayList<Object>();
        for (Object topic : Backend.seedList(server, "feedTopics")) {
            String time = (String) field(topic, "createTime");
            if (field(topic, "cateKey").equals(r.param("key"))
                    && (newTime == null || newTime.isEmpty() || time.compareTo(newTime) > 0)
                    && (oldTime == null || oldTime.isEmpty() || time.compareTo(oldTime) < 0)) {
                topics.add(topic);
            }
        }
        topics = Backend.page(topics, r);
        if (topics.isEmpty()) {
            return StubServer.error("205", "没有更多数据");
        }
        return StubServer.ok("appBbsTopicViews", topics,
                "maxTime", field(topics.get(0), "createTime"),
                "minTime", field(topics.get(topics.size() - 1), "createTime"));
    }

    /** The channels of these keys in their order (the default channels when keys is null), then the other channels. */
    private String channelLists(StubServer server, List<String> keys) {
        List<Object> mine = new ArrayList<Object>();
        List<Object> others = new ArrayList<Object>();
        if (keys == null) {
            keys = new ArrayList<String>();
            for (Object channel : Backend.seedList(server, "feedChannels")) {
                if ("Y".equals(field(channel, "isDefault"))) {
                    keys.add((String) field(channel, "key"));
                }
            }
        }
        for (String key : keys) {
            for (Object channel : Backend.seedList(server, "feedChannels")) {
                if (field(channel, "key").equals(key)) {
                    mine.add(channel);
                }
            }
        }
        for (Object channel : Backend.seedList(server, "feedChannels")) {
            if (!keys.contains(field(channel, "key"))) {
                others.add(channel);
            }
        }
        return StubServer.ok("bbsForumViews", mine, "bbsForumViews2", others);
    }

    private String voteModule(StubServer server, StubServer.Request r) {
        Map<String, Object> module = new LinkedHashMap<String, Object>((Map<String, ?>) server.seed("feedVote"));
        Set<String> mine = set(voted, voter(r));
        List<Object> items = new ArrayList<Object>();
        for (Object seedItem : (List<?>) module.get("bbsInteractModuleVoteViews")) {
            Map<String, Object> item = new LinkedHashMap<String, Object>((Map<String, ?>) seedItem);
            Integer count = votes.get(item.get("id"));
            item.put("interactCount", count == null ? 0 : count);
            items.add(item);
        }
        module.put("bbsInteractModuleVoteViews", items);
        module.put("remainCount", mine.isEmpty() ? 1 : 0);
        return StubServer.envelope("200", "", module);
    }

    private static String voter(StubServer.Request r) {
        String sid = Backend.sid(r);
        return sid.isEmpty() ? "uuid:" + r.param("uuid") : sid;
    }

    private static List<String> keys(String commaSeparated) {
        List<String> keys = new ArrayList<String>();
        if (commaSeparated != null) {
            for (String key : commaSeparated.split(",")) {
                if (!key.trim().isEmpty()) {
                    keys.add(key.trim());
                }
            }
        }
        return keys;
    }

    private static Object field(Object map, String name) {
        Object value = ((Map<?, ?>) map).get(name);
        return value == null ? "" : value;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String key) {
        Set<String> set = sets.get(key);
        if (set == null) {
            set = new LinkedHashSet<String>();
            sets.put(key, set);
        }
        return set;
    }
}
