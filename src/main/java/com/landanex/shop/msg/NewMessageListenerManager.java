/*
 * Keeps a process-wide list of message listeners that callers register, remove and read back
 * directly.
 */
package com.landanex.shop.msg;

import com.landanex.shop.listener.MessageListener;

import java.util.ArrayList;

public class NewMessageListenerManager {
	
	private static ArrayList<MessageListener> arrayList = new ArrayList<MessageListener>();
	
	// 注册
	public static void registerMessageListener(MessageListener listener) {		
		// The contains check uses equals, so the same listener is never added twice.
		if (!arrayList.contains(listener)) {
			arrayList.add(listener);
		}
	}
	
	// 去除
	public static void removeMessageListener(MessageListener listener) {		
		for (int i = 0; i < arrayList.size(); i++) {
			// Matching is by runtime class rather than equals, so a different instance of the same
			// class is removed too.
			if (listener.getClass() == arrayList.get(i).getClass()) {
				arrayList.remove(i);
			}
		}
	}
	
	public static ArrayList<MessageListener> getListeners() {
		return arrayList;
	}
}
