package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client, an ad service not rebuilt here: the
 * device's advertising id is one random id, made once.
 */
public class AdvertisingIdClient {
    private static final Info info = new Info();

    public static class Info {
        private final String id = UUID.randomUUID().toString();

        public String getId() {
            return id;
        }
    }

    /**
     * Returns at once on any thread and declares no exceptions, unlike Play services, which throws
     * on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return info;
    }
}
