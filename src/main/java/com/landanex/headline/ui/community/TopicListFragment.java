/*
 * Fragment that lists community topics in a paged, pull-to-refresh list inside
 * HotLatestListActivity. Pull-to-refresh and load-more both ask the activity to loadTopics, and
 * the activity pushes results back through showTopics, showError and finishLoad. A "publish"
 * broadcast receiver, registered in onActivityCreated and unregistered in onDestroy, shows a
 * success dialog and reloads page 1. The activity's forceRefresh flag stays set until the dialog
 * is answered, so only one such dialog appears at a time.
 */
package com.landanex.headline.ui.community;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.community.TopicListAdapter;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener ,
        PagingListViewLayout.OnLoadMoreListener,
        PullToRefreshBase.OnRefreshListener
{

    /**
     * Accumulates all loaded pages. The same list is handed to the adapter after each page and
     * emptied by finishLoad.
     */
    private ArrayList<BbsTopicView> topics = new ArrayList<BbsTopicView>();
    private TopicListAdapter adapter;
    private PagingListViewLayout listLayout;
    private HotLatestListActivity activity;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a HotLatestListActivity, or this cast throws.
        activity = (HotLatestListActivity) getActivity();
        getActivity().registerReceiver(publishReceiver,new IntentFilter("publish"));
    }

    public  View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState) {
        View  v = inflater.inflate(R.layout.layout_attention_view,container,false);
        listLayout = (PagingListViewLayout)v.findViewById(R.id.page_list_view);
        listLayout.setPageSize(20);
        listLayout.getPullListView().setOnRefreshListener(this);
        listLayout.setOnItemClickListener(this);
        listLayout.setOnLoadMoreListener(this);

        // The adapter starts empty and receives the topics list in showTopics.
        adapter = new TopicListAdapter(getActivity(),new ArrayList<BbsTopicView>() );
        listLayout.setAdapter(adapter);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(publishReceiver);
    }

    private void showPublishSuccess(final String topicId) {
        MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "community_post_success");
        Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "community_post_success");
        // Both buttons reset forceRefresh so that a later publish broadcast can show the dialog
        // again. The right button opens the topic detail only when topicId is non-null.
        ChoiceDialog chioiceDialog = new ChoiceDialog(getActivity(), 2, "", getString(R.string.public_success), new ChoiceDialog.TwoButtonListener() {
            @Override
            public void onRightClick(Dialog dialog) {
                activity.forceRefresh = false;
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (topicId != null) {
                    intent.putExtra("topicId", topicId);
                    intent.putExtra("headLine", false);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "community_post_success_view");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "community_post_success_view");

            }

            @Override
            public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
                activity.forceRefresh = false;
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "community_post_success_cancle");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "community_post_success_cancle");
            }
        },null);

        chioiceDialog.setTwoButtonTexts(getString(R.string.close), getString(R.string.viewDetial));
        chioiceDialog.show();
    }

    private BroadcastReceiver publishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both topicId and prekey must be non-empty. If forceRefresh is already set, the
            // broadcast is ignored, so a repeated broadcast while the dialog is pending does
            // nothing.
            if (intent != null && intent.getAction().equals("publish")) {
                if (StringUtils.isNotEmpty((Object) intent.getStringExtra("topicId")) && StringUtils.isNotEmpty((Object) intent.getStringExtra("prekey"))) {
                    if (!activity.forceRefresh) {
                        activity.forceRefresh = true;
                        showPublishSuccess(intent.getStringExtra("topicId"));
                        activity.loadTopics(1);
                    }
                }
            }
        }
    };

    /**
     * The refresh indicator is always stopped. A non-null page is appended, not swapped in, so
     * reloading from page 1 depends on finishLoad having cleared topics first.
     */
    public void showTopics(List<BbsTopicView> list ) {
        listLayout.getPullListView().onRefreshComplete();
        if( list != null ) {
            topics.addAll(list);
            listLayout.onPageLoaded(list.size());
            adapter.setTopics(topics);
        }
    }
    public void showError(){
        listLayout.getPullListView().onRefreshComplete();
        listLayout.cancelLoad();
    }

    /**
     * Empties the data and resets paging state. The adapter is notified only when withNotify is
     * true.
     */
    public void finishLoad(boolean withNotify ) {
        topics.clear();
        adapter.setTopics(topics);
        listLayout.reset();
        listLayout.hideLoadMore();
        if (withNotify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.loadTopics(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes topics by the row id, not by position, so the adapter's ids must match list
        // indexes.
        Intent intent = new Intent(activity,NoteDetailActivity.class );
        intent.putExtra("headLine",false);
        intent.putExtra("topicId", topics.get((int)id).getId() );
        startActivity(intent);
    }

    @Override
    public void onNextPage(int page) {
        activity.loadTopics(page);
    }


    /**
     * Defers finishRefresh until the calling thread's queue is idle. Returning false removes the
     * handler after one run. The caller must be on a thread with a Looper.
     */
    public void load() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                listLayout.finishRefresh();
                return false;
            }
        });
    }

    /**
     * True once at least one topic has been stored.
     */
    public boolean isLoaded(){
        return topics.size() > 0 ;
    }
}
