package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * A topic of a recommended topic list.
 */
public class AppBbsTopicView implements Serializable {
}
