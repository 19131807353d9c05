package com.cocos.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos engine's activity: a plain Activity, with no engine and no renderer behind it.
 */
public class CocosActivity extends Activity {
}
