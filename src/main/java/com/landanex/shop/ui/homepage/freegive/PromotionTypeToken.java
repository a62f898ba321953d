package com.landanex.shop.ui.homepage.freegive;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.PromotionDefView;

import java.util.List;

/**
 * The free-give list: a list of promotions.
 */
public class PromotionTypeToken extends TypeToken<List<PromotionDefView>> {
}
