/*
 * Checks logTime's line and timing against Robolectric's settable clock, and the order in which
 * initSdk sets things up, as seen in the LOG tag.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

public class AppActivityTest extends ScriptSide {
    private static List<String> log() {
        return ShadowLog.getLogsForTag("LOG").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchRegistersLogTimeWhichLogsTheLabelWithTheTimeSinceStart() {
        // Sent before launch, when nothing listens yet, so nothing is logged.
        send("logTime", "early");
        assertEquals(List.of(), log());
        long beforeLaunch = SystemClock.elapsedRealtime();
        launch();
        // Moves the clock 1500 ms, so the logged time is at least that and at most the time since
        // before launch.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        send("logTime", "first frame");
        String line = log().get(0);
        assertTrue(line, line.matches("@JAVA: first frame \\d+ ms"));
        // Split on spaces, "@JAVA: first frame 1500 ms" gives the number at index 3.
        long sinceStart = Long.parseLong(line.split(" ")[3]);
        assertTrue(line, sinceStart >= 1500 && sinceStart <= SystemClock.elapsedRealtime() - beforeLaunch);
    }

    @Test
    public void initSdkSetsUpHapticsAppLovinAndAdjustInOrderThenReplies() {
        launch();
        send("initSdk", null);
        // The timing suffix is stripped, leaving only the order.
        assertEquals(List.of("@JAVA: Vibration INITED", "@JAVA: Applovin INITED", "@JAVA: Adjust INITED",
                "@JAVA: onSdkInitialized"), log().stream().map(line -> line.replaceAll(" \\d+ ms$", "")).collect(Collectors.toList()));
        assertEquals(List.of("initSdk"), toScript);
    }
}
