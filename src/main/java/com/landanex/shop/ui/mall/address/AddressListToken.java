package com.landanex.shop.ui.mall.address;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.mall.AddrView;

import java.util.ArrayList;

/**
 * The user's addresses are read as a list of AddrView.
 */
public class AddressListToken extends TypeToken<ArrayList<AddrView>> {
	public AddressListToken(AddressActivity activity) {
	}
}
