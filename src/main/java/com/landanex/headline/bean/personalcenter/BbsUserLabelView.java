package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * A label of a member.
 */
public class BbsUserLabelView implements Serializable {
}
