/*
 * Form for entering or editing a shipping address: recipient name, mobile number, a region chosen
 * through RegionPicker, and street detail. onCreate binds the views and, if an "addrView" extra is
 * present, copies its names and region ids into the fields and the picker. Both the OK button and
 * the top-right button run submit. It checks the network, name length, phone pattern, region and
 * detail in turn and toasts the first failure; otherwise it posts through VolleyService and sets
 * submitting. The back key and the top back button open a save-or-discard ConfirmDialog instead of
 * closing.
 */
package com.landanex.shop.ui.mall.address;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.bean.mall.AddrView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.common.RegionPicker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

	RegionPicker regionPicker;
	EditText nameEdit;
	EditText phoneEdit;
	EditText detailEdit;
	AddrView address;
	RelativeLayout regionLayout;
	TextView regionText;
	ConfirmDialog confirmDialog;

	/**
	 * Id of the address being edited; it stays empty for a new address.
	 */
	String addressId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_myaddress);

		initViews();

		// initViews must run first, because RegionPicker needs regionLayout and bindAddress writes
		// into the edit fields.
		address = (AddrView) getIntent().getSerializableExtra("addrView");
		regionPicker = new RegionPicker(this, regionLayout,
				new RegionListener(this));

		if (address != null) {
			bindAddress(address);
			regionPicker.reset("");
		} else {
			regionPicker.reset("");
		}
		createSaveDialog();
	}

	private void createSaveDialog() {
		// The dialog is built once here with SaveDialogListener, so showExitDialog normally reuses
		// it.
		confirmDialog = new ConfirmDialog(this, 2, "保存提示", "要保存更改吗？",
				new SaveDialogListener(this), null);
		confirmDialog.setButtonTexts("不保存", "保存");
	}

	private void bindAddress(AddrView address) {

		nameEdit.setText(StringUtils.orEmpty(address.getPerson()));
		phoneEdit.setText(StringUtils.orEmpty(address.getMobile()));
		// Null province, city or area names are set as empty strings.
		regionPicker.setProvince(StringUtils.orEmpty(address.getPrName()));
		regionPicker.setCity(StringUtils.orEmpty(address.getCiName()));
		regionPicker.setArea(StringUtils.orEmpty(address.getArName()));
		detailEdit.setText(StringUtils.orEmpty(address.getAddr()));
		addressId = address.getId();
		// 存储省市区的id
		regionPicker.setProvinceId(address.getPrRid());
		regionPicker.setCityId(address.getCiRid());
		regionPicker.setAreaId(address.getArRid());
		// The label joins province, city and area with no separator; for example "A", "B" and "C"
		// display as "ABC".
		regionText.setText(StringUtils.orEmpty(address.getPrName()
				+ address.getCiName())
				+ address.getArName());
	}

	Button confirmButton;

	public void initViews() {
		regionText = (TextView) findViewById(R.id.region1);
		confirmButton = (Button) findViewById(R.id.btn_ok);
		confirmButton.setOnClickListener(this);
		TextView topTitle = (TextView) findViewById(R.id.title);
		topTitle.setText(getString(R.string.myAddress));
		LinearLayout topBackButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		topBackButtonLayout.setVisibility(View.VISIBLE);
		topBackButtonLayout.setOnClickListener(this);
		TextView topRightText = (TextView) findViewById(R.id.topRightButton);
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		detailEdit = (EditText) findViewById(R.id.detialEdit);
		regionLayout = (RelativeLayout) findViewById(R.id.regionLayout);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			showExitDialog();
			break;
		case R.id.topRightButton:
		case R.id.btn_ok:
			submit();
			break;
		}
	}

	public static boolean isValidPhone(final String p) {
		// Accepts 11 digits starting with 1 and a second digit from 3 to 9, such as 13912345678;
		// other prefixes are refused.
		String regex = "^1[3-9][0-9]{9}$";
		// The pattern is compiled again on every call, and p must not be null, because
		// Pattern.matcher throws on null.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(p);
		return matcher.matches();
	}

	/**
	 * Set once a post starts. Nothing in this class clears it, so later calls to submit return at
	 * once.
	 */
	boolean submitting;

	/*
	 * 提交收货地址信息的方法封装
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	final void submit() {
		if (submitting) {
			return;
		}
		if (!DensityUtils.isNetworkAvailable(MyAddressActivity.this)) {
			Toast.makeText(MyAddressActivity.this, "没网接络连", Toast.LENGTH_SHORT).show();
		} else {
			String name = nameEdit.getText().toString().trim();
			// The trimmed name must be 2 to 15 characters inclusive: "Li" passes and a single
			// character is refused.
			if (name.length() < 2 || name.length() > 15) {
				Toast.makeText(MyAddressActivity.this, "收件人的名字长度需要2至15位", Toast.LENGTH_SHORT).show();

			} else {
				// The phone text is not trimmed, so leading or trailing spaces make the pattern
				// fail.
				if (StringUtils.isEmpty(phoneEdit.getText().toString())
						|| !MyAddressActivity.isValidPhone(phoneEdit.getText()
								.toString())) {
					Toast.makeText(MyAddressActivity.this, "手机号输入不正确哦", Toast.LENGTH_SHORT).show();

				} else {
					// This reads the same region1 view that regionText holds, trimmed, so a blank
					// label counts as no region.
					if (StringUtils.isEmpty(((TextView) findViewById(R.id.region1))
							.getText().toString().trim())) {
						Toast.makeText(MyAddressActivity.this, "省市区输入不正确哦",
								Toast.LENGTH_SHORT).show();
					} else if (StringUtils.isEmpty(detailEdit.getText()
							.toString())) {
						Toast.makeText(MyAddressActivity.this,
								"街道地址为空,咱总不会睡大街上吧？", Toast.LENGTH_SHORT)
								.show();
					} else {
						VolleyService.newInstance(ApiUrls.ADDRESS_LIST).setRequest(new AddressRequestListener(MyAddressActivity.this))
								.setResponse(new AddressResponseListener(MyAddressActivity.this)).doPost();
						// The flag is set after doPost is called.
						submitting = true;
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called; back opens the dialog rather than finishing the
		// activity here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		return false;
	}

	private void showExitDialog() {
		// confirmDialog is created in onCreate, so the else branch runs only if it is still null.
		if (confirmDialog != null) {
			confirmDialog.show();
		} else {
			confirmDialog = new ConfirmDialog(this, 2, "保存提示", "要保存更改吗？",
					new ExitDialogListener(this), null);
			confirmDialog.setButtonTexts("不保存", "保存");
			confirmDialog.show();
		}
	}

}
