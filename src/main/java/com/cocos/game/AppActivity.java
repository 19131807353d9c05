/*
 * Answers requests from the game's scripts. onCreate hands this activity to JsbBridge.start and
 * MyFirebaseMessagingService.start. Each public method gathers one value, such as the build
 * version, device fields, the launch link, or the attribution or advertising id, and passes it to
 * a matching JsbBridge callback. Two volatile strings are filled through their setters and sent
 * together by Get_Jump503_And_Token_Back. saveImagesType must be set before TsToSaveTextureToLocal
 * runs, because it picks the saved format.
 */
package com.cocos.game;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.cocos.lib.CocosActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dallalio.com.BuildConfig;

public class AppActivity extends CocosActivity {
    private static final String TAG = "AppActivity";
    /**
     * Both start as empty strings, so an answer given before any setter call carries empty values.
     * volatile makes a write on one thread visible to a later read on another.
     */
    private volatile String scene_jump503_value = "";
    private volatile String firebaseMessagToken = "";
    /**
     * Null until set. Only the exact, case-sensitive string "jpg" gives JPEG; any other value,
     * null included, gives PNG.
     */
    private String saveImagesType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsbBridge.start(this);
        MyFirebaseMessagingService.start(this);
    }

    public void getVersionFun() {
        JsbBridge.VersionCallbackFun(BuildConfig.VERSION_NAME);
    }

    public void set_scene_jump503_value(String value) {
        scene_jump503_value = value;
    }

    public void set_firebaseMessagToken(String token) {
        firebaseMessagToken = token;
    }

    public void Get_Jump503_And_Token_Back() {
        JSONObject answer = new JSONObject();
        // A failed put is only logged, and the object built so far is still sent, e.g.
        // {"jump503":"shop","token":"token-1"} once both values are set.
        try {
            answer.put("jump503", scene_jump503_value);
            answer.put("token", firebaseMessagToken);
        } catch (JSONException e) {
            Log.e(TAG, "Get_Jump503_And_Token_Back", e);
        }
        JsbBridge.GetJump503AndTokenCallBack(answer.toString());
    }

    public void getDcafbDeviceInfoFun() {
        JSONObject info = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so when ANDROID_ID is null the
            // answer has no deviceId field.
            info.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Log.e(TAG, "getDcafbDeviceInfoFun", e);
        }
        JsbBridge.deviceDcafbDataMsgCallback(info.toString());
    }

    public void GetdeepLinkStrFun() {
        // Reads the data of the activity's current intent, or gives "" when there is none.
        Uri link = getIntent().getData();
        JsbBridge.FirebaseDynamicLinksCallBack(link == null ? "" : link.toString());
    }

    public void GetdeepLinkIDFun() {
        Uri link = getIntent().getData();
        // getQueryParameter gives the decoded first id value, so ?id=42&x=1 yields "42". No link,
        // or no id parameter, gives "".
        String id = link == null ? null : link.getQueryParameter("id");
        JsbBridge.GetdeepLinkIDCallBack(id == null ? "" : id);
    }

    public void setSaveImagesType(String type) {
        saveImagesType = type;
    }

    public void TsToSaveTextureToLocal(String path) {
        // decodeFile gives null for a missing or undecodable file, so no MediaStore row is created
        // in that case.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.e(TAG, "TsToSaveTextureToLocal: not a readable image: " + path);
            return;
        }
        boolean jpg = "jpg".equals(saveImagesType);
        ContentValues values = new ContentValues();
        // The row takes the source file's last path segment as its name, while the format follows
        // saveImagesType, not the file extension.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, jpg ? "image/jpeg" : "image/png");
        Uri picture = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = getContentResolver().openOutputStream(picture)) {
            bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "TsToSaveTextureToLocal: " + path, e);
        }
    }

    public void GetAppflyerIDFun() {
        JsbBridge.GetAFIDCallBack(AppsFlyerLib.getInstance().getAppsFlyerUID(this));
    }

    public void appsFlyerEvent(String value) {
        try {
            // The value must be a JSON object with an eventName string, and its other keys become
            // the event values. For example, {"eventName":"af_level","af_score":3} logs af_level
            // with {af_score=3}. A missing eventName throws here, so nothing reaches AppsFlyer.
            JSONObject event = new JSONObject(value);
            String eventName = event.getString("eventName");
            event.remove("eventName");
            Map<String, Object> eventValues = new HashMap<>();
            Iterator<String> keys = event.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                eventValues.put(key, event.get(key));
            }
            AppsFlyerLib.getInstance().logEvent(this, eventName, eventValues);
        } catch (JSONException e) {
            Log.e(TAG, "appsFlyerEvent: not an event: " + value, e);
        }
    }

    public void GetGIDFun() {
        // Play services' getAdvertisingIdInfo must not run on the main thread, so it runs on a new
        // thread, and the callback is made from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsbBridge.GetGIDCallBack(AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.this).getId());
            }
        }).start();
    }
}
