/*
 * Lets the user pick tags: a pinned-header expandable list shows an "added" group, seeded from the
 * launching intent's "data" extra, and a recommended group filled from the server, while a search
 * box queries the same endpoint by value one second after typing stops. Search hits, recommended
 * children and the "add this tag" header row all go through groupAdapter.addTag. The cancel button
 * hands group 0's list back to the caller under the "child" extra with RESULT_OK. The keyword
 * field is shared by the text watcher, the delayed Runnable and the header click, so each reads
 * whatever was typed last.
 */
package com.landanex.headline.ui.serach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter.BaseItemAdapter;
import com.landanex.headline.bean.serach.BbsTabValueView;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加标签页面
 */
public class AddTagActivity extends BaseActivity implements TextWatcher ,AdapterView.OnItemClickListener ,Runnable{

    String sessionId;
    /**
     * Paging values are sent with every tag request and never change here, so each request asks
     * for page 1 with 10 results.
     */
    int page = 1, pageSize = 10;
    /**
     * Holds the trimmed search text and is updated on every edit. It is null until the first edit,
     * which is harmless for the initial recommended load because that request ignores it.
     */
    String keyword;
    /**
     * Tracks whether inputHeaderView is attached to searchList, so it is added or removed only
     * once per transition. It starts true because initData adds the header before setting the
     * adapter.
     */
    boolean headerAdded = true;

    Button cancelButton;
    EditText searchEdit;
    ListView searchList;
    ImageView clearButton;

    /**
     * The two groups are in a fixed order: index 0 holds the chosen tags and is what onClick
     * returns, and index 1 holds the recommended tags. The child click listener depends on this
     * order.
     */
    private ArrayList<TagGroup> groups;
    private List<BbsTabValueView> searchResults;
    /**
     * This row is shown when a search finds nothing and offers to add the typed keyword as a new
     * tag.
     */
    private View inputHeaderView;
    private TextView tagNameView;
    private PinnedHeaderExpandableListView expandableList;
    private TagExpandableAdapter groupAdapter;
    SearchTagAdapter tagAdapter;

