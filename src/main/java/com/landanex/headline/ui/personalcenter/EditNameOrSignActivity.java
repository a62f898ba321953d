/*
 * Lets the user edit either a user name or a signature on one screen and hands the edited text
 * back to the caller. The intent extra "name" picks the mode ("1" for name, "2" for signature) and
 * "showing" supplies the starting text. initViews shows the matching EditText and sets maxLength
 * for that mode. Only the signature field gets the TextWatcher, which keeps a remaining-byte
 * counter and trims input past maxLength*2 GBK bytes. Saving checks a separate byte limit per
 * mode, then returns the text as extra "type" with RESULT_OK.
 */
package com.landanex.headline.ui.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

public class EditNameOrSignActivity extends BaseActivity {

    EditText nameEditText;
    EditText signEditText;
    TextView saveButton;
    /**
     * Mode from the "name" extra: "1" edits the user name and "2" the signature; any other value
     * leaves both fields as the layout sets them.
     */
    String editType;
    String currentValue;
    TextView titleView;
    TextView textCount;
    View headerView;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Set in beforeTextChanged and read in afterTextChanged to decide whether the field is over
     * the limit.
     */
    private CharSequence previousText;
    /**
     * Limit in characters of two GBK bytes each: 10 for names and 30 for signatures; it stays 0
     * when the mode is neither.
     */
    private int maxLength;
    boolean isActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editnameorsign);
        initViews();
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        // The ids are crossed: ed_name is the signature field and ed_name1 is the name field.
        signEditText = (EditText) findViewById(R.id.ed_name);
        nameEditText = (EditText) findViewById(R.id.ed_name1);
        saveButton = (TextView) findViewById(R.id.topRightButton);
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.red7));
        titleView = (TextView) findViewById(R.id.title);
        textCount = (TextView) findViewById(R.id.text_num);

        editType = getIntent().getStringExtra("name");
        currentValue = getIntent().getStringExtra("showing");

        if (StringUtils.isNotEmpty(editType)) {
            if (editType.equals("1")) {
                maxLength = 10;
                titleView.setText("修改用户名");
                nameEditText.setHint("请输入新的用户名");
                signEditText.setVisibility(View.GONE);
                textCount.setVisibility(View.GONE);
                nameEditText.setVisibility(View.VISIBLE);
                nameEditText.setText(currentValue);
            } else if (editType.equals("2")) {
                maxLength = 30;
                signEditText.setText(currentValue);
                titleView.setText("编辑签名");
                signEditText.setHint("请输入签名内容");
                signEditText.setVisibility(View.VISIBLE);
                nameEditText.setVisibility(View.GONE);
            }
        }

        if (StringUtils.isNotEmpty(currentValue)) {
            // Puts the cursor after the prefilled signature text.
            signEditText.setSelection(signEditText.getText().toString().length());
            try {
                // Shows remaining bytes out of maxLength*2; in signature mode, two Chinese
                // characters plus two ASCII letters are 2*2+2 = 6 GBK bytes, giving 54/60.
                textCount.setText((maxLength * 2 - signEditText.getText().toString().getBytes("GBK").length) + "/" + maxLength * 2);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.topRightLayout).setOnClickListener(this);

        // The name field gets no watcher, so live counting and trimming happen only for the
        // signature.
        signEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Recomputes the counter on each change with the same formula as the initial
                    // display.
                    textCount.setText((maxLength * 2 - s.toString().getBytes("GBK").length) + "/" + maxLength * 2);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                selectionStart = signEditText.getSelectionStart();
                selectionEnd = signEditText.getSelectionEnd();
                try {
                    // GBK byte count: a Chinese character counts as two
                    if (previousText.toString().getBytes("GBK").length > maxLength * 2) {
                        // When over the limit, removes the character just before the cursor,
                        // resets the text and moves the cursor to the end; setText fires this
                        // watcher again, so the length is checked once more on the shorter text.
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        signEditText.setText(s);
                        signEditText.setSelection(s.length());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;

            case R.id.topRightLayout:
                try {
                    // Save limits are in GBK bytes: 30 for a name and 140 for a signature; over
                    // the limit, a toast shows and the screen stays open.
                    if ("1".equals(editType) && nameEditText.getText().toString().getBytes("GBK").length > 30) {
                        Toast.makeText(this, "用户名最多15个汉字/30个字符", Toast.LENGTH_LONG).show();
                        return;
                    } else if ("2".equals(editType) && signEditText.getText().toString().getBytes("GBK").length > 140) {
                        Toast.makeText(this, "个性签名最多70个汉字/140个字符", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Holds the text to return; it stays empty if the mode is neither "1" nor "2".
                    String typre = "";
                    if ("1".equals(editType)) {
                        typre = nameEditText.getText().toString();
                    } else if ("2".equals(editType)) {
                        typre = signEditText.getText().toString();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("type", typre);
                    // The caller reads the edited text from extra "type"; the back button finishes
                    // without setResult, so the caller then gets RESULT_CANCELED.
                    setResult(RESULT_OK, intent);
                    DensityUtils.hideSoftInput(this, signEditText);
                    finish();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page span opened in onResume under the same name.
        MobclickAgent.onPageEnd("edit_name_sign_enter");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("edit_name_sign_enter");
        Analytics.reportPageStart("edit_name_sign_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }


}
