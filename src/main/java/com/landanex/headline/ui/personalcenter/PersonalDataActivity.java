/*
 * Shows and edits the signed-in member's profile: it fetches the member record when the views are
 * set up, fills the form, lets the user change nickname, gender, birthday and region, and posts
 * the changes back. The activity is its own request and response handler, so getParams and
 * onSuccess branch on the URL to tell the fetch from the edit. The shared member field holds the
 * fetched record; the gender, birthday and region handlers change it in place, and getParams reads
 * it when the edit is posted. After a successful edit, the modified flag makes the next fetch
 * store the record locally and close the screen instead of refilling the form.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.bean.AddrInfo;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.me.MemberAPIResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.DatePickerHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.PrefsHelper;

import java.util.HashMap;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, IDataCache, IRequest, IResponse<Object> {

	CheckBox boyCheckBox, girlCheckBox;

	TextView phoneText, birthdayText, whereText, titleText, boyText;

	EditText nicknameEdit;

	TextView emailText;

	Button submitButton;

	public RelativeLayout birthdayLayout;

	RelativeLayout whereLayout, reviseLayout, bindingLayout;

	LinearLayout boyLayout, girlLayout;

	/**
	 * Stays null until a fetch succeeds, and every edit handler checks it, so taps made before
	 * loading do nothing.
	 */
	private MemberView member;
	/**
	 * Blocks a second submit; submitEdit sets it, and it is cleared when the edit response or any
	 * failure arrives.
	 */
	private boolean submitting;

	/**
	 * Becomes true only after the edit returns status 200, which switches the fetch's success
	 * branch to save-and-finish.
	 */
	private boolean modified;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persionaldata);

		initViews();
	}

	private void initViews() {
		boyCheckBox = (CheckBox) findViewById(R.id.l_boy);
		girlCheckBox = (CheckBox) findViewById(R.id.l_gril);
		// The boxes ignore taps themselves; the enclosing layouts take the clicks, so the handlers
		// can update member and keep at most one box checked.
		boyCheckBox.setClickable(false);
		girlCheckBox.setClickable(false);
		boyText = (TextView) findViewById(R.id.text_boy);
		reviseLayout = (RelativeLayout) findViewById(R.id.text_revise);
		reviseLayout.setOnClickListener(this);
		emailText = (TextView) findViewById(R.id.user_email);

		boyLayout = (LinearLayout) findViewById(R.id.ll_boy);
		girlLayout = (LinearLayout) findViewById(R.id.ll_gril);

		boyLayout.setOnClickListener(this);
		girlLayout.setOnClickListener(this);

		((LinearLayout) findViewById(R.id.topBackButtonLayout)).setVisibility(View.VISIBLE);

		titleText = (TextView) findViewById(R.id.title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getText(R.string.personalData));

		submitButton = (Button) findViewById(R.id.btn_submit);

		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday);
		whereLayout = (RelativeLayout) findViewById(R.id.where);

		submitButton.setOnClickListener(this);

		nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);
		phoneText = (TextView) findViewById(R.id.user_phone);

		bindingLayout = (RelativeLayout) findViewById(R.id.bingding);
		bindingLayout.setOnClickListener(this);

		birthdayText = (TextView) findViewById(R.id.birthdayText);
		whereText = (TextView) findViewById(R.id.whereText);

		birthdayLayout.setOnClickListener(this);
		whereLayout.setOnClickListener(this);

		// The fetch starts during view setup, so the form stays empty until the response fills it.
		requestMemberInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void gotoBinding() {
		Intent intent = new Intent(PersonalDataActivity.this, ForgetPasswordActivity.class);
		intent.putExtra("type", 2);

		startActivity(intent);
	}

	/**
	 * Writes year-month-day with month and day zero-padded, so month 3 and day 7 give "-03-07"; if
	 * any part is null the previous text is kept.
	 */
	private void updateBirthdayText() {
		if (member != null && member.getMemberYear() != null && member.getMemberMonth() != null && member.getMemberDay() != null) {
			birthdayText.setText(new StringBuilder().append(member.getMemberYear()).append("-")
					.append(member.getMemberMonth() < 10 ? "0" + member.getMemberMonth() : member.getMemberMonth()).append("-")
					.append(member.getMemberDay() < 10 ? "0" + member.getMemberDay() : member.getMemberDay()));
		}
	}

	/**
	 * Runs only after a successful fetch has set member; each non-empty field is copied into its
	 * view, and an empty field leaves its view unchanged.
	 */
	protected void fillData() {
		if (StringUtils.isNotEmpty(member.getAccount())) {
		}
		if (StringUtils.isNotEmpty(member.getMobile())) {
			phoneText.setText(member.getMobile());
		}

		if (StringUtils.isNotEmpty(member.getPartyName())) {
			nicknameEdit.setText(member.getPartyName());
		}
		if (StringUtils.isNotEmpty(member.getEmail())) {
			emailText.setText(member.getEmail());
		}
		if (StringUtils.isNotEmpty(member.getMemberGender())) {
			// Any non-empty gender other than the value the boy option writes checks the girl box.
			if (member.getMemberGender().equals("110000001280004")) {
				boyCheckBox.setChecked(true);
				girlCheckBox.setChecked(false);
			} else {
				girlCheckBox.setChecked(true);
				boyCheckBox.setChecked(false);
			}
		}

		// The region is shown only when both the province and city names are present.
		if (StringUtils.isNotEmpty(member.getMemberProvinceName()) && StringUtils.isNotEmpty(member.getMemberCityName()))
			whereText.setText(member.getMemberProvinceName() + " " + member.getMemberCityName() + " " + member.getMemberDistrictName());

		if (member != null && member.getMemberYear() != null && member.getMemberMonth() != null && member.getMemberDay() != null) {
			birthdayText.setText(new StringBuilder().append(member.getMemberYear()).append("-")
					.append(member.getMemberMonth() < 10 ? "0" + member.getMemberMonth() : member.getMemberMonth()).append("-")
					.append(member.getMemberDay() < 10 ? "0" + member.getMemberDay() : member.getMemberDay()));
		}
	}

	/**
	 * The progress dialog is shown before the session check, and the request is sent only when a
	 * session id is stored.
	 */
	private void requestMemberInfo() {
		showProgressDialog(getString(R.string.loading), true);
		if (StringUtils.isNotEmpty(PrefsHelper.getInstance(this).getString("sid"))) {
			// The result is parsed as MemberAPIResult, parameters come from getParams, and the
			// outcome returns to this activity's onSuccess or onFailure.
			VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/getAttr.htm").setTypeClass(MemberAPIResult.class).setRequest(this).setResponse(this)
					.doGet();
		}
	}

	/**
	 * Does nothing while a submit is pending, and an empty nickname only shows a toast.
	 */
	private void submitEdit() {
		if (!submitting) {
			if (StringUtils.isEmpty(nicknameEdit.getText().toString())) {
				Toast.makeText(this, getString(R.string.nicknameEmpty), Toast.LENGTH_SHORT).show();
			} else {
				// The flag is set before the session and member checks.
				submitting = true;
				if (StringUtils.isNotEmpty(PrefsHelper.getInstance(this).getString("sid")) && member != null) {
					VolleyService.newInstance("https://api.newsapp.example/biz/ou/v1/members/action/edit.htm").setTypeClass(BaseAPIResult.class).setRequest(this).setResponse(this)
							.doPost();
					showProgressDialog(getString(R.string.applicationLoading), true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		// Tapping the checked option clears the gender to null, and tapping the other sets the boy
		// value; the girl box is unchecked in both cases.
		case R.id.ll_boy:
			if (member != null) {
				if (boyCheckBox.isChecked()) {
					member.setMemberGender(null);
					boyCheckBox.setChecked(false);
				} else {
					member.setMemberGender("110000001280004");
					boyCheckBox.setChecked(true);
				}
				girlCheckBox.setChecked(false);
			}
			break;
		// This mirrors the boy case: it toggles the girl value on or off and always unchecks the
		// boy box.
		case R.id.ll_gril:
			if (member != null) {

				if (girlCheckBox.isChecked()) {
					member.setMemberGender(null);
					girlCheckBox.setChecked(false);
				} else {
					member.setMemberGender("110000001280005");
					girlCheckBox.setChecked(true);
				}
				boyCheckBox.setChecked(false);
			}
			break;
		case R.id.birthday:
			if (member != null) {
				DatePickerHelper datePickerHelper = null;
				// The picker opens at the stored date when all three parts exist; otherwise
				// DatePickerHelper's own default is used.
				if (member.getMemberYear() != null && member.getMemberMonth() != null && member.getMemberDay() != null) {
					datePickerHelper = new DatePickerHelper(PersonalDataActivity.this, member.getMemberYear(), member.getMemberMonth(),
							member.getMemberDay());
				} else {
					datePickerHelper = new DatePickerHelper(PersonalDataActivity.this);
				}
				datePickerHelper.setOnDateSetListener(new DatePickerHelper.OnDateSetListener() {

					@Override
					public void onDateSet(int year, int month, int day) {
						// The chosen date changes only member and the label; the server sees it
						// only on submit.
						member.setMemberYear(year);
						member.setMemberMonth(month);
						member.setMemberDay(day);

						updateBirthdayText();
					}

				});
				datePickerHelper.show2();
			}

			break;
		case R.id.where:
			if (member != null) {
				Intent intent = new Intent(PersonalDataActivity.this, AddrSelectActivity.class);
				AddrInfo addrInfo;
				// The current region is passed as "data" only when a province id is set, and the
				// choice returns through onActivityResult under request code 189.
				if (member != null && !TextUtils.isEmpty(member.getMemberProvince())) {
					addrInfo = new AddrInfo(member.getMemberProvince(), member.getMemberProvinceName(), member.getMemberCity(), member.getMemberCityName(),
							member.getMemberDistrict(), member.getMemberDistrictName());
					intent.putExtra("data", addrInfo);
				}
				startActivityForResult(intent, 189);
			}

			break;
		case R.id.bingding:
			gotoBinding();
			break;
		case R.id.text_revise:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.btn_submit:
			submitEdit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public String queryCacheData(String url) {
		return null;
	}

	@Override
	public void onSaveCacheData(String url, String jsonString) {

	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	@Override
	public HashMap<String, String> getParams(String url) {
		HashMap<String, String> params = null;
		String sid = PrefsHelper.getInstance(this).getString("sid");
		if ("https://api.newsapp.example/biz/ou/v1/members/action/getAttr.htm".equals(url)) {
			params = new HashMap<String, String>();
			params.put("sid", sid);
		} else if ("https://api.newsapp.example/biz/ou/v1/members/action/edit.htm".equals(url)) {
			params = new HashMap<String, String>();
			params.put("sid", sid);
			params.put("id", member.getUserId());
			params.put("partyId", member.getPartyId());
			params.put("partyName", nicknameEdit.getText().toString());
			if (member.getMemberGender() != null)
				params.put("attr_memberGender", member.getMemberGender());
			// Optional attributes are left out when null, and the month is also left out when it
			// is 0.
			if (member.getMemberYear() != null)
				params.put("attr_memberYear", member.getMemberYear() + "");
			if (member.getMemberMonth() != null && member.getMemberMonth() != 0)
				params.put("attr_memberMonth", member.getMemberMonth() + "");
			if (member.getMemberDay() != null)
				params.put("attr_memberDay", member.getMemberDay() < 10 ? "0" + member.getMemberDay() : member.getMemberDay() + "");
			if (member.getMemberProvince() != null)
				params.put("attr_memberProvince", member.getMemberProvince());
			if (member.getMemberCity() != null)
				params.put("attr_memberCity", member.getMemberCity());

			// The district and mobile are always sent, and email, password and flag are sent as
			// empty strings.
			params.put("attr_memberDistrict", member.getMemberDistrict());
			params.put("mobile", phoneText.getText().toString());
			params.put("email", "");
			params.put("password", "");
			params.put("flag", "");
		}
		return params;
	}

	@Override
	public void onSuccess(String url, String from, Object obj) {
		// The dialog is hidden first for both requests.
		hideProgressDialog();
		if ("https://api.newsapp.example/biz/ou/v1/members/action/getAttr.htm".equals(url)) {
			MemberAPIResult apiResult = null;
			if (StringUtils.isNotEmpty(obj)) {
				apiResult = (MemberAPIResult) obj;
			}
			// The fetch is accepted only with status "200" and a member view; otherwise the submit
			// button is hidden, so nothing can be posted.
			if (apiResult != null && apiResult.getStatusCode().equals("200") && apiResult.getMemberView() != null) {
				member = apiResult.getMemberView();
				// After an edit, the refreshed record replaces every stored MemberViewDao row and
				// the screen closes.
				if (modified) {
					MemberViewDao dao = new MemberViewDao(this);
					dao.deleteAll();
					dao.insert(member);
					finish();
					Toast.makeText(this, "资料修改成功", Toast.LENGTH_SHORT).show();
				} else {
					fillData();
					submitButton.setVisibility(View.VISIBLE);
				}
			} else {
				submitButton.setVisibility(View.GONE);
			}
		} else if (url.equals("https://api.newsapp.example/biz/ou/v1/members/action/edit.htm")) {
			// Cleared here so the user can submit again whatever the code.
			submitting = false;
			BaseAPIResult apiResult = null;
			if (StringUtils.isNotEmpty(obj)) {
				apiResult = (BaseAPIResult) obj;
			}
			String code = apiResult != null ? apiResult.getStatusCode() : null;
			if (StringUtils.isNotEmpty(code)) {
				// A 200 sets modified and fetches again, which shows the progress dialog again.
				if (code.equals("200")) {
					// 编辑成功，重新拉取资料
					if (apiResult != null) {
						modified = true;
						requestMemberInfo();
					}
				} else if (code.equals("607")) {
					Toast.makeText(this, getString(R.string.statuscode_607), Toast.LENGTH_SHORT).show();
				} else if (code.equals("609")) {
					Toast.makeText(this, getString(R.string.statuscode_609), Toast.LENGTH_SHORT).show();
					hideProgressDialog();
				}
			} else {
				// This branch covers a missing result or an empty status code.
				Toast.makeText(this, "访问服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onFailure(String url, int statusCode, String errorHint) {
		// Handles a failure of either request: it allows a new submit, hides the dialog, and
		// passes the error to VolleyHelper.
		submitting = false;
		hideProgressDialog();
		VolleyHelper.handleErrorHint(statusCode, errorHint);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request 189, the region picker, is applied; the names and ids
		// go into member and are sent only on submit.
		if (requestCode == 189 && resultCode == RESULT_OK) {
			AddrInfo addrInfo = data.getParcelableExtra("data");
			whereText.setText(addrInfo.getProvince() + "  " + addrInfo.getCity() + "  " + addrInfo.getRegion());
			member.setMemberCityName(addrInfo.getCity());
			member.setMemberProvinceName(addrInfo.getProvince());
			member.setMemberProvince(addrInfo.getpId());
			member.setMemberCity(addrInfo.getcId());
			member.setMemberDistrictName(addrInfo.getRegion());
			member.setMemberDistrict(addrInfo.getrId());
		}
	}
}
