package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.Executor;

/**
 * A string deque mirrored into one SharedPreferences entry under its key, with every element
 * followed by the separator.
 */
final class SharedPreferencesQueue {
    private final Executor executor;
    private final String key;
    final ArrayDeque items;
    private final SharedPreferences preferences;
    private boolean writesPaused;
    private final String separator;

    private SharedPreferencesQueue(SharedPreferences preferences, String key, String separator, Executor executor) {
        this.items = new ArrayDeque();
        this.writesPaused = false;
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        this.executor = executor;
    }

    // Schedules an asynchronous write-back when an element was actually removed.
    private boolean scheduleWriteIfRemoved(boolean removed) {
        if (removed && !this.writesPaused) {
            scheduleWrite();
        }
        return removed;
    }

    /**
     * Loads the stored items before returning, so the first peek() call already sees what an earlier
     * run saved.
     */
    static SharedPreferencesQueue create(SharedPreferences preferences, String key, String separator, Executor executor) {
        SharedPreferencesQueue queue = new SharedPreferencesQueue(preferences, key, separator, executor);
        queue.load();
        return queue;
    }

    // Loads the queue from the separator-joined string stored in the preferences.
    private void load() {
        synchronized (this.items) {
            this.items.clear();
            String string = this.preferences.getString(this.key, "");
            // A saved non-empty queue always ends with the separator, so a value without it loads
            // as empty. Limit -1 keeps trailing empty pieces, which the isEmpty check drops:
            // "a,b," loads as "a","b".
            if (!TextUtils.isEmpty(string) && string.contains(this.separator)) {
                String[] split = string.split(this.separator, -1);
                if (split.length == 0) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (String str : split) {
                    if (!TextUtils.isEmpty(str)) {
                        this.items.add(str);
                    }
                }
            }
        }
    }

    private void write() {
        synchronized (this.items) {
            // commit() writes synchronously. Holding the deque lock stops removals from
            // interleaving with the snapshot taken by serialize().
            this.preferences.edit().putString(this.key, serialize()).commit();
        }
    }

    private void scheduleWrite() {
        // The write runs on the executor, so callers of remove() return before the preference is saved.
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                SharedPreferencesQueue.this.write();
            }
        });
    }

    public String peek() {
        String str;
        synchronized (this.items) {
            // Returns null when the queue is empty.
            str = (String) this.items.peek();
        }
        return str;
    }

    public boolean remove(Object obj) {
        boolean remove;
        synchronized (this.items) {
            // Removes only the first equal element, and schedules no write when nothing matched.
            remove = scheduleWriteIfRemoved(this.items.remove(obj));
        }
        return remove;
    }

    public String serialize() {
        // With separator ",", ["a","b"] becomes "a,b," and an empty queue becomes "".
        StringBuilder sb = new StringBuilder();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            sb.append(str);
            sb.append(this.separator);
        }
        return sb.toString();
    }

}
