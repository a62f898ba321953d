/*
 * Backs a ListView of media accounts, each row carrying a follow toggle. getView reuses rows
 * through an ItemHolder kept in the view tag. It fills in picture, name and profile, hides the
 * button on the current member's own row, and labels the button from the item's isFollow flag,
 * with one position then overridden from stored preferences. Tapping the button sends a user with
 * no login token to the login screen through the host fragment; otherwise it calls follow or
 * unfollow, which swap the button for a progress bar until FollowApi answers. Tapping elsewhere on
 * the row opens the account's profile through the fragment, so the fragment receives both results.
 */
package com.landanex.headline.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.bean.friends.AppBbsWeMediaViewsInfo;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends BaseAdapter{


    Context context;
    LayoutInflater inflater;
    List<AppBbsWeMediaViewsInfo> follows = new ArrayList<>();
    Fragment fragment;
    /**
     * Party id of the logged-in member, read once from the local member store at construction and
     * replaceable through setMemberId. It stays null when no member is stored, and then every row
     * shows the follow button.
     */
    String currentMemberId;

    public FollowAdapter(Context context,List<AppBbsWeMediaViewsInfo> follows,Fragment fragment){
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.follows = follows;
        this.fragment = fragment;
        MemberView memberView  = new MemberViewDao(SKGHeadlineApplication.getInstance()).find();
        if (memberView != null) {
            currentMemberId = memberView.getPartyId();
        }
    }

    /**
     * Takes effect on the next getView; it does not notify by itself.
     */
    public void setMemberId(String memberId) {
        this.currentMemberId = memberId;
    }

    @Override
    public int getCount() {
        return follows.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ItemHolder holder;
        // Inflates and looks up the five views only for a new row; a recycled row reuses the
        // holder saved in its tag, so the lookups run once per row view.
        if(view==null){
            holder = new ItemHolder();
            view = inflater.inflate(R.layout.layout_doren_list,viewGroup,false);
            holder.nameView = (TextView)view.findViewById(R.id.text_name);
            holder.contentView = (TextView)view.findViewById(R.id.text_content);
            holder.followView = (TextView)view.findViewById(R.id.text_fouse);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.doren_bar);
            holder.photoView = (ImageView)view.findViewById(R.id.image_photo);
            view.setTag(holder);
        }else{
            holder = (ItemHolder)view.getTag();
        }
        final AppBbsWeMediaViewsInfo item = follows.get(position);
        // The picture gets rounded corners with radius 10, passed to RoundedCornersTransform, over
        // the default circle placeholder.
        Glide.with(context)
                .load(follows.get(position).getMediaPic())
                .transform(new RoundedCornersTransform(context, 10))
                .placeholder(R.drawable.skg_default_circle)
                .into(holder.photoView);
        holder.nameView.setText(DensityUtils.ellipsizeText(follows.get(position).getName()));
        holder.contentView.setText("简介："+follows.get(position).getProfile());
        // The button is hidden only when both ids are non-empty and equal, so a row whose member
        // id is missing always shows the button.
        if (StringUtils.isNotEmpty((Object) currentMemberId) && StringUtils.isNotEmpty((Object) follows.get(position).getMemId()) && follows.get(position).getMemId().equals(currentMemberId)) {
            holder.followView.setVisibility(View.GONE);
        } else {
            holder.followView.setVisibility(View.VISIBLE);}
        // Any value other than "Y", null included, counts as not followed and gets the red "+关注"
        // label.
        if("Y".equals(follows.get(position).getIsFollow())){
            holder.followView.setText("已关注");;
            holder.followView.setBackgroundResource(R.drawable.circle_tip_gray_normal);
        }else{
            holder.followView.setText("+关注");;
            holder.followView.setBackgroundResource(R.drawable.circle_tip_red_normal);
        }
        // Preferences can override one row: when doisSubcribe is non-empty and this position
        // equals the stored suid (1 if unset), "true" shows the followed label and any other value
        // shows the follow label, whatever isFollow says. Example: doisSubcribe "false" and suid 3
        // make row 3 show "+关注" even when its isFollow is "Y".
        String isSuch = PrefsHelper.getInstance(context).getString("doisSubcribe");
        if(StringUtils.isNotEmpty((Object) isSuch) && position == PrefsHelper.getInstance(context).getInt("suid",1)){
            if("true".equals(isSuch)){
                holder.followView.setText("已关注");;
                holder.followView.setBackgroundResource(R.drawable.circle_tip_gray_normal);
            }else{
                holder.followView.setText("+关注");;
                holder.followView.setBackgroundResource(R.drawable.circle_tip_red_normal);
            }
        }
        // The listener below captures this holder, so on a recycled view the progress bar and
        // label it changes belong to whatever row the view shows at that moment.
        final ItemHolder holderRef = holder;
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty((Object) PrefsHelper.getLoginToken())) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("id", follows.get(position).getId());
                    intent.putExtra("actionNeedLogin", true);
                    // Started through the fragment so that its onActivityResult receives request
                    // code 101, with the row's id and actionNeedLogin as extras.
                    fragment.startActivityForResult(intent, 101);
                }else{
                // Decides from the item's current isFollow, which follow and unfollow update on
                // success, so a later tap goes the other way.
                if("Y".equals(item.getIsFollow())){
                    unfollow(follows.get(position).getMemId(),holderRef.followView,item,holderRef.progressBar);
                }else{
                    follow(follows.get(position).getMemId(),holderRef.followView,item,holderRef.progressBar);
                }
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserFileActivity.class);
                intent.putExtra("toldId", follows.get(position).getMemId());
                intent.putExtra("id", follows.get(position).getId());
                // Request code 100 lets the fragment tell a return from the profile screen apart
                // from the login result (101).
                fragment.startActivityForResult(intent, 100);
            }
        });
        return view;
    }
    public class ItemHolder{
        TextView nameView;
        TextView contentView;
        TextView followView;
        ImageView photoView;
        ProgressBar progressBar;
    }

    /**
     * Keeps the new list by reference and redraws every row.
     */
    public void setFollows(List<AppBbsWeMediaViewsInfo> follows) {
        this.follows = follows;
        super.notifyDataSetChanged();

    }

    /**
     * Hides the button and shows the progress bar until the request answers; both callbacks undo
     * this. Text, background and the follow event sent to both analytics services change only when
     * the reply message is exactly "关注成功", but the item's isFollow becomes "Y" on any success
     * callback.
     */
    public void follow(String memId, final TextView textView, final AppBbsWeMediaViewsInfo item, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        FollowApi.follow(context, memId, new IResponse<Object>() {
            @Override
            public void onSuccess(String requestKey, String tag, Object response) {
                if (StringUtils.isNotEmpty(response)) {
                    BbsRelHiView bbsRelHiView = (BbsRelHiView) response;
                    if (bbsRelHiView != null && bbsRelHiView.getMsg() != null && bbsRelHiView.getMsg().equals("关注成功")) {
                        textView.setText("已关注");
                        textView.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                        Analytics.reportEvent(context, "daren_follow");
                        MobclickAgent.onEvent(context, "daren_follow");
                    }
                }
                item.setIsFollow("Y");

                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String requestKey, int errorCode, String errorMsg) {
                // On failure a short toast shows, and the label and the item's flag keep their
                // previous values.
                Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The member id replaces the {toId} placeholder in the request path. Unlike follow, isFollow
     * becomes "N" only when the reply message is exactly "取消成功"; any other success reply leaves
     * the button and flag in the followed state.
     */
    public void unfollow(String memId, final TextView textView, final AppBbsWeMediaViewsInfo item, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        String url = "https://api.newsapp.example/ec/bbs/app/v1/bbsRels/{toId}.htm";
        FollowApi.unfollow(context, url.replace("{toId}", memId), new IResponse<Object>() {
            @Override
            public void onSuccess(String requestKey, String tag, Object response) {
                if (StringUtils.isNotEmpty(response)) {
                    BbsRelHiView bbsRelHiView = (BbsRelHiView) response;
                    if (bbsRelHiView != null && bbsRelHiView.getMsg() != null && bbsRelHiView.getMsg().equals("取消成功")) {
                        textView.setText("+关注");
                        textView.setBackgroundResource(R.drawable.circle_tip_red_normal);
                        item.setIsFollow("N");
                    }
                }

                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String requestKey, int errorCode, String errorMsg) {
                // On failure a toast shows and the row keeps its followed label and flag.
                Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        });
    }
}
