package com.landanex.shop.ui.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.network.ImageUploader;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.bean.goodsdetial.SaleReviewView;
import com.landanex.shop.bean.order.SoItemView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The review of one line of an order: the review already written for its sku, or a score, words
 * and pictures (picked from the gallery, uploaded when sent) to send as one.
 */
public class ReviewItemView extends LinearLayout implements ImageThumbView.ImageItemListener {

    static final int REQUEST_PICK_PICTURE = 21;

    private final EvaluateOrderActivity activity;
    private final String soNo;
    private final SoItemView item;
    private final RatingBar scoreBar;
    private final EditText contentEdit;
    private final LinearLayout picturesLayout;
    private final List<String> picturePaths = new ArrayList<String>();
    private final List<String> uploadedNames = new ArrayList<String>();

    public ReviewItemView(EvaluateOrderActivity activity, String soNo, SoItemView item, SaleReviewView written) {
        super(activity);
        this.activity = activity;
        this.soNo = soNo;
        this.item = item;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.layout_review_item, this);
        ((TextView) findViewById(R.id.review_goods_name)).setText(item.getName());
        scoreBar = (RatingBar) findViewById(R.id.review_score);
        contentEdit = (EditText) findViewById(R.id.review_content_edit);
        picturesLayout = (LinearLayout) findViewById(R.id.review_pictures);
        findViewById(R.id.review_add_picture_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewItemView.this.activity.selectedTag = (Integer) getTag();
                ReviewItemView.this.activity.startActivityForResult(
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PICTURE);
            }
        });
        findViewById(R.id.review_submit_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        if (written != null) {
            showWritten(written);
        }
    }

    private void showWritten(SaleReviewView review) {
        findViewById(R.id.review_form).setVisibility(GONE);
        TextView writtenText = (TextView) findViewById(R.id.review_written_text);
        writtenText.setText(getContext().getString(R.string.review_written, review.getScore(), review.getContent()));
        writtenText.setVisibility(VISIBLE);
    }

    private void submit() {
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.showTextRes(R.string.review_content_empty);
            return;
        }
        activity.showProgressDialog(getContext().getString(R.string.loading));
        uploadedNames.clear();
        if (picturePaths.isEmpty()) {
            send();
            return;
        }
        for (String path : picturePaths) {
            String name = "GI_" + path.substring(path.lastIndexOf("/") + 1);
            ImageUploader.getInstance(getContext()).upload(name, path, new ImageUploader.ImageUploadListener() {
                @Override
                public void onUploadSuccessful(String filePath) {
                    uploadedNames.add(filePath);
                    if (uploadedNames.size() == picturePaths.size()) {
                        send();
                    }
                }

                @Override
                public void onUploadFailure() {
                    activity.hideProgressDialog();
                    ToastUtils.showTextRes(R.string.review_picture_failure);
                }
            });
        }
    }

    private void send() {
        VolleyService.newInstance(ApiUrls.SALE_REVIEWS).setJsonKey("saleReviewView").setTypeClass(SaleReviewView.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String apiName) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sid", PrefsHelper.getInstance(getContext()).getString("sid"));
                        params.put("soNo", soNo);
                        params.put("prodSkuId", item.getProdSkuId());
                        params.put("score", String.valueOf((int) scoreBar.getRating()));
                        params.put("content", contentEdit.getText().toString().trim());
                        params.put("imgUrls", TextUtils.join(",", uploadedNames));
                        params.put("callType", "app");
                        return params;
                    }
                }).setResponse(new IResponse<SaleReviewView>() {
                    @Override
                    public void onSuccess(String url, String msg, SaleReviewView review) {
                        activity.hideProgressDialog();
                        ToastUtils.showTextRes(R.string.review_success);
                        showWritten(review);
                    }

                    @Override
                    public void onFailure(String url, int code, String msg) {
                        activity.hideProgressDialog();
                    }
                }).doPost();
    }

    /**
     * A picture picked from the gallery joins the review, shown small.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Cursor cursor = getContext().getContentResolver().query(data.getData(),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            ToastUtils.showTextRes(R.string.common_img_not_found);
            return;
        }
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showTextRes(R.string.common_img_not_found);
            return;
        }
        picturePaths.add(path);
        picturesLayout.addView(new ImageThumbView(getContext(), this, path, BitmapFactory.decodeFile(path)));
    }

    @Override
    public void onImageRemoved(String path) {
        picturePaths.remove(path);
        for (int i = 0; i < picturesLayout.getChildCount(); i++) {
            if (path.equals(((ImageThumbView) picturesLayout.getChildAt(i)).path)) {
                picturesLayout.removeViewAt(i);
                return;
            }
        }
    }
}
