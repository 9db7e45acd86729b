/*
 * Unlike ScriptSide, it asserts nothing: replies and the app's log go to standard output, and
 * Adjust logs at the level it asks for. Events run strictly in file order, and each one's posted
 * work is finished before the next line is read. idle only runs tasks already due and the clock is
 * never moved, so delayed work such as load retries does not run.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.Logger;
import com.cocos.lib.JsbBridgeWrapper;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app: Robolectric, Android's host here, launches AppActivity. This class plays the
 * rest: Android's part (install-time permissions) and the script's, which sends the events of the
 * file named by -Devents, one a line, "name" or "name&lt;TAB&gt;argument", letting the main looper
 * run between them. It prints the app's log and each event Java sends back to the script.
 * Run: mvn -q test -Dtest=Start -Devents=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Adjust's server can't be reached: point it at a closed port here and show its own log.
        AdjustFactory.setBaseUrl("https://127.0.0.1:9");
        AdjustFactory.setGdprUrl("https://127.0.0.1:9");
        AdjustFactory.setSubscriptionUrl("https://127.0.0.1:9");
        // Passes false for the production flag whatever Adjust says, so its log keeps the level
        // asked for.
        AdjustFactory.setLogger(new Logger() {
            @Override
            public void setLogLevel(LogLevel logLevel, boolean isProductionEnvironment) {
                super.setLogLevel(logLevel, false);
            }
        });
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        bridge.setScriptReceiver((name, arg) -> System.out.println("to script: " + name + (arg == null ? "" : " " + arg)));

        Robolectric.buildActivity(AppActivity.class).setup();
        // Without -Devents the property is null and Path.of throws before any event is sent, after
        // the launch has already happened.
        for (String line : Files.readAllLines(Path.of(System.getProperty("events")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("from script: " + line);
            // A limit of 2 keeps tabs inside the argument: "vibrate<TAB>{...}" gives the name and
            // the whole rest.
            String[] event = line.split("\t", 2);
            bridge.dispatchEventToNative(event[0], event.length > 1 ? event[1] : null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
