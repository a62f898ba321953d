/*
 * Lists members with their name, topic count, fan count and avatar, plus a follow button whose
 * look depends on the member's flag string. Tapping the button hides it behind a progress bar,
 * reports an event to both MobclickAgent and Analytics, and calls FollowApi to follow or unfollow.
 * The callback then moves the flag to its paired value (0 with 1, 2 with 3) and redraws the
 * button. Rows are recycled, so the button's tag records which member it currently shows, and
 * callbacks leave the views alone once that tag has changed. Tapping the row itself opens
 * UserFileActivity for that member.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FriendWeiboAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference. setItems swaps it, and flag changes from follow calls are written into
     * these same objects.
     */
    List<BbsMemberStatView> items;

    public FriendWeiboAdapter(Context context, List<BbsMemberStatView> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable when the list changes.
        return position;
    }

    /**
     * Caches the row's child views. It is stored as the row's tag and captured by the follow
     * callbacks.
     */
    class FriendViewHolder {
        TextView nameText, topicCountText, fansCountText;
        ProgressBar progressBar;
        ImageView followIcon, photo;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        if (convertView == null) {
            holder = new FriendViewHolder();
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_friend_weibo, null);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.pr_wei);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.topicCountText = (TextView) convertView
                    .findViewById(R.id.topicCount);
            holder.fansCountText = (TextView) convertView
                    .findViewById(R.id.fan_count_);
            holder.followIcon = (ImageView) convertView
                    .findViewById(R.id.notice);
            holder.photo = (ImageView) convertView
                    .findViewById(R.id.photo);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        // Final so the click listeners and network callbacks can capture it.
        final BbsMemberStatView member = (BbsMemberStatView) getItem(position);
        // The holder belongs to a recyclable view, so by the time a callback runs it may be
        // showing a different member.
        final FriendViewHolder capturedHolder = holder;
        // Records which member this button now belongs to. Callbacks compare against this tag by
        // identity before touching any view.
        holder.followIcon.setTag(member);
        // Reset on every bind, because a recycled row may still show the progress bar from a
        // request started for another member.
        holder.progressBar.setVisibility(View.GONE);
        holder.followIcon.setVisibility(View.VISIBLE);
        // Flags "0" and "2" mean the member is not followed
        if (member.getFlg().equals("0")
                || member.getFlg().equals("2")) {
            // Any flag other than 0 to 3 leaves the button's background unchanged.
            holder.followIcon.setBackgroundResource(R.drawable.skg_jiaguz);
        } else if (member.getFlg().equals("1")) {
            holder.followIcon.setBackgroundResource(R.drawable.skg_yiguanz);
        } else if (member.getFlg().equals("3")) {
            holder.followIcon.setBackgroundResource(R.drawable.skg_huxiangg);
        }
        holder.nameText.setText(StringUtils.nullToEmpty(member
                .getThirdNickName()));
        // Both counts go through the string resources topic_num and fans_num, which receive the
        // count as a format argument.
        holder.topicCountText.setText(context.getResources().getString(
                R.string.topic_num, member.getTopicCount()));

        holder.fansCountText.setText(context.getResources().getString(
                R.string.fans_num, member.getFan_count_()));
        // A new listener is set on every bind, so the button always acts on the member bound most
        // recently.
        holder.followIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is swapped for the progress bar while the request runs. Both success
                // and failure swap it back, but only if the row still shows this member.
                capturedHolder.progressBar.setVisibility(View.VISIBLE);
                capturedHolder.followIcon.setVisibility(View.GONE);
                // Flags 1 and 3 take the unfollow path. The member ID replaces the {toId}
                // placeholder in the request URL.
                if (member.getFlg().equals("1")
                        || member.getFlg().equals("3")) {
                    String url = "https://api.newsapp.example/ec/bbs/app/v1/bbsRels/{toId}.htm".replace("{toId}",
                            member.getMemberId());
                    MobclickAgent.onEvent(context, "weibo_friend_cancalfouse");
                    Analytics.reportEvent(context, "weibo_friend_cancalfouse");
                    FollowApi.unfollow(context, url,
                            new IResponse<Object>() {

                                @Override
                                public void onSuccess(String requestTag,
                                                      String method, Object response) {
                                    // Unfollow success maps 1 to 0 and 3 to 2. The data object is
                                    // updated even if the row has moved on, so the new state shows
                                    // the next time this member is bound.
                                    if (member.getFlg().equals("1")) {
                                        member.setFlg("0");
                                    } else {
                                        member.setFlg("2");
                                    }
                                    // Identity check: if the row now shows another member, its
                                    // views belong to that member and are left as they are.
                                    if (capturedHolder.followIcon.getTag() != member) {
                                        return;
                                    }
                                    capturedHolder.progressBar
                                            .setVisibility(View.GONE);
                                    capturedHolder.followIcon
                                            .setVisibility(View.VISIBLE);
                                    // Flags 0 and 2 both use skg_jiaguz, so one drawable covers
                                    // either result.
                                    capturedHolder.followIcon
                                            .setBackgroundResource(R.drawable.skg_jiaguz);
                                }

                                @Override
                                public void onFailure(String requestTag,
                                                      int httpStatus, String error) {
                                    // On failure the flag stays unchanged and the button returns
                                    // with its earlier background.
                                    if (capturedHolder.followIcon.getTag() != member) {
                                        return;
                                    }
                                    capturedHolder.progressBar
                                            .setVisibility(View.GONE);
                                    capturedHolder.followIcon
                                            .setVisibility(View.VISIBLE);
                                }
                            }

                    );
                } else if (member.getFlg().equals("0")
                        || member.getFlg().equals("2")) {
                    // Flags 0 and 2 take the follow path, passing the member ID, "sinaweibo" and
                    // the member's relId.
                    MobclickAgent.onEvent(context, "weibo_friend_fouse");
                    Analytics.reportEvent(context, "weibo_friend_fouse");
                  FollowApi.follow(context, member.getMemberId(),
                            "sinaweibo", member.getRelId(),
                            new IResponse<Object>() {

                                @Override
                                public void onSuccess(String requestTag,
                                                      String method, Object response) {
                                    // Follow success maps 0 to 1 and 2 to 3. For example, a member
                                    // at 2 becomes 3 and the button shows skg_huxiangg.
                                    if (member.getFlg().equals("0")) {
                                        member.setFlg("1");
                                    } else {
                                        member.setFlg("3");
                                    }
                                    // Same identity check as in the unfollow callback. The flag is
                                    // already updated, so only the view refresh is skipped.
                                    if (capturedHolder.followIcon.getTag() != member) {
                                        return;
                                    }
                                    // The drawable is picked from the new flag, matching the
                                    // mapping used in getView.
                                    if (member.getFlg().equals("1")) {
                                        capturedHolder.followIcon
                                                .setBackgroundResource(R.drawable.skg_yiguanz);
                                    } else {
                                        capturedHolder.followIcon
                                                .setBackgroundResource(R.drawable.skg_huxiangg);
                                    }
                                    capturedHolder.progressBar
                                            .setVisibility(View.GONE);
                                    capturedHolder.followIcon
                                            .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFailure(String requestTag,
                                                      int httpStatus, String error) {
                                    // On failure the flag stays unchanged and the button is
                                    // restored only if the row still belongs to this member.
                                    if (capturedHolder.followIcon.getTag() != member) {
                                        return;
                                    }
                                    capturedHolder.progressBar
                                            .setVisibility(View.GONE);
                                    capturedHolder.followIcon
                                            .setVisibility(View.VISIBLE);
                                }
                            });
                }

            }
        });
        // The row click opens the profile screen and passes the member ID under the extra key
        // "toldId".
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent userFileIntent = new Intent(context,
                        UserFileActivity.class);
                userFileIntent.putExtra("toldId", member.getMemberId());
                context.startActivity(userFileIntent);
            }
        });
        // The avatar is loaded with RoundedCornersTransform (argument 10) and sized to 50 dp
        // square in pixels. Loading into a reused ImageView replaces Glide's earlier request for
        // that view.
        Glide.with(context).load(member.getProfile()).transform(new RoundedCornersTransform(context,10)).override(DensityUtils.dip2px(context, 50),DensityUtils.dip2px(context, 50)).into(holder.photo);
        return convertView;
    }

    /**
     * Replaces the whole list and redraws. Flag changes made to the old list's objects are not
     * carried over.
     */
    public void setItems(List<BbsMemberStatView> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }
}
