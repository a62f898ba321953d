/*
 * A RecyclerView adapter for a list of subscribable entries, where each row shows a rounded
 * thumbnail, a name and a check icon that is checked when the entry's subscribe flag is "Y".
 * Tapping the check area has two outcomes. With no stored user id it opens login through the host
 * fragment. Otherwise toggleSubscribe posts the opposite state to the subscription service and, on
 * success, flips the entry's flag and icon in place. Tapping the rest of the row opens
 * SubscribeDetailActivity with the entry's fields as extras, and setData swaps the whole list and
 * redraws every row.
 */
package com.landanex.headline.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.serach.MoredataBean;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Rows are built from layout_select_list2 and always bound through SelectViewHolder, so every
 * holder reaching onBindViewHolder can be cast to it.
 */
public class SelectSubscribeAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held as given, not copied; toggleSubscribe writes the new subscribe flag into these same
     * entry objects, so the caller's list sees the change.
     */
    List<MoredataBean.BbsSubscribeViewsBean> data;
    /**
     * Login is started from this fragment rather than the context, so the login result comes back
     * to the fragment's onActivityResult with request code 100.
     */
    Fragment fragment;
    public SelectSubscribeAdapter(Context context, List<MoredataBean.BbsSubscribeViewsBean> data,Fragment fragment){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; attaching here
        // would add it twice.
        return new SelectViewHolder(inflater.inflate(R.layout.layout_select_list2,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SelectViewHolder selectViewHolder  = (SelectViewHolder)holder;
        final MoredataBean.BbsSubscribeViewsBean item = data.get(position);
        // Width and height both come from dpToPx(context, 60), so the image request is square;
        // corners are rounded by RoundedCornersTransform with value 10.
        Glide.with(context).load(item.getImage())
                .override(DensityUtils.dpToPx(context, 60.0F), DensityUtils.dpToPx(context, 60.0F))
                .transform(new RoundedCornersTransform(context, 10)).into(selectViewHolder.photo);
        selectViewHolder.nameText.setText(item.getText());
        // Only the exact string "Y" counts as subscribed; null, "N" or any other value shows the
        // unchecked icon. Both branches set the icon so a recycled holder never keeps the previous
        // row's state.
        if ("Y".equals(item.getIsSubscribe())){
            selectViewHolder.checkIcon.setBackgroundResource(R.drawable.skg_select_checked);
        }else {
            selectViewHolder.checkIcon.setBackgroundResource(R.drawable.skg_select_check);
        }
        // A new listener is set on every bind, capturing this bind's position, item and holder
        // views for the later tap.
        selectViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //订阅
                if (StringUtils.isEmpty((Object) PrefsHelper.getUserId())){
                    // With an empty user id, the tap goes to login carrying the entry id and a
                    // flag saying an action needs login, and returns before any request is sent.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("id",data.get(position).getId());
                    intent.putExtra("actionNeedLogin", true);
                    fragment.startActivityForResult(intent,100);
                    return;
                }
                // The request direction follows the current flag: a subscribed entry sends the
                // empty action (unsubscribe), any other sends "add".
                if ("Y".equals(item.getIsSubscribe())){
                    toggleSubscribe("",position,selectViewHolder.checkIcon,item,selectViewHolder.progressBar);
                }else {
                    toggleSubscribe("add",position,selectViewHolder.checkIcon,item,selectViewHolder.progressBar);
                }
            }
        });

        selectViewHolder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到详情
                // The same event name is reported to both the MobclickAgent tracker and Analytics.
                MobclickAgent.onEvent(context, "select_click");
                Analytics.reportEvent(context, "select_click");
                Intent intent = new Intent(context, SubscribeDetailActivity.class);
                // The receiving activity reads these exact keys, including "isbscribe" as spelled;
                // SubscribeItemAdapter sends the same four.
                intent.putExtra("isbscribe",data.get(position).getIsSubscribe());
                intent.putExtra("url",data.get(position).getImage());
                intent.putExtra("content",data.get(position).getText());
                intent.putExtra("id",data.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row rebinds
     * with no per-item animation.
     */
    public void setData(List<MoredataBean.BbsSubscribeViewsBean> data){
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Caches the six view lookups once per inflated row so binding does not repeat findViewById.
     */
    private class SelectViewHolder extends RecyclerView.ViewHolder{
        ImageView photo;
        ImageView checkIcon;
        TextView nameText;
        LinearLayout frame;
        RelativeLayout clickArea;
        ProgressBar progressBar;
        public SelectViewHolder(View view){
            super(view);
            photo = (ImageView) view.findViewById(R.id.image_photo);
            checkIcon = (ImageView) view.findViewById(R.id.select_check);
            nameText = (TextView) view.findViewById(R.id.text_name);
            frame = (LinearLayout) view.findViewById(R.id.frame_layout);
            clickArea = (RelativeLayout) view.findViewById(R.id.re_click);
            progressBar = (ProgressBar) view.findViewById(R.id.select_bar);
        }
    }

    /**
     * Any non-empty action sends type "add" and an empty action sends an empty type; for example
     * "remove" would still subscribe. The icon is hidden and the spinner shown until one of the
     * response callbacks restores them.
     */
    public void toggleSubscribe(final String action, final int position, final ImageView checkIcon, final MoredataBean.BbsSubscribeViewsBean item, final ProgressBar progressBar) {
        checkIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        final HashMap<String, String> params = new HashMap<>();
        // The session id comes from preferences, and the subscription id is read from the list at
        // the captured position.
        params.put("sid", PrefsHelper.getInstance(context).getString("sid"));
        params.put("subscribeId", data.get(position).getId());
        if (StringUtils.isEmpty((Object) action)){
            params.put("type", "");
        }else {
            params.put("type", "add");
        }

        // onSuccess casts its data argument to BaseAPIResult, the type set here, before handing it
        // to handleResult.
        VolleyService.newInstance("https://api.subscribe-service.example/ec/bbs/app/v170/bbsSubscribes.htm").setTypeClass(BaseAPIResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                // The same prepared map is returned whatever url is asked for.
                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String response, Object data) {
                BaseAPIResult result = (BaseAPIResult) data;
                handleResult(url,response,result);
            }

            public void handleResult(String url, String response, BaseAPIResult result) {
                // The new state is chosen by the requested action. After a subscribe, the name is
                // reported under the key "public" when isPublic is "Y", and under "keyword"
                // otherwise.
                if (StringUtils.isNotEmpty((Object) action)) {
                    if ("Y".equals(data.get(position).getIsPublic())){
                        final HashMap<String, String> citySelectMap = new HashMap<>();
                        citySelectMap.put("public", data.get(position).getText());
                        MobclickAgent.onEvent(context, "select_keyword_subscribe",citySelectMap);
                        Analytics.reportEvent(context, "select_keyword_subscribe",citySelectMap);
                    }else {
                        final HashMap<String, String> citySelectMap = new HashMap<>();
                        citySelectMap.put("keyword", data.get(position).getText());
                        MobclickAgent.onEvent(context, "select_keyword_subscribe",citySelectMap);
                        Analytics.reportEvent(context, "select_keyword_subscribe",citySelectMap);
                    }
                    // Writing the flag into the entry makes the next bind, and the next tap, see
                    // the subscribed state.
                    item.setIsSubscribe("Y");
                    checkIcon.setBackgroundResource(R.drawable.skg_select_checked);
                } else {
                    item.setIsSubscribe("N");
                    checkIcon.setBackgroundResource(R.drawable.skg_select_check);
                }
                // Both branches end here so the spinner is always replaced by the updated icon.
                checkIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String url, int statusCode, String message) {
                // On failure the entry's flag is left unchanged; only a toast chosen by the action
                // is shown before the icon is restored.
                if (StringUtils.isNotEmpty((Object) action)) {
                    Toast.makeText(context, "订阅失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "取消订阅成失败", Toast.LENGTH_SHORT).show();
                }
                checkIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }).doPost();
    }
}
