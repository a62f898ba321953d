/*
 * Controls a floating quick-entry button and its unread-message dot through broadcasts, and binds
 * activities to FloatService. Show and hide requests go out as broadcast intents with fixed action
 * strings, while the unread flag is persisted in preferences under "newMessage", so
 * isNewUnreadMessage reflects the last show or hide of the dot. Hiding the entry also clears the
 * dot and its stored flag.
 */
package com.landanex.shop.msg.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.service.FloatService;

public class CustomQuickEntryUtil {
	
	// "com.landanex.shop.float_hide" 隐藏
	private static final String QUICK_ENTRY_HIDE = "com.landanex.shop.float_hide";
	
	// "com.landanex.shop.float_show" 显示
	private static final String QUICK_ENTRY_SHOW = "com.landanex.shop.float_show";
	
	private static final String QUICK_ENTRY_SHOW_MESSAGE = "com.landanex.shop.float_message_show";
	
	private static final String QUICK_ENTRY_HIDE_MESSAGE = "com.landanex.shop.float_message_hide";
	
	private static final String QUICK_ENTRY_MESSAGE_KEY = "newMessage";
	
	/**
	 * 绑定全局服务
	 * @param owner
	 * @param conn
	 */
	public static void bindService(Activity owner,ServiceConnection conn){
		Intent bindIntent = new Intent(owner,FloatService.class);
		// BIND_AUTO_CREATE creates FloatService if it is not running, so binding alone brings it
		// up.
		owner.bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * 解除绑定 全局服务
	 * @param owner
	 * @param conn
	 */
	public static void unbindService(Activity owner,ServiceConnection conn){
		// The same ServiceConnection that was passed to bindService must be given here.
		owner.unbindService(conn);
	}
	
	/**
	 * 隐藏快速入口
	 * @param context
	 */
	public static void hideQuickEntry(final Context context){
		context.sendBroadcast(new Intent(QUICK_ENTRY_HIDE));
		hideMessageStatus(context);
	}
	
	/**
	 * 显示快速入口
	 * @param context
	 */
	public static void showQuickEntry(final Context context){
		context.sendBroadcast(new Intent(QUICK_ENTRY_SHOW));
	}
	/**
	 * 隐藏快速入口状态下的，消息提醒（红点）
	 * @param context
	 */
	public static void hideMessageStatus(final Context context){
		// Clears the stored flag first, then announces the hide action.
		setNewUnreadMessage(context, false);
		context.sendBroadcast(new Intent(QUICK_ENTRY_HIDE_MESSAGE));
	}
	/**
	 * 显示快速入口状态下的，消息提醒（红点）
	 * @param context
	 */
	public static void showMessageStatus(final Context context){
		setNewUnreadMessage(context, true);
		context.sendBroadcast(new Intent(QUICK_ENTRY_SHOW_MESSAGE));
	}
	
	
	/**
	 * 判断用户是否有消息未处理
	 * @param context
	 * @return
	 */
	public static boolean isNewUnreadMessage(final Context context){
		// Defaults to false when no flag has been stored yet.
		return PrefsHelper.getInstance(context).get(QUICK_ENTRY_MESSAGE_KEY, false);
	}
	
	public static void setNewUnreadMessage(final Context context,boolean hasNewMessage){
		PrefsHelper.getInstance(context).put(QUICK_ENTRY_MESSAGE_KEY, hasNewMessage);
	}
}
