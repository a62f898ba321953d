/*
 * Backs a ListView of the accounts the user follows. Each BbsRelView is bound to a recycled row
 * that shows an avatar, a name, a fan count and a follow-state icon. The entry's flag drives both
 * the icon and what a tap on the button does: flags 0 and 2 call FollowApi.follow, and flags 1 and
 * 3 call FollowApi.unfollow. The response callbacks restore the icon, then update the flag and
 * drawable in place, so the list shows the new state without reloading. A single idle field is
 * shared by every row, so only one follow or unfollow request can be in flight at a time.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.bean.personalcenter.BbsRelView;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的关注
 *
 */
public class AttentionAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list, stored by reference and not copied, so addItems and the flag updates
     * after a request also change the caller's list.
     */
    ArrayList<BbsRelView> items;
    /**
     * True while no follow or unfollow request is pending. A tap clears it, and both the success
     * and failure callbacks set it back, so taps on any row are ignored until the current request
     * answers.
     */
    boolean idle = true;
    /**
     * The logged-in member, or null. When present, its partyId is compared with each row's toPid
     * to hide the follow button on the member's own entry.
     */
    MemberView member;

    public AttentionAdapter(Context context, ArrayList<BbsRelView> result, MemberView member) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = result;
        this.member = member;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Returns the position as the id, so an id follows the row index rather than staying with
        // an entry.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AttentionHolder holder;
        // Child views are looked up only for a newly inflated row; recycled rows reuse the holder
        // stored in the tag. Every visible property below must therefore be set on every bind, or
        // values from the entry shown earlier would remain.
        if (convertView == null) {
            holder = new AttentionHolder();
            convertView = inflater.inflate(R.layout.layout_myattention_list, null);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pr_attention);
            holder.attentionArea = (RelativeLayout) convertView.findViewById(R.id.re_attention);
            holder.messageText = (TextView) convertView.findViewById(R.id.text_message);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            holder.zanText = (TextView) convertView.findViewById(R.id.text_zan);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.attentionImage = (ImageView) convertView.findViewById(R.id.text_attention);
            holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.ll_click);
            convertView.setTag(holder);
        } else {
            holder = (AttentionHolder) convertView.getTag();
        }

        // With no member, the button is always shown. Otherwise it is hidden only when the row's
        // target is the member, e.g. toPid "123" with partyId "123" gives GONE.
        if (null != member && items.get(position).getToPid().equals(member.getPartyId())) {
            holder.attentionArea.setVisibility(View.GONE);
        } else {
            holder.attentionArea.setVisibility(View.VISIBLE);
        }

        // Flags 0 and 2 both show the plus icon and both lead to a follow on tap. Flag 1 shows the
        // check icon and 3 the mutual icon. Any other value leaves whatever icon the recycled row
        // last had.
        boolean canFollow = items.get(position).getFlag() == 0;
        canFollow = (canFollow | (items.get(position).getFlag() == 2));

        if (canFollow) {
            holder.attentionImage.setImageResource(R.drawable.skg_jiahao);
        } else if (items.get(position).getFlag() == 1) {
            holder.attentionImage.setImageResource(R.drawable.skg_duigou);
        } else if (items.get(position).getFlag() == 3) {
            holder.attentionImage.setImageResource(R.drawable.skg_hufen);
        }
        // The name is shortened by StringUtils.ellipsizeGbk, and the fan count is turned into a
        // string and inserted into the attention_name format resource.
        holder.nameText.setText(StringUtils.ellipsizeGbk(items.get(position).getName()));
        String string = items.get(position).getFanCount() + "";
        holder.messageText.setText(String.format(context.getString(R.string.attention_name), string));

        // Loads the avatar from the profile URL, center-crops it, then applies
        // RoundedCornersTransform with the argument 10.
        Glide.with(context).load(items.get(position).getProfile()).centerCrop().transform(new RoundedCornersTransform(context, 10)).into(holder.photoImage);
        // Listeners are reassigned on every bind, so the captured position always refers to the
        // entry this row currently shows. Tapping the row body opens the followed user's profile,
        // with toPid under the "toldId" extra.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserFileActivity.class);
                intent.putExtra("toldId", items.get(position).getToPid());
                context.startActivity(intent);

            }
        });

        holder.attentionArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The flag read at tap time chooses between follow and unfollow. The success
                // callbacks reread the entry's own flag to pick the next state.
                final int flag = items.get(position).getFlag();
                if (idle) {
                    idle = false;
                    // The icon gives way to the spinner for the length of the request, and every
                    // callback path reverses this.
                    holder.attentionImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // The relation endpoint, with {toId} replaced by the target's id. It is built
                    // on every accepted tap but passed on only in the unfollow branch.
                    String url = "https://api.newsapp.example/ec/bbs/app/v1/bbsRels/{toId}.htm".replace("{toId}", items.get(position).getToPid());
                    if (flag == 0 || flag == 2) {
                        MobclickAgent.onEvent(context, "myfouse_addfouse");
                        Analytics.reportEvent(context, "myfouse_addfouse");

                        // Goes through the short overload, which fills in channel "app" and an
                        // empty friendsRelId.
                        FollowApi.follow(context, items.get(position).getToPid(), new IResponse<Object>() {

                            @Override
                            public void onSuccess(String url, String statusCode, Object object) {
                                holder.attentionImage.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                                idle = true;
                                // State changes only when the result is a BbsRelHiView whose msg
                                // equals the exact follow-success string. Any other message leaves
                                // the flag and icon as they were, with the spinner already hidden.
                                if (StringUtils.isNotEmpty(object)) {
                                    BbsRelHiView result = (BbsRelHiView) object;
                                    if (result != null && result.getMsg() != null && (result.getMsg()).equals("关注成功")) {
                                        // Worked transitions: flag 2 becomes 3 with the mutual
                                        // icon, and flag 0 becomes 1 with the check icon.
                                        if (items.get(position).getFlag() == 2) {
                                            holder.attentionImage.setImageResource(R.drawable.skg_hufen);
                                            items.get(position).setFlag(3);

                                        } else {
                                            holder.attentionImage.setImageResource(R.drawable.skg_duigou);
                                            items.get(position).setFlag(1);

                                        }
                                    }

                                }
                            }

                            @Override
                            public void onFailure(String url, int statusCode, String error) {
                                // Failure re-enables taps, shows a toast and restores the old
                                // icon. The flag is left as it was, so the next tap repeats the
                                // same action.
                                idle = true;
                                Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                                holder.attentionImage.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
                    } else if (flag == 1 || flag == 3) {
                        MobclickAgent.onEvent(context, "myfouse_cancalfouse");
                        Analytics.reportEvent(context, "myfouse_cancalfouse");

                        // Passes the prebuilt relation URL, which FollowApi sends as a DELETE
                        // carrying only the session id.
                        FollowApi.unfollow(context, url, new IResponse<Object>() {

                            @Override
                            public void onSuccess(String url, String statusCode, Object object) {
                                idle = true;
                                holder.attentionImage.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                                if (StringUtils.isNotEmpty(object)) {

                                    BbsRelHiView result = (BbsRelHiView) object;
                                    // Only the exact cancel-success message updates state: 3 drops
                                    // back to 2 and 1 drops to 0, and both show the plus icon.
                                    if (result != null && result.getMsg() != null && (result.getMsg()).equals("取消成功")) {
                                        if (items.get(position).getFlag() == 3) {
                                            holder.attentionImage.setImageResource(R.drawable.skg_jiahao);
                                            items.get(position).setFlag(2);
                                        } else {
                                            holder.attentionImage.setImageResource(R.drawable.skg_jiahao);
                                            items.get(position).setFlag(0);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String url, int statusCode, String error) {
                                idle = true;
                                Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
                                holder.attentionImage.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * add more items at last position
     *
     * @param itemsMore
     */
    public void addItems(ArrayList<BbsRelView> itemsMore) {
        // Appends a later page to the shared list and triggers a rebind. There is no duplicate
        // check, so entries already present would appear twice.
        items.addAll(itemsMore);
        super.notifyDataSetChanged();
    }

    /**
     * Caches the child views found once per inflated row, so a rebind skips findViewById.
     */
    class AttentionHolder {
        ImageView photoImage, attentionImage;
        TextView nameText, zanText, messageText;
        RelativeLayout clickArea;
        RelativeLayout attentionArea;
        ProgressBar progressBar;
    }
}
