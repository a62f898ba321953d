/*
 * A header row that gets the device's position from the Baidu location client, then queries nearby
 * places for a keyword and hands the parsed names and addresses to an OnLocationResultListener.
 * startLocating registers this view as the location listener and starts the client.
 * onReceiveLocation retries, stops the client and passes the coordinates to searchPlaces, whose
 * Volley response fills the shared result list. The relocation text shows the locating string
 * while a fix is pending, and the relocate string once a search ends or fails or the fix is lost.
 * Clicking the history row swaps two indicator views and reports the change.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landanex.headline.R;
import com.landanex.headline.bean.serach.BbsTabValueView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTagView extends LinearLayout implements View.OnClickListener,
		BDLocationListener {
	private Context context;
	private LocationClient locationClient;
	private View arrowRightView, rebackView;
	private TextView relocationText;
	private OnLocationResultListener resultListener;
	/**
	 * Reused across searches: each successful response clears and refills this same list before
	 * passing it to the listener, so a listener that keeps the reference sees it change on the
	 * next load.
	 */
	private List<BbsTabValueView> searchResults;
	/**
	 * Guards the relocate click so a second tap does not restart an attempt already running;
	 * cleared when a fix arrives or fails and when the history row is toggled.
	 */
	private boolean isLocating;
	private final String defaultKeyword = "美食";
	private String currentKeyword = defaultKeyword;
	/**
	 * Counts failed fixes in the current attempt; reset to zero whenever locating starts or stops.
	 */
	private int locateRetryCount = 0;
	private RequestQueue requestQueue;

	public interface OnLocationResultListener {
		public void onResultsLoaded(List<BbsTabValueView> results);

		public void onLocationToggled(boolean show);
	}

	public LocationTagView(Context context, OnLocationResultListener l) {
		super(context);
		this.context = context;
		this.resultListener = l;
		LayoutInflater inflater = LayoutInflater.from(context);
		View headView = inflater.inflate(R.layout.layout_tag_location_header_view, this, false);
		addView(headView);
		initViews();
		initLocationClient();
	}

	private void initLocationClient() {
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode with bd09ll coordinates and addresses requested; onReceiveLocation
		// checks the address to decide whether a fix is usable.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		locationClient = new LocationClient(context);
		locationClient.setLocOption(option);
	}

	private void initViews() {
		searchResults = new ArrayList<BbsTabValueView>();
		arrowRightView = findViewById(R.id.iv_arrow_right);
		rebackView = findViewById(R.id.tv_reback);
		relocationText = (TextView) findViewById(R.id.tv_relocation);

		findViewById(R.id.rl_history_record).setOnClickListener(this);
		relocationText.setOnClickListener(this);
	}

	/**
	 * 搜索一般的美食
	 */
	public void searchDefault() {
		startLocating(defaultKeyword);
	}

	public void startLocating(String keyword) {
		currentKeyword = keyword;
		relocationText.setText(R.string.locating);
		if (locationClient != null) {
			// Retries count from zero for each new attempt; the register on every start is
			// balanced by the unregister in stopLocating.
			locateRetryCount = 0;
			locationClient.registerLocationListener(this);
			locationClient.start();
		}
	}

	public void stopLocating() {
		if (locationClient != null) {
			locateRetryCount = 0;
			locationClient.stop();
			locationClient.unRegisterLocationListener(this);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location or one with no address is requested again; on the third failure one with
		// no address falls through, while a null location ends the attempt.
		if (location == null || TextUtils.isEmpty(location.getAddrStr())) {
			if (++locateRetryCount < 3) {
				locationClient.requestLocation();
				return;
			}
			if (location == null) {
				isLocating = false;
				stopLocating();
				relocationText.setText(R.string.re_location);
				return;
			}
		}
		// Stopping here unregisters the listener, so the client delivers no further fixes until
		// startLocating runs again.
		isLocating = false;
		stopLocating();
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		searchPlaces(latitude, longitude);
	}

	public void searchPlaces(final double latitude, final double longitude) {
		final String getPlaceRequestStr = "http://api.map.baidu.com/place/v2/search?ak=%s&output=json&query=%s&page_size=%s&page_num=%s&scope=1&location=%s,%s&radius=%s";
		// Fills the query with the URL-encoded current keyword, 20 results from page 1 and a
		// radius of 1000 around latitude,longitude; URLEncoder.encode without a charset uses the
		// platform default.
		String requestStr = String.format(getPlaceRequestStr, "YOUR_BAIDU_AK", URLEncoder.encode(currentKeyword),
				20, 1, latitude, longitude, 1000);
		StringRequest locationRequest = new StringRequest(requestStr, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				relocationText.setText(R.string.re_location);
				try {
					JSONObject resultJson = new JSONObject(response);
					int status = resultJson.optInt("status");
					// Only status 0 replaces the results and notifies the listener; any other
					// status leaves the previous list untouched.
					if (status == 0) {
						searchResults.clear();
						JSONArray resultArray = resultJson.optJSONArray("results");
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject placeItem = resultArray.optJSONObject(i);
							BbsTabValueView place = new BbsTabValueView();
							place.setValue(placeItem.optString("name"));
							place.setDesc(placeItem.optString("address"));
							searchResults.add(place);
						}
						if (resultListener != null) {
							resultListener.onResultsLoaded(searchResults);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				relocationText.setText(R.string.re_location);
			}
		});
		// The queue is created once, on the first search, from the application context, and reused
		// for later searches.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		requestQueue.add(locationRequest);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rl_history_record) {
			if (resultListener != null) {
				// Reports true when the back view was visible before this click, that is, when it
				// is about to be hidden.
				resultListener.onLocationToggled(!(rebackView.getVisibility() == View.GONE));
			}
			if (rebackView.getVisibility() == View.GONE) {
				rebackView.setVisibility(View.VISIBLE);
				arrowRightView.setVisibility(View.GONE);
			} else {
				rebackView.setVisibility(View.GONE);
				arrowRightView.setVisibility(View.VISIBLE);
			}
			isLocating = false;
		} else if (view.getId() == R.id.tv_relocation) {
			if (!isLocating) {
				isLocating = true;
				startLocating(currentKeyword);
			}
		}
	}
}
