/*
 * A scratch card: a grey rounded overlay covered by a bitmap is drawn over the view, and finger
 * drags erase it along a stroked path. The first finger lift starts a prize request on a new
 * thread, with this view serving as both parameter source and response handler. A failure re-arms
 * the request for the next lift. A "YES" broadcast, registered on construction and unregistered on
 * detach, sets isRevealed so the overlay stops being drawn. The context must be an Activity.
 */
package com.landanex.shop.ui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.bean.home.TicketViewAPI;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.util.HashMap;

public class MybounsView extends View implements IRequest,
		IResponse<Object> {


	public MybounsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (Activity) context;

		initView();
	}

	private void initView() {
		// The receiver is registered here and removed in onDetachedFromWindow, so the two calls
		// stay paired over the view's life.
		yesReceiver = new YesReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("YES");
		context.registerReceiver(yesReceiver, filter);
		scratchPath = new Path();
		/*
		 * 刮线画笔，刮线绘制在遮盖层bitmap上，使用 STYLE.STROKE
		 */
		initStrokePaint();

		/*
		 * 此处设置的是text的paint
		 */
		initTextPaint();

	}

	public void requestPrize() {
		VolleyService.newInstance(ApiUrls.TICKET_VIEW_URL)
				.setTypeClass(TicketViewAPI.class).setResponse(this)
				.setRequest(this).doPost();
	}

	/*
	 * 初始化绘制文字的paint
	 */
	private void initTextPaint() {
		textPaint.setStyle(Style.FILL);
		textPaint.setTextScaleX(2.0f);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(17);
		textPaint.setTextAlign(Align.CENTER);
		// 计算文字的显示范围
		textPaint.getTextBounds(text, 0, text.length(), textBounds);

	}

	float textBaseline;
	Canvas viewCanvas;

	@Override
	protected void onDraw(Canvas canvas) {
		this.viewCanvas = canvas;
		// 计算文字基线并读取奖项文字
		FontMetrics fontMetrics = textPaint.getFontMetrics();
		float fontSize = fontMetrics.bottom - fontMetrics.top;
		// Centres the text vertically: with height 100, font height 20 and bottom 5, the baseline
		// is 100 - 40 - 5 = 55.
		textBaseline = getHeight() - (getHeight() - fontSize) / 2.0f
				- fontMetrics.bottom;
		text = PrefsHelper.getInstance(context).getString("mText");
		StringUtils.isNotEmpty(text);
		if (!isRevealed) {
			// The erase path is replayed onto the overlay every frame; with DST_OUT, repeated
			// strokes over the same pixels leave them transparent.
			drawErase();
			canvas.drawBitmap(bitmap, 0, 0, null);
		}

	}

	private Path scratchPath = new Path();
	private Paint textPaint = new Paint();
	/*
	 * 文字的显示范围
	 */
	private Rect textBounds = new Rect();
	private String text = "";

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The overlay is recreated at each size change, wiping earlier scratches from the bitmap,
		// though scratchPath still holds them and replays them on the next draw.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
		// strokePaint is used as a fill paint here, which is why drawErase sets its style back to
		// STROKE.
		strokePaint.setStyle(Style.FILL);
		bitmapCanvas.drawRoundRect(new RectF(0, 0, w, h), 30, 30, strokePaint);
		// The resource is decoded and stretched over the full view bounds, on top of the rounded
		// fill.
		bitmapCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.skg_gu), null, new RectF(0, 0, w, h), null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int lastX;
	private int lastY;
	/**
	 * Guards against starting more than one prize request; only onFailure clears it.
	 */
	private boolean prizeRequested;
	private Paint strokePaint = new Paint();

	private void initStrokePaint() {
		strokePaint.setColor(Color.parseColor("#c0c0c0"));
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeJoin(Join.ROUND);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeWidth(30);
	}

	private void drawErase() {
		strokePaint.setStyle(Style.STROKE);
		// DST_OUT 擦除刮线经过的遮盖层
		strokePaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		bitmapCanvas.drawPath(scratchPath, strokePaint);
	}

	Bitmap bitmap;
	private Canvas bitmapCanvas;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = eventX;
			lastY = eventY;
			// Each gesture starts a new subpath at the touch point, so strokes from separate
			// touches are not joined.
			scratchPath.moveTo(lastX, lastY);
			break;
		case MotionEvent.ACTION_MOVE:
			scratchTo(eventX, eventY);
			break;
		case MotionEvent.ACTION_UP:
			// A background thread posts the prize request on the first finger lift only.
			if (!prizeRequested) {
				prizeRequested = true;
				Thread prizeThread = new Thread(prizeRunnable);
				prizeThread.start();
			}
			
			break;
		}

		// Returning true for every action keeps the rest of the gesture coming to this view.
		invalidate();
		return true;
	}

	private Runnable prizeRunnable = new Runnable() {
		@Override
		public void run() {
			requestPrize();
		}
	};

	public void scratchTo(int x, int y) {
		// Moves of 3 pixels or less on both axes add no segment, but lastX and lastY still
		// advance. A slow drag of 2 pixels per event therefore draws nothing, while 100,100 to
		// 105,101 adds a line.
		int dx = Math.abs(x - lastX);
		int dy = Math.abs(y - lastY);
		if (dx > 3 || dy > 3) {
			scratchPath.lineTo(x, y);
		}
		lastX = x;
		lastY = y;
	}


	public class YesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("YES")) {
				isRevealed = true;
				postInvalidate();
			}
		}
	}

	YesReceiver yesReceiver;
	boolean isRevealed;
	Context context;
	Activity activity;

	@Override
	public void onSuccess(String url, String requestType,
			Object responseInfo) {		
			if (url.equals(ApiUrls.TICKET_VIEW_URL)) {
				Toast.makeText(context, "刮奖成功", Toast.LENGTH_LONG).show();
			}	
	}

	@Override
	public void onFailure(String url, int errorNo, String strMsg) {
			if (url.equals(ApiUrls.TICKET_VIEW_URL)) {
				// Clearing the guard lets the next finger lift retry the request.
				prizeRequested = false;
				Toast.makeText(context, "奖品领取失败，请稍候再试", Toast.LENGTH_LONG).show();
			}						
	}

	
	@Override
	public HashMap<String, String> getParams(String url) {
		String sid = PrefsHelper.getInstance(context).getString("sid");
		// Each of the three known URLs gets the same sid and an empty callType; any other URL
		// yields null.
		HashMap<String, String> map = null;
		if (url.equals(ApiUrls.TICKET_STATE_URL)) {
			map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("callType", "");
		} else if (url.equals(ApiUrls.TICKET_VIEW_URL)) {
			map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("callType", "");		
		} else if (url.equals(ApiUrls.TICKET_CHECK_URL)) {
			map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("callType", "");		
		}
		return map;
	}
	
	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		// 解注册广播接收器
		context.unregisterReceiver(yesReceiver);
	}	
}
