package com.landanex.shop.ui.homepage.trial;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.trial.ActIntendView;

import java.util.ArrayList;

/**
 * The type of the supports (intends) list in the answer.
 */
public class IntendListType extends TypeToken<ArrayList<ActIntendView>> {

    public IntendListType(TrialIntentActivity activity) {
    }
}
