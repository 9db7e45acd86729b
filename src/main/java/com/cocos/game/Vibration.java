/*
 * Plays haptic feedback requested by the game script. init fetches the system Vibrator and maps
 * three bridge events to one method each, so the vibrator field is set before any of them runs.
 * Newer vibration APIs are used when available, and plain millisecond vibrations otherwise.
 */
package com.cocos.game;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class Vibration {
    private Vibrator vibrator;

    private void vibrateEffect(String str) {
        // str must be a decimal integer or parseInt throws NumberFormatException; Android Q and
        // later play a predefined click, and older devices get a fixed 30 ms vibration.
        final int effectType = Integer.parseInt(str);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
        } else {
            vibrator.vibrate(30);
        }
    }

    private void vibrateOneShot(String str) {
        JSONObject json;
        try {
            json = new JSONObject(str);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Expects {"dur":ms,"amp":level}, where createOneShot accepts an amplitude from 1
                // to 255 or DEFAULT_AMPLITUDE; before Android O only the duration is used.
                vibrator.vibrate(VibrationEffect.createOneShot(json.getInt("dur"), json.getInt("amp")));
            } else {
                vibrator.vibrate(json.getInt("dur"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void vibrateWaveform(String str) {
        JSONObject json;
        try {
            json = new JSONObject(str);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A 0 ms off step, then dur ms at amp, with repeat index -1 so it plays once; for
                // example {"dur":20,"amp":128} gives 20 ms at about half strength.
                long timers[] = {0, json.getInt("dur")};
                int amps[] = {0, json.getInt("amp")};
                vibrator.vibrate(VibrationEffect.createWaveform(timers, amps, -1));
            } else {
                vibrator.vibrate(json.getInt("dur"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init(final AppActivity activity) {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        bridge.addScriptEventListener("vibrate_effect", str -> {
            vibrateEffect(str);
        });
        bridge.addScriptEventListener("vibrate", str -> {
            vibrateOneShot(str);
        });

        bridge.addScriptEventListener("vibrate_impact", str -> {
            vibrateWaveform(str);
        });
    }
}
