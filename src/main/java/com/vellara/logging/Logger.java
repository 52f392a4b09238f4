/*
 * Writes SDK log lines to Android's log and keeps the most recent ones in memory, all behind a
 * single on/off switch. Every level method prefixes the tag, returns at once when logging is off,
 * writes at the matching Log level and records an entry. logAndNotify also forwards the message to
 * an optional listener.
 */
package com.vellara.logging;

import android.util.Log;

import com.vellara.ads.AdNetworksManager;

import java.util.Stack;

public class Logger {

    /**
     * When off, every level method and logAndNotify do nothing, and no entry is recorded in
     * memory.
     */
    private static boolean enabled = true;
    /**
     * The latest entries: once it holds 100, each new entry drops the oldest, so a long session
     * does not grow it without bound.
     */
    private static final Stack<LogEntry> entries = new Stack<LogEntry>() {
        @Override
        public synchronized boolean add(LogEntry entry) {
            // With 100 entries held, index 0, the oldest, is removed first, so the size is back to
            // 100 after the add; the method stays synchronized like Vector's own add.
            if (size() >= 100) {
                remove(0);
            }
            return super.add(entry);
        }
    };
    public static LogListener listener;

    // Each level prepends the SDK name to the tag of all log messages.
    public static void verbose(String tag, String message) {
        if (!enabled)
            return;
        Log.v("BoomVideoPlayerSDK" + tag, message);
        entries.add(new LogEntry("BoomVideoPlayerSDK" + tag, message));
    }

    public static void debug(String tag, String message) {
        if (!enabled)
            return;
        Log.d("BoomVideoPlayerSDK" + tag, message);
        entries.add(new LogEntry("BoomVideoPlayerSDK" + tag, message));
    }

    /**
     * Logs at info level, then gives the listener the bare message without the tag; the listener
     * is skipped when logging is off or none is set.
     */
    public static void logAndNotify(AdNetworksManager.AdNetwork network, String tag, String message) {
        info(tag, message);
        if (enabled && listener != null) {
            listener.onLog(network, message);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void info(String tag, String message) {
        if (!enabled)
            return;
        Log.i("BoomVideoPlayerSDK" + tag, message);
        entries.add(new LogEntry("BoomVideoPlayerSDK" + tag, message));
    }

    public static void warning(String tag, String message) {
        if (!enabled)
            return;
        Log.w("BoomVideoPlayerSDK" + tag, message);
        entries.add(new LogEntry("BoomVideoPlayerSDK" + tag, message));
    }

    public static void error(String tag, String message) {
        if (!enabled)
            return;
        Log.e("BoomVideoPlayerSDK" + tag, message);
        entries.add(new LogEntry("BoomVideoPlayerSDK" + tag, message));
    }

    /**
     * Internal helper class for the log entries.
     */
    private static class LogEntry {

        String tag = null;
        String message = null;

        LogEntry(String tag, String message) {
            this.tag = "BoomVideoPlayerSDK" + tag;
            this.message = message;
        }
    }
}
