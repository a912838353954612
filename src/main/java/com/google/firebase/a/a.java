/*
 * Wraps one delegate object, stored once in a final field by the constructor; the three nested
 * classes declare no members.
 */
package com.google.firebase.a;

import com.google.android.gms.internal.af;

public final class a {
    private final af a;

    public a(af delegate) {
        com.google.android.gms.common.internal.c.a(delegate);
        this.a = delegate;
    }

    public static class c {
    }

    public static class b {
    }

    public static class a_2 {
    }
}
