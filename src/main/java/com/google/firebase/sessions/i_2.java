/*
 * Interface taking an m4.x_2 value; its companion a.a() fetches the b_2 component from
 * z2.m_2.a(z2.c_2.a) and returns its b().
 */
package com.google.firebase.sessions;

import m4.x_2;

import z2.m_2;

public interface i_2 {
    a_2 a = a_2.a;

    final class a_2 {
        static final a_2 a = new a_2();

        private a_2() {
        }

        public final i_2 a() {
            return ((b_2) m_2.a(z2.c_2.a).j(b_2.class)).b();
        }
    }

    void a(x_2 value);
}
