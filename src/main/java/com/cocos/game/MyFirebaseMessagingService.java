package com.cocos.game;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM tokens and messages and hands them to the activity registered through start. Until
 * then both are discarded.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static AppActivity sActivity;
    private static final String TAG = "MyFirebaseMsgService";

    public static void start(AppActivity activity) {
        sActivity = activity;
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        // Also runs for the first token, so the activity gets the initial token through this path.
        sendRegistrationToServer(token);
    }

    /**
     * There are two scenarios when onMessageReceived is called:
     * 1. When the app is in the foreground
     * 2. When the app is in the background of an Android device
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "###Message332 data payload: ");
        super.onMessageReceived(remoteMessage);
        // A message can carry data, a notification or both, so both blocks run and may set the
        // same value twice, which is harmless.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "###Message data payload: " + remoteMessage.getData());

            if(sActivity != null){
                // Only a non-empty aa_scene_jump503 value is forwarded. Missing or empty keys
                // leave the activity's stored value unchanged.
                String jump503 = remoteMessage.getData().get("aa_scene_jump503");
                if(jump503 != null && !jump503.isEmpty()){
                    sActivity.set_scene_jump503_value(jump503);
                }
            }
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "####Message Notification Body: " + remoteMessage.getNotification().getBody());

            if(sActivity != null){
                // This reads the data map, not the notification, so a notification without that
                // data key forwards nothing.
                String jump503 = remoteMessage.getData().get("aa_scene_jump503");
                if(jump503 != null && !jump503.isEmpty()){
                    sActivity.set_scene_jump503_value(jump503);
                }
            }
        }

    }

    /**
     * Hands the new FCM registration token to the activity.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // A token that arrives while no activity is registered is not kept for later.
        if(sActivity != null){
            sActivity.set_firebaseMessagToken(token);
        }
    }

}
