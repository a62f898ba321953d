/*
 * Shows the progress of one after-sale case. The intent supplies refundId and a refundMoney flag
 * that chooses between a refund flow and a return flow. For a refund it GETs the entity with the
 * id placed in the URL and fills details, images and logs from the parsed object. For a return it
 * POSTs the id, parses the raw JSON reply itself, and shows the entity, images and visible status
 * logs. Both flows write into the same detail views and handleProgressList. In the return flow,
 * submitPostage posts entered courier details, then sets RESULT_OK and finishes.
 */
package com.landanex.shop.ui.usercentre.refund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.config.helper.StatusUtils;
import com.landanex.shop.bean.refund.RefundEntityView;
import com.landanex.shop.bean.refund.RefundImgView;
import com.landanex.shop.bean.refund.RefundLogView;
import com.landanex.shop.bean.refund.ReturnEntityView;
import com.landanex.shop.bean.refund.ReturnImgView;
import com.landanex.shop.bean.refund.ReturnLogView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.util.image.ImageLoader;
import com.landanex.shop.network.volley.AbstractResponse;
import com.landanex.shop.network.volley.JSONUtil;
import com.landanex.shop.network.volley.RequestBean;
import com.landanex.shop.network.volley.ResponseBean;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundProgressActivity extends BaseActivity {

    /**
     * Serves as the refund entity id in the URL, as the saleItemId of the progress query and as
     * the returnId of the courier submission.
     */
    String refundId;
    /**
     * True selects the refund flow; a missing extra defaults to false, which selects the return
     * flow.
     */
    private boolean refundMoney;
    ListView handleProgressList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_progress);
        // Extras are read before any request, since loadProgress needs refundId.
        readIntentExtras();
        initViews();

        loadProgress();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final ScrollView scrollView = findViewById(R.id.my_scroll_view);
        // findViewById yields null when the layout has no such view, and the scroll is then
        // skipped. It runs in onPostCreate, after onCreate has set up the views.
        if (scrollView != null) {
            // 滚动到顶部
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void readIntentExtras() {
        refundId = getIntent().getStringExtra("refundId");
        refundMoney = getIntent().getBooleanExtra("refundMoney", false);
    }

    // 查询进度
    private void loadProgress() {
        // 退款
        if (refundMoney) {
            // refundId must be non-null here, because String.replace throws NullPointerException
            // on a null replacement. An id of "42" replaces the placeholder segment with 42.
            VolleyService.newInstance(ApiUrls.REFUND_ENTITY_URL.replace("{refundEntityId}", refundId))
                    .setJsonKey("refundEntityView")
                    .setTypeClass(RefundEntityView.class)

                    .setRequest(new RequestBean() {
                        @Override
                        public void config(RequestBean requestBean) {

                        }
                    })

                    .setResponse(new AbstractResponse<RefundEntityView>() {
                        @Override
                        public void onSuccess(ResponseBean<RefundEntityView> responseBean) {
                            RefundEntityView refundEntity = responseBean.getData();
                            // Details are filled first. The log list gets an adapter only when the
                            // entity has logs; otherwise it shows nothing.
                            showRefundEntity(refundEntity);

                            List<RefundLogView> logList = refundEntity.getRefundLogViews();
                            if (logList != null) {

                                // Refund logs are shown unfiltered, unlike the return logs in the
                                // other branch.
                                RefundLogAdapter logAdapter = new RefundLogAdapter(RefundProgressActivity.this, logList);

                                handleProgressList.setAdapter(logAdapter);
                            }

                        }

                        @Override
                        public void onError(ResponseBean<RefundEntityView> responseBean) {
                            showToast(responseBean.getMessage().getAlertMsg());
                        }
                    })

                    .doGet();

        } else {

            // 不使用框架自带的解析，自行解析返回的json
            VolleyService.newInstance(ApiUrls.RETURN_PROGRESS_URL).setDataParse(false)

                    .setRequest(new RequestBean() {
                        @Override
                        public void config(RequestBean requestBean) {
                            if (requestBean.getParamsHolder() == null) {
                                requestBean.setParamsHolder(new HashMap<String, String>());
                            }
                            // The return flow identifies the case by saleItemId, sent with a fixed
                            // saleType of RETURN.
                            requestBean.getParamsHolder().put("returnInfo.saleType", "RETURN");
                            requestBean.getParamsHolder().put("returnInfo.saleItemId", refundId);
                        }
                    })

                    .setResponse(new AbstractResponse<JSONObject>() {
                        @Override
                        public void onSuccess(ResponseBean<JSONObject> responseBean) {
                            JSONObject json = responseBean.getData();
                            // Expects the payload under "data", holding "returnEntityView",
                            // "imgViews" and "logViews". optJSONObject and optJSONArray return
                            // null for missing keys, so a reply without "data" leaves the screen
                            // unfilled instead of throwing.
                            JSONObject dataJson = json.optJSONObject("data");
                            if (dataJson != null) {

                                ReturnEntityView returnEntity = JSONUtil.fromJsonString(dataJson.optString("returnEntityView"), ReturnEntityView.class);
                                showReturnEntity(returnEntity);

                                JSONArray imgJsonArray = dataJson.optJSONArray("imgViews");
                                // Without an image array, showReturnImages is not called and the
                                // image strip keeps its layout default.
                                if (imgJsonArray != null) {
                                    ArrayList<ReturnImgView> imgList = JSONUtil.fromJsonToList(imgJsonArray.toString(), ReturnImgView.class);
                                    showReturnImages(imgList);
                                }

                                JSONArray logJsonArray = dataJson.optJSONArray("logViews");
                                if (logJsonArray != null) {
                                    ArrayList<ReturnLogView> logList = JSONUtil.fromJsonToList(logJsonArray.toString(), ReturnLogView.class);

                                    // Only visible statuses reach the adapter, and moneyMode false
                                    // selects the return wording.
                                    ReturnLogAdapter adapter = new ReturnLogAdapter(RefundProgressActivity.this, filterVisibleLogs(logList), false);
                                    handleProgressList.setAdapter(adapter);
                                }
                            }
                        }

                        @Override
                        public void onError(ResponseBean<JSONObject> responseBean) {
                            showToast(responseBean.getMessage().getAlertMsg());
                        }
                    })

                    .doPost();

        }
    }

    /**
     * Builds a new list of the logs whose status passes isVisibleStatus, keeping their order; the
     * input list is not changed. Five logs with two hidden statuses yield three entries, and an
     * empty input yields an empty list.
     */
    private ArrayList<ReturnLogView> filterVisibleLogs(ArrayList<ReturnLogView> logList) {
        ArrayList<ReturnLogView> newLogs = new ArrayList<>();
        for (ReturnLogView log : logList) {
            if (StatusUtils.ReturnStatus.isVisibleStatus(log.getStatus())) {
                newLogs.add(log);
            }
        }
        return newLogs;
    }
    /**
     * 显示退货实体信息
     */
    private void showReturnEntity(ReturnEntityView returnEntity) {
        // A ViewStub can be inflated only once, after which it leaves the hierarchy. This method
        // must therefore run at most once per activity, since a second call would not find a
        // usable stub.
        ViewStub expressViewStub = findViewById(R.id.exress_view_stub);

        boolean displayExpress = false;
        if (!TextUtils.isEmpty(returnEntity.getTrackingNo())) {
            displayExpress = true;
        }
        if ("mgr_pass".equals(returnEntity.getStatus()) || displayExpress) { // 审批通过或者有运单号才显示运单信息
            expressViewStub.inflate();

            View submitPostageLayout = findViewById(R.id.submit_postage_layout);
            View postageDetailLayout = findViewById(R.id.postage_detail_layout);
            // Example: status mgr_pass with no tracking number shows the submit form. Any status
            // with a tracking number shows the courier name and number instead.
            if (displayExpress) {
                submitPostageLayout.setVisibility(View.GONE);
                postageDetailLayout.setVisibility(View.VISIBLE);

                TextView postNameTextView = findViewById(R.id.post_name_text_view);
                TextView postOrderNumTextView = findViewById(R.id.post_order_num_text_view);
                postNameTextView.setText(String.format("快递公司：%s", returnEntity.getShipName()));
                postOrderNumTextView.setText(String.format("快递单号：%s", returnEntity.getTrackingNo()));
            } else {
                submitPostageLayout.setVisibility(View.VISIBLE);
                postageDetailLayout.setVisibility(View.GONE);
            }
        }

        // The pay block stays as the layout declares it unless both the pay type and the account
        // are non-empty.
        if (TextUtils.isEmpty(returnEntity.getPayType()) || TextUtils.isEmpty(returnEntity.getAccount())) {
        } else {
            View payInfoLayout = findViewById(R.id.pay_info_layout);
            payInfoLayout.setVisibility(View.VISIBLE);
            TextView payAccountTextView = findViewById(R.id.pay_account_text_view);
            TextView payAmountTextView = findViewById(R.id.pay_amount_text_view);

            // The raw pay type text is shown as is here, without the label mapping the refund flow
            // uses.
            payAccountTextView.setText(String.format("%s：%s", returnEntity.getPayType(), returnEntity.getAccount()));
            // The amount is rounded to two decimals, so 12.5 displays as 12.50.
            payAmountTextView.setText(String.format("退还邮费：￥%.2f", returnEntity.getRefundAmount()));
        }

        View checkIdealLayout = findViewById(R.id.check_ideal_layout);

        TextView problemDescTextView = findViewById(R.id.problem_desc_text_view);
        problemDescTextView.setText(returnEntity.getReturnComment());

        TextView checkIdealsTextView = findViewById(R.id.check_ideals_text_view);
        // A rejected case shows the rejection comment. Otherwise the return address, when present,
        // fills the same block. With neither, the block keeps its layout visibility.
        if ("not_pass".equals(returnEntity.getStatus())) {
            checkIdealLayout.setVisibility(View.VISIBLE);
            checkIdealsTextView.setText(returnEntity.getNotPassComment());
        } else {
            if (!TextUtils.isEmpty(returnEntity.getReturnAddr())) { // 退货地址
                checkIdealLayout.setVisibility(View.VISIBLE);
                checkIdealsTextView.setText(getString(R.string.refund_goods_check_ideals, returnEntity.getReturnAddr()));
            }
        }
    }

    /**
     * 退货图片列表
     */
    private void showReturnImages(List<ReturnImgView> imgList) {
        View imageScrollView = findViewById(R.id.refund_img_scroll_view);
        // A null or empty list hides the strip. Otherwise old thumbnails are removed before
        // adding, so repeated calls do not stack images.
        if (imgList != null && imgList.size() > 0) {
            imageScrollView.setVisibility(View.VISIBLE);

            LinearLayout imageLayout = findViewById(R.id.refund_img_layout);
            imageLayout.removeAllViews();
            for (ReturnImgView imgView : imgList) {
                imageLayout.addView(createImageView(imgView.getCloudPath()));
            }
        } else {
            imageScrollView.setVisibility(View.GONE);
        }
    }

    // 创建图片View
    private ImageView createImageView(final String imgUrl) {

        // Thumbnails are 80dp squares converted to pixels, with 5dp margins on top, right and
        // bottom and none on the left.
        int width = DensityUtils.dpToPx(this, 80.0F);
        int marginSpace = DensityUtils.dpToPx(this, 5.0F);

        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(width, width);
        ivParams.setMargins(0, marginSpace, marginSpace, marginSpace);
        ImageView imageView = new ImageView(this);
        // FIT_XY stretches the image to fill the square, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(ivParams);

        ImageLoader.getInstance().displayImage(imgUrl, imageView);
        // 点击大图预览
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL captured for this thumbnail is passed on, so the preview opens the same
                // image.
                Intent intent = new Intent(RefundProgressActivity.this, ZoomImagePreviewActivity.class);
                intent.putExtra("imgUrl", imgUrl);
                startActivity(intent);
            }
        });

        return imageView;
    }

    /**
     * Maps the codes "alipay" and "bank" to display labels. Any other value, including null, gets
     * the generic account label, because the literal is the receiver of equals.
     */
    private String getPayTypeName(String payType) {
        if ("alipay".equals(payType)) {
            return "支付宝";
        } else if ("bank".equals(payType)) {
            return "银行转账";
        }
        return "退款账号";
    }

    // 退款
    private void showRefundEntity(RefundEntityView refundEntity) {

        View checkIdealLayout = findViewById(R.id.check_ideal_layout);

        TextView problemDescTextView = findViewById(R.id.problem_desc_text_view);
        TextView checkIdealsTextView = findViewById(R.id.check_ideals_text_view);

        // Scans the logs in order. A log entering an apply status supplies the problem text and
        // images, and a log leaving one supplies the review comment. When several logs match, the
        // last one wins, and images are replaced each time because showRefundImages clears the
        // strip.
        List<RefundLogView> logList = refundEntity.getRefundLogViews();
        if (logList != null) {
            String problemDesc = null;
            String checkDeals = null;
            for (RefundLogView log : logList) {
                if (StatusUtils.RefundStatus.isApplyStatus(log.getDestStatus())) {
                    problemDesc = log.getComment();
                    showRefundImages(log.getRefundImgViews());
                } else if (StatusUtils.RefundStatus.isApplyStatus(log.getSrcStatus())) {
                    checkDeals = log.getComment();
                }
            }
            // Empty texts leave the views as laid out, so the review block stays hidden when no
            // comment exists.
            if (!TextUtils.isEmpty(problemDesc)) {
                problemDescTextView.setText(problemDesc);
            }
            if (!TextUtils.isEmpty(checkDeals)) {
                checkIdealLayout.setVisibility(View.VISIBLE);
                checkIdealsTextView.setText(checkDeals);
            }
        }

        // 处于相应状态时显示退款信息
        if (StatusUtils.RefundStatus.isRefundInfoStatus(refundEntity.getStatus())) {
            // Reached only for statuses that isRefundInfoStatus accepts. Refund types other than
            // manual and auto leave the pay block untouched.
            View payInfoLayout = findViewById(R.id.pay_info_layout);
            TextView payAccountTextView = findViewById(R.id.pay_account_text_view);
            TextView payAmountTextView = findViewById(R.id.pay_amount_text_view);

            if ("manual".equals(refundEntity.getRefundType())) { // 手动退款
                payInfoLayout.setVisibility(View.VISIBLE);
                payAccountTextView.setText(String.format("%s：%s", getPayTypeName(refundEntity.getPayType()), refundEntity.getAccount()));
                payAmountTextView.setText(String.format("退款金额：￥%.2f", refundEntity.getRefundAmount()));
            } else if ("auto".equals(refundEntity.getRefundType())) { // 自动退款
                payInfoLayout.setVisibility(View.VISIBLE);
                payAccountTextView.setText(R.string.refund_money_to_orgin_pay_account);
                // Automatic refunds show only the message about returning the money to the
                // original account, and the amount line is hidden.
                payAmountTextView.setVisibility(View.GONE);
            }
        }
    }

    // 显示从记录中拿到退货图片
    private void showRefundImages(List<RefundImgView> imageViewList) {
        View imageScrollView = findViewById(R.id.refund_img_scroll_view);
        // Same rules as showReturnImages: hide on null or empty, otherwise clear and then add.
        if (imageViewList != null && imageViewList.size() > 0) {
            imageScrollView.setVisibility(View.VISIBLE);

            LinearLayout imageLayout = findViewById(R.id.refund_img_layout);
            imageLayout.removeAllViews();
            for (RefundImgView imgView : imageViewList) {
                imageLayout.addView(createImageView(imgView.getCloudPath()));
            }

        } else {
            imageScrollView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.query_progress);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        handleProgressList = findViewById(R.id.handle_progress_list_view);
    }

    public void onViewClick(View v) {

        if (v.getId() == R.id.apply_submit_button) {
            // The courier name is checked before the tracking number, so only the first empty
            // field gets focus and has its hint shown as the message.
            EditText postageNameEdit = findViewById(R.id.postage_name_edit);
            EditText postageOrderNumEdit = findViewById(R.id.postage_order_num_edit);
            if (TextUtils.isEmpty(postageNameEdit.getText().toString())) {
                postageNameEdit.requestFocus();
                ToastUtils.show(postageNameEdit.getHint().toString());
            } else if (TextUtils.isEmpty(postageOrderNumEdit.getText().toString())) {
                postageOrderNumEdit.requestFocus();
                ToastUtils.show(postageOrderNumEdit.getHint().toString());
            } else {
                // Both values are passed to submitPostage tracking number first, then courier
                // name, matching its parameter order.
                String postOrderNum = postageOrderNumEdit.getText().toString();
                String postName = postageNameEdit.getText().toString();
                // 提交申请
                submitPostage(postOrderNum, postName);
            }
        }

    }

    // 提交退货快递信息
    private void submitPostage(final String postOrderNum, final String postName) {
        // The dialog is hidden in both callbacks, so it does not stay up once a reply arrives.
        showProgressDialog(getString(R.string.submiting));
        VolleyService.newInstance(ApiUrls.SUBMIT_POSTAGE_URL)
                .setRequest(new RequestBean() {
                    @Override
                    public void config(RequestBean requestBean) {
                        if (requestBean.getParamsHolder() == null) {
                            requestBean.setParamsHolder(new HashMap<String, String>());
                        }
                        // refundId doubles as the return id for the courier submission.
                        requestBean.getParamsHolder().put("returnId", refundId);
                        requestBean.getParamsHolder().put("trackingNo", postOrderNum);
                        requestBean.getParamsHolder().put("shipName", postName);
                    }
                })

                .setResponse(new AbstractResponse<Object>() {
                    @Override
                    public void onSuccess(ResponseBean<Object> responseBean) {
                        hideProgressDialog();
                        // Shows the server alert when there is one, else the status description.
                        // RESULT_OK then tells the caller the case changed before this screen
                        // closes.
                        if (TextUtils.isEmpty(responseBean.getMessage().getAlertMsg())) {
                            showToast(responseBean.getStatus().getStatusDesc());
                        } else {
                            showToast(responseBean.getMessage().getAlertMsg());
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ResponseBean<Object> responseBean) {
                        hideProgressDialog();
                        showToast(responseBean.getMessage().getAlertMsg());
                    }
                })

                .doPost();
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    class ReturnLogAdapter extends BaseListAdapter<ReturnLogView> {

        /**
         * Passed to the status text lookup; this file only constructs the adapter with false.
         */
        boolean moneyMode;

        public ReturnLogAdapter(Context context, ArrayList<ReturnLogView> dataList, boolean moneyMode) {
            super(context, dataList);
            this.moneyMode = moneyMode;
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.layout_refund_handle_progress_item, parent, false);
        }

        @Override
        protected void bindView(View itemView, int position) {
            final ReturnLogView item = getItem(position);

            TextView handleContentTextView = (TextView) findView(itemView, R.id.handle_content_text_view);
            handleContentTextView.setText(StatusUtils.ReturnStatus.getStatusText(item.getStatus(), moneyMode));

            TextView handleDatetimeTextView = (TextView) findView(itemView, R.id.handle_datetime_text_view);
            handleDatetimeTextView.setText(item.getCreateTime());

            ImageView pointTextView = (ImageView) findView(itemView, R.id.handle_progress_point_text_view);
            // The last row is drawn red with a filled point and all others gray; with three logs,
            // only position 2 is red.
            if (position == getCount() - 1) {
                handleContentTextView.setTextColor(getResources().getColor(R.color.red));
                handleDatetimeTextView.setTextColor(getResources().getColor(R.color.red));
                pointTextView.setBackgroundResource(R.drawable.small_cricle);
            } else {
                handleContentTextView.setTextColor(getResources().getColor(R.color.font_color_gray_shallow));
                handleDatetimeTextView.setTextColor(getResources().getColor(R.color.font_color_gray_shallow));
                pointTextView.setBackgroundResource(R.drawable.shape_gray_circle_point_bg);
            }

            View dividerLine = findView(itemView, R.id.divide_line);
            // The divider is hidden on the last row, and INVISIBLE keeps its layout space.
            if (position == dataList.size() - 1) {
                dividerLine.setVisibility(View.INVISIBLE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Labels each row by the log's destination status; the highlight and divider rules match
     * ReturnLogAdapter.
     */
    class RefundLogAdapter extends BaseListAdapter<RefundLogView> {

        public RefundLogAdapter(Context context, List<RefundLogView> dataList) {
            super(context, dataList);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.layout_refund_handle_progress_item, parent, false);
        }

        @Override
        protected void bindView(View itemView, int position) {
            final RefundLogView item = getItem(position);

            TextView handleContentTextView = (TextView) findView(itemView, R.id.handle_content_text_view);
            handleContentTextView.setText(StatusUtils.RefundStatus.getStatusText(item.getDestStatus()));

            TextView handleDatetimeTextView = (TextView) findView(itemView, R.id.handle_datetime_text_view);
            handleDatetimeTextView.setText(item.getCreateTime());

            ImageView pointTextView = (ImageView) findView(itemView, R.id.handle_progress_point_text_view);
            if (position == getCount() - 1) {
                handleContentTextView.setTextColor(getResources().getColor(R.color.red));
                handleDatetimeTextView.setTextColor(getResources().getColor(R.color.red));
                pointTextView.setBackgroundResource(R.drawable.small_cricle);
            } else {
                handleContentTextView.setTextColor(getResources().getColor(R.color.font_color_gray_shallow));
                handleDatetimeTextView.setTextColor(getResources().getColor(R.color.font_color_gray_shallow));
                pointTextView.setBackgroundResource(R.drawable.shape_gray_circle_point_bg);
            }

            View dividerLine = findView(itemView, R.id.divide_line);
            if (position == dataList.size() - 1) {
                dividerLine.setVisibility(View.INVISIBLE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
