package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * An element of the lists in this package's API results; the results name only the type.
 */
public class BbsExpertView implements Serializable {
}
