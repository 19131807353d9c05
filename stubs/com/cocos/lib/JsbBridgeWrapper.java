/*
 * Calls the listeners of a direction-prefixed event name synchronously on the dispatching thread,
 * in registration order, instead of passing through a script engine.
 */
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Cocos engine's script bridge, with no script engine behind it: Java listeners
 * (addScriptEventListener) hear dispatchEventToNative, and script's listeners (addNativeEventListener)
 * hear dispatchEventToScript.
 */
public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        add("native:" + eventName, listener);
    }

    public void addNativeEventListener(String eventName, OnScriptEventListener listener) {
        add("script:" + eventName, listener);
    }

    public void dispatchEventToNative(String eventName, String arg) {
        fire("native:" + eventName, arg);
    }

    public void dispatchEventToScript(String eventName, String arg) {
        fire("script:" + eventName, arg);
    }

    private void add(String key, OnScriptEventListener listener) {
        if (!listeners.containsKey(key)) {
            listeners.put(key, new ArrayList<OnScriptEventListener>());
        }
        listeners.get(key).add(listener);
    }

    private void fire(String key, String arg) {
        if (listeners.containsKey(key)) {
            for (OnScriptEventListener listener : listeners.get(key)) {
                listener.onScriptEvent(arg);
            }
        }
    }
}
