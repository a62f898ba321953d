/*
 * Binds new-friend records to rows that show an avatar, a nickname, a line describing where the
 * friend came from and a follow-state icon, with follow and unfollow from each row. The flag is a
 * string: "0" and "2" draw one icon, while "1" and "3" each draw their own. Tapping the follow
 * area shows a progress bar in place of the icon and sends a FollowApi request. On success the
 * callback writes the new flag back into the list and sets the icon on the same holder directly,
 * without notifyDataSetChanged. The shared idle field lets only one request run at a time; tapping
 * elsewhere on the row opens UserFileActivity.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 新增好友列表数据适配
 */
public class NewFriendAdapter extends BaseAdapter {

	/**
	 * Delegates to getMember and returns the record at position.
	 */
	@Override
	public Object getItem(int arg0) {
		return getMember(arg0);
	}

	LayoutInflater inflater;
	Context context;
	/**
	 * Held by reference, so flag updates made in the callbacks change the caller's list.
	 */
	ArrayList<BbsMemberStatView> members;
	/**
	 * False while a follow or unfollow request is running. Both callbacks set it back to true.
	 */
	boolean idle = true;
	/**
	 * Id of the viewing user. When it is non-empty, the matching row hides its follow icon.
	 */
	String currentMemberId;

	public NewFriendAdapter(Context context,
							ArrayList<BbsMemberStatView> members, String currentMemberId) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.members = members;
		this.currentMemberId = currentMemberId;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	public BbsMemberStatView getMember(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewFriendViewHolder viewHolder;
		// Inflates the same row layout as the member list and also looks up its progress bar. The
		// holder is kept in the tag for reuse.
		if (convertView == null) {
			viewHolder = new NewFriendViewHolder();
			convertView = inflater
                    .inflate(R.layout.layout_newfriend_list, null);
			viewHolder.progress = (ProgressBar) convertView
					.findViewById(R.id.pr_friend);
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
			viewHolder = (NewFriendViewHolder) convertView.getTag();
		}
		final BbsMemberStatView member = getMember(position);

		// getFlg must be non-null here, because equals is called on it directly.
		final boolean FLAG0 = members.get(position).getFlg()
				.equals("0");
		// "0" and "2" use skg_jiahao, "1" uses skg_duigou and "3" uses skg_hufen. Other values
		// keep the drawable the reused view already had.
		if (members.get(position).getFlg().equals("2")| FLAG0
				) {
			viewHolder.doneIcon.setBackgroundResource(R.drawable.skg_jiahao);
		} else if (members.get(position).getFlg()
				.equals("1")) {
			viewHolder.doneIcon.setBackgroundResource(R.drawable.skg_duigou);
		} else if (members.get(position).getFlg()
				.equals("3")) {
			viewHolder.doneIcon.setBackgroundResource(R.drawable.skg_hufen);
		}
		if (StringUtils.isNotEmpty(member.getNickname())) {
			viewHolder.nameText.setText(StringUtils
					.ellipsizeGbk(DensityUtils.formatNickname(
                            StringUtils
                            .nullToEmpty(member.getNickname()))));
		}
		// addresslist and sinaweibo show a localized label followed by the third-party nickname.
		// app, or an empty channel, shows the formatted creation time when one is present. Any
		// other channel leaves the text untouched.
		if (StringUtils.isNotEmpty(member.getChannel())) {// 按来源渠道设置描述文字
			if (member.getChannel().equals("addresslist")) {
				viewHolder.timeText.setText(this.context
                        .getString(R.string.contacts_fiends)
                        + formatThirdNickName(member));
			} else if (member.getChannel().equals(
                    "sinaweibo")) {
				viewHolder.timeText.setText(this.context
                        .getString(R.string.weibo_fiends)
                        + formatThirdNickName(member));
			} else if (member.getChannel().equals("app")) {
				if (StringUtils.isNotEmpty(member.getCreateTime())) {
					// The creation time is formatted through DateUtils with this pattern.
					viewHolder.timeText.setText(DateUtils.formatDate(
                            member.getCreateTime(),
                            "yyyy-MM-dd HH:mm:ss"));
				}
			}
		} else if (StringUtils.isNotEmpty(member.getCreateTime())) {
			viewHolder.timeText.setText(DateUtils.formatDate(
                    member.getCreateTime(),
                    "yyyy-MM-dd HH:mm:ss"));
		}

		// capturedHolder and holer below refer to the same holder; the callbacks use both names.
		final NewFriendViewHolder capturedHolder = viewHolder;

		// ImageLoader loads the avatar as a circle.
		ImageLoader.loadCircleImage(context,
				member.getProfile(),
                capturedHolder.avatar);

        if(StringUtils.isNotEmpty(currentMemberId)) {
            if(currentMemberId.equals(member.getMemberId())) {//如果是自己 则隐藏关注标志
                capturedHolder.doneIcon.setVisibility(View.GONE);
            } else {
                capturedHolder.doneIcon.setVisibility(View.VISIBLE);

            }

        }

		 final NewFriendViewHolder holer = capturedHolder;
		// idle is one adapter-wide gate: while any row's request is in flight, taps on every
		// row are ignored until a callback sets it back to true.
		capturedHolder.followContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId;
				// Unlike MemberInfoAdapter, the flag is read when the tap happens. A flag written
				// by an earlier callback is therefore seen even though the row was not redrawn.
				final String FLAG = members.get(
                        position).getFlg();
				if (idle) {
					idle = false;
					// While the request runs, the icon is hidden and the progress bar is shown.
					// Both callbacks swap them back.
					holer.progress.setVisibility(View.VISIBLE);
					holer.doneIcon.setVisibility(View.GONE);
					// Relation endpoint with {toId} replaced by the member id; it is used only for
					// unfollow.
					String url = "https://api.news.example/ec/bbs/app/v1/bbsRels/{toId}.htm".replace(
                            "{toId}",
                            members.get(position)
                                    .getMemberId());

					if (FLAG.equals("0") | FLAG.equals("2"
                            )) {
						// 友盟统计
						MobclickAgent.onEvent(context, "newfriend_fouse");
						Analytics.reportEvent(context, "newfriend_fouse");

						// Follow is addressed by member id, not by the URL.
						userId = members.get(
                                position)
								.getMemberId();
						FollowApi.follow(context, userId,
                                new IResponse<Object>() {

									@Override
									public void onSuccess(String arg0,
                                                          String arg1, Object arg2) {

										// The gate and the progress bar are reset before the body
										// is checked.
										idle = true;
										holer.progress.setVisibility(View.GONE);
										holer.doneIcon.setVisibility(View.VISIBLE);
										if (StringUtils.isNotEmpty(arg2)) {

											BbsRelHiView result = (BbsRelHiView) arg2;
											if (result != null
                                                    && result.getMsg() != null) {
												if (result.getMsg().equals("关注成功")) {
													// Follow success turns "2" into "3" with skg_hufen
													// and any other flag into "1" with skg_duigou. The
													// icon is set here directly because no
													// notifyDataSetChanged follows.
													if (members.get(
                                                            position)
															.getFlg()
															.equals("2")) {
														capturedHolder.doneIcon
																.setBackgroundResource(R.drawable.skg_hufen);
														members.get(
                                                                position)
																.setFlg("3");
													} else {
														capturedHolder.doneIcon
																.setBackgroundResource(R.drawable.skg_duigou);
														members.get(
                                                                position)
																.setFlg("1");
													}
												}
											}
										}
									}

									@Override
									public void onFailure(String arg0,
                                                          int arg1, String arg2) {

										// Failure keeps the flag and the drawable; after the toast
										// it only restores the icon's visibility.
										idle = true;
										Toast.makeText(context, "关注失败",
                                                Toast.LENGTH_SHORT)
												.show();
										holer.progress.setVisibility(View.GONE);
										holer.doneIcon.setVisibility(View.VISIBLE);
									}
								});

					} else if (FLAG.equals("1") || FLAG.equals("3")) {

						// 友盟统计
						MobclickAgent.onEvent(context,	"newfriend_cancalfouse");
						Analytics.reportEvent(context,"newfriend_cancalfouse");

						// Unfollow takes the full endpoint URL.
						FollowApi.unfollow(context, url,
                                new IResponse<Object>() {

									@Override
									public void onSuccess(String arg0,
                                                          String arg1, Object arg2) {

										idle = true;
										holer.progress.setVisibility(View.GONE);
										holer.doneIcon.setVisibility(View.VISIBLE);
										if (StringUtils.isNotEmpty(arg2)) {

											BbsRelHiView result = (BbsRelHiView) arg2;
											if (result != null
                                                    && result.getMsg() != null) {
												if (result.getMsg().equals("取消成功")) {

													// Unfollow success turns "3" into "2" and any other
													// flag into "0"; both cases draw skg_jiahao.
													if (members.get(
                                                            position)
															.getFlg()
															.equals("3")) {
														capturedHolder.doneIcon
																.setBackgroundResource(R.drawable.skg_jiahao);
														members.get(
                                                                position)
																.setFlg("2");
													} else {
														capturedHolder.doneIcon
																.setBackgroundResource(R.drawable.skg_jiahao);
														members.get(
                                                                position)
																.setFlg("0");
													}
												}
											}
										}
									}

									@Override
									public void onFailure(String arg0,
                                                          int arg1, String arg2) {

										idle = true;
										Toast.makeText(context, "取消关注失败",
                                                Toast.LENGTH_SHORT)
												.show();
										holer.progress.setVisibility(View.GONE);
										holer.doneIcon.setVisibility(View.VISIBLE);
									}
								});
					}

				}
			}
		});

		// Tapping the row opens the member's profile and passes the id under the key toldId.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String toId = "" + member.getMemberId();
				if (StringUtils.isNotEmpty(toId)) {
					Intent intent = new Intent(context,
                            UserFileActivity.class);
					intent.putExtra("toldId", toId);
					context.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	/**
	 * Returns the third-party nickname with two leading spaces, to set it apart from the label;
	 * for example "Tom" becomes "  Tom". Returns "" when the nickname is empty.
	 */
	public String formatThirdNickName(BbsMemberStatView member) {
		if(StringUtils.isEmpty(member.getThirdNickName())) {
			return "";
		} else {
			return "  " + member.getThirdNickName();
		}
	}

	/**
	 * Row view cache kept in the tag. progress is the bar shown while a follow request runs.
	 */
	public class NewFriendViewHolder {
		RelativeLayout followContainer;
		TextView nameText;
		TextView timeText;
		ImageView avatar;
		ImageView doneIcon;
		ProgressBar progress;
	}
}
