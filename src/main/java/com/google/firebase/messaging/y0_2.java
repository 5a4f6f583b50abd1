package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.Executor;

/**
 * A string deque mirrored into one SharedPreferences entry under key b, with every element
 * followed by separator c.
 */
final class y0_2 {
    private final Executor e;
    private final String b;
    final ArrayDeque d;
    private final SharedPreferences a;
    private boolean f;
    private final String c;

    private y0_2(SharedPreferences preferences, String key, String separator, Executor executor) {
        this.d = new ArrayDeque();
        this.f = false;
        this.a = preferences;
        this.b = key;
        this.c = separator;
        this.e = executor;
    }

    // Schedules an asynchronous write-back when an element was actually removed.
    private boolean b(boolean removed) {
        if (removed && !this.f) {
            i();
        }
        return removed;
    }

    /**
     * Loads the stored items before returning, so the first e() call already sees what an earlier
     * run saved.
     */
    static y0_2 c(SharedPreferences preferences, String key, String separator, Executor executor) {
        y0_2 queue = new y0_2(preferences, key, separator, executor);
        queue.d();
        return queue;
    }

    // Loads the queue from the separator-joined string stored in the preferences.
    private void d() {
        synchronized (this.d) {
            this.d.clear();
            String string = this.a.getString(this.b, "");
            // A saved non-empty queue always ends with the separator, so a value without it loads
            // as empty. Limit -1 keeps trailing empty pieces, which the isEmpty check drops:
            // "a,b," loads as "a","b".
            if (!TextUtils.isEmpty(string) && string.contains(this.c)) {
                String[] split = string.split(this.c, -1);
                if (split.length == 0) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (String str : split) {
                    if (!TextUtils.isEmpty(str)) {
                        this.d.add(str);
                    }
                }
            }
        }
    }

    private void h() {
        synchronized (this.d) {
            // commit() writes synchronously. Holding the deque lock stops removals from
            // interleaving with the snapshot taken by g().
            this.a.edit().putString(this.b, g()).commit();
        }
    }

    private void i() {
        // The write runs on the executor, so callers of f() return before the preference is saved.
        this.e.execute(new Runnable() {
            @Override
            public final void run() {
                y0_2.this.h();
            }
        });
    }

    public String e() {
        String str;
        synchronized (this.d) {
            // Returns null when the queue is empty.
            str = (String) this.d.peek();
        }
        return str;
    }

    public boolean f(Object obj) {
        boolean remove;
        synchronized (this.d) {
            // Removes only the first equal element, and schedules no write when nothing matched.
            remove = b(this.d.remove(obj));
        }
        return remove;
    }

    public String g() {
        // With separator ",", ["a","b"] becomes "a,b," and an empty queue becomes "".
        StringBuilder sb = new StringBuilder();
        Iterator it = this.d.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            sb.append(str);
            sb.append(this.c);
        }
        return sb.toString();
    }

}
