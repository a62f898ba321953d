/*
 * Collects an after-sale application for one order, either a money refund or a goods
 * return/exchange, and submits it. The mode comes from the RefundTempOrder in the launching
 * intent. initData picks the type and reason options for that mode, and initViews shows the
 * matching fields. Photos come from the camera (request code 1) or the album (code 2).
 * onActivityResult compresses each one into the image directory and adds it as a thumbnail, with
 * at most three allowed. On submit the reason and description are checked. Without photos
 * submitWithoutImages runs; with photos they are uploaded first.
 */
package com.landanex.shop.ui.usercentre.refund;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.bean.refund.RefundTempOrder;
import com.landanex.shop.component.OptionPickerDialog;
import com.landanex.shop.util.AppFileUtil;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.util.image.BitmapCompressor;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.config.image.ImageNameUtil;
import com.landanex.headline.network.ImageUploader;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.common.WebImageView;
import com.landanex.shop.ui.usercentre.ImageThumbView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 退换货和退款申请
 */
public class RefundApplyActivity extends BaseActivity implements ImageThumbView.ImageItemListener {

	/**
	 * Parallel arrays: the display name and request key at the same index belong together, and
	 * index 0 is the default in goods mode.
	 */
	static final String[] returnTypeNames = { "退货服务", "换货服务" };
	static final String[] returnTypeKeys = { "return", "exchange" };
	
	static final String[] refundReasons = {"买错了","不喜欢","有看到更好的"};
	static final String[] goodsProblemReasons = {"质量问题","收到商品破损","收到商品与描述不符","商品错发/漏发","无理由退款"};
	
	/**
	 * Picker entries for return versus exchange, filled only in goods mode.
	 */
	private List<HashMap<String, String>> typeOptions;
	/**
	 * Picker entries for the reason field; which reasons it holds depends on the mode.
	 */
	private List<HashMap<String, String>> reasonOptions;
	
