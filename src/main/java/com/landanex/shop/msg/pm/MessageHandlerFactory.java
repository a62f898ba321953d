/*
 * Picks a handler for each push message by its push-service code, through one lazily created
 * shared instance. The constructor loads pm.properties from the application's assets, which maps
 * each code to a handler class name, and logs every entry. getMessageHandler builds a handler by
 * reflection on the first request for a code and keeps it in the map, so later messages with the
 * same code reuse that instance. handle forwards a message to its handler only when the code is
 * non-empty and a handler could be made.
 */
package com.landanex.shop.msg.pm;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.msg.PushMessage;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.msg.MessageReciveHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/********************
 * <p/>
 * 消息解析器工厂.
 * <p/>
 */
public class MessageHandlerFactory {


    /**
     * 解析器的工厂.
     */
    static MessageHandlerFactory factory;
    /**
     * 解析器对象的映射.
     */
    HashMap<String, MessageReciveHandler> parsers;
    /**
     * 属性配置文件.
     */
    Properties properties;

    String TAG = "MessageHandlerFactory";

    private MessageHandlerFactory() {
        parsers = new HashMap<String, MessageReciveHandler>();
        properties = new Properties();
        InputStream in = null;
        AssetManager am = SKGHeadlineApplication.getInstance().getAssets();
        try {
            in = am.open("pm.properties");
            properties.load(in);
        } catch (IOException e) {
            // If the asset can't be opened or read, the properties stay empty and no code will
            // resolve to a handler.
            e.printStackTrace();
        }

        for (Object key : properties.keySet()) {
            Log.i(TAG, key + "=" + properties.get(key));
        }

    }

    /**
     * 取得工厂对象
     */
    public static MessageHandlerFactory getFactory() {
        if (factory == null) {
            factory = new MessageHandlerFactory();
        }
        return factory;
    }

    /**
     * 根据推送服务类型得到处理类来进行处理
     *
     * @param message
     *            消息包装，包含消息类型，内容等.
     */
    public void handle(Context context,PushMessage message) {
        MessageReciveHandler handler = null;
        if (StringUtils.isNotEmpty(message.getPushService()))
            handler = getMessageHandler(message.getPushService());
        // A null handler, from an empty or unknown code, means the message is dropped without any
        // notice.
        if (handler != null)
            handler.handle(context,message);
    }

    /**
     * 取得消息处理器
     */
    public MessageReciveHandler getMessageHandler(String code) {
        if (parsers.get(code) == null) {
            try {
                // The class name is the property value for the code. A missing property, unknown
                // class or failed no-arg construction is swallowed and leaves no entry, so this
                // call returns null and the next call with that code tries again.
                parsers.put(code, (MessageReciveHandler) Class.forName(properties.getProperty(code)).newInstance());
            } catch (Exception e) {
            }
        }
        return parsers.get(code);
    }


}
