/*
 * Runs the free-draw screen. onCreate builds and sizes the views, registers a receiver for the
 * "GONE" action, then posts to TICKET_VIEW with this activity as both parameter source and
 * response handler. onSuccess parses the reply into TicketViewAPI, shows the reward name as HTML
 * and stores it in prefs under "mText". If the ticket is already received ("Y"), it zeroes the
 * chance count, hides bounsView and broadcasts "YES". A missing result or reward name shows a
 * toast and closes the screen, and a "GONE" broadcast applies the same zero-and-hide state as the
 * "Y" case.
 */
package com.landanex.shop.ui.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.home.TicketViewAPI;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.MybounsView;

import java.util.HashMap;

/**
 * 免费抽奖
 */
public class BounsActivity extends BaseActivity implements IRequest, IResponse<Object>{

    LinearLayout backLayout;
    TextView titleView,chanceView;
    TextView groundText;
    /**
     * Natural size of groundText, measured once in initViews with no constraints, so it reflects
     * the text set in the layout before any reward name arrives.
     */
    int textHeight;//文字高度
    int textWidth;//文字宽度
    /**
     * Written by onSuccess and read by ResetReceiver, so a "GONE" broadcast can restore the reward
     * text once it is known.
     */
    String rewardName;//文字
    MybounsView bounsView;
    RelativeLayout bounsLayout,chanceLayout,explainLayout;
    /**
     * Registered in initViews and unregistered in onDestroy; the two calls must stay paired.
     */
    ResetReceiver resetReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bouns);
        initViews();
        // Runs after initViews because onSuccess writes to chanceView, bounsView and groundText,
        // which must already be bound.
        requestTicketView();
    }

    public void requestTicketView() {
        showProgressDialog("正在加载...");
        VolleyService newInstance = VolleyService.newInstance(ApiUrls.TICKET_VIEW);
        // The same activity supplies the request parameters through getParams (sid plus callType)
        // and receives the result in onSuccess or onFailure.
        newInstance.setDataParse(false).setResponse(this).setRequest(this).doPost();

    }
    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    private void initViews() {

        // The receiver is registered before any request, so a "GONE" broadcast arriving while
        // loading still resets the views.
        resetReceiver=new ResetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GONE");
        registerReceiver(resetReceiver,intentFilter);

        chanceView= (TextView) findViewById(R.id.text_chance);
        backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("免费抽奖");

        groundText= (TextView) findViewById(R.id.text_groud);
        bounsLayout= (RelativeLayout) findViewById(R.id.re_bouns);
        chanceLayout= (RelativeLayout) findViewById(R.id.re_chance);
        explainLayout= (RelativeLayout) findViewById(R.id.re_explain);

        int spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int spec2 = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED with size 0 lets the text report its full width and height without a parent
        // limit.
        groundText.measure(spec, spec2);
        textHeight=groundText.getMeasuredHeight();//文字高度
        textWidth=groundText.getMeasuredWidth();//文字宽度

        DisplayMetrics dm = new DisplayMetrics();

        bounsView= (MybounsView) findViewById(R.id.text_bouns);

        RelativeLayout.LayoutParams boundsviewParam= (RelativeLayout.LayoutParams) bounsView.getLayoutParams();

        // bounsView is made 10 px smaller than the measured text in each dimension. Editing the
        // params in place works here because the view has not been laid out yet.
        boundsviewParam.width=textWidth-10;
        boundsviewParam.height=textHeight-10;

        /*获取手机屏幕高*/

        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Usable height is the screen height minus 50 dp minus the status bar. Example: 1920 px at
        // density 3 gives 1920 - 150 - 72 = 1698 when the status bar is 72 px.
        int height=dm.heightPixels-dpToPx(this,50)-getStatusBarHeight();
        int width=dm.widthPixels;

        LinearLayout.LayoutParams param= (LinearLayout.LayoutParams) bounsLayout.getLayoutParams();

        // Margins scale from a reference screen by integer division. With height 1698,
        // 1698*150/1280 = 198.
        param.topMargin=(height*150/1280);

        RelativeLayout.LayoutParams chanceParam= (RelativeLayout.LayoutParams) chanceLayout.getLayoutParams();

        chanceParam.topMargin=(height*180/1280);
        // Width scales against 720; on a 1080 px wide screen this gives 1080*66/720 = 99.
        chanceParam.leftMargin=(width*66/720);

        RelativeLayout.LayoutParams explainParam= (RelativeLayout.LayoutParams) explainLayout.getLayoutParams();
        explainParam.leftMargin=(width*90/720);
        // This top margin scales against 1136, not the 1280 used above.
        explainParam.topMargin=(height*570/1136);


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 50 dp at density 3.0 gives 150.5, which becomes 150.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * 获取状态栏高度
     */
    public  int getStatusBarHeight() {
        // Uses the top of the window's visible frame as the status bar height.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    @Override
    public void onSuccess(String url, String volleryResult, Object paramObj) {
        // Only the TICKET_VIEW reply is handled, and the progress dialog is hidden only on that
        // path.
        if ((url.equals(ApiUrls.TICKET_VIEW))) {
            hideProgressDialog();
            if(StringUtils.isNotEmpty(volleryResult)){
                TicketViewAPI jsonData = JsonUtils.parse(volleryResult, TicketViewAPI.class);

                if(StringUtils.isNotEmpty(jsonData)){
                    rewardName=jsonData.getTicketView().getTicketRewardName();
                    bounsView.setVisibility(View.VISIBLE);
                    if(StringUtils.isNotEmpty(rewardName)){
                        StringBuffer sb=new StringBuffer(rewardName);
                        groundText.setText(Html.fromHtml(sb.toString()));
                        PrefsHelper.getInstance(this).putString("mText", rewardName);
                        // Checked only when a reward name exists. An already-claimed ticket still
                        // shows its name but hides bounsView and sets chances to 0.
                        if(jsonData.getTicketView().getIsReceive().equals("Y")){
                            Toast.makeText(BounsActivity.this,"今天已经领过奖了",Toast.LENGTH_LONG).show();
                            chanceView.setText("0");
                            bounsView.setVisibility(View.GONE);
                            // Notifies other receivers of the "YES" action; nothing in this class
                            // listens for it.
                            sendActionBroadcast("YES");
                        }
                    }else{
                        Toast.makeText(BounsActivity.this,"获取奖品失败",Toast.LENGTH_LONG).show();
                        finish();
                    }

                }else{
                    Toast.makeText(BounsActivity.this,"获取奖品失败",Toast.LENGTH_LONG).show();
                    finish();
                }
            }else{
                Toast.makeText(BounsActivity.this,"获取奖品失败",Toast.LENGTH_LONG).show();
                finish();
            }

        }

    }

    @Override
    public void onFailure(String url, int errorNo, String strMsg) {
        // A failed request only dismisses the dialog, leaving the screen open with its initial
        // views.
        hideProgressDialog();
    }

    @Override
    public HashMap<String, String> getParams(String volleyUrl) {
        // Both known URLs get identical parameters (the stored sid and an empty callType); any
        // other URL gets null.
        HashMap<String, String> fileMap = null;
        String session = PrefsHelper.getInstance(this).getString("sid");

        if (volleyUrl.equals(ApiUrls.TICKET_VIEW)) {
            fileMap = new HashMap<String, String>();
            fileMap.put("sid",session);
            fileMap.put("callType","");
        }else if (volleyUrl.equals(ApiUrls.TICKET_RECEIVE)) {
            fileMap = new HashMap<String, String>();
            fileMap.put("sid",session);
            fileMap.put("callType","");
        }

        return fileMap;
    }
    public class ResetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		    // Mirrors the "already received" branch of onSuccess; the reward text is reset only if
		    // onSuccess has already stored a name.
		    if(intent.getAction().equals("GONE")){
                chanceView.setText("0");
                bounsView.setVisibility(View.GONE);
                if(StringUtils.isNotEmpty(rewardName)){
                    groundText.setText(Html.fromHtml(rewardName));
                }
            }
		}

	}
    /**
     * The string becomes the intent action, and no extras are attached.
     */
    public void sendActionBroadcast(String  txt) {
        Intent intent = new Intent();
        intent.setAction(txt);
        this.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initViews.
        unregisterReceiver(resetReceiver);
    }
}
