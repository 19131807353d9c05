/*
 * Robolectric tests that play the script side of the bridge. Before each test, a recorder is
 * registered for every answer name and AppActivity is launched. send dispatches a request through
 * JsbBridgeWrapper and idles the main looper, so the answer has arrived before each assertion.
 * Results are read from heard and, for textures, from MediaStore, while the AppsFlyer and
 * advertising-id checks compare against what the stubbed libraries give.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * These are the answer names the activity's callbacks send on. A name missing here is never
     * recorded, and its test would read null.
     */
    private static final String[] ANSWERS = {"VersionCallbackFun", "GetJump503AndTokenCallBack", "googleloginMsgCallFun",
            "deviceDataMsgCallFun", "FirebaseDynamicLinks", "GetdeepLinkIDCallBack", "GetAFIDCallBack", "GetGIDCallBack"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last argument heard per answer name, so a second answer under the same name
     * replaces the first.
     */
    private final Map<String, String> heard = new HashMap<>();

    @Before
    public void startApp() {
        // JsbBridgeWrapper is one instance kept across tests, so recorders from earlier tests stay
        // registered but write into those tests' own maps.
        for (final String answer : ANSWERS) {
            JsbBridgeWrapper.getInstance().addNativeEventListener(answer, new JsbBridgeWrapper.OnScriptEventListener() {
                @Override
                public void onScriptEvent(String arg) {
                    heard.put(answer, arg);
                }
            });
        }
        // Launching without data makes the deep-link answers start empty.
        start(null);
    }

    private void start(Uri link) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setData(null) clears any data. setup drives the activity through onCreate, which calls
        // JsbBridge.start.
        Robolectric.buildActivity(AppActivity.class, launch.setData(link)).setup();
    }

    private void send(String event, String value) {
        JsbBridgeWrapper.getInstance().dispatchEventToNative(event, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchIntentOpensAppActivity() {
        // The package name is written out here, so it must match the built application's package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("bfgame.games1.forever");
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void versionAnswersVersionName() {
        send("getVersionFun", "");
        // Must equal BuildConfig.VERSION_NAME of the build under test.
        assertEquals("1.0.3", heard.get("VersionCallbackFun"));
    }

    @Test
    public void pushTokenAndJump503AnswerScriptAndMessagesWithoutJump503KeepIt() {
        send("GetJump503AndTokenFun", "");
        // Before any push, both values are still the initial empty strings.
        assertEquals("{\"jump503\":\"\",\"token\":\"\"}", heard.get("GetJump503AndTokenCallBack"));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        // The first message sets jump503 to shop. The message without the key and the one with an
        // empty value must both leave it as shop.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("aa_scene_jump503", "shop"), null));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("other", "x"), "hi"));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("aa_scene_jump503", ""), "hi"));
        send("GetJump503AndTokenFun", "");
        assertEquals("{\"jump503\":\"shop\",\"token\":\"token-1\"}", heard.get("GetJump503AndTokenCallBack"));
    }

    @Test
    public void googleLoginMessageReachesScript() {
        JsbBridge.googleloginMsgCallback("signed-in");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("signed-in", heard.get("googleloginMsgCallFun"));
    }

    @Test
    public void deviceInfoAnswersScript() {
        // Android's JSONObject keeps insertion order, so the expected string lists the fields in
        // the order getDcafbDeviceInfoFun puts them.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        send("getDeviceInfoFun", "");
        assertEquals("{\"deviceId\":\"device-7\",\"brand\":\"" + Build.BRAND + "\",\"model\":\"" + Build.MODEL
                + "\",\"osVersion\":\"" + Build.VERSION.RELEASE + "\"}", heard.get("deviceDataMsgCallFun"));
    }

    @Test
    public void openingLinkAndItsIdAnswerScript() {
        send("GetdeepLinkStrFun", "");
        send("GetDeepLinkIDStrFun", "");
        // Passes only if both answers are empty. A missing answer reads as null and would add the
        // text "null".
        assertEquals("", heard.get("FirebaseDynamicLinks") + heard.get("GetdeepLinkIDCallBack"));
        // Launches a second activity with the link, whose answers overwrite the earlier empty ones
        // in heard.
        start(Uri.parse("https://play.example/open?id=42&x=1"));
        send("GetdeepLinkStrFun", "");
        send("GetDeepLinkIDStrFun", "");
        assertEquals("https://play.example/open?id=42&x=1", heard.get("FirebaseDynamicLinks"));
        assertEquals("42", heard.get("GetdeepLinkIDCallBack"));
    }

    @Test
    public void texturesAreSavedAsPngThenAsJpegAndNonImagesNot() throws Exception {
        // A missing file decodes to null, so no MediaStore row may exist afterwards.
        send("TsToSaveTextureToLocal", new File(app.getCacheDir(), "missing.png").getPath());
        try (Cursor rows = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        send("TsToSaveTextureToLocal", texture("first.png"));
        // The type change affects only later saves; first.png was already written as PNG.
        send("TsToSaveTextureType", "jpg");
        send("TsToSaveTextureToLocal", texture("second.jpg"));
        assertEquals("image/png", savedType("first.png"));
        assertEquals("image/jpeg", savedType("second.jpg"));
    }

    private String texture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 3 by 2 image. savedType checks for width 3 to prove the stored bytes decode.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private String savedType(String name) throws Exception {
        // Finds the row by display name, which is the source file name, then decodes its content.
        // outMimeType reports the format of the stored bytes, not the row's MIME column.
        try (Cursor rows = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {Media._ID},
                Media.DISPLAY_NAME + " = ?", new String[] {name}, null)) {
            assertTrue(name + " saved", rows.moveToFirst());
            Uri picture = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, rows.getString(0));
            try (InputStream in = app.getContentResolver().openInputStream(picture)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                assertEquals(3, BitmapFactory.decodeStream(in, null, options).getWidth());
                return options.outMimeType;
            }
        }
    }

    @Test
    public void appsFlyerIdAnswersScript() {
        send("GetAFIDStrFun", "");
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), heard.get("GetAFIDCallBack"));
    }

    @Test
    public void appsFlyerEventIsLoggedAndNonEventIsNot() {
        send("appsflyerEventSendMsg", "{\"eventName\":\"af_level\",\"af_score\":3}");
        // The AppsFlyer stub logs each event under tag AppsFlyer, so an event with no eventName
        // must leave the count unchanged.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppsFlyer");
        int logged = events.size();
        assertEquals("event af_level {af_score=3}", events.get(logged - 1).msg);
        send("appsflyerEventSendMsg", "{\"af_score\":3}");
        assertEquals(logged, ShadowLog.getLogsForTag("AppsFlyer").size());
        assertTrue(ShadowLog.getLogsForTag("AppActivity").get(0).msg.startsWith("appsFlyerEvent: not an event"));
    }

    @Test
    public void advertisingIdAnswersScript() throws Exception {
        send("GetGIDStrFun", "");
        // The answer comes from a worker thread, so this polls up to 100 times at 10 ms each,
        // idling the looper every round.
        for (int i = 0; i < 100 && !heard.containsKey("GetGIDCallBack"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The advertising-id stub returns the same id on every call, so a fresh lookup matches the
        // answer.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), heard.get("GetGIDCallBack"));
    }
}
