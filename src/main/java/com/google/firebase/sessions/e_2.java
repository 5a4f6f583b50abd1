/*
 * On each get(), this provider reads a Context from its wrapped provider and returns
 * b_2.b_3.a_5.c(context) after passing it through p4.d_2.d.
 */
package com.google.firebase.sessions;

import android.content.Context;

public final class e_2 implements p4.b_2 {
    private final z6.a_2 a;

    public e_2(z6.a_2 provider) {
        this.a = provider;
    }

    public static e_2 a(z6.a_2 provider) {
        return new e_2(provider);
    }

    public static y.i_2 c(Context context) {
        return (y.i_2) p4.d_2.d(b_2.b_3.a_5.c(context));
    }

    @Override
    public y.i_2 get() {
        return c((Context) this.a.get());
    }
}
