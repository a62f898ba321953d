/*
 * Maps a remote image URL to a local file path in the SDK image directory, with a "th" prefix for
 * thumbnails.
 */
package com.landanex.shop.msg.im;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class ImageUtils {

	public static String getImagePath(String remoteUrl){
		// Keeps the text after the last slash, so "a/b/c.jpg" gives "c.jpg". A string with no
		// slash is kept whole, because lastIndexOf returns -1.
		int startPos = remoteUrl.lastIndexOf("/");
		String remoteFileName = remoteUrl.substring(startPos + 1, remoteUrl.length());

		String path = PathUtil.getInstance().getImagePath() + "/" + remoteFileName;
		EMLog.d("msg", "image path:" + path);
		return path;
	}
	
	public static String getThumbnailImagePath(String thumbRemoteUrl){
		int startPos = thumbRemoteUrl.lastIndexOf("/");
		String thumbRemoteFileName = thumbRemoteUrl.substring(startPos + 1, thumbRemoteUrl.length());
		// The "th" prefix keeps a thumbnail from sharing a file with the full image of the same
		// name.
		String path = PathUtil.getInstance().getImagePath() + "/"+ "th"+thumbRemoteFileName;
		EMLog.d("msg", "thum image path:" + path);
		return path;
	}
}
