// Backend stand-in, the shop's trials: trial activities, applications, reports and their photos: the endpoints these jobs call, keeping what the app sends and answering from it.
package com.landanex.headline.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopTrialBackend {

    private static final String API = "/shop/app/v1/";
    /** Where the image server serves an uploaded image (the app's UrlConfig.httpBase). */
    private static final String IMAGE_BASE = "http://img.newsapp.example/";

    private final StubServer server;
    private final Backend backend;
    /** Applications (id, actId, memberId, status, isReport, advise, createDate), newest first. */
    private final List<Map<String, Object>> joins = new ArrayList<Map<String, Object>>();
    /** Reports (id, actJoinId, memberId, score, content, imgs, createDate), newest first. */
    private final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

    private ShopTrialBackend(StubServer server, Backend backend) {
        this.server = server;
        this.backend = backend;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The seeded trial activity with this id, null when there is none. */
    private Map<?, ?> act(String id) {
        for (Object item : Backend.seedList(server, "trialActs")) {
            if (((Map<?, ?>) item).get("id").equals(id)) {
                return (Map<?, ?>) item;
            }
        }
        return null;
    }

    private static boolean ended(Map<?, ?> act) {
        return now().compareTo((String) act.get("endDate")) >= 0;
    }

    /** The activity as the app reads it: with the applications made and whether it has ended. */
    private synchronized Map<String, Object> actView(Map<?, ?> act) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> e : act.entrySet()) {
            view.put((String) e.getKey(), e.getValue());
        }
        int total = 0;
        for (Map<String, Object> join : joins) {
            total += join.get("actId").equals(act.get("id")) ? 1 : 0;
        }
        view.put("totalJoins", total);
        view.put("expire", ended(act));
        return view;
    }

    private static String memberId(Backend.Account account) {
        return (String) account.member.get("userId");
    }

    private synchronized Map<String, Object> joinView(Map<String, Object> join) {
        Map<?, ?> act = act((String) join.get("actId"));
        Backend.Account member = null;
        for (Backend.Account account : backend.accounts.values()) {
            member = memberId(account).equals(join.get("memberId")) ? account : member;
        }
        return StubServer.map("id", join.get("id"), "actId", join.get("actId"), "actName", act.get("name"),
                "skuImgUrl", act.get("skuImgUrl"), "memberId", join.get("memberId"),
                "memberName", member == null ? "" : member.member.get("partyName"), "memberImgUrl", "",
                "status", join.get("status"), "isReport", join.get("isReport"), "intendCount", 0,
                "createDate", join.get("createDate"));
    }

    private synchronized Map<String, Object> reportView(Map<String, Object> report) {
        Map<String, Object> join = find(joins, (String) report.get("actJoinId"));
        Map<?, ?> act = act((String) join.get("actId"));
        List<Object> images = new ArrayList<Object>();
        for (Object name : (List<?>) report.get("imgs")) {
            images.add(StubServer.map("imgUrl", IMAGE_BASE + name));
        }
        return StubServer.map("id", report.get("id"), "actJoinId", report.get("actJoinId"), "prodName", act.get("prodName"),
                "prodImgUrl", act.get("skuImgUrl"), "price", act.get("skuPrice"), "skuId", act.get("skuId"),
                "prodId", act.get("prodId"), "joinName", joinView(join).get("memberName"), "joinImgUrl", "",
                "score", report.get("score"), "content", report.get("content"), "createDate", report.get("createDate"),
                "actImgViews", images);
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String id) {
        for (Map<String, Object> item : items) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The application, its activity and its report (null before one is published). */
    private synchronized String joinAnswer(Map<String, Object> join) {
        Map<String, Object> report = null;
        for (Map<String, Object> item : reports) {
            report = item.get("actJoinId").equals(join.get("id")) ? item : report;
        }
        return StubServer.ok("actJoinView", joinView(join), "actDefView", actView(act((String) join.get("actId"))),
                "actReportView", report == null ? null : reportView(report));
    }

    /** The image names sent (imgs, comma separated), null when one was never uploaded. */
    private List<String> uploadedImages(StubServer.Request r) {
        String imgs = r.param("imgs");
        List<String> names = imgs == null || imgs.isEmpty() ? new ArrayList<String>() : Arrays.asList(imgs.split(","));
        for (String name : names) {
            if (!backend.images.containsKey("/" + name)) {
                return null;
            }
        }
        return names;
    }

    /** Null when the report is fine, else the error answer. */
    private static String reportError(StubServer.Request r, List<String> images) {
        if (r.param("content") == null || r.param("content").trim().isEmpty()) {
            return StubServer.error("400", "请填写试用报告");
        }
        int score = Backend.intParam(r, "score", 0);
        if (score < 1 || score > 5) {
            return StubServer.error("400", "请评分");
        }
        return images == null ? StubServer.error("400", "图片未上传") : null;
    }

    static void register(StubServer server, Backend backend) {
        final ShopTrialBackend trial = new ShopTrialBackend(server, backend);
        server.register(API + "actDefs.htm", r -> {
            List<Object> views = new ArrayList<Object>();
            for (Object act : Backend.seedList(server, "trialActs")) {
                views.add(trial.actView((Map<?, ?>) act));
            }
            return StubServer.ok("actDefViews", views);
        });
        server.register(API + "actDefDetail.htm", r -> {
            Map<?, ?> act = trial.act(r.param("actDefId"));
            return act == null ? StubServer.error("404", "试用活动不存在") : StubServer.ok("actDefView", trial.actView(act));
        });
        server.register(API + "products/*/productMedias.htm", r -> {
            String prodId = r.path.substring((API + "products/").length(), r.path.lastIndexOf('/'));
            for (Object item : Backend.seedList(server, "trialActs")) {
                if (((Map<?, ?>) item).get("prodId").equals(prodId)) {
                    return StubServer.ok("productMediaViews", ((Map<?, ?>) item).get("productMediaViews"));
                }
            }
            return StubServer.error("404", "商品不存在");
        });
        // An application: one per member and activity, while the activity runs.
        server.register(API + "trial/join.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            Map<?, ?> act = trial.act(r.param("actId"));
            if (act == null) {
                return StubServer.error("404", "试用活动不存在");
            }
            if (ended(act)) {
                return StubServer.error("202", "试用活动已结束");
            }
            synchronized (trial) {
                for (Map<String, Object> join : trial.joins) {
                    if (join.get("actId").equals(act.get("id")) && join.get("memberId").equals(memberId(account))) {
                        return StubServer.error("203", "您已申请过该试用");
                    }
                }
                Map<String, Object> join = StubServer.map("id", "join" + (trial.joins.size() + 1), "actId", act.get("id"),
                        "memberId", memberId(account), "status", "processing", "isReport", "N", "advise", r.param("advise"),
                        "createDate", now());
                trial.joins.add(0, join);
                return trial.joinAnswer(join);
            }
        });
        server.register(API + "trial/joinState.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            Map<?, ?> act = trial.act(r.param("actId"));
            if (act == null) {
                return StubServer.error("404", "试用活动不存在");
            }
            synchronized (trial) {
                for (Map<String, Object> join : trial.joins) {
                    if (join.get("actId").equals(act.get("id")) && join.get("memberId").equals(memberId(account))) {
                        return trial.joinAnswer(join);
                    }
                }
            }
            return StubServer.ok("actJoinView", StubServer.map(), "actDefView", trial.actView(act));
        });
        server.register(API + "trial/joinDetail.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            synchronized (trial) {
                Map<String, Object> join = find(trial.joins, r.param("actJoinId"));
                if (join == null || !join.get("memberId").equals(memberId(account))) {
                    return StubServer.error("404", "试用申请不存在");
                }
                return trial.joinAnswer(join);
            }
        });
        // The member's applications, by state (status), with how many passed and failed.
        server.register(API + "actJoins.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            List<Object> views = new ArrayList<Object>();
            int pass = 0;
            int fail = 0;
            synchronized (trial) {
                for (Map<String, Object> join : trial.joins) {
                    if (join.get("memberId").equals(memberId(account))) {
                        pass += "success".equals(join.get("status")) ? 1 : 0;
                        fail += "fail".equals(join.get("status")) ? 1 : 0;
                        if (r.param("status") == null || r.param("status").equals(join.get("status"))) {
                            views.add(trial.joinView(join));
                        }
                    }
                }
            }
            return StubServer.ok("actJoinViews", Backend.page(views, r), "totalRecords", views.size(), "passCount", pass,
                    "unPassCount", fail);
        });
        // Friends' supports come from the shared page in WeChat, which the app never sends.
        server.register(API + "trial/intends.htm", r -> StubServer.ok("actIntendViews", new ArrayList<Object>()));
        // A report: one per application, by its member, with a score, text and uploaded photos.
        server.register(API + "trial/report/publish.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            List<String> images = trial.uploadedImages(r);
            synchronized (trial) {
                Map<String, Object> join = find(trial.joins, r.param("actJoinId"));
                if (join == null || !join.get("memberId").equals(memberId(account))) {
                    return StubServer.error("404", "试用申请不存在");
                }
                if ("Y".equals(join.get("isReport"))) {
                    return StubServer.error("203", "已发表过试用报告");
                }
                String error = reportError(r, images);
                if (error != null) {
                    return error;
                }
                trial.reports.add(0, StubServer.map("id", "report" + (trial.reports.size() + 1), "actJoinId", join.get("id"),
                        "memberId", memberId(account), "score", Backend.intParam(r, "score", 0), "content", r.param("content"),
                        "imgs", images, "createDate", now()));
                join.put("isReport", "Y");
            }
            return StubServer.ok();
        });
        server.register(API + "trial/report/edit.htm", r -> {
            Backend.Account account = backend.account(Backend.sid(r));
            if (account == null) {
                return StubServer.error("401", "请先登录");
            }
            List<String> images = trial.uploadedImages(r);
            synchronized (trial) {
                Map<String, Object> report = find(trial.reports, r.param("id"));
                if (report == null || !report.get("memberId").equals(memberId(account))) {
                    return StubServer.error("404", "试用报告不存在");
                }
                String error = reportError(r, images);
                if (error != null) {
                    return error;
                }
                report.put("score", Backend.intParam(r, "score", 0));
                report.put("content", r.param("content"));
                report.put("imgs", images);
            }
            return StubServer.ok();
        });
        server.register(API + "trial/reports.htm", r -> {
            List<Object> views = new ArrayList<Object>();
            synchronized (trial) {
                for (Map<String, Object> report : trial.reports) {
                    views.add(trial.reportView(report));
                }
            }
            return StubServer.ok("actReportViews", Backend.page(views, r));
        });
        server.register(API + "trial/report/detail.htm", r -> {
            synchronized (trial) {
                Map<String, Object> report = find(trial.reports, r.param("reportId"));
                return report == null ? StubServer.error("404", "试用报告不存在") : StubServer.ok("actReportView", trial.reportView(report));
            }
        });
    }
}
