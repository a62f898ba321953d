package com.landanex.shop.bean.order;

import java.io.Serializable;

/**
 * A payment instruction, as PayInstAPIResult carries it; no caller reads a field of it.
 */
public class PayInstView implements Serializable {
}
