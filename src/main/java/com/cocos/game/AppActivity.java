/*
 * Stamps the time of creation so the static LogTime can report each label's offset from it in
 * milliseconds.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

/**
 * The app's launcher activity: hands itself to Utils.init, which registers the script's
 * "logTime" and "initSdk" events.
 */
public class AppActivity extends Activity {
    public static final String CHANNEL_ID = "game_notifications";

    private static long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stamped before Utils.init so the first LogTime already measures from here; until any
        // onCreate it is 0, giving the time since boot.
        startTime = SystemClock.elapsedRealtime();
        Utils.init(this);
    }

    /** Logs the label with the milliseconds since the app started. */
    public static void LogTime(String label) {
        Log.i("LOG", "@JAVA: " + label + " " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
