/*
 * An empty Serializable class with no fields or methods of its own.
 */
package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

public class BbsCheckInEntity implements Serializable {
}
