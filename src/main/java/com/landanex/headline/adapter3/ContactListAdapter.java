/*
 * Shows phone-contact matches in a ListView, split into a "joined" section of members with flag
 * "0" or "2" and an "invite" section of members with flag "-1". Each section starts with a
 * synthetic header row. setMembers builds that flattened list, and getView renders header rows and
 * member rows from the same item type. The button on each member row either opens an SMS invite or
 * starts a follow request, and a successful follow removes the member so the row disappears. The
 * followPending field is shared by all rows and allows only one follow request in flight at a
 * time.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<BbsMemberStatView> members;

    /**
     * Adapter-wide guard, not per row: followMember sets it before sending the request and both
     * callbacks clear it, so while any follow is pending a tap on another row's button does
     * nothing.
     */
    boolean followPending = false;

    @Override
    public Object getItem(int position) {

        return getMember(position);
    }

    public ContactListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        members = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    /**
     * Indexes the flattened list, so after setMembers position 0 is always the joined-section
     * header.
     */
    public BbsMemberStatView getMember(int position) {

        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position; rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a row and caches its child views in a ViewHolder stored as the view's tag.
        // Recycled views reuse that holder, so a visibility or text set on one bind stays until a
        // later bind sets it again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_add_contact_item, null);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pr_fr);
            holder.nameText = (TextView) convertView.findViewById(R.id.person_name);
            holder.sourceText = (TextView) convertView.findViewById(R.id.source_name);
            holder.focusText = (TextView) convertView.findViewById(R.id.focus_view);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.rl_child);
            holder.groupNameText = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BbsMemberStatView member = getMember(position);

        // Header items built in setMembers have isGroup true and carry only a group name, so the
        // member part of the row is hidden and the header text shown. Member rows reverse both,
        // because a recycled view may have shown a header.
        if(member.isGroup()){
            holder.childLayout.setVisibility(View.GONE);
            holder.groupNameText.setVisibility(View.VISIBLE);
            holder.groupNameText.setText(member.getGroup_name());
        }else{
            holder.childLayout.setVisibility(View.VISIBLE);
            holder.groupNameText.setVisibility(View.GONE);
        }
        // nullToEmpty keeps the equals checks and text below from failing on missing fields.
        // Header items have no flag, so theirs becomes "" and they fall into the else branch, but
        // their member layout is hidden.
        String thirdNickName = StringUtils.nullToEmpty(member.getThirdNickName());
        String nickname = StringUtils.nullToEmpty(member.getNickname());
        final String flg = StringUtils.nullToEmpty(member.getFlg());
        // Flag "-1" marks a contact found only in the phone book: the button reads invite and the
        // phone-book name is shown. Any other flag shows the follow label and the member's
        // nickname, with the phone-book name as the source line.
        if (flg.equals("-1")) {
            holder.focusText.setText("邀请");
            holder.nameText.setText(StringUtils.ellipsizeGbk(thirdNickName));
        } else {
            holder.focusText.setText("关注");
            holder.nameText.setText(StringUtils.ellipsizeGbk(nickname));
            holder.sourceText.setText("手机联系人 " + thirdNickName);
        }
        // Captured as finals for the anonymous listener. setOnClickListener replaces the previous
        // listener on every bind, so a tap always acts on the item last bound to this view.
        final String relId = StringUtils.nullToEmpty(member.getRelId());
        final ViewHolder holder_a = holder;
        holder.focusText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MemberView memberInfo;
                if (flg.equals("-1")) {// not registered yet: invite by SMS
                    // Without a relId there is no SMS recipient, so the tap does nothing. The
                    // relId becomes the smsto address. The body is R.string.sms_invite filled with
                    // the app name, the stored member's party name (empty when the DAO finds none)
                    // and the application's taVersionUrl.
                    if (StringUtils.isNotEmpty((Object) relId)) {
                        String partyName = "";
                        memberInfo = new MemberViewDao(context).find();
                        if (memberInfo != null)
                            partyName = memberInfo.getPartyName();

                        Uri smsToUri = Uri.parse("smsto:" + relId);
                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                smsToUri);
                        String taVersionUrl = SKGHeadlineApplication
                                .getInstance().getTaVersionUrl();
                        intent.putExtra("sms_body", context.getString(
                                R.string.sms_invite,
                                context.getString(R.string.app_name), partyName,
                                taVersionUrl));
                        context.startActivity(intent);

                    }
                } else if (flg.equals("0") || flg.equals("2")) {
                    // Only flags "0" and "2" can be followed, and a tap is ignored while another
                    // follow is pending. The progress bar replaces the button until a callback
                    // restores it.
                    if (!followPending) {
                        holder_a.progressBar.setVisibility(View.VISIBLE);
                        holder_a.focusText.setVisibility(View.GONE);
                        followMember(member, holder_a);
                    }
                }
            }
        });

        // Loads the avatar scaled to 45dp square with rounded corners of 10.
        Glide.with(context)
                .load(member.getProfile())
                .transform(
                        new RoundedCornersTransform(context, 10)
                )
                .override(
                        DensityUtils.dip2px(context, 45.0F), DensityUtils.dip2px(context, 45.0F))
                .into(holder.photoImage);
        return convertView;
    }

    /**
     * Reports the tap to both analytics services, sets followPending, and passes memberId, the
     * "addresslist" source and relId to FollowApi.follow. Only a success whose message equals the
     * follow-success text restores the button, removes the member and shows a toast. A failure
     * clears the guard and restores the button.
     */
    void followMember(final BbsMemberStatView member, final ViewHolder holder) {
        MobclickAgent.onEvent(context, "contacts_fouse");
        Analytics.reportEvent(context, "contacts_fouse");
        followPending = true;
        FollowApi.follow(context, member.getMemberId(), "addresslist", member.getRelId(), new IResponse<Object>() {
            @Override
            public void onSuccess(String method, String tag, Object data) {
                followPending = false;
                if (StringUtils.isNotEmpty(data)) {
                    BbsRelHiView result = (BbsRelHiView) data;
                    if (null != result && null != result.getMsg() && result.getMsg().equals("关注成功")) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.focusText.setVisibility(View.VISIBLE);
                        removeMember(member);
                        ToastUtils.showToast("关注成功");
                    }
                }
            }

            @Override
            public void onFailure(String method, int errorCode, String errorMsg) {
                followPending = false;
                holder.progressBar.setVisibility(View.GONE);
                holder.focusText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * List.remove drops the first element equal to member, then the list is redrawn. A member that
     * is not present leaves the list unchanged but still triggers a redraw.
     */
    public void removeMember(BbsMemberStatView member) {
        members.remove(member);
        notifyDataSetChanged();
    }

    class ViewHolder {
        ProgressBar progressBar;
        TextView groupNameText;
        TextView nameText;
        TextView sourceText;
        TextView focusText;
        ImageView photoImage;
        RelativeLayout childLayout;
    }


    /**
     * Replaces the contents with two sections in a fixed order: joined header, members with flag
     * "0" or "2", invite header, members with flag "-1". Members with any other flag are dropped,
     * and both headers are added even when their section is empty. Example: input [A "0", B "-1",
     * C "2"] becomes [joined header, A, C, invite header, B].
     */
    public void setMembers(List<BbsMemberStatView> newMembers) {
        members.clear();
        List<BbsMemberStatView> joinedMembers = new ArrayList<>();
        List<BbsMemberStatView> invitedMembers = new ArrayList<>();
        for(BbsMemberStatView member : newMembers){
            if(member.getFlg().equals("0") || member.getFlg().equals("2")){
                joinedMembers.add(member);
            }
            else if(member.getFlg().equals("-1")){
                invitedMembers.add(member);
            }
        }

        // Header items are plain beans with only a group name and isGroup set; getView recognises
        // them by isGroup alone.
        BbsMemberStatView joinedGroup = new BbsMemberStatView();
        joinedGroup.setGroup_name("已加入" + context.getString(R.string.app_name));
        joinedGroup.setGroup(true);

        BbsMemberStatView invitedGroup = new BbsMemberStatView();
        invitedGroup.setGroup_name("邀请加入"+ context.getString(R.string.app_name));
        invitedGroup.setGroup(true);

        members.add(joinedGroup);
        members.addAll(joinedMembers);
        members.add(invitedGroup);
        members.addAll(invitedMembers);

        notifyDataSetChanged();

    }

}
