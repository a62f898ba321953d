/*
 * Serializable holder for one image's cloud storage path, set and read through plain accessors.
 */
package com.landanex.shop.bean.refund;

import java.io.Serializable;

public class ReturnImgView implements Serializable{
   private String cloudPath;  //图片云路径

public String getCloudPath() {
	return cloudPath;
}

public void setCloudPath(String cloudPath) {
	this.cloudPath = cloudPath;
}

}
