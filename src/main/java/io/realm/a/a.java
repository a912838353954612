/*
 * Keeps two thread-local maps per thread, one keyed by s values and one keyed by p values, each
 * mapping objects to integers. A thread gets its own new empty map the first time it reads either
 * field.
 */
package io.realm.a;

import io.realm.p;
import io.realm.s;

import java.util.IdentityHashMap;
import java.util.Map;

public class a implements b {
    ThreadLocal<a_2<s>> a = new ThreadLocal<a_2<s>>() {
        @Override
        protected a_2<s> initialValue() {
            return a();
        }

        protected a_2<s> a() {
            return new a_2<>();
        }
    };
    ThreadLocal<a_2<p>> b = new ThreadLocal<a_2<p>>() {
        @Override
        protected a_2<p> initialValue() {
            return a();
        }

        protected a_2<p> a() {
            return new a_2<>();
        }
    };

    private static class a_2<K> {
        private final Map<K, Integer> a;

        private a_2() {
            // IdentityHashMap compares keys by reference, so two objects that are equal but
            // distinct get separate entries.
            this.a = new IdentityHashMap<>();
        }
    }

    /**
     * Any two instances compare equal, which matches the constant hash code below.
     */
    public boolean equals(Object obj) {
        return obj instanceof a;
    }

    public int hashCode() {
        return 37;
    }
}
