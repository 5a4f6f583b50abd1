/*
 * This provider takes no inputs: get() returns b_2.b_3.a_5.e() through p4.d_2.d, and a() returns
 * one shared instance created when the holder class is first loaded.
 */
package com.google.firebase.sessions;

import m4.m0_2;

public final class g_2 implements p4.b_2 {
    public static m0_2 c() {
        return (m0_2) p4.d_2.d(b_2.b_3.a_5.e());
    }

    public static g_2 a() {
        return a_2.a;
    }

    @Override
    public m0_2 get() {
        return c();
    }

    private abstract static class a_2 {
        private static final g_2 a = new g_2();
    }
}
