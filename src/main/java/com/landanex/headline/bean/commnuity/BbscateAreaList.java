package com.landanex.headline.bean.commnuity;

import java.io.Serializable;

/**
 * An area entry of AppcateAreaListApi, which names only the type.
 */
public class BbscateAreaList implements Serializable {
}
