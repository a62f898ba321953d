/*
 * Lets the user choose one delivery pattern (all day, work days or holidays) and saves it as the
 * receType preference. The three boxes are made non-clickable so that taps land on their row
 * layouts, and onClick keeps at most one box checked. On open, the stored value ticks the matching
 * box. OK writes the checked choice, or "all" when none is checked, and closes the screen.
 */
package com.landanex.shop.ui.usercentre.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.ui.base.BaseActivity;

public class DeliverPatternActivity extends BaseActivity {

    LinearLayout backButtonLayout;
    TextView titleText;
    LinearLayout workLayout, allLayout, holidayLayout;
    Button okButton;
    CheckBox allBox, workBox, holidayBox;// 全天、工作日、节假日配送的checkbox选择按钮
    /**
     * Holds the value written on OK: "all", "work" or "holiday".
     */
    String receType;
    Intent resultIntent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliverpattern);
        initViews();
    }

    private void initViews() {

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("配送方式");

        backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        backButtonLayout.setOnClickListener(this);

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        allBox = (CheckBox) findViewById(R.id.box_all);
        workBox = (CheckBox) findViewById(R.id.box_work);
        holidayBox = (CheckBox) findViewById(R.id.box_happyday);
        workLayout = (LinearLayout) findViewById(R.id.ll_work);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        holidayLayout = (LinearLayout) findViewById(R.id.ll_happyday);
        workLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        holidayLayout.setOnClickListener(this);

        // Without this, the boxes would take the touches themselves and toggle outside the
        // exclusive rules in onClick.
        allBox.setFocusableInTouchMode(false);
        workBox.setFocusableInTouchMode(false);
        holidayBox.setFocusableInTouchMode(false);
        allBox.setClickable(false);
        workBox.setClickable(false);
        holidayBox.setClickable(false);

        // Any stored value other than the three known ones leaves every box unchecked.
        String showPatternType = PrefsHelper.getInstance(this).getString("receType");
        if (showPatternType.equals("all")) {
            allBox.setChecked(true);
        } else if (showPatternType.equals("work")) {
            workBox.setChecked(true);
        } else if (showPatternType.equals("holiday")) {
            holidayBox.setChecked(true);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;

            case R.id.ll_all:
                // Checking a row clears the other two; tapping an already checked row clears it,
                // so all three can end up unchecked.
                if (!allBox.isChecked()) {
                    allBox.setChecked(true);
                    workBox.setChecked(false);
                    holidayBox.setChecked(false);
                } else {
                    allBox.setChecked(false);
                }
                break;

            case R.id.ll_work:
                if (!workBox.isChecked()) {
                    workBox.setChecked(true);
                    allBox.setChecked(false);
                    holidayBox.setChecked(false);
                } else {
                    workBox.setChecked(false);
                }

                break;
            case R.id.ll_happyday:
                if (!holidayBox.isChecked()) {
                    holidayBox.setChecked(true);
                    workBox.setChecked(false);
                    allBox.setChecked(false);
                } else {
                    holidayBox.setChecked(false);
                }
                break;

            case R.id.btn_ok:

                // With no box checked, the pattern falls back to "all", the same value as choosing
                // all day.
                if (allBox.isChecked()) {
                    receType = "all";
                } else if (workBox.isChecked()) {
                    receType = "work";
                } else if (holidayBox.isChecked()) {
                    receType = "holiday";
                } else {
                    receType = "all";
                }

                // Saved under the same key that initViews reads, so the choice is ticked the next
                // time the screen opens.
                PrefsHelper.getInstance(this).putString("receType", receType);

                finish();
                break;
        }

    }

}
