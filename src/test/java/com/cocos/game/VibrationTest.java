/*
 * Sends the vibration events through the bridge and reads back Robolectric's shadow vibrator,
 * which keeps what the latest call asked for.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class VibrationTest extends ScriptSide {
    private ShadowVibrator vibrator() {
        launch();
        // initSdk sets up haptics, so the events need it first.
        send("initSdk", null);
        return shadowOf((Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void scriptEventsVibrateTheDevice() {
        ShadowVibrator vibrator = vibrator();
        send("vibrate_effect", "0");
        assertEquals(VibrationEffect.EFFECT_CLICK, vibrator.getEffectId());
        send("vibrate", "{\"dur\":40,\"amp\":200}");
        assertEquals(40, vibrator.getMilliseconds());
        send("vibrate_impact", "{\"dur\":25,\"amp\":120}");
        // An impact plays as a pattern: no wait, then 25 ms on.
        assertArrayEquals(new long[] {0, 25}, vibrator.getPattern());
    }

    @Test
    public void malformedJsonVibratesNothing() {
        ShadowVibrator vibrator = vibrator();
        send("vibrate", "{\"dur\":");
        send("vibrate_impact", "{\"amp\":120}");
        // Neither the cut-off JSON nor the one missing its duration starts a vibration.
        assertFalse(vibrator.isVibrating());
        // A good event still works after the bad ones.
        send("vibrate", "{\"dur\":40,\"amp\":200}");
        assertEquals(40, vibrator.getMilliseconds());
    }
}
