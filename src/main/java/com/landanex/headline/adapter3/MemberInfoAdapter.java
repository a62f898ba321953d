/*
 * Binds a list of member records to rows that show an avatar, a name, topic and fan counts and a
 * follow-state icon, and lets each row follow or unfollow that member. getView reuses row views
 * through MemberViewHolder. It maps each member's integer flag to one of three icon drawables and
 * hides the icon on the row whose member id equals currentMemberId. Tapping a row opens
 * UserFileActivity for that member. Tapping the follow area sends a FollowApi request; its success
 * callback rewrites the member's flag and calls notifyDataSetChanged, so getView redraws the icon.
 * The idle field is shared by the follow listener of every row.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.AppBbsMemberInfoView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 个人信息展示列表适配
 */
public class MemberInfoAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<AppBbsMemberInfoView> members;
    /**
     * Set to false when a follow or unfollow request starts. It becomes true again in each
     * callback, or at once when the flag matches no branch.
     */
    boolean idle = true;
    /**
     * Id of the viewing user. When it is non-empty, the row whose member id equals it has its
     * follow icon hidden.
     */
    String currentMemberId;
    /**
     * Chooses the analytics event names. The values 2 and 1 select two different event sets; any
     * other value still sends the request but reports no event.
     */
    int sourceType;
    /**
     * @param sourceType　来自标签页的哪个列表
     */
    public MemberInfoAdapter(Context context,
            ArrayList<AppBbsMemberInfoView> members, String currentMemberId, int sourceType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The list is held by reference, so flag changes made in the callbacks go straight into
        // the caller's list.
        this.members = members;
        this.currentMemberId = currentMemberId;
        this.sourceType = sourceType;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getMember(arg0);
    }

    /**
     * Indexes the list directly, so position must lie in 0..getCount()-1.
     */
    public AppBbsMemberInfoView getMember(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Returns 0 for every row, so item ids carry no row identity.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder;
        // A new row view is inflated only when there is no view to reuse. Its child views are
        // looked up once and kept in the view's tag.
        if (convertView == null) {
            viewHolder = new MemberViewHolder();
            convertView = inflater
                    .inflate(R.layout.layout_newfriend_list, null);
            viewHolder.followContainer = (RelativeLayout) convertView
                    .findViewById(R.id.re_newfriend);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.text_name);
            viewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.text_time);
            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.image_photo);
            viewHolder.doneIcon = (ImageView) convertView
                    .findViewById(R.id.image_done);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }
        final AppBbsMemberInfoView member = getMember(position);

        // The flag as a string, read at bind time. The follow listener below captures this value,
        // so it acts on the flag the row was drawn with.
        final String FLAG = StringUtils.integerToString(members.get(position).getFlag());

        // Flags 0 and 2 share the skg_jiahao drawable, 1 uses skg_duigou and 3 uses skg_hufen. Any
        // other value leaves the reused view's drawable in place.
        if (FLAG.equals("0")| FLAG.equals("2")) {
            viewHolder.doneIcon.setBackgroundResource(R.drawable.skg_jiahao);
        } else if (FLAG.equals("1")) {
            viewHolder.doneIcon.setBackgroundResource(R.drawable.skg_duigou);
        } else if (FLAG.equals("3")) {
            viewHolder.doneIcon.setBackgroundResource(R.drawable.skg_hufen);
        }

        // Icon visibility is only set when currentMemberId is non-empty.
        if(StringUtils.isNotEmpty(currentMemberId)) {
            if(currentMemberId.equals(member.getMemberId())) {//如果是自己 则隐藏关注标志
                viewHolder.doneIcon.setVisibility(View.GONE);
            } else {
                viewHolder.doneIcon.setVisibility(View.VISIBLE);
            }

        }
        // The nickname is formatted by DensityUtils and then shortened with ellipsizeGbk. An empty
        // nickname leaves the name text as it was.
        if (StringUtils.isNotEmpty(member.getNickname())) {
            viewHolder.nameText.setText(StringUtils
                    .ellipsizeGbk(DensityUtils
                            .formatNickname(StringUtils
                                    .nullToEmpty(member
                                            .getNickname()))));

        }

        viewHolder.timeText.setText(StringUtils.nullToEmpty(member.getBbsSign()));
        // For example, topic count 5 and fan count 12 produce "5个随拍12个粉丝".
        viewHolder.timeText.setText(StringUtils.integerToString(member.getTopicCount()) + "个随拍" + StringUtils.integerToString(member.getFanCount()) + "个粉丝");
        // Glide loads the avatar asynchronously and applies rounded corners through
        // RoundedCornersTransform.
        Glide.with(context).load(member.getProfile()).transform(new RoundedCornersTransform(context)).into(viewHolder.avatar);

        // Listeners are set again on every bind, so a reused view opens the member that is now
        // bound to it.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String toId = "" + member.getMemberId();
                if (StringUtils.isNotEmpty(toId)) {
                    Intent intent = new Intent(context,
                            UserFileActivity.class);
                    // The profile screen receives the member id under the key toldId.
                    intent.putExtra("toldId", toId);
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.followContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adapter-wide gate: one follow request at a time across all rows; it reopens in a
                // callback, or at once when no request is sent.
                if (idle) {
                    idle = false;
                    // Endpoint for this member's relation, built by replacing {toId} with the
                    // member id. Only the unfollow branch uses it; follow passes the id itself.
                    String url = "https://api.news.example/ec/bbs/app/v1/bbsRels/{toId}.htm".replace("{toId}", member.getMemberId());

                    // Flags 0 and 2, which share an icon, lead to a follow request. Flags 1 and 3
                    // lead to an unfollow request below.
                    if (FLAG.equals("0")
                            | FLAG.equals("2")) {
                        if(MemberInfoAdapter.this.sourceType == 2) {
                            //友盟统计
                            MobclickAgent.onEvent(context, "tag_sharer_fouse");
                            Analytics.reportEvent(context, "tag_sharer_fouse");
                        } else if(MemberInfoAdapter.this.sourceType == 1) {
                            //友盟统计
                            MobclickAgent.onEvent(context, "tag_focuser_fouse");
                            Analytics.reportEvent(context, "tag_focuser_fouse");
                        }
                        // The callback reaches back into this adapter's list by the captured
                        // position.
                        FollowApi.follow(context,
                                member.getMemberId(), new IResponse<Object>() {

                            @Override
                            public void onSuccess(
                                    String arg0, String arg1,
                                    Object arg2) {
                                // The gate reopens before the body is checked, so the user can tap
                                // again even after an unexpected reply.
                                idle = true;

                                // Only a non-empty body is inspected, and only a message equal to
                                // the follow-success text changes the flag. Any other non-empty
                                // reply still redraws the list.
                                if (StringUtils
                                        .isNotEmpty(arg2)) {
                                    BbsRelHiView result = (BbsRelHiView) arg2;
                                    if (result != null
                                            && result.getMsg() != null) {
                                        if (result.getMsg()
                                                .equals("关注成功")) {

                                            // Follow moves flag 2 to 3 and any other flag to 1.
                                            // For example, a row drawn with flag 2 becomes 3 and
                                            // is redrawn with skg_hufen.
                                            if (FLAG
                                                    .equals("2")) {
                                                getMember(position)
                                                        .setFlag(3);
                                            } else {

                                                getMember(position)
                                                        .setFlag(1);
                                            }
                                        }
                                    }
                                    // Rebinding the rows is what updates the icon, because getView
                                    // reads the new flag.
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(
                                    String arg0, int arg1,
                                    String arg2) {
                                // Failure leaves the flag unchanged and only shows a short toast.
                                idle = true;
                                Toast.makeText(context,
                                        "关注失败",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });

                    } else if (FLAG.equals("1")| FLAG.equals("3")) {
                        // Same event choice by sourceType as in the follow branch, using the
                        // cancel event names.
                        if(MemberInfoAdapter.this.sourceType == 2) {
                            //友盟统计
                            MobclickAgent.onEvent(context, "tag_sharer_cancalfouse");
                            Analytics.reportEvent(context, "tag_sharer_cancalfouse");
                        } else if(MemberInfoAdapter.this.sourceType == 1) {
                            //友盟统计
                            MobclickAgent.onEvent(context, "tag_focuser_cancalfouse");
                            Analytics.reportEvent(context, "tag_focuser_cancalfouse");
                        }

                        // Unfollow takes the full endpoint URL instead of the member id.
                        FollowApi.unfollow(context, url,
                                new IResponse<Object>() {
                            @Override
                            public void onSuccess(
                                    String arg0, String arg1,
                                    Object arg2) {
                                idle = true;
                                if (StringUtils
                                        .isNotEmpty(arg2)) {

                                    BbsRelHiView result = (BbsRelHiView) arg2;
                                    if (result != null
                                            && result.getMsg() != null) {
                                        if (result.getMsg()
                                                .equals("取消成功")) {

                                            // Unfollow moves flag 3 to 2 and any other flag to 0,
                                            // the reverse of the follow moves.
                                            if (FLAG
                                                    .equals("3")) {
                                                getMember(position)
                                                        .setFlag(2);
                                            } else {

                                                getMember(position)
                                                        .setFlag(0);
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(
                                    String arg0, int arg1,
                                    String arg2) {
                                idle = true;
                                Toast.makeText(context,
                                        "取消关注失败",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    } else {
                        // No request is sent for other flag values, so the gate must reopen here;
                        // otherwise it would block the follow area on every row.
                        idle = true;
                    }

                }
            }
        });


        return convertView;
    }

    /**
     * Cache of one row's child views, stored as the row view's tag so that findViewById runs once
     * per inflated view.
     */
    public class MemberViewHolder {
        RelativeLayout followContainer;
        TextView nameText;
        TextView timeText;
        ImageView avatar;
        ImageView doneIcon;
    }
}
