/*
 * Stand-in for the game engine's script bridge. The engine is not served by any registry and is not
 * rebuilt here: this keeps the Java side's members that the app calls, plus the script's side
 * (dispatchEventToNative, setScriptReceiver) for the start and the tests.
 */
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class JsbBridgeWrapper {
    public interface ScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<ScriptEventListener>> listeners = new HashMap<>();
    /**
     * Until setScriptReceiver is called, events sent to the script are silently dropped, unlike
     * the engine, which passes them on to its script runtime.
     */
    private BiConsumer<String, String> script = (name, arg) -> {};

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void addScriptEventListener(String name, ScriptEventListener listener) {
        listeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void dispatchEventToScript(String name) {
        dispatchEventToScript(name, null);
    }

    public void dispatchEventToScript(String name, String arg) {
        script.accept(name, arg);
    }

    /** The script's side: its event reaches every Java listener registered under the name. */
    public void dispatchEventToNative(String name, String arg) {
        for (ScriptEventListener listener : new ArrayList<>(listeners.getOrDefault(name, List.of()))) {
            listener.onScriptEvent(arg);
        }
    }

    /** The script's side: receives each event that Java sends to the script (arg may be null). */
    public void setScriptReceiver(BiConsumer<String, String> receiver) {
        script = receiver;
    }
}
