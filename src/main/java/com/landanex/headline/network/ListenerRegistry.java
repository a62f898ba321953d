package com.landanex.headline.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The views that want to hear of network changes; the screen that watches the connection hands
 * each change to every listener here.
 */
public class ListenerRegistry {
    private static final List<Object> listeners = new ArrayList<Object>();

    public static List<Object> getListeners() {
        return listeners;
    }

    public static void addListener(Object listener) {
        listeners.add(listener);
    }

    public static void registerListener(Object listener) {
        addListener(listener);
    }
}
