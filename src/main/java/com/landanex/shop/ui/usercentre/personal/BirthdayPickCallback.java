package com.landanex.shop.ui.usercentre.personal;

import com.landanex.headline.utils.DatePickerHelper;

/**
 * The picked birthday goes into the member being edited and shows on the form.
 */
public class BirthdayPickCallback implements DatePickerHelper.OnDateSetListener {

    private final PersonalDataActivity activity;

    public BirthdayPickCallback(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        activity.member.setMemberYear(year);
        activity.member.setMemberMonth(month);
        activity.member.setMemberDay(day);
        activity.showBirthday();
    }
}
