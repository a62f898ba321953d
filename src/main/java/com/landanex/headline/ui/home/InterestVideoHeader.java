/*
 * A RelativeLayout header card that shows the first recommended video topic. The constructor binds
 * views and computes the image size, then loads topics. It first reads cached JSON and then
 * requests the same URL, which refreshes the cache. Both paths store the list in topics and call
 * showTopics, which fills the image, title, view count and author from element 0. Tapping the card
 * records the topic as viewed, opens VideoDetailActivity and greys the title.
 */
package com.landanex.headline.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.bean.video.VideoTopicListAPI;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.strategy.BbsImageUrls;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class InterestVideoHeader extends RelativeLayout {

	private LinearLayout headerLayout;
	public RelativeLayout bigLayout;
	public  ImageView photoView;
	public TextView titleView;
	public TextView belongView;
	public TextView viewCountView;
	public TextView subscribeView;
	private int screenWidth;
	private int contentWidth;
	private int imageHeight;
  /**
   * Null until a cache hit or a successful response fills it; the click listener reads index 0 and
   * so needs a non-empty list.
   */
  private List<VideoTopic> topics;


	public InterestVideoHeader(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent and attached later by addView in this constructor.
		View rootView = LayoutInflater.from(context).inflate(R.layout.header_video_interest, null, false);
		// bindViews must come first, because loadTopics can call showTopics at once on a cache hit
		// and that touches the bound views.
		bindViews(rootView,context);
		loadTopics(context);
		bindClickListener(context);
		addView(rootView);

	}

	/**
	 * The listener is set even before any topics arrive.
	 */
	private void bindClickListener(final Context context) {
       headerLayout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			TopicViewedDao dao = new TopicViewedDao(context);
			// Stores the topic id, subject and current time as a viewed record before opening the
			// detail screen.
			dao.insert(new TopicViewed(topics.get(0).getId(),topics.get(0).getSubject(), DateUtils.getNowTime()));
			Intent intent = new Intent(context,VideoDetailActivity.class);
			// The image extra is added only when the topic has a non-empty image string.
			if(StringUtils.isNotEmpty(topics.get(0).getImg())) {
				intent.putExtra("image", topics.get(0).getImg());
			}
			intent.putExtra("topicId", topics.get(0).getId());
			intent.putExtra("title", topics.get(0).getSubject());
			intent.putExtra("headLine", true);
			intent.putExtra("theme", true);
			intent.putExtra("logKey", "interestHeader");
			context.startActivity(intent);
			titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
			// Only the model's view count is increased here; viewCountView keeps its old text
			// until showTopics runs again.
			topics.get(0).setFakeBrowse(topics.get(0).getFakeBrowse() + 1);
		}
	});
		
		
	}

	private void bindViews(View rootView, Context context) {
		bigLayout = (RelativeLayout) rootView.findViewById(R.id.re_one_big);
		photoView = (ImageView) rootView.findViewById(R.id.image_ob_photo);
		titleView = (TextView) rootView.findViewById(R.id.text_ob_title);
		belongView = (TextView) rootView.findViewById(R.id.text_belong);
		subscribeView = (TextView) rootView.findViewById(R.id.text_subscibe);
		viewCountView = (TextView) rootView.findViewById(R.id.text_ob_view);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
		// Casts the context to Activity, so this view must be built with an Activity context.
		screenWidth = DensityUtils.getScreenWidth((Activity) context);
		contentWidth = screenWidth
				- DensityUtils.dpToPx(context, 20);
		// Example: a 1080 px screen at density 3 gives a content width of 1080 - 60 = 1020 and an
		// image height of 1020 * 340 / 600 = 578 after integer division.
		imageHeight = contentWidth * 340 / 600;
		
	}



/**
 * Shows cached data at once when the cache holds a "200" status, then fetches fresh data that can
 * replace it.
 */