    /**
     * The launching intent is kept and reused as the result intent, so the "child" extra is
     * returned alongside the original extras.
     */
    Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tag_main);
        // initViews must run first, because initData wires adapters into the views it finds.
        initViews();
        initData();
    }

    private void initViews(){

        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires onTextChanged, which hides the list as well. The
                // explicit calls here hide both views right away.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                searchList.setVisibility(View.GONE);
            }
        });

        searchList = (ListView) findViewById(R.id.searchList);
        expandableList = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        cancelButton = (Button) findViewById(R.id.search_cancel);

        cancelButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(this);

        searchList = (ListView) findViewById(R.id.searchList);
        searchList.setOnItemClickListener(this);

        // Inflated without a parent so it can be attached later as a ListView header. It reuses
        // the search-result row layout.
        inputHeaderView = getLayoutInflater().inflate(R.layout.layout_tag_input_item, null, false);
        tagNameView = (TextView) inputHeaderView.findViewById(R.id.tv_tag_name);
        inputHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the typed value is set on the new tag.
                BbsTabValueView tag = new BbsTabValueView();
                tag.setValue(keyword);
                groupAdapter.addTag(tag);

                // The header is removed after use and headerAdded is cleared, so the next empty
                // search result attaches it again.
                searchList.removeHeaderView(inputHeaderView);
                headerAdded = false;

                searchList.setVisibility(View.GONE);
                // Clearing the box empties keyword, so a pending delayed search finds it empty and
                // does nothing.
                searchEdit.setText("");
            }
        });
    }


    private void initData(){

        intent = getIntent();
        sessionId = PrefsHelper.getInstance(getApplicationContext()).getString("sid");

        groups = new ArrayList<TagGroup>();
        TagGroup tagGroup = new TagGroup();
        tagGroup.title = "已添加";
        tagGroup.values = new ArrayList<BbsTabValueView>();
        // If the caller passed a "data" list, that list becomes group 0; otherwise group 0 starts
        // empty.
        if(intent.getSerializableExtra("data") != null){
            tagGroup.values = (ArrayList<BbsTabValueView>) intent.getSerializableExtra("data");
        }
        groups.add(tagGroup);

        tagGroup = new TagGroup();
        tagGroup.title = "热门标签";
        tagGroup.values = new ArrayList<BbsTabValueView>();
        groups.add(tagGroup);

        // Inflated against the list for its layout params but not attached; the list measures and
        // draws it itself over the rows.
        expandableList.setHeaderView(getLayoutInflater().inflate(R.layout.add_tag_group_head,expandableList,false));
        groupAdapter = new TagExpandableAdapter(groups,getApplicationContext(), expandableList);
        expandableList.setAdapter(groupAdapter);
        // Every group starts expanded.
        for(int i=0; i<groupAdapter.getGroupCount(); i++)
            expandableList.expandGroup(i);

        expandableList.setOnChildClickListener(new android.widget.ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,  int groupPosition, int childPosition, long id) {
                BbsTabValueView tab = groupAdapter.getChildTag(groupPosition,childPosition);
                // Only children of the recommended group (index 1) are added; tapping a tag in
                // group 0 does nothing here.
                if(groupPosition == 1){
                    groupAdapter.addTag(tab);
                }
                return false;
            }
        });
        // This replaces the toggle listener that PinnedHeaderExpandableListView installed on
        // itself. Returning true consumes the tap, so groups stay expanded.
        expandableList.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int i, long l) {
                return true;
            }
        });

        searchResults = new ArrayList<BbsTabValueView>();
        tagAdapter = new SearchTagAdapter(this);
        tagAdapter.setItems(searchResults);
        // Added before setAdapter, which matches headerAdded starting as true.
        searchList.addHeaderView(inputHeaderView);
        searchList.setAdapter(tagAdapter);
        // keyword is still null here, but with isRecommend true the request sends isRec=Y instead
        // of a value, which fills the recommended group.
        loadTags(keyword,true);
    }

    /**
     * Sends a GET whose JSON array under "bbsTabValueViews" Gson parses into a list. It is either
     * a recommended request (isRec=Y) or a search by value, and both carry type, page and
     * pageSize. A null list is dropped, and failures go to the shared error hint.
     */
    private void loadTags(final String word, final boolean isRecommend){


        VolleyService.newInstance("https://api.tagnews.example/ec/tab/v1/bbsTabValues.htm").setJsonKey("bbsTabValueViews").setTypeToken(new TypeToken<List<BbsTabValueView>>() { })
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        if(isRecommend){
                            params.put("isRec","Y");
                        }else {
                            params.put("value", word);
                        }
                        params.put("type", DensityUtils.getType(0));
                        params.put("page", String.valueOf(page));
                        params.put("pageSize", String.valueOf(pageSize));
                        return params;
                    }
                }).setResponse(new IResponse<List<BbsTabValueView>>() {
            @Override
            public void onSuccess(String url, String servCode, List<BbsTabValueView> tags) {
                if (tags != null) {
                    showTags(tags, isRecommend);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg) {
                VolleyHelper.handleErrorHint(errCode, errMsg);
            }
        }).doGet();
    }

    /**
     * Recommended results replace group 1's children. Search results make the result list visible:
     * a non-empty list replaces the rows and drops the header, and an empty list clears the rows
     * and shows the header. For example, typing "abc" with no match leaves zero rows and a header
     * whose text is add_a_tag formatted with "abc".
     */
    private void showTags(List<BbsTabValueView> tags, boolean isRecommend){

        if(isRecommend){
            // The cast relies on Gson building an ArrayList for a List type, which is its default.
            groupAdapter.setSubTags((ArrayList<BbsTabValueView>) tags);
        }else {
            searchList.setVisibility(View.VISIBLE);
            if (tags != null && tags.size() > 0) {
                headerAdded = false;
                searchList.removeHeaderView(inputHeaderView);
                searchResults.clear();
                searchResults.addAll(tags);
                tagAdapter.notifyDataSetChanged();
            } else {
                // This uses the current keyword, which may have changed since the request was
                // sent.
                tagNameView.setText(getString(R.string.add_a_tag, keyword));

                // The guard keeps the header from being added twice when consecutive searches both
                // come back empty.
                if (!headerAdded) {
                    searchList.addHeaderView(inputHeaderView);
                    headerAdded = true;
                }
                searchResults.clear();
                tagAdapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_cancel:
                // Group 0's list is returned whether or not it changed, so cancel also confirms
                // the selection.
                intent.putExtra("child",groups.get(0).values);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * Results are shown only after the header has been removed, so position indexes searchResults
     * directly. The chosen result is added to group 0 and the search is cleared.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 搜索结果选中添加
        BbsTabValueView item = tagAdapter.getItem(position);
        groupAdapter.addTag(item);
        searchList.setVisibility(View.GONE);
        searchEdit.setText("");
    }

    /**
     * Each row reuses the input-item layout and shows only the tag value, found through the base
     * adapter's findCachedView.
     */
    class SearchTagAdapter extends BaseItemAdapter<BbsTabValueView> {

        @Override
        protected View createView(final LayoutInflater inflater, final ViewGroup parent, final int position) {
            return inflater.inflate(R.layout.layout_tag_input_item, parent, false);
        }

        @Override
        protected void bindView(final View view, final int position) {
            BbsTabValueView item = getItem(position);

            TextView tagNameView = findCachedView(view, R.id.tv_tag_name);
            tagNameView.setText(item.getValue());
        }

        public SearchTagAdapter(final Context context) {
            super(context);
        }

    }

    @Override
    public void run(){
        // Runs on the UI thread through postDelayed. It skips the search if the box was emptied
        // during the delay.
        if(!TextUtils.isEmpty(keyword)){
            loadTags(keyword,false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {
    }

    // 可以根据输入框的输入实现实时更近
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {
        // Because of trim, input that is only whitespace counts as empty and hides the list.
        this.keyword = arg0.toString().trim();
        // This only warns; text of 20 or more characters is still searched and can still be added.
        if(keyword.length() >= 20){
            ToastUtils.showToast("标签长度不超过20个字符");
        }
        if(TextUtils.isEmpty(keyword)){
            searchList.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }else {
            clearButton.setVisibility(View.VISIBLE);
            // Each keystroke cancels the pending search and schedules a new one. Typing "a", "ab",
            // "abc" within a second therefore sends one request for "abc", 1000 ms after the last
            // edit.
            searchList.removeCallbacks(this);
            searchList.postDelayed(this, 1000);
        }
    }

    @Override
    public void afterTextChanged(Editable arg0)
    {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume are reported to both analytics services, matching the end and
        // pause calls in onPause.
        MobclickAgent.onPageStart("AddTagActivity");
        Analytics.reportPageStart("AddTagActivity");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddTagActivity");
        Analytics.reportPageEnd("AddTagActivity");
        MobclickAgent.onPause(this);
        Analytics.reportPageOut(this);
    }
}
