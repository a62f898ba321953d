package com.landanex.shop.ui.usercentre;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.UserCheckRecord;

import java.util.ArrayList;

/**
 * The type of the month's check-ins: a list of UserCheckRecord.
 */
public class CheckInRecordListType extends TypeToken<ArrayList<UserCheckRecord>> {
    public CheckInRecordListType(RegisterPointActivity activity) {
    }
}
