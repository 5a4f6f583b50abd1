/*
 * Builds a dependency-injection component for the sessions code. A builder collects six inputs
 * and, in build, passes each with its expected class to p4.d_2.a before constructing c_2. The c_2
 * constructor wires a graph of providers once, each built from the inputs or from providers wired
 * before it. Its accessor methods then read single objects out of that graph.
 */
package com.google.firebase.sessions;

import android.content.Context;

import m4.b0_2;
import m4.c0_2;
import m4.i0_2;
import m4.p_2;
import m4.w_2;

import q4.l_2;

public abstract class a_2 {
    /**
     * Each call returns a new builder, so separate builders share no state.
     */
    public static com.google.firebase.sessions.b_2.a_2 a() {
        return new b_2();
    }

    private static final class b_2 implements com.google.firebase.sessions.b_2.a_2 {
        private Context a;
        private e7.g_2 b;
        private e7.g_2 c;
        private z2.f_2 d;
        private d4.e_2 e;
        private c4.b_2 f;

        /**
         * The six fields go to the constructor in the same order as its parameters: context,
         * primary, secondary, base, support, dependency.
         */
        @Override
        public com.google.firebase.sessions.b_2 build() {
            p4.d_2.a(a, Context.class);
            p4.d_2.a(b, e7.g_2.class);
            p4.d_2.a(c, e7.g_2.class);
            p4.d_2.a(d, z2.f_2.class);
            p4.d_2.a(e, d4.e_2.class);
            p4.d_2.a(f, c4.b_2.class);
            return new c_2(a, b, c, d, e, f);
        }

        @Override
        public b_2 f(Context context) {
            a = (Context) p4.d_2.b(context);
            return this;
        }

        /**
         * This setter fills field b, which build passes as "primary"; b(...) below fills field c,
         * passed as "secondary". Swapping the two calls swaps these values in the graph.
         */
        @Override
        public b_2 c(e7.g_2 value) {
            b = (e7.g_2) p4.d_2.b(value);
            return this;
        }

        @Override
        public b_2 b(e7.g_2 value) {
            c = (e7.g_2) p4.d_2.b(value);
            return this;
        }

        @Override
        public b_2 e(z2.f_2 value) {
            d = (z2.f_2) p4.d_2.b(value);
            return this;
        }

        @Override
        public b_2 d(d4.e_2 value) {
            e = (d4.e_2) p4.d_2.b(value);
            return this;
        }

        @Override
        public b_2 a(c4.b_2 value) {
            f = (c4.b_2) p4.d_2.b(value);
            return this;
        }
    }

    private static final class c_2 implements com.google.firebase.sessions.b_2 {
        private z6.a_2 b;
        private z6.a_2 c;
        private z6.a_2 d;
        private z6.a_2 e;
        private z6.a_2 f;
        private z6.a_2 g;
        private z6.a_2 h;
        private z6.a_2 i;
        private z6.a_2 j;
        private z6.a_2 k;
        private z6.a_2 l;
        private z6.a_2 m;
        private z6.a_2 n;
        private z6.a_2 o;
        private z6.a_2 p;
        private z6.a_2 q;
        private z6.a_2 r;
        private z6.a_2 s;
        private z6.a_2 t;
        private z6.a_2 u;
        private z6.a_2 v;
        /**
         * Holds a reference to this component itself.
         */
        private final c_2 a = this;

        /**
         * All wiring happens here, so every provider field is set before any accessor can run.
         */
        private c_2(Context context, e7.g_2 primary, e7.g_2 secondary, z2.f_2 base, d4.e_2 support, c4.b_2 dependency) {
            f(context, primary, secondary, base, support, dependency);
        }

        // Wires the providers of the component graph.
        private void f(Context context, e7.g_2 primary, e7.g_2 secondary, z2.f_2 base, d4.e_2 support, c4.b_2 dependency) {
            // Order matters: each line reads only fields assigned on earlier lines or inside its
            // own expression. For example, c is set inside the next line before i uses it, and g
            // is set inside the h line before k reads it.
            b = p4.c_2.a(base);
            d = p4.a_2.b(q4.c_2.a(c = p4.c_2.a(context)));
            e = p4.c_2.a(primary);
            f = p4.c_2.a(support);
            h = p4.a_2.b(q4.f_2.a(g = p4.a_2.b(com.google.firebase.sessions.c_2.b(b)), e));
            j = p4.a_2.b(l_2.a(i = p4.a_2.b(d_2.a(c))));
            k = p4.a_2.b(q4.g_2.a(e, f, g, h, j));
            l = p4.a_2.b(q4.j_2.a(d, k));
            m = p4.a_2.b(i0_2.a(c));
            n = p4.a_2.b(p_2.a(b, l, e, m));
            o = p4.a_2.b(e_2.a(c));
            p = p4.a_2.b(w_2.a(e, o));
            // q is assigned inline from the dependency input, and r is built on top of it.
            r = p4.a_2.b(m4.i_2.a(q = p4.c_2.a(dependency)));
            s = p4.a_2.b(b0_2.a(b, f, l, r, e));
            t = p4.a_2.b(f_2.a());
            u = p4.a_2.b(g_2.a());
            v = p4.a_2.b(c0_2.a(t, u));
        }

        /**
         * Each accessor calls get() on one provider and casts the result: a() reads v, b() reads
         * s, c() reads n, d() reads p, e() reads l.
         */
        @Override
        public j_2 a() {
            return (j_2) v.get();
        }

        @Override
        public i_2 b() {
            return (i_2) s.get();
        }

        @Override
        public m4.l_2 c() {
            return (m4.l_2) n.get();
        }

        @Override
        public h_2 d() {
            return (h_2) p.get();
        }

        @Override
        public q4.i_2 e() {
            return (q4.i_2) l.get();
        }
    }
}
