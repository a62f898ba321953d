/*
 * Runs a two-page picker inside a view flipper: the first page lists role categories fetched from
 * the server as tappable text tags, and the second lists forum members in a three-column grid
 * whose preselection comes from local storage or the server's interest flags. The intent extra
 * "type" chooses the mode: 0 walks through role, then interests, and ends by starting
 * MainActivity; any other value opens straight on the interest page and ends by returning result
 * code 101. Click handlers and network callbacks share state through fields. A role tap sets
 * roleKey, roleId and selectedIndex, and savedForumKeys is the baseline for spotting a change.
 * Submission fills selectedMembers, selectedKeys, additionalKeys and changeFlag, then ends either
 * in finishSelection, which replaces the locally stored members, or, for an unchanged edit, in a
 * bare result and finish.
 */
package com.landanex.headline.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter2.ForumMemberAdapter;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.personalcenter.BbsForumView;
import com.landanex.headline.bean.strategy.AppBbsCatePackViews;
import com.landanex.headline.bean.strategy.AppBbsCatePackViewsAPI;
import com.landanex.headline.bean.video.VideoForumMember;
import com.landanex.headline.bean.video.VideoForumMemberResult;
import com.landanex.headline.callback.ClickDispatcher;
import com.landanex.headline.callback.EventListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.databinding.ActivityRoleselectBinding;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.VideoForumMemberDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.SectionSpanSizeLookup;
import com.landanex.headline.ui.home.CatePackRefHelper;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoleSelectActivity extends BaseActivity implements ClickDispatcher.ClickListener {

    /**
     * Created anew by each showMembers call and null until members arrive, which the submit
     * handler checks before reading the selection.
     */
    ForumMemberAdapter memberAdapter;
    ActivityRoleselectBinding binding;
    /**
     * enterAnim and outAnim are installed after a backward flip, so they animate the next forward
     * flip; backAnim and finishAnim are installed after a forward flip for the next backward one.
     */
    Animation enterAnim;
    Animation outAnim;
    Animation backAnim;
    Animation finishAnim;
    /**
     * Set together with roleId from the tapped category tag; roleKey is stored as the "role"
     * preference in finishSelection, while roleId gates the next step and is stored as "roleId" in
     * submitSelection.
     */
    String roleKey;
    String roleId;
    List<BbsForumView> forumViews = new ArrayList<>();
    /**
     * Indexed by a tag's position in tagViews, so the first five categories get their own header
     * image and any later one falls back to the default drawable in highlightRole.
     */
    private int[] roleDrawables = {R.drawable.rolse_shenghuodaren, R.drawable.rolse_zhichangol,
            R.drawable.rolse_quannenglama, R.drawable.rolse_chihuoyizu, R.drawable.rolse_xueshengdang};
    /**
     * Holds the category tags in the order they were added to the layout, so a tag's index here
     * equals its category's index in the server list; reload also uses it to tell whether roles
     * were already built.
     */
    ArrayList<TextView> tagViews = new ArrayList<>();
    /**
     * Stays -1 until a role tag is tapped; used for highlighting and inside the role analytics
     * event name.
     */
    int selectedIndex = -1;
    /**
     * Baseline of interests already chosen: read from the local DAO in edit mode, rebuilt from the
     * server's "Y" flags when logged in, and compared with the new selection to set changeFlag.
     */
    ArrayList<String> savedForumKeys = new ArrayList<>();
    /**
     * Filled from selectedMembers during submission; selectedKeys feeds the change comparison,
     * additionalKeys the comma-joined keys handed back to the caller.
     */
    ArrayList<String> selectedKeys = new ArrayList<>();
    /**
     * Snapshot of the adapter's selection taken at submit; it is what gets reported, posted and
     * written to the DAO.
     */
    ArrayList<VideoForumMember> selectedMembers = new ArrayList<>();
    // 0 when the selected interests equal the saved ones, 1 otherwise
    int changeFlag = 1;
    String additionalKeys = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_roleselect);
        binding.setPresenter(new ClickDispatcher(this));
        enterAnim = AnimationUtils.loadAnimation(this, R.anim.activity_new);
        outAnim = AnimationUtils.loadAnimation(this, R.anim.activity_out);
        backAnim = AnimationUtils.loadAnimation(this, R.anim.activity_back);
        finishAnim = AnimationUtils.loadAnimation(this, R.anim.activity_finish);
        // 0 is the first-run flow through roles; any other value edits interests only.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            loadRoleCategories();
        } else {
            // Edit mode starts from the locally stored keys so that cached or anonymous member
            // lists can preselect them; a null result is replaced so later contains and
            // containsAll calls have a list to work on.
            savedForumKeys = new VideoForumMemberDao(SKGHeadlineApplication.getInstance()).findAllForumKeys();
            if (savedForumKeys == null) {
                savedForumKeys = new ArrayList<>();
            }
            // Hides the role-related content, switches the action text to done and jumps the
            // flipper straight to the interest page.
            binding.emptyText.setVisibility(View.GONE);
            binding.baseOnInterestContent.setVisibility(View.GONE);
            binding.descText.setText(getString(R.string.done));
            binding.viewFlipper.showNext();
        }
        // Members load in both modes; in first-run mode this request runs alongside the role
        // request.
        loadForumMembers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in first-run mode kills the whole process instead of leaving the screen, the menu
        // key is consumed by returning true without passing it on, and every other key gets the
        // default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getIntExtra("type", 0) == 0) {
            exitApp();
        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.reportPageStart("interest_manager_enter");
        Analytics.reportPageEnter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.reportPageEnd("interest_manager_enter");
        Analytics.reportPageOut(this);
    }

    public void loadForumMembers() {
        // progressBar2 belongs to the member grid; the role list uses progressBar through
        // hideProgressDialog.
        binding.progressBar2.setVisibility(View.VISIBLE);
        VolleyDataCache dataCache = new VolleyDataCache("https://api.newsfeed.example/ec/video/v190/findAllForumMembers.htm", new HashMap<String, String>());
        // A cached response is shown at once with showType 0, preselected from savedForumKeys,
        // before the network result replaces the grid.
        String jsonString = dataCache.queryCacheData("https://api.newsfeed.example/ec/video/v190/findAllForumMembers.htm");
        if (StringUtils.isNotEmpty(jsonString)) {
            VideoForumMemberResult videoForumMemberResult = JsonUtils.fromJson(jsonString, VideoForumMemberResult.class);
            ArrayList<VideoForumMember> forumMembers = videoForumMemberResult.getVideoForumMemberViews();
            showMembers(forumMembers, 0);
        }
        // Read once and used both as the request parameter (empty string when null) and to choose
        // how the response is preselected.
        final String sid = PrefsHelper.getSid();
        VolleyService.newInstance("https://api.newsfeed.example/ec/video/v190/findAllForumMembers.htm")
                .setTypeClass(VideoForumMemberResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String action) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("sid", StringUtils.nullToEmpty(sid));
                        return hashMap;
                    }
                })
                .setResponse(new IResponse<VideoForumMemberResult>() {
                    @Override
                    public void onSuccess(String url, String action, VideoForumMemberResult data) {
                        handleResult(url, action, data);
                    }

                    private void handleResult(String url, String action, VideoForumMemberResult data) {
                        binding.progressBar2.setVisibility(View.GONE);
                        // A missing or empty list leaves whatever the cache showed in place.
                        if (data == null || data.getVideoForumMemberViews() == null || data.getVideoForumMemberViews().isEmpty()) {
                            return;
                        }
                        int showType;
                        ArrayList<VideoForumMember> forumMembers = data.getVideoForumMemberViews();
                        // Without a sid, preselection comes from local keys (type 0); with one, it
                        // comes from each member's server interest flag (type 1).
                        if (StringUtils.isEmpty(sid)) {
                            showType = 0;
                        } else {
                            showType = 1;
                        }
                        showMembers(forumMembers, showType);
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String action) {
                        binding.progressBar2.setVisibility(View.GONE);
                        // Reveals the reload option, whose click is handled under reloadLayout in
                        // onClick.
                        binding.optionLayout.setVisibility(View.VISIBLE);
                    }
                })
                .doGetAndRefreshCache(dataCache);
    }

    private void showMembers(ArrayList<VideoForumMember> forumMembers, int showType) {
        // Builds the preselection list and then replaces the grid's adapter wholesale; it can run
        // twice per load, once for cached data and once for the network result.
        ArrayList<VideoForumMember> defaultSelected = new ArrayList<>();
        String sid = PrefsHelper.getSid();
        if (showType == 0) {
            for (VideoForumMember videoForumMember : forumMembers) {
                if (savedForumKeys.contains(videoForumMember.getForumKey())) {
                    defaultSelected.add(videoForumMember);
                }
            }
        } else if (StringUtils.isNotEmpty(sid)) {
            savedForumKeys.clear();
            for (VideoForumMember videoForumMember : forumMembers) {
                if (videoForumMember.getIsInterest().equals("Y")) {
                    defaultSelected.add(videoForumMember);
                    savedForumKeys.add(videoForumMember.getForumKey());
                }
            }
        } else {
            for (VideoForumMember videoForumMember : forumMembers) {
                if (savedForumKeys.contains(videoForumMember.getForumKey())) {
                    defaultSelected.add(videoForumMember);
                }
            }
        }
        memberAdapter = new ForumMemberAdapter(this, forumMembers);
        binding.recyclerView.setAdapter(new LoadMoreAdapter(memberAdapter));
        // Three columns, with SectionSpanSizeLookup consulted through the wrapping LoadMoreAdapter
        // for each position's span.
        GridLayoutManager tmpPresentManager = new GridLayoutManager(this, 3);
        tmpPresentManager.setSpanSizeLookup(new SectionSpanSizeLookup((LoadMoreAdapter) binding.recyclerView.getAdapter(), tmpPresentManager.getSpanCount()));
        binding.recyclerView.setLayoutManager(tmpPresentManager);
        // Preselection is applied only after the new adapter is attached to the grid.
        memberAdapter.setSelectedMembers(defaultSelected);
    }

    private void loadRoleCategories() {

        // Fetches categories with no parameters; success builds the tags through showRoles and
        // failure shows the reload option.
        VolleyService.newInstance("https://api.newsfeed.example/ec/bbs/app/v1/bbsCatePacks.htm")
                .setTypeClass(AppBbsCatePackViewsAPI.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String action) {
                        return new HashMap<>();
                    }
                })
                .setResponse(new IResponse<AppBbsCatePackViewsAPI>() {
                    @Override
                    public void onSuccess(String url, String action, AppBbsCatePackViewsAPI data) {
                        handleResult(url, action, data);
                    }

                    private void handleResult(String url, String action, AppBbsCatePackViewsAPI data) {
                        hideProgressDialog();
                        // An empty category list leaves the role page without tags, so roleId is
                        // never set and nextStep stays blocked.
                        if (data == null || data.getAppBbsCatePackViews() == null || data.getAppBbsCatePackViews().isEmpty()) {
                            return;
                        }

                        showRoles(data.getAppBbsCatePackViews());
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String action) {
                        binding.optionLayout.setVisibility(View.VISIBLE);
                        hideProgressDialog();
                    }
                })
                .doGet();
    }

    private void showRoles(List<AppBbsCatePackViews> views) {
        // Sizes in dp are converted to pixels: 5dp padding above and below the text, a 15dp top
        // margin (three times the padding) and a fixed 138dp width.
        int padding = DensityUtils.dpToPx(this, 5);
        int textViewWidth = DensityUtils.dpToPx(this, 138);
        for (int i = 0; i < views.size(); i++) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = padding * 3;
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, padding, 0, padding);
            // The category object rides on the view's tag so the shared click logic can read it
            // back.
            textView.setTag(views.get(i));
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppBbsCatePackViews appBbsCatePackViews = (AppBbsCatePackViews) v.getTag();
                    if (appBbsCatePackViews != null) {
                        roleKey = appBbsCatePackViews.getCateKey();
                        roleId = appBbsCatePackViews.getId();
                        // This is the position in tagViews rather than in views, but the two match
                        // because tags are appended in list order.
                        selectedIndex = tagViews.indexOf(v);
                        highlightRole(selectedIndex);
                    }

                }
            });
            textView.setText(views.get(i).getCatePackName());
            binding.roleSelectLayout.addView(textView);
            // Every tag starts in the unselected gray style, which highlightRole restores on tags
            // that are not selected.
            textView.setBackgroundResource(R.drawable.circle_white_content_gray_stroke_50corners);
            textView.setTextColor(getResources().getColor(R.color.gray_6c));
            tagViews.add(textView);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides only the role spinner; the member spinner progressBar2 is handled in
        // loadForumMembers.
        if (binding.progressBar != null) {
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextStep:
                // A role must have been tapped before the first page can be left.
                if (StringUtils.isEmpty(roleId)) {
                    ToastUtils.showToast("请选择你的角色");
                    return;
                }
                binding.viewFlipper.showNext();
                // Animations set after a flip take effect on the next one, which from the second
                // page is the backward flip to the roles.
                binding.viewFlipper.setInAnimation(backAnim);
                binding.viewFlipper.setOutAnimation(finishAnim);
                break;
            case R.id.lastStep:
                binding.viewFlipper.showPrevious();
                // Likewise, these take effect on the next forward flip to the interest page.
                binding.viewFlipper.setInAnimation(enterAnim);
                binding.viewFlipper.setOutAnimation(outAnim);
                break;
            case R.id.submit:
                // Submitting needs the member grid loaded and at least one member ticked; the
                // toast wording depends on the mode.
                if (memberAdapter == null || memberAdapter.getSelectedMembers().isEmpty()) {
                    int roleType = getIntent().getIntExtra("type", 0);
                    if (roleType == 0) {
                        ToastUtils.showToast("请选择你的兴趣");
                    } else {

                        ToastUtils.showToast("请至少选择一个感兴趣的内容");
                    }
                    return;
                }
                submitSelection();
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),
                        "interest_manager_done_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
                        "interest_manager_done_click");
                break;
            case R.id.reloadLayout:
                binding.optionLayout.setVisibility(View.GONE);
                // Roles are refetched only in first-run mode and only if no tags exist, so a
                // failed member load does not duplicate the role tags; members are always
                // refetched.
                if (getIntent().getIntExtra("type", 0) == 0 && tagViews.isEmpty()) {
                    loadRoleCategories();
                }
                loadForumMembers();
                break;
        }
    }

    private void submitSelection() {
        // Snapshots the selection and reports analytics, then branches: with no sid it saves
        // locally at once, with a sid in first-run mode it goes through CatePackRefHelper first,
        // and with a sid in edit mode it posts the interests.
        final String sid = PrefsHelper.getSid();
        int roleType = getIntent().getIntExtra("type", 0);
        selectedMembers.clear();
        selectedMembers.addAll(memberAdapter.getSelectedMembers());
        if (roleType == 0) {
            // The event name carries the zero-based index and the one-based position, so the third
            // tag (selectedIndex 2) yields "role_2_click3".
            MobclickAgent.onEvent(this, "role_" + selectedIndex + "_click" + (selectedIndex + 1));
            Analytics.reportEvent(this, "role_" + selectedIndex + "_click" + (selectedIndex + 1));
        }
        for (VideoForumMember videoForumMember : selectedMembers) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", videoForumMember.getName());
            MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),
                    "interest_key_select", map);
            Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
                    "interest_" + videoForumMember.getForumKey() + "_select");
        }
        // No role page is shown in edit mode, so roleId stays empty there and the stored
        // preference is kept.
        if (StringUtils.isNotEmpty(roleId)) {
            PrefsHelper.getInstance().put("roleId", roleId);
        }
        // Without a sid there is no server call; only the key list and the change flag are
        // computed.
        if (StringUtils.isEmpty(sid)) {
            if (!selectedMembers.isEmpty()) {
                for (VideoForumMember member : selectedMembers) {
                    selectedKeys.add(member.getForumKey());
                    additionalKeys += member.getForumKey() + ",";
                }
                // The two-way containsAll compares the keys as sets, so order and repeats do not
                // matter: selected [B, A] against saved [A, B] sets changeFlag to 0.
                if (selectedKeys.containsAll(savedForumKeys) && savedForumKeys.containsAll(selectedKeys)) {
                    changeFlag = 0;
                }
                if (StringUtils.isNotEmpty(additionalKeys)) {
                    // Drops the trailing comma, so keys A and B build "A,B," and end as "A,B".
                    additionalKeys = additionalKeys.substring(0, additionalKeys.length() - 1);
                }
            }
            finishSelection(roleType);
        } else {
            if (roleType == 0) {
                // The listener decides what follows: onDataEvent goes on to post the interests,
                // while onEvent clears the stored member views and the sid, user name and password
                // preferences and then saves the selection locally.
                CatePackRefHelper.addCatePackRef(new EventListener() {
                    @Override
                    public void onDataEvent(String type, String action, Object data) {
                        submitForumMembers(sid, roleType);
                    }

                    @Override
                    public void onEvent(String type, int count, String action) {
                        new MemberViewDao(SKGHeadlineApplication.getInstance()).deleteAll();
                        PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).put("sid", "");
                        PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).put("userName", "");
                        PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).put("password", "");
                        finishSelection(roleType);
                    }
                });
            } else {
                submitForumMembers(sid, roleType);
            }
        }
    }

    /**
     * Reached only with a non-empty sid from submitSelection; collects the keys like the anonymous
     * path, also builds forumKeys for the request, and skips the network when nothing changed.
     */
    private void submitForumMembers(String sid, final int roleType) {
        String forumKeys = "";
        if (!selectedMembers.isEmpty()) {
            for (VideoForumMember member : selectedMembers) {
                selectedKeys.add(member.getForumKey());
                additionalKeys += member.getForumKey() + ",";
                forumKeys += member.getForumKey() + ",";
            }
            if (selectedKeys.containsAll(savedForumKeys) && savedForumKeys.containsAll(selectedKeys)) {
                changeFlag = 0;
            }
            if (StringUtils.isNotEmpty(forumKeys)) {
                forumKeys = forumKeys.substring(0, forumKeys.length() - 1);
            }
            if (StringUtils.isNotEmpty(additionalKeys)) {
                additionalKeys = additionalKeys.substring(0, additionalKeys.length() - 1);
            }
        }
        // If the interests are unchanged, first-run mode still saves and moves on through
        // finishSelection, while edit mode returns result 101 with type 0 and closes without
        // touching the stored members.
        if (changeFlag == 0) {
            if (roleType == 0) {
                finishSelection(roleType);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("type", changeFlag);
            setResult(101, intent);
            finish();
        } else {
            final HashMap<String, String> params = new HashMap<>();
            params.put("forumKeys", forumKeys);
            // The sid is non-empty on every call from submitSelection, so that path always sends
            // it.
            if (StringUtils.isNotEmpty(sid)) {
                params.put("sid", sid);
            }
            VolleyService.newInstance("https://api.newsfeed.example/ec/video/v190/addForumMember.htm")
                    .setTypeClass(BaseAPIResult.class)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String action) {
                            return params;
                        }
                    })
                    .setResponse(new IResponse<BaseAPIResult>() {
                        @Override
                        public void onSuccess(String url, String action, BaseAPIResult data) {
                            handleResult(url, action, data);
                        }

                        private void handleResult(String url, String action, BaseAPIResult data) {
                            hideProgressDialog();
                            // Success and failure finish the same way, so the local save and the
                            // screen exit happen whatever the server answered.
                            finishSelection(roleType);
                        }

                        @Override
                        public void onFailure(String url, int statusCode, String action) {
                            hideProgressDialog();
                            finishSelection(roleType);
                        }
                    })
                    .doPost();
        }
    }

    private void finishSelection(int roleType) {
        // Replaces all stored members with the submitted snapshot.
        VideoForumMemberDao videoForumMemberDao = new VideoForumMemberDao(SKGHeadlineApplication.getInstance());
        videoForumMemberDao.deleteAll();
        videoForumMemberDao.insertAll(selectedMembers);
        // roleKey is set only by a role tap, so edit mode leaves the stored role alone.
        if (StringUtils.isNotEmpty(roleKey)) {
            PrefsHelper.getInstance().put("role", roleKey);
        }
        // First-run mode opens the main screen; edit mode returns result 101 with type set to
        // changeFlag and adds the comma-joined keys only when changeFlag is 1.
        if (roleType == 0) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Intent intent = new Intent();
            if (changeFlag == 1) {
                intent.putExtra("additionalKeys", additionalKeys);
            }
            intent.putExtra("type", changeFlag);
            setResult(101, intent);
        }
        finish();
    }

    private void highlightRole(int index) {
        // Repaints every tag, so only the tag at index shows the selected style, and the header
        // image follows that index.
        for (int i = 0; i < tagViews.size(); i++) {
            TextView textView = tagViews.get(i);
            if (index == i) {
                // Index 4 gets the fifth drawable, while index 5 or above shows rolse_default.
                if (roleDrawables.length > i) {
                    binding.head.setImageResource(roleDrawables[i]);
                } else {
                    binding.head.setImageResource(R.drawable.rolse_default);
                }
                textView.setBackgroundResource(R.drawable.circle_login_red_bg);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.circle_white_content_gray_stroke_50corners);
                textView.setTextColor(getResources().getColor(R.color.gray_6c));
            }
        }
    }

    public void exitApp() {
        // Notifies the analytics SDK and finishes the app's tracked activities, then kills the
        // app's own process.
        MobclickAgent.onKillProcess(this);
        SKGHeadlineApplication.finishActivities();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }
}
