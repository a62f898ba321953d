package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * A subscription category of AppBbsSubcribeCateViewsAPI, which names only the type.
 */
public class AppBbsSubcribeCateView implements Serializable {
}
