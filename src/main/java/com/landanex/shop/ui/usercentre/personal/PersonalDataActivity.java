/*
 * Loads the signed-in member's profile using the stored session id, shows it in an editable form,
 * and posts the changes back. The loaded member object is shared state. The nickname and phone are
 * read from the views when the post is built, while gender, birthday and region edits are stored
 * on the member and read back by getParams. A successful update does not finish at once. It sets
 * submitted and reloads the profile, and that reload saves the fresh member through AccountHelper
 * and closes the screen. The saving flag blocks a second submit until the update request succeeds
 * or fails.
 */
package com.landanex.shop.ui.usercentre.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.shop.bean.me.MemberAPIResult;
import com.landanex.shop.bean.me.MemberView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.network.volley.IDataCache;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.more.UpdatePasswordActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.DatePickerHelper;

import java.util.HashMap;

/**
 * 完善个人资料界面
 *
 */
public class PersonalDataActivity extends BaseActivity implements
        View.OnClickListener, IDataCache, IRequest, IResponse<Object> {

    Button submitButton;
    EditText nicknameEdit;
    TextView birthdayText, regionText;
    LinearLayout boyLayout, girlLayout;
    TextView titleText, boyText, phoneText, emailText;
    CheckBox boyCheck, girlCheck;
    public RelativeLayout birthdayLayout;
    RelativeLayout regionLayout, reviseLayout, bindingLayout;
    /**
     * Null until the first profile load succeeds; the gender, birthday and region handlers do
     * nothing while it is null.
     */
    MemberView member;
    /**
     * Set while an update is in flight so repeated taps on submit send only one request.
     */
    private boolean saving;
    /**
     * Switches the meaning of the next profile load from filling the form to saving the account
     * and finishing.
     */
    private boolean submitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_persionaldata);
        initViews();
    }

    private void initViews() {
        boyCheck = (CheckBox) findViewById(R.id.l_boy);
        girlCheck = (CheckBox) findViewById(R.id.l_gril);
        // The check boxes ignore direct taps; their row layouts toggle them so the boxes stay in
        // step with the member's gender.
        boyCheck.setClickable(false);
        girlCheck.setClickable(false);
        boyText = (TextView) findViewById(R.id.text_boy);
        reviseLayout = (RelativeLayout) findViewById(R.id.text_revise);
        reviseLayout.setOnClickListener(this);
        emailText = (TextView) findViewById(R.id.user_email);
        boyLayout = (LinearLayout) findViewById(R.id.ll_boy);
        girlLayout = (LinearLayout) findViewById(R.id.ll_gril);
        boyLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        buttonLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getText(R.string.personalData));
        submitButton = (Button) findViewById(R.id.btn_submit);

        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday);
        regionLayout = (RelativeLayout) findViewById(R.id.where);
        submitButton.setOnClickListener(this);
        nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);

        phoneText = (TextView) findViewById(R.id.user_phone);
        bindingLayout = (RelativeLayout) findViewById(R.id.bingding);
        bindingLayout.setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.birthdayText);
        regionText = (TextView) findViewById(R.id.whereText);
        birthdayLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        // Starts the profile request; the form is filled only when it returns.
        loadMember();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openBinding() {
        Intent bingdingIntent = new Intent(this, ForgetPasswordActivity.class);
        // Type 2 makes ForgetPasswordActivity show its change-bound-phone mode.
        bingdingIntent.putExtra("type", 2);
        startActivity(bingdingIntent);
    }

    /**
     * Formats the birthday with month and day zero-padded, e.g. year 1990, month 3, day 7 gives
     * "1990-03-07". Nothing is shown unless all three parts are set.
     */
    final void showBirthday() {
        if (member != null && member.getMemberYear() != null
                && member.getMemberMonth() != null
                && member.getMemberDay() != null) {
            birthdayText.setText(member.getMemberYear()
                    + "-"
                    + (member.getMemberMonth() < 10 ? "0"
                    + member.getMemberMonth() : member.getMemberMonth())
                    + "-"
                    + (member.getMemberDay() < 10 ? "0" + member.getMemberDay()
                    : member.getMemberDay()));
        }
    }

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
            // This value is the one the boy option stores; any other non-empty gender checks the
            // girl box.
            if (member.getMemberGender().equals("110000001280004")) {
                boyCheck.setChecked(true);
                girlCheck.setChecked(false);
            } else {
                girlCheck.setChecked(true);
                boyCheck.setChecked(false);
            }
        }

        // Region is shown only when both province and city names exist; the district name is
        // appended after a space.
        if (StringUtils.isNotEmpty(member.getMemberProvinceName())
                && StringUtils.isNotEmpty(member.getMemberCityName())) {
            regionText.setText(new StringBuilder(
                    member.getMemberProvinceName()).append(" ")
                    .append(member.getMemberCityName()).append(" ")
                    .append(member.getMemberDistrictName()));
        }
        if (member != null && member.getMemberYear() != null
                && member.getMemberMonth() != null
                && member.getMemberDay() != null) {
            birthdayText.setText(member.getMemberYear()
                    + "-"
                    + (member.getMemberMonth() < 10 ? "0"
                    + member.getMemberMonth() : member.getMemberMonth())
                    + "-"
                    + (member.getMemberDay() < 10 ? "0" + member.getMemberDay()
                    : member.getMemberDay()));
        }
    }

    private void loadMember() {
        // The dialog is shown first. When no session id is stored, no request is sent.
        showProgressDialog(getString(R.string.loading), true);
        String sessionId = PrefsHelper.getInstance(this).getString(
                "sid");
        if (StringUtils.isNotEmpty(sessionId)) {
            // The response is parsed into MemberAPIResult, and the request parameters come from
            // getParams for this URL.
            VolleyService.newInstance(ApiUrls.memberInfoUrl)
                    .setTypeClass(MemberAPIResult.class)
                    .setRequest(this).setResponse(this).doGet();
        }
    }

    private void submitProfile() {
        // Ignores taps while an update is pending.
        if (saving) {
            return;
        } else if (StringUtils.isEmpty((Object) nicknameEdit
                .getText().toString())) {
            Toast.makeText(this, getString(R.string.nicknameEmpty),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The flag is set before the request and is cleared in the update branch of onSuccess
            // or in onFailure.
            saving = true;
            String sId = PrefsHelper.getInstance(this).getString(
                    "sid");
            if (StringUtils.isNotEmpty(sId) && member != null) {
                // Posts the update; the parameters, including the edited member fields, are built
                // in getParams.
                VolleyService.newInstance(ApiUrls.updateMemberInfoUrl)
                        .setTypeClass(BaseAPIResult.class).setRequest(this)
                        .setResponse(this).doPost();
                showProgressDialog(
                        getString(R.string.applicationLoading), true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                submitProfile();
                break;
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.ll_boy:
                if (member != null) {
                    // Tapping the selected option clears the gender to null, so getParams leaves
                    // it out; either way the other box is unchecked, keeping the two options
                    // exclusive.
                    if (boyCheck.isChecked()) {
                        member.setMemberGender(null);
                        boyCheck.setChecked(false);

                    } else {
                        member.setMemberGender("110000001280004");
                        boyCheck.setChecked(true);
                    }
                    girlCheck.setChecked(false);
                }
                break;
            case R.id.ll_gril:
                if (member != null) {
                    if (girlCheck.isChecked()) {
                        member.setMemberGender(null);
                        girlCheck.setChecked(false);
                    } else {
                        member.setMemberGender("110000001280005");
                        girlCheck.setChecked(true);
                    }
                    boyCheck.setChecked(false);
                }

                break;
            case R.id.birthday:
                if (member == null) {
                    return;
                }
                DatePickerHelper datePickerDialog;
                // Opens the picker at the member's birthday when all three parts are known,
                // otherwise at the helper's default date.
                if (member.getMemberYear() == null || member.getMemberMonth() == null
                        || member.getMemberDay() == null)
                    datePickerDialog = new DatePickerHelper(this);
                else
                    datePickerDialog = new DatePickerHelper(this, member.getMemberYear(),
                            member.getMemberMonth(), member.getMemberDay());
                datePickerDialog.setOnDateSetListener(new BirthdayPickCallback(this));
                datePickerDialog.show2();
                break;
            case R.id.where:
                if (member != null) {
                    // The region picker opens on the member's current province, city and district
                    // codes and names.
                    RegionPickerDialog.create(this,
                            new RegionPickCallback(this),
                            member.getMemberProvince(),
                            member.getMemberProvinceName(),
                            member.getMemberCity(),
                            member.getMemberCityName(),
                            member.getMemberDistrict(),
                            member.getMemberDistrictName()).show();
                }
                break;
            case R.id.bingding:
                openBinding();
                break;

            case R.id.text_revise:
                Intent re_pass = new Intent(this, UpdatePasswordActivity.class);
                startActivity(re_pass);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public HashMap<String, String> getParams(String url) {
        String sessionId = PrefsHelper.getInstance(this).getString(
                "sid");
        HashMap<String, String> map = null;
        if (ApiUrls.memberInfoUrl.equals(url)) {

            map = new HashMap<String, String>();
            map.put("sid", sessionId);

        } else if (ApiUrls.updateMemberInfoUrl.equals(url)) {
            map = new HashMap<String, String>();
            map.put("sid", sessionId);
            // Relies on member being non-null, which submitProfile checks before posting.
            map.put("id", member.getUserId());
            map.put("partyId", member.getPartyId());
            map.put("partyName", nicknameEdit.getText().toString());
            if (member.getMemberGender() != null)
                map.put("attr_memberGender",
                        member.getMemberGender());
            if (member.getMemberYear() != null)
                map.put("attr_memberYear", member.getMemberYear() + "");
            // A month of 0 is treated as unset and omitted.
            if (member.getMemberMonth() != null && member.getMemberMonth() != 0)
                map.put("attr_memberMonth",
                        member.getMemberMonth() + "");
            if (member.getMemberDay() != null) {
                // The day is zero-padded while the month is not, e.g. month 5, day 5 is sent as
                // "5" and "05".
                map.put("attr_memberDay",
                        member.getMemberDay() < 10 ? "0"
                                + member.getMemberDay() : member
                                .getMemberDay() + "");
            }
            if (member.getMemberProvince() != null)
                map.put("attr_memberProvince",
                        member.getMemberProvince());
            if (member.getMemberCity() != null)
                map.put("attr_memberCity", member.getMemberCity());
            if (member.getMemberDistrict() != null)
                map.put("attr_memberDistrict",
                    member.getMemberDistrict());
            // The phone number is taken from the displayed text, not from the member object.
            map.put("mobile", phoneText.getText().toString());
            // Email, password and flag are always sent as empty strings.
            map.put("email", "");
            map.put("password", "");
            map.put("flag", "");
        }
        return map;
    }

    @Override
    public void onSuccess(String url, String json, Object response) {
        // Hidden for every success; loadMember shows it again if a reload follows.
        hideProgressDialog();

        if (ApiUrls.memberInfoUrl.equals(url)) {
            MemberAPIResult _rm = null;
            if (StringUtils.isNotEmpty(response))
                _rm = (MemberAPIResult) response;
            // Only status "200" with a member view counts as a loaded profile; otherwise the
            // submit button is hidden so the form cannot be posted.
            if (_rm != null && _rm.getStatusCode().equals("200")) {
                if (_rm.getMemberView() != null) {

                    member = _rm.getMemberView();
                    // After a successful update the reloaded member replaces the stored account
                    // data, and the screen closes with a success toast.
                    if (submitted) {
                        AccountHelper helper = new AccountHelper(this);
                        helper.clear();
                        helper.save(member);
                        finish();
                        Toast.makeText(PersonalDataActivity.this, "资料修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        fillData();
                        submitButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    submitButton.setVisibility(View.GONE);

                }

            } else {
                submitButton.setVisibility(View.GONE);

            }
        } else if (url.equals(ApiUrls.updateMemberInfoUrl)) {
            // Clearing the flag lets the user submit again whatever the result.
            saving = false;
            BaseAPIResult apiResult = null;
            if (StringUtils.isNotEmpty(response))
                apiResult = (BaseAPIResult) response;

            String code = apiResult != null ? apiResult.getStatusCode() : null;
            if (StringUtils.isNotEmpty(code)) {
                // A successful update triggers a fresh profile load; the submitted flag makes that
                // load save the account and finish.
                if (code.equals("200")) {
                    if (apiResult != null) {
                        submitted = true;
                        loadMember();
                    }
                } else if (code.equals("607")) {
                    String tips = getString(R.string.statuscode_607);
                    Toast.makeText(this, tips, Toast.LENGTH_SHORT)
                            .show();
                } else if (code.equals("609")) {
                    String tip = getString(R.string.statuscode_609);
                    Toast.makeText(this, tip, Toast.LENGTH_SHORT)
                            .show();
                    hideProgressDialog();
                }
            } else {
                // No result or no status code is reported as a server access error.
                Toast.makeText(this, "访问服务器出错！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onFailure(String url, int errorType, String message) {
        // A failure of either request clears the pending flag and hides the dialog, then
        // VolleyHelper shows a hint for the error type.
        saving = false;
        hideProgressDialog();
        VolleyHelper.handleErrorHint(errorType, message);
    }

    @Override
    public void onSaveCacheData(String url, String json) {

    }

    @Override
    public String queryCacheData(String url) {
        return null;
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

}
