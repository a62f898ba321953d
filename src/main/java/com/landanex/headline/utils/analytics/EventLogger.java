/*
 * Builds the text lines of the analytics log and holds the state they share: the log file path and
 * the cached party id. Each record is a run of "key:value," pairs from formatKeyValue, usually
 * closed by a "type:N\n" tag. Type 1 marks a plain event, 2 a page enter or out, and 3 a page
 * start or end. The builders that take a map insert its pairs after p and before the tag. Every
 * builder reads the party id through getPartyId, which may query the member database on the
 * caller's thread.
 */
package com.landanex.headline.utils.analytics;

import android.os.Build;

import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.share.ChannelUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class EventLogger {
    /**
     * Set by getLogFilePath and read by Analytics.WriteTask. It stays empty until getLogFilePath
     * succeeds and keeps its old value when a later call fails.
     */
    public static String logPath = "";
    public static String logDir = "";
    public static String actionOut = "out";
    public static String actionEnter = "enter";
    public static String actionPageStart = "pageStart";
    public static String actionPageEnd = "pageEnd";
    /**
     * Written into every record as p. It is null until first loaded and holds "unknown" when no
     * stored member has an id.
     */
    private static String partyId;

    /**
     * Unlike getPartyId, this also reloads when the cache holds "unknown". Calling it after a
     * member record is stored therefore replaces the fallback with the real id. A non-empty real
     * id is never reloaded.
     */
    public static void loadPartyId() {
        if (StringUtils.isEmpty(partyId) || partyId.equals("unknown")) {
            MemberViewDao dao = new MemberViewDao(SKGHeadlineApplication.getInstance());
            MemberView mv = dao.find();
            if (mv != null && StringUtils.isNotEmpty(mv.getPartyId())) {
                partyId = mv.getPartyId();
            } else {
                partyId = "unknown";
            }
        }
    }

    /**
     * Loads only when the cache is null or empty. Once it holds "unknown" it keeps returning that
     * until loadPartyId runs. The first call reads the database on whatever thread builds the
     * record.
     */
    public static String getPartyId() {
        if(StringUtils.isEmpty(partyId)){
            MemberViewDao dao = new MemberViewDao(SKGHeadlineApplication.getInstance());
            MemberView mv = dao.find();
            if (mv != null && StringUtils.isNotEmpty(mv.getPartyId())) {
                partyId = mv.getPartyId();
            } else {
                partyId = "unknown";
            }
        }
        return partyId;
    }

    /**
     * Names the file from the device id and DateUtils' date string, so device "abc" and date "D"
     * give "abc_D.log". FileUploader later takes the date back from between the first "_" and the
     * first ".". On IOException the error is printed and logPath is left as it was.
     */
    public static String getLogFilePath() {
        String deviceId = SKGHeadlineApplication.getInstance().getAppDeviceId();
        String date = DateUtils.getDateString();
        String fileName = deviceId + "_" + date + ".log";
        try {
            logPath = StoragePaths.getLogFile(fileName).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logPath;
    }

    /**
     * On IOException the error is printed and the previous logDir is returned.
     */
    public static String getLogDir() {
        try {
            logDir = StoragePaths.getLogFile("").getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logDir;
    }

    /**
     * Gives the header for a location line: timestamps, device id, SDK level, screen size as
     * width*height, model, OS release, network type, operator, channel, a fixed from:Android, a
     * time string and p. It has no type tag or newline of its own, so reportLocation finishes the
     * line.
     */
    public static String buildDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + System.currentTimeMillis()))
                .append(formatKeyValue("deviceId", SKGHeadlineApplication.getInstance().getAppDeviceId()))
                .append(formatKeyValue("sdk", "" + DensityUtils.getSdkVersion()))
                .append(formatKeyValue("dpi", SKGHeadlineApplication.getInstance().getScreenWidth() + "*" + SKGHeadlineApplication.getInstance().getScreenHeight()))
                .append(formatKeyValue("model", Build.MODEL))
                .append(formatKeyValue("version", Build.VERSION.RELEASE))
                .append(formatKeyValue("net", DensityUtils.getNetType()))
                .append(formatKeyValue("Operator", DensityUtils.getOperator()))
                .append(formatKeyValue("channel", ChannelUtils.readChannel(SKGHeadlineApplication.getInstance())))
                .append(formatKeyValue("from", "Android"))
                .append(formatKeyValue("time", DateUtils.getTimeString()));
        sb.append(formatKeyValue("p", getPartyId()));
        return sb.toString();
    }

    /**
     * Type tags close a record and supply its newline. Tag 1 is for plain events from
     * buildEventLog.
     */
    public static String eventType() {
        return "type:1\n";
    }

    /**
     * Tag 3 is for pageStart and pageEnd records.
     */
    public static String pageEventType() {
        return "type:3\n";
    }

    /**
     * Tag 2 is for page enter and out records.
     */
    public static String pageType() {
        return "type:2\n";
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Every pair ends with a comma, including the one before the type tag: ("net", "wifi") gives
     * "net:wifi,". StringBuilder appends a null value as the text null.
     */
    private static String formatKeyValue(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key).append(":").append(value).append(",");
        return sb.toString();
    }

    //----------------------------------------------
    // 如果没有定义自定义参数，定义如下几个方法
    //----------------------------------------------

    /**
     * 构建时间戳、eventId、类型、p 构成的构造串
     * 其中参数p自动加载用户的partyId
     *
     * @param eventId String格式的eventId
     */
    public static String buildEventLog(String eventId) {
        // For eventId "share" and no stored party id, the line ends
        // "eventId:share,p:unknown,type:1\n" after the timestamp pair.
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("eventId", eventId))
                .append(formatKeyValue("p", getPartyId()))
                .append(eventType());
        return sb.toString();
    }


    /**
     * 构建页面进入的构造串
     *
     * @param pageId 页面的id
     */
    public static String buildPageEnterLog(String pageId) {
        // This differs from buildPageOutLog only in its action value, enter instead of out.
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("pageId", pageId))
                .append(formatKeyValue("action", actionEnter))
                .append(formatKeyValue("p", getPartyId()))
                .append(pageType());
        return sb.toString();
    }

    /**
     * 构建页面退出的构造串
     *
     * @param pageId 页面的id
     */
    public static String buildPageOutLog(String pageId) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("pageId", pageId))
                .append(formatKeyValue("action", actionOut))
                .append(formatKeyValue("p", getPartyId()))
                .append(pageType());
        return sb.toString();
    }

    /**
     * 构建页面开始事件的构造串
     *
     * @param eventId 事件的id
     */
    public static String buildPageStartLog(String eventId) {
        // Uses the page layout but is keyed by eventId and tagged type 3.
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("eventId", eventId))
                .append(formatKeyValue("action", actionPageStart))
                .append(formatKeyValue("p", getPartyId()))
                .append(pageEventType());
        return sb.toString();
    }

    /**
     * 构建页面结束事件的构造串
     *
     * @param eventId 事件的id
     */
    public static String buildPageEndLog(String eventId) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("eventId", eventId))
                .append(formatKeyValue("action", actionPageEnd))
                .append(formatKeyValue("p", getPartyId()))
                .append(pageEventType());
        return sb.toString();
    }

    //------------------------------------------------
    // 如果有定义自定义参数，定义如下方法
    //------------------------------------------------

    /**
     * 构建时间戳、eventId、类型、p 构成的构造串
     * 其中参数p自动加载用户的partyId
     *
     * @param eventId String格式的eventId
     */
    public static String buildEventLog(String eventId, HashMap<String,String> parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("eventId", eventId))
                .append(formatKeyValue("p", getPartyId()));

        // parameters must not be null because its key set is iterated directly. HashMap has no
        // fixed order, so the custom pairs, such as "k:v," for {"k":"v"}, may come in any order
        // between p and the tag.
        Iterator it = parameters.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            sb.append(formatKeyValue(key, parameters.get(key)));
        }
        sb.append(eventType());
        return sb.toString();
    }


    /**
     * 构建页面进入的构造串
     *
     * @param pageId 页面的id
     */
    public static String buildPageEnterLog(String pageId, HashMap<String,String> parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("pageId", pageId))
                .append(formatKeyValue("action", actionEnter))
                .append(formatKeyValue("p", getPartyId()));
        // Follows the same map rules as buildEventLog: the map must not be null, and pairs come in
        // HashMap order.
        Iterator it = parameters.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            sb.append(formatKeyValue(key, parameters.get(key)));
        }
        sb.append(pageType());
        return sb.toString();
    }

    /**
     * 构建页面退出的构造串
     *
     * @param pageId 页面的id
     */
    public static String buildPageOutLog(String pageId, HashMap<String,String> parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("pageId", pageId))
                .append(formatKeyValue("action", actionOut))
                .append(formatKeyValue("p", getPartyId()));

        Iterator it = parameters.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            sb.append(formatKeyValue(key, parameters.get(key)));
        }
        sb.append(pageType());
        return sb.toString();
    }

    /**
     * Custom pairs go between p and the type 3 tag. A null map fails on its key set.
     */
    public static String buildPageStartLog(String eventId, HashMap<String,String> parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("eventId", eventId))
                .append(formatKeyValue("action", actionPageStart))
                .append(formatKeyValue("p", getPartyId()));
        Iterator it = parameters.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            sb.append(formatKeyValue(key, parameters.get(key)));
        }
        sb.append(pageEventType());
        return sb.toString();
    }
    public static String buildPageEndLog(String eventId, HashMap<String,String> parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatKeyValue("timestamps", "" + getTimestamp()))
                .append(formatKeyValue("eventId", eventId))
                .append(formatKeyValue("action", actionPageEnd))
                .append(formatKeyValue("p", getPartyId()));
        Iterator it = parameters.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            sb.append(formatKeyValue(key, parameters.get(key)));
        }
        sb.append(pageEventType());
        return sb.toString();
    }


}
