package com.landanex.shop.ui.mall.address;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.mall.AddrView;

import java.util.ArrayList;

/**
 * The user's addresses have the type: a list of AddrView.
 */
public class AddressTypeToken extends TypeToken<ArrayList<AddrView>> {
	public AddressTypeToken(AddressActivity activity) {
	}
}
