// Backend stand-in, topic detail, comments, tags, photo posts, user search: the endpoints these jobs call, keeping what the app sends and answering from it.
// Seeded (seed-topic.json) only with what the app can't create: topic contents, hot tags, members other than the
// logged-in one, expert videos and interviews. The community's seed topics (seed.json "bbsTopics") and the feed's (seed-feed.json "feedTopics") open here too.
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TopicBackend {

    /** The category of photo posts (随手拍) that the app's lists of pictures read. */
    private static final String PHOTO_POST = "1501";

    /** Tags by id: the seed's hot tags and the tags that photo posts named. */
    private final Map<String, Map<String, Object>> tags = new LinkedHashMap<String, Map<String, Object>>();
    /** Images of photo posts, newest first: url, topicId, subject, the category, memberId and the tag ids of its topic. */
    private final List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
    /** Members by party id: seed members and each logged-in account that called (Backend's, the Me tab's profiles too). */
    private final Map<String, Map<String, Object>> members;
    /** "partyId|thing" pairs: post supports, follows of tags (topic supports, favourites and subscriptions are Backend's). */
    private final Set<String> marks = new HashSet<String>();
    private final StubServer server;
    private final Backend backend;
    private int nextId = 1;

    private TopicBackend(StubServer server, Backend backend) {
        this.server = server;
        this.backend = backend;
        this.members = backend.members;
    }

    static void register(StubServer server, Backend backend) {
        final TopicBackend b = new TopicBackend(server, backend);
        for (Object member : b.list("topicMembers")) {
            b.members.put(str(member, "memberId"), new LinkedHashMap<String, Object>((Map<String, ?>) member));
        }
        for (Object tag : b.list("topicTags")) {
            b.tags.put(str(tag, "id"), new LinkedHashMap<String, Object>((Map<String, ?>) tag));
        }
        // this part's seed topics and the feed's (channel, subscription and push articles) join the community's in Backend's store
        List<Object> seeds = new ArrayList<Object>(b.list("topicTopics"));
        seeds.addAll(b.list("feedTopics"));
        for (Object seed : seeds) {
            Map<String, Object> topic = new LinkedHashMap<String, Object>((Map<String, ?>) seed);
            for (String count : new String[] {"viewCount", "replyCount", "supportCount"}) {
                topic.putIfAbsent(count, 0);
            }
            if (topic.get("content") == null) {
                topic.put("content", "");
            }
            topic.putIfAbsent("forumKey", "");
            if (backend.bbsTopic(str(topic, "id")) == null) {
                backend.bbsTopics.add(topic);
            }
        }
        backend.bbsTopics.sort(java.util.Comparator.comparing((Map<String, Object> topic) -> (String) topic.get("createTime")).reversed());
        // topic detail, comments, likes (favourites: the community's part; subscriptions: the feed's)
        server.register("/ec/bbs/app/v170/getTopicDetail.htm", r -> b.topicDetail(r));
        server.register("/ec/bbs/app/v1/listPostsWithReplyPost.htm", r -> b.listPosts(r));
        server.register("/ec/bbs/app/v1/addPosts.htm", r -> b.addPost(r));
        server.register("/ec/bbs/app/v1/forums/topics/*/postsSupport.htm", r -> b.postsSupport(r));
        server.register("/ec/friendliness/v1/search.htm", r -> b.searchMembers(r));
        // photo posts (they send tabs) and their images (uploaded through the community's /GI_*); forum posts go to the community
        server.register("/ec/bbs/app/v2/topicSaveOrUpdate.htm", r -> r.params.containsKey("tabs") ? b.saveTopic(r) : backend.community.saveTopic(r));
        server.register("/ec/bbs/app/v1/getAllImgByMemberId/*", r -> {
            String memberId = r.path.substring("/ec/bbs/app/v1/getAllImgByMemberId/".length()).replace(".htm", "");
            List<Object> found = b.imagesOf(memberId, null);
            return StubServer.ok("appBbsPostsImgViews", Backend.page(found, r), "totalCount", found.size());
        });
        // tags
        server.register("/ec/tab/v1/bbsTabValues.htm", r -> b.tabValues(r));
        server.register("/ec/bbs/app/v1/getTabImgs.htm", r -> {
            Map<String, Object> tag = b.tagByValue(r.param("tabValue"));
            return StubServer.ok("bbsPostsImgViews", Backend.page(tag == null ? new ArrayList<Object>() : b.imagesOf(null, tag), r));
        });
        server.register("/ec/bbs/app/v1/myTagImgList.htm", r -> {
            Map<String, Object> tag = b.tagByValue(r.param("tabValue"));
            return StubServer.ok("bbsPostsImgViews", Backend.page(tag == null ? new ArrayList<Object>() : b.imagesOf(r.param("partyId"), tag), r));
        });
        server.register("/ec/bbs/app/v1/getTabInfo.htm", r -> b.tabInfo(r));
        server.register("/ec/bbs/app/v1/listShareTabMembers.htm", r -> {
            Map<String, Object> tag = b.tagByValue(r.param("tabValue"));
            List<Object> sharers = tag == null ? new ArrayList<Object>() : b.memberInfos(b.sharers(tag), r.param("partyId"));
            return StubServer.ok("appBbsMemberInfoViews", Backend.page(sharers, r), "totalCount", sharers.size());
        });
        server.register("/ec/bbs/app/v1/listFollowTabMembers.htm", r -> {
            Map<String, Object> tag = b.tagByValue(r.param("tabValue"));
            List<Object> followers = tag == null ? new ArrayList<Object>() : b.memberInfos(b.followers(tag), r.param("partyId"));
            return StubServer.ok("appBbsMemberInfoViews", Backend.page(followers, r), "totalCount", followers.size());
        });
        // expert videos
        server.register("/api/v2/expert/video/perfect.htm", r -> b.expertVideos(r, true));
        server.register("/api/v2/expert/video.htm", r -> b.expertVideos(r, false));
        server.register("/api/v2/expert/interview.htm", r -> StubServer.ok("views", b.list("topicExpertInterviews")));
    }

    private List<Object> list(String key) {
        return server.seed(key) == null ? new ArrayList<Object>() : Backend.seedList(server, key);
    }

    private static String str(Object map, String key) {
        Object value = ((Map<?, ?>) map).get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private void toggle(String mark) {
        if (!marks.remove(mark)) {
            marks.add(mark);
        }
    }

    /** The party id of the logged-in account that sent this request (kept as a member), or null. */
    private String partyId(StubServer.Request r) {
        Backend.Account account = backend.account(r.param("sid"));
        if (account == null) {
            return null;
        }
        String partyId = String.valueOf(account.member.get("partyId"));
        member(partyId);
        return partyId;
    }

    /** A member by party id: a seed member or a logged-in account (kept as a member once seen), or null. */
    private Map<String, Object> member(String partyId) {
        if (!members.containsKey(partyId)) {
            for (Backend.Account account : backend.accounts.values()) {
                if (partyId.equals(String.valueOf(account.member.get("partyId")))) {
                    members.put(partyId, StubServer.map("memberId", partyId, "nickname", account.member.get("partyName"),
                            "profile", "", "account", account.member.get("account"), "gender_", "", "bbsSign", ""));
                }
            }
        }
        return members.get(partyId);
    }

    /** A topic by id (Backend's store: the community's topics, this part's seed topics and the photo posts), or null. */
    private Map<String, Object> topic(String id) {
        return id == null ? null : backend.bbsTopic(id);
    }

    /** The topic as the viewer sees it: its counts and the viewer's likes, favourite and follow. */
    private Map<String, Object> topicView(Map<String, Object> topic, String me) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(topic);
        String id = str(topic, "id");
        int supports = topic.get("supportCount") instanceof Number ? ((Number) topic.get("supportCount")).intValue() : 0;
        List<Object> supporters = new ArrayList<Object>();
        for (String partyId : backend.bbsSupports.getOrDefault(id, new HashSet<String>())) {
            supports++;
            Map<String, Object> member = member(partyId);
            supporters.add(StubServer.map("meId", member.get("memberId"), "profile", member.get("profile")));
        }
        view.put("supportCount", supports);
        view.put("appBbsTopicSupportViews", supporters);
        view.put("replyCount", postsOf(id).size());
        view.put("appReplyCount", postsOf(id).size());
        view.put("isSupport", me != null && backend.bbsSupports.getOrDefault(id, new HashSet<String>()).contains(me) ? "Y" : "N");
        view.put("isFavorite", me != null && backend.bbsFavorites.getOrDefault(me, new ArrayList<String>()).contains(id) ? "Y" : "N");
        view.put("isRel", me != null && backend.follows(me).contains(String.valueOf(topic.get("meId"))) ? "Y" : "N");
        return view;
    }

    private String topicDetail(StubServer.Request r) {
        Map<String, Object> topic = topic(r.param("topicId"));
        if (topic == null) {
            return StubServer.error("BBS_10", "话题不存在");
        }
        if ("Y".equals(r.param("isAddViewCount"))) {
            topic.put("viewCount", (topic.get("viewCount") instanceof Number ? ((Number) topic.get("viewCount")).intValue() : 0) + 1);
        }
        String me = partyId(r);
        Map<String, Object> subscribe = null;
        if (topic.get("bbsSubscribeView") instanceof Map) {
            subscribe = new LinkedHashMap<String, Object>((Map<String, ?>) topic.get("bbsSubscribeView"));
            subscribe.put("isSubscribe", backend.subscribes(Backend.sid(r)).contains(String.valueOf(subscribe.get("id"))) ? "Y" : "N");
        }
        List<Object> related = new ArrayList<Object>();
        for (Map<String, Object> other : backend.bbsTopics) {
            if (other != topic && related.size() < 3) {
                related.add(StubServer.map("id", other.get("id"), "subject", other.get("subject")));
            }
        }
        return StubServer.ok("appBbsTopicView", topicView(topic, me), "maxNewTopicViews", related, "bbsSubscribeView", subscribe);
    }

    /** The featured expert videos, or those created after newTime or before oldTime, newest first. */
    private String expertVideos(StubServer.Request r, boolean perfect) {
        String newTime = r.param("newTime");
        String oldTime = r.param("oldTime");
        List<Object> found = new ArrayList<Object>();
        for (Object video : list("topicVideoTopics")) {
            String time = str(video, "createTime");
            if (perfect ? Boolean.TRUE.equals(((Map<?, ?>) video).get("perfect"))
                    : (newTime == null || newTime.isEmpty() || time.compareTo(newTime) > 0)
                    && (oldTime == null || oldTime.isEmpty() || time.compareTo(oldTime) < 0)) {
                found.add(video);
            }
        }
        int pageSize = Backend.intParam(r, "pageSize", 10);
        if (pageSize > 0 && found.size() > pageSize) {
            found = new ArrayList<Object>(found.subList(0, pageSize));
        }
        return StubServer.ok("videoTopicViews", found, "maxTime", found.isEmpty() ? "" : str(found.get(0), "createTime"),
                "minTime", found.isEmpty() ? "" : str(found.get(found.size() - 1), "createTime"));
    }

    /** The comments and replies of a topic (Backend's posts), oldest first. */
    private List<Map<String, Object>> postsOf(String topicId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : backend.bbsPosts) {
            if (post.get("topicId").equals(topicId)) {
                list.add(post);
            }
        }
        return list;
    }

    private Map<String, Object> postView(Map<String, Object> post, String me) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(post);
        int supports = 0;
        for (String mark : marks) {
            if (mark.endsWith("|postsSupport|" + post.get("id"))) {
                supports++;
            }
        }
        view.put("supportCount", supports);
        view.put("isSupport", me != null && marks.contains(me + "|postsSupport|" + post.get("id")) ? "Y" : "N");
        Object replied = post.get("bbsPostsView");
        if (replied != null) {
            view.put("bbsPostsView", postView((Map<String, Object>) replied, me));
        }
        return view;
    }

    /** The comments of a topic, newest first, each with the comment it replies to. */
    private String listPosts(StubServer.Request r) {
        String me = partyId(r);
        List<Object> views = new ArrayList<Object>();
        List<Map<String, Object>> list = postsOf(r.param("topicId"));
        for (int i = list.size() - 1; i >= 0; i--) {
            views.add(postView(list.get(i), me));
        }
        return StubServer.ok("bbsPostsViews", Backend.page(views, r), "totalCount", String.valueOf(list.size()));
    }

    private String addPost(StubServer.Request r) {
        String me = partyId(r);
        if (me == null) {
            return StubServer.error("BBS_01", "请先登录");
        }
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) {
            return StubServer.error("BBS_30", "评论内容不能为空");
        }
        Map<String, Object> topic = topic(r.param("topicId"));
        if (topic == null) {
            return StubServer.error("BBS_10", "话题不存在");
        }
        Map<String, Object> member = members.get(me);
        // toMeId: whom it answers (the topic's author unless the app names another), for the reminders of "my community"
        Map<String, Object> post = StubServer.map("id", newId("P"), "topicId", topic.get("id"), "type", r.param("type"),
                "content", content, "toContent", topic.get("subject"), "createTime", now(), "createTimeStr", "刚刚", "meId", me,
                "nickname", member.get("nickname"), "profile", member.get("profile"),
                "toMeId", r.param("toMeId") != null && !r.param("toMeId").isEmpty() ? r.param("toMeId") : topic.get("meId"));
        if ("to_posts".equals(r.param("type"))) {
            for (Map<String, Object> other : postsOf(str(topic, "id"))) {
                if (other.get("id").equals(r.param("toPostsId"))) {
                    post.put("bbsPostsView", other);
                    post.put("toContent", other.get("content"));
                }
            }
        }
        backend.bbsPosts.add(post);
        return StubServer.ok("postsId", post.get("id"), "bbsPostsView", post);
    }

    /** forums/topics/{id}/postsSupport.htm likes or unlikes a comment (a topic's like is the community's part). */
    private String postsSupport(StubServer.Request r) {
        String me = partyId(r);
        if (me == null) {
            return StubServer.error("BBS_01", "请先登录");
        }
        String rest = r.path.substring("/ec/bbs/app/v1/forums/topics/".length());
        toggle(me + "|postsSupport|" + rest.substring(0, rest.indexOf('/')));
        return StubServer.ok();
    }

    private String searchMembers(StubServer.Request r) {
        String name = r.param("nickName");
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> member : members.values()) {
            if (name != null && !name.isEmpty() && String.valueOf(member.get("nickname")).contains(name)) {
                found.add(member);
            }
        }
        return StubServer.ok("bbsMemberStatViews", found);
    }

    /** A new photo post: its images (the uploaded keys), text, tags and place become a topic. */
    private String saveTopic(StubServer.Request r) {
        String me = partyId(r);
        if (me == null) {
            return StubServer.error("BBS_01", "请先登录");
        }
        List<Object> imgs = (List<Object>) Json.parse(r.param("imgs") == null ? "[]" : r.param("imgs"));
        for (Object img : imgs) {
            String url = str(img, "url");
            if (url == null || !backend.images.containsKey(url.substring(url.lastIndexOf('/')))) {
                return StubServer.error("BBS_40", "图片未上传");
            }
        }
        List<Object> tabs = new ArrayList<Object>();
        List<Object> tagIds = new ArrayList<Object>();
        Object sentTabs = r.param("tabs") == null ? new ArrayList<Object>() : Json.parse(r.param("tabs"));
        for (Object tab : (List<Object>) sentTabs) {
            Map<String, Object> tag = tagByValue(str(tab, "tabValue"));
            if (tag == null) {
                tag = StubServer.map("id", newId("T"), "tabId", "", "value", str(tab, "tabValue"), "desc", "", "isRec", "N");
                tags.put(str(tag, "id"), tag);
            }
            tagIds.add(tag.get("id"));
            tabs.add(StubServer.map("tabValueId", tag.get("id"), "tabValue", tag.get("value"), "sort", tabs.size()));
        }
        Map<String, Object> member = members.get(me);
        String id = newId("");
        Map<String, Object> topic = StubServer.map("id", id, "subject", r.param("subject") == null ? "" : r.param("subject"),
                "content", r.param("content") == null ? "" : r.param("content"), "imgModel", "1",
                "img", imgs.isEmpty() ? "" : str(imgs.get(0), "url"), "imgCount", imgs.size(),
                "createTime", now(), "city", r.param("city") == null ? "" : r.param("city"), "isCommunity", "no",
                "meId", me, "nickname", member.get("nickname"), "profile", member.get("profile"),
                "appBbsPostsImgViews", imgs, "appBbsPostsTabViews", tabs,
                "forumKey", "", "forumName", "", "cateKey", PHOTO_POST, "viewCount", 0, "replyCount", 0, "supportCount", 0);
        backend.bbsTopics.add(0, topic);
        for (Object img : imgs) {
            images.add(0, StubServer.map("url", str(img, "url"), "topicId", id, "subject", topic.get("subject"),
                    "topicTitle", topic.get("content"), "cateKey", topic.get("cateKey"), "memberId", me, "tagIds", tagIds));
        }
        return StubServer.ok("topicId", id);
    }

    /** Images of photo posts, by member and/or tag (null: any), without the stand-in's own fields. */
    private List<Object> imagesOf(String memberId, Map<String, Object> tag) {
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> image : images) {
            if ((memberId == null || memberId.equals(image.get("memberId")))
                    && (tag == null || ((List<?>) image.get("tagIds")).contains(tag.get("id")))) {
                found.add(StubServer.map("url", image.get("url"), "topicId", image.get("topicId"),
                        "subject", image.get("subject"), "topicTitle", image.get("topicTitle"), "cateKey", image.get("cateKey")));
            }
        }
        return found;
    }

    private Map<String, Object> tagByValue(String value) {
        for (Map<String, Object> tag : tags.values()) {
            if (value != null && value.trim().equals(tag.get("value"))) {
                return tag;
            }
        }
        return null;
    }

    /** Hot tags (isRec=Y) or tags whose value holds the typed word; a POST with operate follows ("") or unfollows ("delete") a tag. */
    private String tabValues(StubServer.Request r) {
        if (r.params.containsKey("operate")) {
            String me = partyId(r);
            if (me == null) {
                return StubServer.error("BBS_01", "请先登录");
            }
            Map<String, Object> tag = tags.get(r.param("tabValueId"));
            if (tag == null) {
                tag = tagByValue(r.param("tabValue"));
            }
            if (tag == null) {
                return StubServer.error("BBS_11", "标签不存在");
            }
            if ("delete".equals(r.param("operate"))) {
                marks.remove(me + "|tag|" + tag.get("id"));
            } else {
                marks.add(me + "|tag|" + tag.get("id"));
            }
            return StubServer.ok();
        }
        List<Object> found = new ArrayList<Object>();
        String word = r.param("value");
        for (Map<String, Object> tag : tags.values()) {
            if ("Y".equals(r.param("isRec")) ? "Y".equals(tag.get("isRec"))
                    : word != null && !word.isEmpty() && String.valueOf(tag.get("value")).contains(word)) {
                found.add(tag);
            }
        }
        return StubServer.ok("bbsTabValueViews", Backend.page(found, r));
    }

    private List<String> sharers(Map<String, Object> tag) {
        List<String> ids = new ArrayList<String>();
        for (Map<String, Object> image : images) {
            if (((List<?>) image.get("tagIds")).contains(tag.get("id")) && !ids.contains(image.get("memberId"))) {
                ids.add((String) image.get("memberId"));
            }
        }
        return ids;
    }

    private List<String> followers(Map<String, Object> tag) {
        List<String> ids = new ArrayList<String>();
        for (String mark : marks) {
            if (mark.endsWith("|tag|" + tag.get("id"))) {
                ids.add(mark.substring(0, mark.indexOf('|')));
            }
        }
        return ids;
    }

    /** Members as the tag pages list them; flag 1 where the viewer follows the member. */
    private List<Object> memberInfos(List<String> ids, String viewer) {
        List<Object> infos = new ArrayList<Object>();
        for (String id : ids) {
            Map<String, Object> member = members.get(id);
            int topicCount = 0;
            for (Map<String, Object> topic : backend.bbsTopics) {
                if (id.equals(topic.get("meId"))) {
                    topicCount++;
                }
            }
            infos.add(StubServer.map("id", id, "memberId", id, "nickname", member.get("nickname"), "profile", member.get("profile"),
                    "topicCount", topicCount, "fanCount", followersOf(id), "supportCount", 0,
                    "flag", viewer != null && backend.follows(viewer).contains(id) ? 1 : 0));
        }
        return infos;
    }

    private int followersOf(String memberId) {
        int count = 0;
        for (Set<String> followed : backend.follows.values()) {
            if (followed.contains(memberId)) {
                count++;
            }
        }
        return count;
    }

    private String tabInfo(StubServer.Request r) {
        Map<String, Object> tag = tagByValue(r.param("tabValue"));
        if (tag == null) {
            return StubServer.error("BBS_11", "标签不存在");
        }
        List<String> sharers = sharers(tag);
        Set<Object> topicIds = new HashSet<Object>();
        for (Map<String, Object> image : images) {
            if (((List<?>) image.get("tagIds")).contains(tag.get("id"))) {
                topicIds.add(image.get("topicId"));
            }
        }
        Map<String, Object> view = new LinkedHashMap<String, Object>(tag);
        view.put("isFollowed", marks.contains(r.param("partyId") + "|tag|" + tag.get("id")) ? 1 : 0);
        view.put("relatedTopicNum", topicIds.size());
        view.put("relatedShareNum", sharers.size());
        return StubServer.ok("bbsTabValueView", view, "bbsMemberInfoViews", memberInfos(sharers, r.param("partyId")),
                "followCount", followers(tag).size());
    }
}
