/*
 * Renders forum topics as list rows in one of several layouts, chosen per topic, and handles taps
 * on a row, its author area and its like control. getView takes one of two paths. Topics whose
 * category key contains "gif" get a GIF view that is looked up by cover key in
 * GifImageLoader.pendingViews. Other topics reuse a ViewHolder-backed row and show one of four
 * sub-layouts picked by imgModel, falling back to hasImg and img. Sizes computed once in the
 * constructor from the screen width set the image and title-area dimensions. The canSupport flag,
 * shared by every row, allows only one like request at a time.
 */
package com.landanex.headline.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.bean.topic.BbsPostsImgTbl;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.strategy.BbsImageUrls;
import com.landanex.headline.ui.strategy.GifImageLoader;
import com.landanex.headline.ui.strategy.GifProgressLoadingView;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.CountFormatter;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrategyListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<BbsTopicView> topics;
	String eventPrefix;
	String supportUrl;

	boolean canSupport = true;
	boolean isExpanded = false;
	boolean showImages = true;

	int screenWidth;
	int imageHeight;
	int itemWidth;
	int itemHeight;
	int listMode;
	/**
	 * The context must be an Activity, because it is cast for the screen-width lookup. Worked
	 * example for a 1080 px screen where dip2px(20) returns 60: imageHeight = 1080*296/688 = 464,
	 * itemWidth = (1080-60)/3 = 340, and itemHeight = 340*124/196 = 215, using integer division
	 * throughout.
	 */
	public StrategyListAdapter(Context context, ArrayList<BbsTopicView> topics, String eventPrefix, int listMode) {
		this.context = context;
		this.eventPrefix = eventPrefix;
		this.topics = topics;
		this.inflater = LayoutInflater.from(context);
		screenWidth = DensityUtils.getScreenWidth((Activity) context);
		imageHeight = DensityUtils.getScreenWidth((Activity) context)*296/688;
		itemWidth = (screenWidth - DensityUtils.dip2px(context,20.0F))/3;
		itemHeight = itemWidth*124/196;
		this.listMode = listMode;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across setTopics.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// GIF topics bypass the ViewHolder path entirely, and convertView is ignored for them.
		if(StringUtils.isNotEmpty(topics.get(position).getCateKey())&&topics.get(position).getCateKey().contains("gif")){
			// 根据Url判断是否已经下载好了
			String key = BbsImageUrls.resolveCoverUrl(topics.get(position));
			String url = BbsImageUrls.resolveImageUrl(topics.get(position));
			// The returned instance is discarded; the static pendingViews map is read right after
			// this call.
			GifImageLoader.getInstance(context);
			GifProgressLoadingView waitLoading = GifImageLoader.pendingViews.get(key);
			// With no cached view for this key, a new GIF view is inflated and bound, and loading
			// starts only when the cover key is non-empty.
			if(waitLoading == null){
				waitLoading = (GifProgressLoadingView)inflater.inflate(R.layout.item_gif, null);
				waitLoading.bind(topics.get(position),key,url);
				if(StringUtils.isNotEmpty(key)){
					GifImageLoader.getInstance(context).display(waitLoading,key,position);
				}
			}

			convertView = waitLoading;
		}else{
			ViewHolder holder;
			// A recycled view is reused only when it carries a holder tag; otherwise the standard
			// row is inflated and its child views are looked up once.
			if(convertView != null && convertView.getTag() != null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_strategyinside_list, null);
				holder.summaryText = (TextView) convertView.findViewById(R.id.text_summarg);
				holder.userLayout = (RelativeLayout)convertView.findViewById(R.id.re_click);
				holder.supportIcon = (ImageView)convertView.findViewById(R.id.image_comment);
				holder.supportLayout = (LinearLayout)convertView.findViewById(R.id.ll_comment);
				holder.replyCountText = (TextView)convertView.findViewById(R.id.text_pinglun);
				holder.titleView = (TextView)convertView.findViewById(R.id.text_title);
				holder.commitText = (TextView)convertView.findViewById(R.id.text_comit); // name
				holder.commentText = (TextView)convertView.findViewById(R.id.comment_text_view); // support
				holder.contentText = (TextView)convertView.findViewById(R.id.content_text_view); // view
				holder.photoImage = (ImageView)convertView.findViewById(R.id.image_photo);
				holder.downloadPhoto = (ImageView)convertView.findViewById(R.id.image_photodn);
				holder.commonLayout = (RelativeLayout) convertView.findViewById(R.id.re_common);
				holder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.re_dn);
				holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.re_sh);
				holder.mjLayout= (RelativeLayout) convertView.findViewById(R.id.re_mj);
				holder.downloadTitle = (TextView)convertView.findViewById(R.id.text_titledn);
				holder.downloadName = (TextView)convertView.findViewById(R.id.text_namedn);
				holder.downloadComment = (TextView)convertView.findViewById(R.id.text_commentdn);
				holder.shareTitle = (TextView)convertView.findViewById(R.id.text_titlesh);
				holder.shareName = (TextView)convertView.findViewById(R.id.text_namesh);
				holder.shareComment = (TextView)convertView.findViewById(R.id.text_commentsh);
				holder.mjTitle = (TextView)convertView.findViewById(R.id.text_titlemj);
				holder.mjName = (TextView)convertView.findViewById(R.id.text_namemj);
				holder.mjComment = (TextView)convertView.findViewById(R.id.text_commentmj);
				holder.sharePhotoOne = (ImageView)convertView.findViewById(R.id.image_shone);
				holder.sharePhotoTwo = (ImageView)convertView.findViewById(R.id.image_shtwo);
				holder.sharePhotoThree = (ImageView)convertView.findViewById(R.id.image_shthree);
				holder.downloadTitleLayout = (RelativeLayout)convertView.findViewById(R.id.re_titledn);
				convertView.setTag(holder);
			}
			// The title area beside the thumbnail gets the width left over: screenWidth -
			// itemWidth - dip2px(30). With the numbers above and dip2px(30) = 90, that is 1080 -
			// 340 - 90 = 650 px, and its height matches the thumbnail at 215 px.
			if(holder.downloadTitleLayout.getLayoutParams()!=null){
				holder.downloadTitleLayout.getLayoutParams().height = itemHeight;
				holder.downloadTitleLayout.getLayoutParams().width = screenWidth - itemWidth - DensityUtils.dip2px(context, 30.0F);
			}else{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - itemWidth - DensityUtils.dip2px(context, 30.0F), itemHeight);
				holder.downloadTitleLayout.setLayoutParams(params);
			}

			// isSupport must be non-null here; "Y" shows the filled like icon and anything else
			// shows the empty one.
			if(topics.get(position).getIsSupport().equals("Y")){
				holder.supportIcon.setBackgroundResource(R.drawable.skg_xino);
			}else{
				holder.supportIcon.setBackgroundResource(R.drawable.skg_xin);
			}

			// Both values are final so that the row click listener below can read them.
			final String imgModel =  topics.get(position).getImgModel() ;
			final List<BbsPostsImgTbl> images = topics.get(position).getAppBbsPostsImgViews();

			// imgModel "2" shows one wide cover from img, "1" a single thumbnail from the first
			// post image, "3" up to three thumbnails, and "0" the text-only layout. When none of
			// these match, a topic with hasImg "Y" and a non-empty img gets the wide cover, and
			// any other topic gets the text-only layout. Each branch shows exactly one of the four
			// layouts and hides the other three.
			if(StringUtils.isNotEmpty(imgModel)&&imgModel.equals("2")){
				holder.commitText.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
				holder.commonLayout.setVisibility(View.VISIBLE);
				holder.downloadLayout.setVisibility(View.GONE);
				holder.mjLayout.setVisibility(View.GONE);
				holder.shareLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoImage.getLayoutParams();
				layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = imageHeight;
				Glide.with(context).load(ImageUtil.normalizeImageUrl(topics.get(position).getImg(),screenWidth,imageHeight)).placeholder(R.drawable.skg_defult_long).into(holder.photoImage);

			}else if(StringUtils.isNotEmpty(imgModel)&&imgModel.equals("1")){
				holder.commonLayout.setVisibility(View.GONE);
				holder.downloadLayout.setVisibility(View.VISIBLE);
				holder.mjLayout.setVisibility(View.GONE);
				holder.shareLayout.setVisibility(View.GONE);
				holder.downloadName.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.downloadPhoto.getLayoutParams();
				layoutParams.width = itemWidth;
				layoutParams.height = itemHeight;
				// An empty image list loads an empty URL, so the small placeholder is shown.
				Glide.with(context).load(ImageUtil.normalizeImageUrl(images.isEmpty()?"":images.get(0).getUrl(),itemWidth,itemHeight)).placeholder(R.drawable.skg_defult_smll).into(holder.downloadPhoto);
			}else if(StringUtils.isNotEmpty(imgModel)&&imgModel.equals("3")){
				holder.commonLayout.setVisibility(View.GONE);
				holder.downloadLayout.setVisibility(View.GONE);
				holder.mjLayout.setVisibility(View.GONE);
				holder.shareLayout.setVisibility(View.VISIBLE);
				holder.shareName.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
				holder.sharePhotoOne.getLayoutParams().height = itemHeight;
				holder.sharePhotoTwo.getLayoutParams().height = itemHeight;
				holder.sharePhotoThree.getLayoutParams().height = itemHeight;
				if(!topics.get(position).getAppBbsPostsImgViews().isEmpty()){
					Glide.with(context).load(ImageUtil.normalizeImageUrl(images.get(0).getUrl() , itemWidth, itemHeight)).placeholder(R.drawable.skg_defult_smll).into(holder.sharePhotoOne);
					// Missing second or third images load a single-space URL, so only the
					// placeholder shows in those slots.
					Glide.with(context).load(ImageUtil.normalizeImageUrl(images.size() > 1 ? images.get(1).getUrl() : " " , itemWidth, itemHeight)).placeholder(R.drawable.skg_defult_smll).into(holder.sharePhotoTwo);
					Glide.with(context).load(ImageUtil.normalizeImageUrl(images.size() > 2 ? images.get(2).getUrl() : " " , itemWidth, itemHeight)).placeholder(R.drawable.skg_defult_smll).into(holder.sharePhotoThree);
				}
			}else if (StringUtils.isNotEmpty(imgModel)&&imgModel.equals("0")){
				holder.commonLayout.setVisibility(View.GONE);
				holder.downloadLayout.setVisibility(View.GONE);
				holder.mjLayout.setVisibility(View.VISIBLE);
				holder.shareLayout.setVisibility(View.GONE);
				holder.mjName.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
			}else if(StringUtils.isNotEmpty((topics.get(position)).getHasImg()) && topics.get(position).getHasImg().equals("Y") && StringUtils.isNotEmpty(topics.get(position).getImg())){
				// img may hold several comma-separated URLs; for "a.jpg,b.jpg" only "a.jpg" is
				// displayed.
				String[] strs = topics.get(position).getImg().split(",");
				holder.commitText.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
				holder.commonLayout.setVisibility(View.VISIBLE);
				holder.downloadLayout.setVisibility(View.GONE);
				holder.mjLayout.setVisibility(View.GONE);
				holder.shareLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoImage.getLayoutParams();
				layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = imageHeight;
				Glide.with(context).load(ImageUtil.normalizeImageUrl(strs.length > 0 ? strs[0]:"",screenWidth,imageHeight)).placeholder(R.drawable.skg_defult_long).into(holder.photoImage);
			}else{
				holder.commonLayout.setVisibility(View.GONE);
				holder.downloadLayout.setVisibility(View.GONE);
				holder.mjLayout.setVisibility(View.VISIBLE);
				holder.shareLayout.setVisibility(View.GONE);
				holder.mjName.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topics.get(position).getNickname())));
			}

			// The title is written to all four layouts, because whichever one is visible must show
			// it, and a recycled row may switch layouts.
			if(StringUtils.isEmpty(topics.get(position).getSubject())){
				holder.titleView.setVisibility(View.GONE);
				holder.downloadTitle.setVisibility(View.GONE);
				holder.shareTitle.setVisibility(View.GONE);
				holder.mjTitle.setVisibility(View.GONE);

			}else{
				holder.titleView.setVisibility(View.VISIBLE);
				holder.downloadTitle.setVisibility(View.VISIBLE);
				holder.shareTitle.setVisibility(View.VISIBLE);
				holder.mjTitle.setVisibility(View.VISIBLE);
				holder.titleView.setText(topics.get(position).getSubject().trim());
				holder.downloadTitle.setText(topics.get(position).getSubject().trim());
				holder.shareTitle.setText(topics.get(position).getSubject().trim());
				holder.mjTitle.setText(topics.get(position).getSubject().trim());
				// Topics whose id is in pendingUrls get the gray_88 title color, and the rest get
				// gray_6c. Both cases are set explicitly so that a recycled row does not keep the
				// previous topic's color.
				if(BbsImageUrls.pendingUrls != null && BbsImageUrls.pendingUrls.contains(topics.get(position).getId())){
					holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
					holder.downloadTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
					holder.shareTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
					holder.mjTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
				}else{
					holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_6c));
					holder.downloadTitle.setTextColor(context.getResources().getColor(R.color.gray_6c));
					holder.shareTitle.setTextColor(context.getResources().getColor(R.color.gray_6c));
					holder.mjTitle.setTextColor(context.getResources().getColor(R.color.gray_6c));
				}

			}

			// The support count goes to commentText and the view count to contentText, both passed
			// through formatCount. The reply count is written raw with the "评论" suffix in every
			// layout.
			holder.commentText.setText(CountFormatter.formatCount(topics.get(position).getSupportCount()));
			holder.contentText.setText("" + CountFormatter.formatCount(topics.get(position).getViewCount()));
			holder.replyCountText.setText(topics.get(position).getReplyCount() +"评论");
			holder.downloadComment.setText(topics.get(position).getReplyCount() +"评论");
			holder.mjComment.setText(topics.get(position).getReplyCount() +"评论");
			holder.shareComment.setText(topics.get(position).getReplyCount() +"评论");
			// The holder is captured so that the click and network callbacks can update this row's
			// views.
			final ViewHolder temp = holder;
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The event name is built from the prefix: with eventPrefix "strategy" it is
					// "strategy_module_click".
					MobclickAgent.onEvent(context, eventPrefix + "_module_click");
					Analytics.reportEvent(context, eventPrefix+ "_module_click");
					// 保存已读记录
					new TopicViewedDao(context).insert(new TopicViewed(topics.get(position).getId(),topics.get(position).getSubject(),DateUtils.getNow()));

					// The view record is saved before the detail screen opens.
					Intent intent = new Intent(context, NoteDetailActivity.class);

					// The image extra follows the display rules only in part. Model "2" passes img
					// as is, models "1" and "3" pass the first post image, and an empty model
					// passes the first comma-separated entry of img without checking hasImg. Model
					// "0" and unknown models pass no image.
					if(StringUtils.isNotEmpty(imgModel)&&imgModel.equals("2")){
						intent.putExtra("image", topics.get(position).getImg());
					}else if(StringUtils.isNotEmpty(imgModel)&&(imgModel.equals("3")||imgModel.equals("1"))){
						intent.putExtra("image", images.isEmpty()?"":images.get(0).getUrl());
					}else if(StringUtils.isEmpty(imgModel)&&StringUtils.isNotEmpty(topics.get(position).getImg())){
						String[] strs = topics.get(position).getImg().split(",");
						intent.putExtra("image" ,strs[0]);
					}
					// The topic id and two boolean flags are always passed, whichever image branch
					// was taken.
					intent.putExtra("topicId", topics.get(position).getId());
					intent.putExtra("headLine",true);
					intent.putExtra("theme",true);
					context.startActivity(intent);

					// The title turns to the read color at once, without waiting for the list to
					// be redrawn.
					temp.titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
					temp.downloadTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
					temp.shareTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
					temp.mjTitle.setTextColor(context.getResources().getColor(R.color.gray_88));
				}
			});

			holder.userLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//接口 用户文件库
					Intent intent = new Intent(context, UserFileActivity.class);
					// The extra key "toldId" carries the author's meId.
					intent.putExtra("toldId",topics.get(position).getMeId());
					context.startActivity(intent);
				}
			});
			holder.supportLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The click is reported before the login check, so it counts taps by
					// logged-out users as well.
					MobclickAgent.onEvent(context, "headline_support_click");
					Analytics.reportEvent(context, "headline_support_click");
					if(!LoginUtils.ensureLoggedIn(context))
						return;
					// canSupport is cleared here and set again only in onSuccess or onFailure.
					// While a request is pending, taps on any row's like control are ignored.
					if(!canSupport)
						return;
					canSupport = false;
					PrefsHelper helper = PrefsHelper.getInstance(context);
					String	sid = helper.getString("sid");
					final HashMap<String, String> map = new HashMap<String,String>();
					map.put("callType","app");
					map.put("sid",sid);
					map.put("meId",topics.get(position).getMeId());
					// The topic id replaces the {topicId} placeholder; the same endpoint both adds
					// and removes a like, as the status codes below show.
					supportUrl = "https://api.headline.example/ec/bbs/app/v1/forums/topics/{topicId}/support.htm".replace("{topicId}", topics.get(position).getId());
					// Parsing is turned off, so the status is read from the raw JSON string
					// through JsonUtils.
					VolleyService.newInstance(supportUrl).setDataParse(false).setTypeClass(BaseAPIResult.class).setRequest(new IRequest(){
						@Override
						public HashMap<String, String> getParams(String url) {
							return map;
						}
					}).setResponse(new IResponse<Object>(){
						@Override
						public void onSuccess(String url, String jsonStr,Object item) {
							canSupport =true;
							String status = JsonUtils.getStatusCode(jsonStr);
							// "200" means the like was added and "BBS_45" means it was removed;
							// any other status changes neither the topic nor the view.
							switch (status) {
								case "200" :
									MobclickAgent.onEvent(context, "headline_support_success");
									Analytics.reportEvent(context, "headline_support_success");
									// 点赞成功
									topics.get(position).setIsSupport("Y");
									temp.supportIcon.setBackgroundResource(R.drawable.skg_xino);
									AnimationUtils2.scale(temp.supportIcon, 1.0F, 2.0F, 1000);
									AnimationUtils2.scale(temp.supportIcon, 2.0F, 1.0F, 1000);
									// The count is updated from the displayed text, not from the
									// topic. A non-numeric string from formatCount is left as
									// displayed.
									try {
										// For example, "12" becomes "13"; the topic's support
										// count itself is not changed.
										temp.commentText.setText(""+(Integer.valueOf(temp.commentText.getText().toString())+1));
									} catch (NumberFormatException e) {
										// abbreviated count, keep the displayed text
									}
									break;
								case "BBS_45":
									// 取消点赞成功
									topics.get(position).setIsSupport("N");
									temp.supportIcon.setBackgroundResource(R.drawable.skg_xin);
									if(!temp.commentText.getText().equals("0")){
										try {
											// For example, "12" becomes "11"; the check above
											// keeps a displayed zero from going negative.
											temp.commentText.setText(""+(Integer.valueOf(temp.commentText.getText().toString())-1));
										} catch (NumberFormatException e) {
											// abbreviated count, keep the displayed text
										}
									}
									break;
								default :

							}
						}
						@Override
						public void onFailure(String url, int errno,String error) {
							// On failure only the flag is released; the icon and count stay as
							// they were.
							canSupport = true;
						}}).doPost();
				}
			});

		}

		// This is either the GIF view or the holder-backed row.
		return convertView;
	}

	/**
	 * The list reference is replaced rather than copied, and the redraw picks up the new topics.
	 */
	public void setTopics(ArrayList<BbsTopicView> topics) {
		this.topics = topics;
		notifyDataSetChanged();
	}

	/**
	 * Caches the child views of one standard row so that a recycled row skips findViewById. Each
	 * group covers one of the four sub-layouts: the common (wide image), download (single
	 * thumbnail), share (three thumbnails) and mj (text-only) layouts.
	 */
	class ViewHolder {
		RelativeLayout userLayout, commonLayout, downloadLayout, shareLayout,mjLayout, downloadTitleLayout;
		TextView summaryText, contentText, commentText, commitText, replyCountText, titleView,downloadTitle, downloadName, downloadComment, shareTitle, shareName, shareComment,mjTitle, mjName, mjComment;
		ImageView photoImage, downloadPhoto, supportIcon, sharePhotoOne, sharePhotoTwo,sharePhotoThree;
		LinearLayout supportLayout;
	}

}
