package com.landanex.shop.ui.usercentre.order;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An invoice dictionary is read as a list of choices (label, value, exJson).
 */
public class InvoiceContentTypeToken extends TypeToken<ArrayList<HashMap<String, Object>>> {
    public InvoiceContentTypeToken(ReceiptActivity activity) {
    }
}
