package com.landanex.shop.ui.usercentre;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.UserCheckRecord;

import java.util.ArrayList;

/**
 * The month's check-ins are read as a list of UserCheckRecord.
 */
public class CheckInRecordTypeToken extends TypeToken<ArrayList<UserCheckRecord>> {
    public CheckInRecordTypeToken(RegisterPointActivity activity) {
    }
}
