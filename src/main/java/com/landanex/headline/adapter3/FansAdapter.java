/*
 * Backs a ListView of the user's fans, binding each BbsRelView to a recycled row with an avatar, a
 * formatted name, a fan count and a follow-back icon chosen from the entry's flag. Tapping the row
 * opens the fan's profile. Tapping the button area follows or unfollows the fan, whose id comes
 * from fromPid, not toPid. A shared idle field blocks new requests while one is pending, and the
 * flag read at tap time is kept in currentFlag so the callbacks can choose the next state.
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
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的粉丝
 *
 */
public class FansAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<BbsRelView> items;
	/**
	 * The flag of the most recently tapped entry. It is written on every tap, before the idle
	 * check, and read by the success callbacks to choose the new flag.
	 */
	int currentFlag;
	/**
	 * True while no request is pending; it is shared by all rows.
	 */
	boolean idle = true;
    /**
     * The logged-in member, or null. When present, its partyId is matched against fromPid to hide
     * the button on the member's own fan entry.
     */
    MemberView member;

	public FansAdapter(Context context, ArrayList<BbsRelView> result, MemberView member) {
		inflater = LayoutInflater.from(context);
		this.context = context;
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
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final FansHolder holder;
		// A recycled row reuses the holder from its tag, so every property below is reset on each
		// bind.
		if (convertView == null) {
            holder = new FansHolder();
			convertView = inflater.inflate(R.layout.layout_myfans_list, null);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pr_fans);
			holder.itemArea = (RelativeLayout) convertView.findViewById(R.id.re_fans);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
			holder.photoImage = (ImageView) convertView.findViewById(R.id.image_photo);
			holder.doneImage = (ImageView) convertView.findViewById(R.id.image_done);
			convertView.setTag(holder);
		} else {
			holder = (FansHolder)convertView.getTag();
		}
		//粉丝是自己时隐藏关注按钮
        if (null != member && items.get(position).getFromPid().equals(member.getPartyId())){
            holder.itemArea.setVisibility(View.GONE);
        }else{
            holder.itemArea.setVisibility(View.VISIBLE);
        }

		// The fan count is turned into a string and put into the attention_name format. The name
		// goes through DensityUtils.formatName and then ellipsizeGbk.
		String stringOne = items.get(position).getFanCount() + "";
		holder.timeText.setText(String.format(context.getString(R.string.attention_name), stringOne));
		holder.nameText.setText(StringUtils.ellipsizeGbk(DensityUtils.formatName(items.get(position).getName())));

		Glide.with(context).load(items.get(position).getProfile()).centerCrop().transform(new RoundedCornersTransform(context,10)).into(holder.photoImage);
		// Flags 0 and 2 show the plus icon and lead to a follow on tap. Values outside 0 to 3
		// leave the recycled icon unchanged.
		boolean canFollow = items.get(position).getFlag()==0;
		canFollow = (canFollow|items.get(position).getFlag()==2);
		/**
		 * 关注,
		 */
		if (canFollow) {
			holder.doneImage.setImageResource(R.drawable.skg_jiahao);
		}
		/**
		 * 已关注
		 */
		else if (items.get(position).getFlag()==1) {
			holder.doneImage.setImageResource(R.drawable.skg_duigou);
		}
		/**
		 * 相互关注
		 */
		else if (items.get(position).getFlag()==3){
			holder.doneImage.setImageResource(R.drawable.skg_hufen);
		}
		// The whole row opens UserFileActivity for the fan, with fromPid under "toldId". The
		// button area below handles its own clicks.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserFileActivity.class);
				intent.putExtra("toldId",items.get(position).getFromPid());
				context.startActivity(intent);
			}

		});
		holder.itemArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentFlag = items.get(position).getFlag();
				if (idle) {
					idle = false;
					// The spinner replaces the icon until a callback restores it.
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.doneImage.setVisibility(View.GONE);
					/**
					 * 关注
					 */
					if (currentFlag == 0 || currentFlag == 2) {
						MobclickAgent.onEvent(context, "myfans_addfouse");
						Analytics.reportEvent(context, "myfans_addfouse");

						// Follows the fan's fromPid through the short overload, so the channel is
						// "app".
						FollowApi.follow(context, items.get(position).getFromPid(), new IResponse<Object>() {

							@Override
							public void onSuccess(String url, String statusCode, Object object) {
								idle = true;
								holder.progressBar.setVisibility(View.GONE);
								holder.doneImage.setVisibility(View.VISIBLE);
								// Only the exact follow-success message changes state: a
								// currentFlag of 2 gives 3 and the mutual icon, and anything else
								// gives 1 and the check icon.
								if (StringUtils.isNotEmpty(object)) {
									BbsRelHiView result = (BbsRelHiView)object;
									if (result != null && result.getMsg() != null && (result.getMsg()).equals("关注成功")) {
										if (currentFlag == 2) {
											holder.doneImage.setImageResource(R.drawable.skg_hufen);
											items.get(position).setFlag(3);
										} else {
											holder.doneImage.setImageResource(R.drawable.skg_duigou);
											items.get(position).setFlag(1);
										}
									}
								}
							}

							@Override
							public void onFailure(String url, int statusCode, String error) {
								// Failure keeps the flag, so the next tap retries the same action.
								idle = true;
								Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
								holder.progressBar.setVisibility(View.GONE);
								holder.doneImage.setVisibility(View.VISIBLE);
							}
						});

					}
					/**
					 * 取消关注
					 */
					else if (currentFlag == 1 || currentFlag == 3) {
						MobclickAgent.onEvent(context, "myfans_cancalfouse");
						Analytics.reportEvent(context, "myfans_cancalfouse");
						// The relation URL is built only when unfollowing, with {toId} replaced by
						// the fan's fromPid.
						String url = "https://api.newsapp.example/ec/bbs/app/v1/bbsRels/{toId}.htm".replace("{toId}", items.get(position).getFromPid());

                        FollowApi.unfollow(context, url, new IResponse<Object>() {
							@Override
							public void onSuccess(String url, String statusCode, Object object) {
								idle = true;
								holder.progressBar.setVisibility(View.GONE);
								holder.doneImage.setVisibility(View.VISIBLE);

								if (StringUtils.isNotEmpty(object)) {
									BbsRelHiView result = (BbsRelHiView)object;
									// On the exact cancel-success message, 3 becomes 2 and 1
									// becomes 0, and the plus icon is shown both ways.
									if (result != null&&result.getMsg()!=null && (result.getMsg()).equals("取消成功")) {
										if (currentFlag == 3) {
											holder.doneImage.setImageResource(R.drawable.skg_jiahao);
											items.get(position).setFlag(2);
										} else {
											holder.doneImage.setImageResource(R.drawable.skg_jiahao);
											items.get(position).setFlag(0);
										}
									}
								}
							}

							@Override
							public void onFailure(String url, int statusCode, String error) {
								holder.progressBar.setVisibility(View.GONE);
								holder.doneImage.setVisibility(View.VISIBLE);
								idle = true;
								Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}

			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so a rebind skips the lookups.
	 */
	public class FansHolder {
		ImageView photoImage, doneImage;
		TextView nameText, timeText;
		ProgressBar progressBar;
        RelativeLayout itemArea;
	}
}
