/*
 * Interface with a String getter and setter; its companion a.a() fetches the b_2 component from
 * z2.m_2.a(z2.c_2.a) and returns its d().
 */
package com.google.firebase.sessions;

import z2.m_2;

public interface h_2 {
    a_2 a = a_2.a;

    String a();

    final class a_2 {
        static final a_2 a = new a_2();

        private a_2() {
        }

        public final h_2 a() {
            return ((b_2) m_2.a(z2.c_2.a).j(b_2.class)).d();
        }
    }

    void b(String value);
}
