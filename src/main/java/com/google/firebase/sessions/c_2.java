/*
 * On each get(), this provider reads a z2.f_2 from its wrapped provider, passes it to
 * b_2.b_3.a_5.a, and returns the result after passing it through p4.d_2.d.
 */
package com.google.firebase.sessions;

public final class c_2 implements p4.b_2 {
    private final z6.a_2 a;

    public c_2(z6.a_2 provider) {
        this.a = provider;
    }

    public static c_2 b(z6.a_2 provider) {
        return new c_2(provider);
    }

    public static m4.b_2 a(z2.f_2 base) {
        return (m4.b_2) p4.d_2.d(b_2.b_3.a_5.a(base));
    }

    @Override
    public m4.b_2 get() {
        return a((z2.f_2) this.a.get());
    }
}
