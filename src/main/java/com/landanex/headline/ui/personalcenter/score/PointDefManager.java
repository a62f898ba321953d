/*
 * Keeps one shared copy of the point task groups and score counters. It fetches them by POST with
 * the stored sid and mirrors them into a local table and preferences. fetchPointDef returns the
 * in-memory result unless it is null or a refresh is asked for. On success it tags each task row
 * with its group name, replaces the table contents and stores the counters and the ordered group
 * names. restoreDefNames rebuilds the in-memory result from preferences and the table,
 * advanceTaskProgress and finishTaskWithNotice change single rows found by bizType, and reset
 * clears all three stores and then fetches again.
 */
package com.landanex.headline.ui.personalcenter.score;

import android.content.Context;
import android.text.TextUtils;

import com.landanex.headline.bean.point.PointDefAPIResult;
import com.landanex.headline.bean.point.PointDefResult;
import com.landanex.headline.bean.point.PointDefView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.PointDefDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.view.PointToast;
import com.landanex.headline.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointDefManager {
    private static PointDefManager instance;
    private Context appContext;
    private PointDefDao pointDao;
    /**
     * Shared in-memory result. While it is null the next fetch goes to the network. Each
     * successful response replaces it wholesale, even when the parsed body is null.
     */
    private PointDefAPIResult cachedResult;

    private PointDefManager() {
        appContext = SKGHeadlineApplication.getInstance();
        pointDao = new PointDefDao(appContext);
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static PointDefManager getInstance() {
        if (instance == null) {
            instance = new PointDefManager();
        }
        return instance;
    }

    /**
     * Acts only while nothing is cached, so it never overwrites data that came from a fetch. The
     * counters come from initCachedResult. Then one group is built per saved name, in saved order,
     * from the rows whose cycle type equals that name; a stored value "a|b" gives group a, then
     * group b.
     */
    public void restoreDefNames() {
        if (cachedResult == null) {
            initCachedResult();
            // 从SharedPreference里面恢复PointDef信息
            String defNamesString = PrefsHelper.getInstance(appContext).getStringOrDefault("defNames", 
                    new String[] { "" });
            // The pipe is escaped because split takes a regex; saveScoresAndNames joins the names
            // with a bare '|'.
            String[] defNames = defNamesString.split("\\|");
            if (defNames.length > 0) {
                List<PointDefResult> pointDefResults = new ArrayList<>();
                // The list is attached before it is filled, so the groups added in the loop below
                // end up inside cachedResult.
                cachedResult.setMePointDefAPIResult(pointDefResults);
                
                for(String defName : defNames) {
                    PointDefResult pointDefResult = new PointDefResult();
                    // Group membership is recovered from the cycle type column, which handleResult
                    // sets to the group name before inserting.
                    pointDefResult.setMePointDefViews(pointDao.findByCycleType(defName));
                    pointDefResult.setDefName(defName);
                    pointDefResults.add(pointDefResult);
                }
            }
        }
    }

    public void fetch(ScoreResultListener resultListener) {
		fetchPointDef(resultListener, false);
	}

	public void forceRefresh(ScoreResultListener resultListener) {
		fetchPointDef(resultListener, true);
	}

    /**
     * refresh skips the cache check. The listener is called once on every path: with the cached
     * object when no request is made, with the parsed result on success (which may be null), or
     * with null on failure.
     */
    public void fetchPointDef(final ScoreResultListener resultListener, final boolean refresh) {
        if (cachedResult == null || refresh) {
            VolleyService.newInstance("https://api.app.example/ec/bbs/app/v2/mePointDef.htm")
                    .setTypeClass(PointDefAPIResult.class)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String url) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The sid is read when the request builds its params, not when
                            // fetchPointDef is called.
                            params.put("sid", PrefsHelper.getInstance(appContext).getString("sid"));
                            return params;
                        }
                    })
                    .setResponse(new IResponse<PointDefAPIResult>() {
                        @Override
                        public void onSuccess(String method, String resultJson, PointDefAPIResult resultObj) {
                            handleResult(method, resultJson, resultObj);
                        }

                        public void handleResult(String method, String resultJson, PointDefAPIResult resultObj) {
                            // Assigned before the checks, so a null body also clears the cache and
                            // the next plain fetch goes to the network again.
                            cachedResult = resultObj;
                            // The local stores are rewritten only on a forced refresh or when a
                            // sid is present; otherwise the response stays in memory only.
                            // deleteAll runs before the group-list check, so a response without
                            // groups empties the table but leaves the saved counters and names as
                            // they were.
                            if (cachedResult != null && (refresh || !TextUtils.isEmpty(PrefsHelper.getSid()))) {
                                pointDao.deleteAll();
                                List<PointDefView> pointDefViews = new ArrayList<>();
                                if (cachedResult.getMePointDefAPIResult() != null) {
                                    List<PointDefResult> pointDefResults = cachedResult.getMePointDefAPIResult();
                                    String[] defNames = new String[pointDefResults.size()];
                                    for (int i = 0; i < pointDefResults.size(); i++) {
                                        List<PointDefView> defViews = pointDefResults.get(i).getMePointDefViews();
                                        for (PointDefView pointDefView : defViews) {
                                            // This mutates the rows held in cachedResult, so the
                                            // in-memory rows and the stored rows carry the same
                                            // cycle type.
                                            pointDefView.setCycleType(pointDefResults.get(i).getDefName());
                                        }
                                        // defNames follows group order, so the saved string
                                        // rebuilds the groups in the same order later.
                                        defNames[i] = pointDefResults.get(i).getDefName();
                                        pointDefViews.addAll(defViews);
                                    }
                                    pointDao.insertAll(pointDefViews);
                                    saveScoresAndNames(cachedResult.getTotalScore(), 
                                            cachedResult.getTodayScore(), cachedResult.getUnfinishedNum(), defNames);
                                }
                            }
                            if (resultListener != null) {
                                resultListener.OnGetter(cachedResult);
                            }
                        }

						@Override
						public void onFailure(String method, int errorNo, String errorMsg) {
							// The cache is left untouched on failure; the listener gets null, not
							// the old cached result.
							VolleyHelper.handleErrorHint(errorNo, errorMsg);
							if (resultListener != null) {
								resultListener.OnGetter(null);
							}
						}
					})
					.doPost();
        } else {
            if (resultListener != null) {
                resultListener.OnGetter(cachedResult);
            }
        }
    }

    /**
     * Creates the result if it is absent and overwrites its three counters from preferences,
     * passing 0 as the fallback for each.
     */
    private void initCachedResult() {
        if (cachedResult == null) {
            cachedResult = new PointDefAPIResult();
        }
        // 从SharedPreference里面恢复分数
        cachedResult.setTotalScore(PrefsHelper.getInstance(appContext).getIntOrDefault("totalScore", new int[]{0}));
        cachedResult.setTodayScore(PrefsHelper.getInstance(appContext).getIntOrDefault("todayScore", new int[]{0}));
        cachedResult.setUnfinishedNum(PrefsHelper.getInstance(appContext).getIntOrDefault("unfinishedNum", new int[]{0}));
    }

    private void saveScores(int totalScore, int todayScore, int unfinishedNum) {
        saveScoresAndNames(totalScore, todayScore, unfinishedNum, null);
    }

    /**
     * The counters are always written. The name list is written only when defNames is non-null,
     * which is how saveScores leaves the saved names alone.
     */
    private void saveScoresAndNames(int totalScore, int todayScore, int unfinishedNum, String[] defNames) {
        Map<String, Integer> map = new HashMap<>();
        map.put("totalScore", totalScore);
        map.put("todayScore", todayScore);
        map.put("unfinishedNum", unfinishedNum);
        PrefsHelper.getInstance(appContext).putInts(map);

        if (defNames != null) {
            // 保存列表名字
            StringBuilder builder = new StringBuilder();
            for (String defName : defNames) {
                builder.append(defName).append("|");
            }
            // Drops the one trailing separator: names x and y build "x|y|" and are saved as "x|y".
            // With no names the builder is empty, lastIndexOf gives -1, which equals length minus
            // 1, so the length check is what prevents deleteCharAt(-1).
            if (builder.lastIndexOf("|") == (builder.length() - 1) && builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            PrefsHelper.getInstance(appContext).putString("defNames", builder.toString());
        }
    }

    public void finishTask(String bizType, boolean showToast) {
        finishTaskWithNotice(bizType, showToast, null);
    }

    /**
     * Takes the row before a forced refresh and compares it with the row after. The toast and
     * onFinished run only when all of these hold: the refresh returned a result, the row exists
     * before and after, showToast is set, and either the bizType is the login task or the rate
     * went up. With showToast false, onFinished never runs.
     */
    public void finishTaskWithNotice(final String bizType, final boolean showToast, final Runnable onFinished) {
        final PointDefView pointDefView = pointDao.findByBizType(bizType);
        fetchPointDef(new ScoreResultListener() {
            @Override
            public void OnGetter(PointDefAPIResult result) {
                if (result != null && pointDefView != null) {
                    // Read again because the refresh has just rewritten the table, so this copy
                    // carries the server's rate.
                    PointDefView newRecord = pointDao.findByBizType(bizType);
                    if (showToast && newRecord != null
                            && ("get_point_login".equals(bizType) 
                            || (pointDefView.getRate() < newRecord.getRate()))) {
                        // 未完成->已完成
                        PointToast.create(newRecord.getCount()).show();
                        if (onFinished != null) {
                            onFinished.run();
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Local progress step with no network call. Each call adds 1/cycleCount to rate and the task's
     * count to unableSum; cycleCount 2 moves rate from 0 to 0.5 to 1.0, and the step that reaches
     * 1 sets status "0". Rows already at rate 1, or with cycleCount 0, are skipped, which also
     * keeps the step finite.
     */
    public void advanceTaskProgress(String bizType) {
        PointDefView pointDefView = pointDao.findByBizType(bizType);
        if (pointDefView != null && pointDefView.getRate() < 1.f 
                && pointDefView.getCycleCount() > 0) {
            pointDefView.setRate((float) (pointDefView.getRate() + 1.0 / pointDefView.getCycleCount()));
            pointDefView.setUnableSum(pointDefView.getUnableSum() + pointDefView.getCount());
            if (pointDefView.getRate() >= 1.f) {
                // 更改status。
                pointDefView.setStatus("0");
            }
            pointDao.update(pointDefView);
            // The cached copy is patched separately from the table. Any exception there, such as a
            // null cachedResult, is printed and swallowed, so the database update still stands.
            try {
                updateTaskView(pointDefView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces every cached row with the same bizType with the updated object. When its rate has
     * reached 1, the unfinished count drops by one and that group's finished count rises by one.
     * advanceTaskProgress only calls this for rows that were below 1, so each completion is
     * counted once. The counters are then saved without touching the names.
     */
    private void updateTaskView(PointDefView pointDefView) throws Exception{
        List<PointDefResult> pointDefResults = cachedResult.getMePointDefAPIResult();
        if (pointDefResults != null) {
            for (int i = 0; i < pointDefResults.size(); i++) {
                List<PointDefView> pointDefViews = pointDefResults.get(i).getMePointDefViews();
                if (pointDefViews != null) {
                    for (int j = 0; j < pointDefViews.size(); j++) {
                        if (pointDefView.getBizType().equals(pointDefViews.get(j).getBizType())) {
                            pointDefViews.set(j, pointDefView);
                            if (pointDefView.getRate() >= 1.f) {
                                cachedResult.setUnfinishedNum(cachedResult.getUnfinishedNum() - 1);
                                pointDefResults.get(i).setFinishedNum(pointDefResults.get(i).getFinishedNum() + 1);
                            }
                            saveScores(cachedResult.getTotalScore(), 
                                    cachedResult.getTodayScore(), cachedResult.getUnfinishedNum());
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters here. The cache is nulled before the fetch so nothing is served from memory.
     * With refresh true the response rewrites the table even when no sid is stored.
     */
    public void reset() {
        Map<String, Integer> map = new HashMap<>();
        map.put("totalScore", 0);
        map.put("todayScore", 0);
        map.put("unfinishedNum", 0);
        PrefsHelper.getInstance(appContext).putInts(map);
        PrefsHelper.getInstance(appContext).putString("defNames", "");
        cachedResult = null;
        pointDao.deleteAll();
        fetchPointDef(null, true);
    }

    /**
     * Callback for fetchPointDef. A null argument means the request failed or returned no body.
     */
    public static interface ScoreResultListener {
        public void OnGetter(PointDefAPIResult pointDefAPIResult);
    }
}
