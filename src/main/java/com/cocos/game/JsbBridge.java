/*
 * Connects the game's script side to the native AppActivity in both directions. start registers
 * named listeners on the JsbBridgeWrapper singleton, and each script event calls a matching
 * AppActivity method. The static callback methods carry results the other way: each posts to the
 * UI thread and dispatches a named event back to script. All of this goes through the static
 * mActivity, so start must run first, or every listener and callback fails with a
 * NullPointerException.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;

public class JsbBridge {
    private static final String TAG = "JsbBridge";
    private static boolean isDebug =false;
    /**
     * Set only by start; listeners read it when an event fires rather than when they are
     * registered, so a later start call redirects every registered listener to the newer activity.
     */
    private static AppActivity mActivity;

    /**
     * Writes to logcat only while isDebug is true; it is false and never changed here, so these
     * messages are dropped.
     */
    public static void logFun(String value){
        if (isDebug) {
            Log.d(TAG, value);
        }
    }
        /**
         * The string keys are the event names script code must send; a mismatch in spelling or
         * case means the event reaches no listener here.
         */
        public static void start(AppActivity activity) {
        mActivity = activity;
        //JsbBridge 对象
        JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();

        jswInstance.addScriptEventListener("getDeviceInfoFun", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                // Only these three listeners pass the payload on (TsToSaveTextureToLocal,
                // TsToSaveTextureType, appsflyerEventSendMsg); the others ignore value and just
                // trigger the activity request.
                logFun("getDeviceInfoFun" + value);
                mActivity.getDcafbDeviceInfoFun();
            }
        });

        jswInstance.addScriptEventListener("getVersionFun", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("getVersionFun" + value);
                mActivity.getVersionFun();
            }
        });

        // The key casing is irregular (GetdeepLinkStrFun with a lower-case d), and script must
        // send it exactly as written.
        jswInstance.addScriptEventListener("GetdeepLinkStrFun", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("##GetdeepLinkStrFun" + value);
                mActivity.GetdeepLinkStrFun();
            }
        });
        // Routes to GetAppflyerIDFun even though the key says AFID, so searching by key name alone
        // will not find the activity method.
        jswInstance.addScriptEventListener("GetAFIDStrFun", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("##GetAFIDStrFun" + value);
                mActivity.GetAppflyerIDFun();
            }
        });
        jswInstance.addScriptEventListener("GetGIDStrFun", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("####GetGIDStrFun" + value);
                mActivity.GetGIDFun();
            }
        });
        jswInstance.addScriptEventListener("GetDeepLinkIDStrFun", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("####GetDeepLinkIDStrFun" + value);
                mActivity.GetdeepLinkIDFun();
            }
        });
        //保存图片到本地
        jswInstance.addScriptEventListener("TsToSaveTextureToLocal", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("ToSaveTextureToLocal" + value);
                mActivity.TsToSaveTextureToLocal(value);
            }
        });

        // Hands the payload to setSaveImagesType as is, which presumably configures how a later
        // TsToSaveTextureToLocal save behaves.
        jswInstance.addScriptEventListener("TsToSaveTextureType", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("TsToSaveTextureType" + value);
                mActivity.setSaveImagesType(value);
            }
        });

        jswInstance.addScriptEventListener("appsflyerEventSendMsg", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("appsflyerEventSendMsg" + value);
                mActivity.appsFlyerEvent(value);
            }
        });
        // This is the one listener whose log line omits the payload.
        jswInstance.addScriptEventListener("GetJump503AndTokenFun", new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String value) {
                logFun("GetJump503AndTokenFun");
                mActivity.Get_Jump503_And_Token_Back();
            }
        });

    }

    /**
     * msg is final so the anonymous Runnable can capture it. runOnUiThread runs the dispatch at
     * once when already on the UI thread and otherwise queues it, so callers on any thread get the
     * same ordering onto the UI thread.
     */
    public static void googleloginMsgCallback(final String msg) {
        mActivity.runOnUiThread(
            new Runnable()
            {
                @Override
                public void run() {
                    JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();
                    logFun("googleloginMsgCallFun" + msg);
                    jswInstance.dispatchEventToScript("googleloginMsgCallFun", msg);
                }
            });
    }

    /**
     * Dispatches under the same name as the method, so script listens for "VersionCallbackFun".
     */
    public static void VersionCallbackFun(final String msg) {
        mActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();
                        logFun("VersionCallbackFun" + msg);
                        jswInstance.dispatchEventToScript("VersionCallbackFun", msg);
                    }
                });
    }

    /**
     * The dispatched event is "deviceDataMsgCallFun", which differs from both the method name and
     * the log prefix, so script must subscribe to that exact string.
     */
    public static void deviceDcafbDataMsgCallback(final String msg) {
        mActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();
                        logFun("deviceDataMsgCal" + msg);
                        jswInstance.dispatchEventToScript("deviceDataMsgCallFun", msg);
                    }
                });
    }

    /**
     * Script receives this as "FirebaseDynamicLinks", without the CallBack suffix the method name
     * carries.
     */
    public static void FirebaseDynamicLinksCallBack(final String msg) {
        mActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();
                        logFun("DynamicLinksCallBack" + msg);
                        jswInstance.dispatchEventToScript("FirebaseDynamicLinks", msg);
                    }
                });
    }

    /**
     * The method name and the dispatched event name are identical here ("GetdeepLinkIDCallBack"),
     * unlike the device-info and dynamic-link callbacks.
     */
    public static void GetdeepLinkIDCallBack(final String msg) {
        mActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();
                        logFun("deepLinkIDCallBack" + msg);
                        jswInstance.dispatchEventToScript("GetdeepLinkIDCallBack", msg);
                    }
                });
    }
    /**
     * Dispatches "GetGIDCallBack"; script requests it through the "GetGIDStrFun" listener
     * registered in start.
     */
    public static void GetGIDCallBack(final String msg) {
        mActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();
                        logFun("GetGIDCallBack" + msg);
                        jswInstance.dispatchEventToScript("GetGIDCallBack", msg);
                    }
                });
    }

    /**
     * The event name is "GetAFIDCallBack", paired with the "GetAFIDStrFun" request key registered
     * in start.
     */
    public static void GetAFIDCallBack(final String msg) {
        mActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();
                        logFun("GetAFIDCallBack" + msg);
                        jswInstance.dispatchEventToScript("GetAFIDCallBack", msg);
                    }
                });
    }

    /**
     * Answers the "GetJump503AndTokenFun" request under the event name
     * "GetJump503AndTokenCallBack", passing msg through unchanged.
     */
    public static void GetJump503AndTokenCallBack(final String msg) {
        mActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        JsbBridgeWrapper jswInstance = JsbBridgeWrapper.getInstance();
                        logFun("GetJump503AndTokenCallBack" + msg);
                        jswInstance.dispatchEventToScript("GetJump503AndTokenCallBack", msg);
                    }
                });
    }

}
