/*
 * This provider takes no inputs: get() returns b_2.b_3.a_5.d() through p4.d_2.d, and a() returns
 * one shared instance created when the holder class is first loaded.
 */
package com.google.firebase.sessions;

import m4.k0_2;

public final class f_2 implements p4.b_2 {
    public static k0_2 c() {
        return (k0_2) p4.d_2.d(b_2.b_3.a_5.d());
    }

    public static f_2 a() {
        return a_2.a;
    }

    @Override
    public k0_2 get() {
        return c();
    }

    private abstract static class a_2 {
        private static final f_2 a = new f_2();
    }
}