	/**
	 * Order being applied for, read from the "RefundTempOrder" intent extra; null means the screen
	 * finishes without building its views.
	 */
	RefundTempOrder refundTempOrder;
	private OptionPickerDialog typeDialog;
	private OptionPickerDialog reasonDialog;
	EditText reasonEdit;
	EditText postageFeeEdit;
	EditText descEdit;
	/**
	 * Holds the chosen type name as text and its request key as the view tag.
	 */
	EditText goodsTypeEdit;
	TextView numText;
	private ViewStub goodsItemViewStub;
	/**
	 * Set to the number of selected photos when an upload round starts.
	 */
	int uploadCount;
	/**
	 * Paths of the compressed photos shown as thumbnails, in display order; the photo limit and
	 * the upload list both use it.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * Filled during an upload round and joined into one comma-separated string by
	 * joinUploadedPaths.
	 */
	ArrayList<String> uploadedPaths;
	LinearLayout imageLayout;
	/**
	 * Name of the file the camera is asked to write; kept so onActivityResult can find the photo
	 * again.
	 */
	private String photoFileName;// 照片名字
	/**
	 * Thumbnail edge length in pixels, taken from 92dp.
	 */
	private int imageSize;
	/**
	 * Session value used as a prefix for compressed image file names.
	 */
	private String userSid;
	/**
	 * Quantity of goods to return; the add and reduce buttons keep it between 1 and the order's
	 * apply count.
	 */
	private int applyCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_apply);
		initData();
		// initData may have called finish() and left the order null; returning here skips
		// initViews, which reads the order.
		if(refundTempOrder == null){
			return;
		}
		initViews();
	}

	private void initData() {
		
		typeOptions = new ArrayList<HashMap<String,String>>();
		reasonOptions = new ArrayList<HashMap<String,String>>();
		// Converted once so each thumbnail gets the same pixel size on any screen density.
		imageSize = DensityUtils.dpToPx(RefundApplyActivity.this, 92);
		userSid = PrefsHelper.getInstance(RefundApplyActivity.this).getString("sid");
		imagePaths = new ArrayList<String>();
		uploadedPaths = new ArrayList<String>();
		// 获取要退款的订单
		refundTempOrder = (RefundTempOrder) getIntent().getSerializableExtra("RefundTempOrder");
		// finish() does not return, so with a null extra this method returns here itself.
		if(refundTempOrder == null){
			finish();
			return;
		}
		// Money refunds get the three reasons and no type options. Returns and exchanges get the
		// two type options and the five goods-problem reasons.
		if(refundTempOrder.isRefundMoney()){
			reasonOptions.add(new WrongPurchaseOption(RefundApplyActivity.this));
			reasonOptions.add(new DislikeOption(RefundApplyActivity.this));
			reasonOptions.add(new BetterFoundOption(RefundApplyActivity.this));
		}else{
			typeOptions.add(new ReturnTypeOption(RefundApplyActivity.this));
			typeOptions.add(new ExchangeTypeOption(RefundApplyActivity.this));
			reasonOptions.add(new QualityProblemOption(RefundApplyActivity.this));
			reasonOptions.add(new DamagedGoodsOption(RefundApplyActivity.this));
			reasonOptions.add(new MismatchedGoodsOption(RefundApplyActivity.this));
			reasonOptions.add(new WrongShipmentOption(RefundApplyActivity.this));
			reasonOptions.add(new NoReasonRefundOption(RefundApplyActivity.this));
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.apply_sale_service);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		imageLayout = (LinearLayout) findViewById(R.id.image_upload_layout);
		descEdit = (EditText) findViewById(R.id.refund_desc_text);
		goodsItemViewStub = (ViewStub) findViewById(R.id.refund_goods_item_view_stub);
		TextView goodsPriceText = (TextView) findViewById(R.id.goods_price_text_view);
		TextView goodsNumText = (TextView) findViewById(R.id.goods_num_text_view);
		TextView goodsNameText = (TextView) findViewById(R.id.goods_name_text_view);
		// Money mode shows the first SKU name plus a grey count suffix and the order total, and
		// hides the payment block. Goods mode hides the money reason field and inflates the goods
		// stub.
		if(refundTempOrder.isRefundMoney()){
			//如果退款，要加上等几件商品
			goodsNameText.setText(Html.fromHtml(refundTempOrder.getSkuName() + String.format(" <font color='#b6b6b6'>等%d款商品</font>",refundTempOrder.getCount())));
			reasonEdit = (EditText) findViewById(R.id.refund_reason_edit);
			reasonEdit.setHint(R.string.refund_money_reason_hint);
			((TextView)findViewById(R.id.order_account_text_view)).setText(Html.fromHtml(String.format("订单金额         ￥<font color='#cc1111'>%s</font>", refundTempOrder.getTotalAmount())));
			findViewById(R.id.pay_info_layout).setVisibility(View.GONE);
		}else{
			goodsNameText.setText(refundTempOrder.getSkuName());
			findViewById(R.id.refund_money_reason_layout).setVisibility(View.GONE);
			// The stub must be inflated before the lookups below, because the reason, postage,
			// quantity and type fields live in its layout.
			goodsItemViewStub.inflate();
			reasonEdit = (EditText) findViewById(R.id.refund_goods_reason_edit);
			postageFeeEdit = (EditText) findViewById(R.id.postage_fee_text);
			numText = (TextView) findViewById(R.id.num);
			goodsTypeEdit = (EditText) findViewById(R.id.refund_goods_type_edit);
			
			goodsTypeEdit.setText(returnTypeNames[0]);
			goodsTypeEdit.setTag(returnTypeKeys[0]);
			// The starting quantity is whatever number the inflated layout shows in the quantity
			// text.
			applyCount = Integer.parseInt(numText.getText().toString());
			postageFeeEdit.setText("0");
			// Puts the cursor after the single "0" character.
			postageFeeEdit.setSelection(1);
			goodsPriceText.setText(String.format("￥%s", refundTempOrder.getSinglePrice()));
			goodsNumText.setText(String.format("数量：%s", refundTempOrder.getCount()));
			((TextView)findViewById(R.id.refund_money_value_text_view)).setText(Html.fromHtml(String.format("￥<font color='#cc1111'>%s</font>", refundTempOrder.getTotalAmount())));
			((TextView)findViewById(R.id.pay_type_value_text_view)).setText(refundTempOrder.getPayName());
		}
		((WebImageView)findViewById(R.id.goods_image_view)).displayDefault(refundTempOrder.getMainCloudUrl());
	}
	
	/**
	 * Shows a progress dialog and starts one upload per selected photo. Each upload gets its own
	 * ImageUploadCallback holding the local path. uploadedPaths is emptied first so that results
	 * from an earlier round are not joined into this one.
	 */
	private void uploadImages() {
        uploadedPaths.clear();
        uploadCount = imagePaths.size();
        showProgressDialog(getString(R.string.submiting));
        
        for(String path : imagePaths){
            // 获取上传的图片名称
            String fileName = "GI_" + path.substring(path.lastIndexOf("/") + 1,path.length());
            ImageUploader.getInstance(RefundApplyActivity.this).upload(fileName,path,new ImageUploadCallback(RefundApplyActivity.this, path));
        }
    }
	
	/**
	 * Posts the refund form; the response is not run through the data parser.
	 */
	final void submitRefund() {
		VolleyService.newInstance(ApiUrls.REFUND_SUBMIT).setDataParse(false)
		.setRequest(new RefundRequest(RefundApplyActivity.this))
		.setResponse(new RefundResponse(RefundApplyActivity.this))
		.doPost();
	}

	/**
	 * Posts the exchange form; as with the refund, data parsing is switched off.
	 */
	final void submitExchange() {
		VolleyService.newInstance(ApiUrls.EXCHANGE_SUBMIT).setDataParse(false)
		.setRequest(new ExchangeRequest(RefundApplyActivity.this))
		.setResponse(new ExchangeResponse(RefundApplyActivity.this))
		.doPost();
	}
	
	/**
	 * Posts the submit task to the UI thread so it can be called from any thread.
	 */
	final void submitWithoutImages() {
	    runOnUiThread(new SubmitWithoutImagesTask(RefundApplyActivity.this));
	}
	
	/**
	 * Joins the image names of the uploaded paths with commas and no trailing comma. For example,
	 * paths a and b give "nameA,nameB"; an empty list gives "".
	 */
	final String joinUploadedPaths() {
        String pathString = "";
        for(int i = 0; i < uploadedPaths.size(); i++){
        	String path = uploadedPaths.get(i);
        	pathString = uploadedPaths.size() -1 == i ? pathString + ImageNameUtil.getImageName(path) :
        		pathString + ImageNameUtil.getImageName(path) +",";
        }
        return pathString;
    }

	public void onViewClick(View v) {
		if(v.getId() == R.id.apply_submit_button){
			// Checks run in order: an empty reason shows the field's own hint as a toast, and an
			// empty description shows the description prompt. Only when both are filled does
			// submission go ahead.
			if(TextUtils.isEmpty(reasonEdit.getText().toString())){
                ToastUtils.show(reasonEdit.getHint().toString());
                reasonEdit.requestFocus();
            }else if(TextUtils.isEmpty(descEdit.getText().toString())) {
                ToastUtils.show(R.string.refund_problem_desc);
                descEdit.requestFocus();
            }else {
                //先检查是否有上传图片，再提交
                if(imagePaths.size() == 0){
                    submitWithoutImages();
                }else{
                    uploadImages();
                }
            }
         }else if(v.getId() == R.id.refund_reason_edit){
        	 // The reason dialog is created once with the listener for whichever reason field is
        	 // tapped first. Only one of the two reason fields is shown in a given mode.
        	 if(reasonDialog == null){
        		 reasonDialog = OptionPickerDialog.create(this, new ReasonPickListener(this));
        	 }
        	 reasonDialog.showOptions("key", reasonOptions);
         }else if(v.getId() == R.id.refund_goods_type_edit){
        	 if(typeDialog == null){
        		 typeDialog = OptionPickerDialog.create(this, new TypePickListener(this));
        	 }
        	 typeDialog.showOptions("key", typeOptions);
         }else if(v.getId() == R.id.refund_goods_reason_edit){
        	 if(reasonDialog == null){
        		 reasonDialog = OptionPickerDialog.create(this, new GoodsReasonPickListener(this));
        	 }
        	 reasonDialog.showOptions("key", reasonOptions);
        }else if(v.getId() == R.id.btn_submit_image){
            // Allows at most three photos; a fourth tap shows a limit message instead of the
            // chooser.
            if(imagePaths.size() < 3){
            	showPhotoChooser();
            }else{
                Toast.makeText(RefundApplyActivity.this,getString(R.string.publish_threephoto1), Toast.LENGTH_SHORT).show();
            }
        }else if(v.getId() == R.id.add){
        	// Raises the quantity by one only while it is below the order's apply count.
        	if(applyCount < refundTempOrder.getApplyCount()){
        		numText.setText(String.valueOf(++applyCount));
        	}
        }else if(v.getId() == R.id.reduce){
        	// Never lets the quantity drop below 1.
        	if(applyCount > 1){
        		numText.setText(String.valueOf(--applyCount));
        	}
        }
		
	}

	/**
	 * Two-button dialog whose buttons read camera and album; PhotoChoiceListener receives the
	 * choice.
	 */
	private void showPhotoChooser() {
	    ConfirmDialog dialog = new ConfirmDialog(this,2,
	    		getString(R.string.common_choice),
	    		getString(R.string.title_choice_picture),
	            new PhotoChoiceListener(this), null);
	    dialog.setButtonTexts(getString(R.string.common_camera),getString(R.string.common_album));
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();
	}
	
	final void pickImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 marks an album pick in onActivityResult.
        startActivityForResult(intent, 2);
    }
	
	final void capturePhoto() {
        // Nothing happens unless external storage is mounted, because the photo is written to the
        // camera directory there.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
        	try {
        		// The current time in milliseconds is used as the file name, so two photos taken
        		// at different moments get different names.
        		photoFileName = String.valueOf(new Date().getTime())+ ".png";// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
        		File savedDir = AppFileUtil.getCameraDir();
        		if (!savedDir.exists()) {
        			savedDir.mkdirs();
        		}
        		// 照片拍完之后的存放地址
        		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        		Uri photoUri = Uri.fromFile(new File(savedDir, photoFileName));
        		intent.putExtra("orientation", 0);
        		// The camera app writes the full image to this file; onActivityResult rebuilds the
        		// same path from photoFileName.
        		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        		startActivityForResult(intent, 1);
        	} catch (ActivityNotFoundException e) {

        	}
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String fullPath = null;
		Bitmap bitmap = null;
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			    //拍照
				String localTempImgDir = AppFileUtil.getCameraDir().getAbsolutePath();
				fullPath = localTempImgDir + File.separator + photoFileName;
				// The compressed copy goes to the image directory under the session prefix plus
				// the camera file name.
				String dstPath = AppFileUtil.getImageDir()+ File.separator+userSid + "_"+ photoFileName;
				
				BitmapCompressor.compress(fullPath, dstPath, Bitmap.CompressFormat.JPEG, 6);
				// 压缩图片
				bitmap = BitmapCompressor.compressAndDecode(dstPath, dstPath, Bitmap.CompressFormat.JPEG, 600);
				if(bitmap != null){
					addImageView(bitmap, dstPath);
				}
                try {
					// The raw camera file is deleted once the compressed copy exists; a failed
					// delete is only printed.
					FileUtils.forceDelete(new File(fullPath));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				//从相册选择
				if(data != null){
					Uri uri = data.getData();
					String authority = uri.getAuthority();
					if (!TextUtils.isEmpty(authority)) {
						Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA },null, null, null);
						if (null == cursor) {
							Toast.makeText(RefundApplyActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// An empty cursor or an empty path shows a not-found toast and adds
						// nothing.
						fullPath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
						if (StringUtils.isEmpty((Object) fullPath)) {
							Toast.makeText(RefundApplyActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
						String dstPath2 = AppFileUtil.getImageDir()+ File.separator + userSid + "_" + name;
						// 压缩图片
						bitmap = BitmapCompressor.compressAndDecode(fullPath, dstPath2, Bitmap.CompressFormat.JPEG, 600);
						if(bitmap !=null){
							addImageView(bitmap, dstPath2);
						}else{
							BitmapCompressor.compress(fullPath, dstPath2, Bitmap.CompressFormat.JPEG, 4);
							bitmap = BitmapFactory.decodeFile(dstPath2);
							addImageView(bitmap, dstPath2);
						}
						cursor.close();
					} else {
						fullPath = uri.toString().replace("file://", "").trim();
						String substring = fullPath.substring(fullPath.lastIndexOf("/") + 1);
						if (fullPath != null) {
							String dstPath2 = AppFileUtil.getImageDir() + File.separator + userSid + "_" + substring;
							// 压缩图片
							bitmap = BitmapCompressor.compressAndDecode(fullPath, dstPath2, Bitmap.CompressFormat.JPEG, 600);
							if(bitmap !=null){
								addImageView(bitmap, dstPath2);
							}else{
								BitmapCompressor.compress(fullPath, dstPath2, Bitmap.CompressFormat.JPEG, 4);
								bitmap = BitmapFactory.decodeFile(dstPath2);
								addImageView(bitmap, dstPath2);
							}
							
						}
					}
					
				}
				break;
			}
		}
	}
	/**
	 * Adds a thumbnail sized imageSize by imageSize to the end of imageLayout and appends its path
	 * to imagePaths. The tag and the path field both carry that path.
	 */
	private void addImageView(Bitmap bitmap, String path) {
		ImageThumbView  imgView = new ImageThumbView(RefundApplyActivity.this, RefundApplyActivity.this, null, bitmap);
		imgView.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageSize,imageSize));
		imgView.setTag(path);
		imageLayout.addView(imgView);
		imagePaths.add(path);
		imgView.path=path;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the compressed photo paths so the thumbnails can be rebuilt from disk after the
		// activity is recreated.
		outState.putStringArrayList("paths", imagePaths);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			ArrayList<String> paths = savedInstanceState.getStringArrayList("paths");
			// Each saved path is decoded again; paths whose file no longer decodes are dropped and
			// not re-added.
			for(String path : paths){
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				System.out.println("恢复："+path+"->"+bitmap);
				if(bitmap != null){
					addImageView(bitmap, path);
				}
			}
		}
	}

	@Override
	public void onImageRemoved(String imagePath) {
		 // Finds the first path equal to imagePath, ignoring case. If none matches, position stays
		 // 0.
		 int position=0;
		 for(int i=0;i<imagePaths.size();i++){
			 String data = imagePaths.get(i);
			 if(data.equalsIgnoreCase(imagePath)){
				 position=i;
				 break;
			 }
		 }
		 
		 imagePaths.remove(imagePaths.get(position));
		 // The child removed is one index past the list position, so the thumbnails sit after one
		 // other child in imageLayout.
		 View childAt = imageLayout.getChildAt(position+1);
		 imageLayout.removeView(childAt);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the option and path lists, then drops the path lists entirely.
		typeOptions.clear();
		reasonOptions.clear();
		imagePaths.clear();
		uploadedPaths.clear();
		imagePaths = null;
		uploadedPaths = null;
	}

}
