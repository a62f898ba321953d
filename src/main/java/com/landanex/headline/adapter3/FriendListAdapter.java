/*
 * Lists members with their avatar, location, praise count and a follow icon, and lets the user
 * follow or unfollow each one from the row. The member list and the logged-in member come from the
 * constructor. The adapter keeps the caller's list reference and edits each item's flag in place
 * after a successful request. Flags 0 and 2 show a plus icon and can be followed; 1 and 3 show
 * followed icons and can be unfollowed after a confirmation dialog. The actionEnabled field,
 * shared by all rows, allows only one follow, unfollow or open dialog at a time, and tapping the
 * root view opens the member's profile.
 */
package com.landanex.headline.adapter3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.landanex.headline.bean.personalcenter.BbsMemberInfoView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    Context context;
    List<BbsMemberInfoView> members;
    LayoutInflater inflater;

    /**
     * currentMember may be null; getView then compares member ids against "" when deciding whether
     * to hide the logged-in member's row.
     */
    public FriendListAdapter(Context context,List<BbsMemberInfoView> members,MemberView currentMember){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.members = members;
        this.currentMember = currentMember;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {

        return members.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The position doubles as the item id.
        return i;
    }
    /**
     * The logged-in member, used only to hide that member's own row; null is allowed.
     */
    MemberView currentMember;
    //是否可以关注
    boolean actionEnabled = true;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflates once and keeps the found child views in a ViewHolder on the root view's tag, so
        // recycled views skip the lookups.
        if (view == null) {
           holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_addfriend_list, null);
            holder.rowLayout = (RelativeLayout) view.findViewById(R.id.re_friend);
            holder.followProgress = (ProgressBar) view.findViewById(R.id.pr_addfriend);
            holder.messageText = (TextView) view.findViewById(R.id.text_message);
            holder.nameText = (TextView) view.findViewById(R.id.text_name);
            holder.praiseText = (TextView) view.findViewById(R.id.text_zan);
            holder.photoImage = (ImageView) view.findViewById(R.id.image_photo);
            holder.followIcon = (ImageView) view.findViewById(R.id.image_fouce);
            view.setTag(holder);
        } else {
            holder = ((ViewHolder) view.getTag());
        }
        //如果是登录用户，则不显示该用户
        if (members.get(i).getMemberId().equals(currentMember==null?"":currentMember.getPartyId())) {
            // Only the inner row layout is hidden. The item still counts in getCount and the root
            // view stays in the list.
            holder.rowLayout.setVisibility(View.GONE);
        } else {
            holder.rowLayout.setVisibility(View.VISIBLE);
        }
        //未关注时图片显示"+"
        boolean status = false;
        // Flags 0 and 2 both give the plus icon, 1 gives the check icon and 3 the mutual icon.
        status |= members.get(i).getFlag()==0;
        status |= members.get(i).getFlag()==2;
        if (status) {
            holder.followIcon.setBackgroundResource(R.drawable.skg_jiahao);
        } else if (members.get(i).getFlag()==1) {
            holder.followIcon.setBackgroundResource(R.drawable.skg_duigou);
        } else if (members.get(i).getFlag()==3) {
            holder.followIcon.setBackgroundResource(R.drawable.skg_hufen);
        }
        // The praise count is formatted into R.string.bepraised and only the digits are coloured
        // red. The span starts where the count first occurs in that text and ends after its
        // length, so a count "12" found at index 3 is red over 3 to 5.
        String praisecount = String.valueOf(members.get(i).getSupportCount());
        String bepraisecount = context.getString(R.string.bepraised,praisecount);
        SpannableString spannableString = new SpannableString(bepraisecount);
        //设置字体前景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_f2));
        int fristIndex = bepraisecount.indexOf(praisecount);//定位红色关键字开始位置
        int lastIndex=bepraisecount.indexOf(praisecount);//定位红色关键字结束位置
        spannableString.setSpan(redSpan, fristIndex, praisecount.length()+lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前景色
        holder.praiseText.setText(spannableString);
        // The location line shows only when a province is present, as province, two spaces, city
        // and a trailing comma; the city itself is not checked.
        if (StringUtils.isNotEmpty((Object) members.get(i).getProvince())) {
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageText.setText(""+members.get(i).getProvince() + "  " + members.get(i).getCity() + ",");
        } else {
            holder.messageText.setVisibility(View.GONE);
        }
        // The name is shortened by ellipsizeGbk, and the avatar is center-cropped with rounded
        // corners.
        holder.nameText.setText(StringUtils.ellipsizeGbk(members.get(i).getNickname()));
        Glide.with(context)
                .load(members.get(i).getProfile())
                .centerCrop()
                .transform(
                        new RoundedCornersTransform(context, 10)
                )
                .into(holder.photoImage);
        // Final copy of the holder for the nested callbacks, which update whichever row this
        // holder is attached to when the response arrives.
        final ViewHolder holderCopy = holder;
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, so it reflects any in-place update from an earlier
                // request. A tap while actionEnabled is false is ignored. Otherwise the flag is
                // cleared here and set back on every exit path: either dialog button, or success
                // or failure of the request.
                int flag = members.get(i).getFlag();
                if (actionEnabled) {
                    actionEnabled = false;
                    if (flag == 1 || flag ==3) {///如果已关注，再点击取消关注
                        MobclickAgent.onEvent(context, "friend_cancalfouse");
                        Analytics.reportEvent(context, "friend_cancalfouse");
                        // Unfollow needs confirmation. The right button starts the request; the
                        // left one only dismisses the dialog and re-enables actions.
                        ChoiceDialog dialog = new ChoiceDialog(context, 2, "确认不再关注TA吗？", "", new ChoiceDialog.TwoButtonListener() {
                            @Override
                            public void onRightClick(Dialog dialog) {
                                holderCopy.followIcon.setVisibility(View.GONE);
                                holderCopy.followProgress.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                                // The member id replaces the {toId} placeholder of the relation
                                // path to form the unfollow URL.
                                String path = "https://api.newsapp.example/ec/bbs/app/v1/bbsRels/{toId}.htm";
                                String url = path.replace("{toId}", members.get(i).getMemberId());
                                FollowApi.unfollow(
                                        context,
                                        url,
                                        new IResponse<Object>() {
                                            @Override
                                            public void onSuccess(String s, String s2, Object result) {
                                                actionEnabled = true;
                                                holderCopy.followIcon.setVisibility(View.VISIBLE);
                                                holderCopy.followProgress.setVisibility(View.GONE);
                                                if (StringUtils.isNotEmpty(result)) {
                                                    BbsRelHiView bbsRelHiView = (BbsRelHiView) result;
                                                    if (null != bbsRelHiView && bbsRelHiView.getMsg() != null && bbsRelHiView.getMsg().equals("取消成功")) {
                                                        //互相关注(再次点击时候"flg"等于2)
                                                        if (members.get(i).getFlag() ==3) {
                                                            holderCopy.followIcon.setBackgroundResource(R.drawable.skg_jiahao);
                                                            members.get(i).setFlag(2);
                                                        } else {
                                                            holderCopy.followIcon.setBackgroundResource(R.drawable.skg_jiahao);
                                                            members.get(i).setFlag(0);
                                                        }

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(String s, int i, String s2) {
                                                actionEnabled = true;
                                                Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
                                                holderCopy.followIcon.setVisibility(View.VISIBLE);
                                                holderCopy.followProgress.setVisibility(View.GONE);
                                            }
                                        });
                            }

                            @Override
                            public void onLeftClick(Dialog dialog) {
                                dialog.dismiss();
                                actionEnabled = true;
                            }
                        },null);
                        // The back key and outside touches cannot dismiss the dialog, so it always
                        // ends through a button that resets actionEnabled; otherwise follow
                        // actions would stay blocked.
                        dialog.setCancelable(false);
                        // The left button reads cancel and the right reads confirm, matching
                        // onLeftClick and onRightClick above.
                        dialog.setTwoButtonTexts("取消","确认");
                        dialog.show();
                    } else if (flag == 0 || flag == 2) {
                        holderCopy.followIcon.setVisibility(View.GONE);
                        holderCopy.followProgress.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(context, "friend_fouse");
                        Analytics.reportEvent(context, "friend_fouse");
                            FollowApi.follow(
                                    context,
                                    members.get(i).getMemberId(),
                                    new IResponse<Object>() {
                                        @Override
                                        public void onSuccess(String s, String s2, Object result) {
                                            holderCopy.followIcon.setVisibility(View.VISIBLE);
                                            holderCopy.followProgress.setVisibility(View.GONE);
                                            actionEnabled = true;
                                            if (StringUtils.isNotEmpty(result)) {
                                                BbsRelHiView bbsRelHiView = (BbsRelHiView) result;
                                                if (null != bbsRelHiView && bbsRelHiView.getMsg() != null && bbsRelHiView.getMsg().equals("关注成功")) {
                                                    if (members.get(i).getFlag() == 2) {
                                                        holderCopy.followIcon.setBackgroundResource(R.drawable.skg_hufen);
                                                        members.get(i).setFlag(3);
                                                    } else {
                                                        holderCopy.followIcon.setBackgroundResource(R.drawable.skg_duigou);
                                                        members.get(i).setFlag(1);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String s, int i, String s2) {
                                            actionEnabled = true;
                                            Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                                            holderCopy.followIcon.setVisibility(View.VISIBLE);
                                            holderCopy.followProgress.setVisibility(View.GONE);
                                        }
                                    });
                    }
                }
            }
        });
        // This tap on the root view is separate from the follow tap on rowLayout and opens the
        // member's profile. The id goes in the extra keyed "toldId", as the name stands.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberId = "" + members.get(i).getMemberId();
                if (StringUtils.isNotEmpty((Object) memberId)) {
                    Intent intent = new Intent(context, UserFileActivity.class);
                    intent.putExtra("toldId", memberId);
                    context.startActivity(intent);
                }

            }
        });
        return view;
    }

    /**
     * Views of one row, found once at inflation and kept as the root view's tag.
     */
    class ViewHolder {
        RelativeLayout rowLayout;
        ProgressBar followProgress;
        TextView messageText;
        TextView nameText;
        TextView praiseText;
        ImageView photoImage;
        ImageView followIcon;

    }
}