public void loadTopics(final Context context) {
  final HashMap<String, String> params = new HashMap<>();
  params.put("sid", PrefsHelper.getSid());
  VolleyDataCache cache = new VolleyDataCache("https://api.feedapp.example/api/v2/video/recommend.htm", params);
  String cacheData = cache.queryCacheData("https://api.feedapp.example/api/v2/video/recommend.htm");
	String statusCode = JsonUtils.getStatusCode(cacheData);
	// Cached data is used only when its status code reads exactly "200".
	if (StringUtils.isNotEmpty(statusCode) && statusCode.equals("200")) {
		VideoTopicListAPI listAPI = JsonUtils.fromJson(cacheData, VideoTopicListAPI.class);
		if(listAPI.getVideoTopicViews() != null) {
			topics = listAPI.getVideoTopicViews();
			showTopics(context);
		}

	}
	VolleyService vs = VolleyService.newInstance("https://api.feedapp.example/api/v2/video/recommend.htm")
			.setDataParse(false) 
			.setTypeClass(VideoTopicListAPI.class).setRequest(new IRequest() {
				@Override
				public HashMap<String, String> getParams(String actionName) {
					return params;
				}
			}).setResponse(new IResponse() { 
				@Override
				public void onSuccess(String url, String response, Object baseAPIResult) {
					handleResponse(url,response, (VideoTopicListAPI) baseAPIResult);
				}

				public void handleResponse(String url, String response, VideoTopicListAPI listAPI) {
					String statusCode = JsonUtils.getStatusCode(response);
					if (StringUtils.isNotEmpty(statusCode) && statusCode.equals("200")) {
						// Parses the raw response itself when no parsed object was passed in.
						if(listAPI==null){
							listAPI = JsonUtils.fromJson(response, VideoTopicListAPI.class);
						}
						// A missing or empty list hides the whole header; a non-"200" status
						// leaves the header as it was.
						if (listAPI!=null && listAPI.getVideoTopicViews()!=null &&(listAPI.getVideoTopicViews().size() > 0)) {
							topics = listAPI.getVideoTopicViews();
							showTopics(context);
						}
						else {
							headerLayout.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailure(String url, int errorNo, String strMsg) {
					// Failures go to VolleyHelper.handleResponseCode, and the header keeps
					// whatever the cache path showed.
					VolleyHelper.handleResponseCode(errorNo, strMsg);
				}
			});
	// Passes the cache built above, keyed by the same URL and params.
	vs.doGetAndRefreshCache(cache);



}

	private void showTopics(Context context) {
		// Every field comes from topics.get(0); a topic without an image hides the big image
		// block.
		if(topics.size() > 0) {
			headerLayout.setVisibility(View.VISIBLE);
			if(StringUtils.isNotEmpty(topics.get(0).getImg())) {
				loadImage(context,topics.get(0).getImg());
			}else {
				 bigLayout.setVisibility(View.GONE);
			}
			 bindTitle(context,this.titleView,topics.get(0).getSubject(),topics.get(0).getId());
				// An empty browse count hides the count view; otherwise the count is shown as
				// text.
				if(StringUtils.isEmpty(topics.get(0).getFakeBrowse())) {
					viewCountView.setVisibility(View.GONE);
				}else {
					viewCountView.setVisibility(View.VISIBLE);
					viewCountView.setText(topics.get(0).getFakeBrowse()+"");
				}
				// The public name is preferred, and the nickname is used when the public name is
				// empty.
				if(StringUtils.isEmpty(topics.get(0).getPublicName())) {
					subscribeView.setText(topics.get(0).getNickname());
				}else {
					subscribeView.setText(topics.get(0).getPublicName());
				}
		}
		
	}
	private void loadImage(Context context,String imgUrl) {
		bigLayout.setVisibility(View.VISIBLE);
		// Only the first entry of a comma-separated list is used, for example "a.jpg,b.jpg" loads
		// "a.jpg".
		String imgs[] = imgUrl.split(",");
		LayoutParams params = (LayoutParams) photoView.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		// The height is set on the existing params object to the value computed in bindViews.
		params.height = imageHeight;
		// The URL is normalized for the screen width and the computed image height before Glide
		// loads it.
		String nativeTopicUrl = ImageUtil.normalizeImageUrl(imgs.length > 0 ?imgs[0]:"", screenWidth,imageHeight);
		 Glide.with(context).load(nativeTopicUrl).into(photoView);	
		
	}

	public void bindTitle(Context context,TextView titleView, String title, String id) {
		// An empty title hides the view and returns; this method never makes the view visible
		// again.
		if (StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
			return;
		}
		titleView.setText(title.trim());

		// Ids found in BbsImageUrls.pendingUrls get gray_88, the same colour a click applies; all
		// others get gray_6c.
		if (BbsImageUrls.pendingUrls != null && BbsImageUrls.pendingUrls.contains(id)) {
			titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
		}else {
			titleView.setTextColor(context.getResources().getColor(R.color.gray_6c));

		}
		
	}

}
