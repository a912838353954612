/*
 * Limits a mediator to a subset of its model classes. The constructor keeps only those classes in
 * the given collection that the wrapped mediator also reports. Each forwarding method first checks
 * its class against that set through d, which throws IllegalArgumentException for a class outside
 * it, and then passes the call unchanged to the wrapped mediator.
 */
package io.realm.internal.a;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.Util;
import io.realm.internal.k;
import io.realm.internal.l;
import io.realm.internal.m;
import io.realm.j;
import io.realm.p;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class b extends l {
    private final Set<Class<? extends p>> b;
    private final l a;

    public b(l mediator, Collection<Class<? extends p>> collection) {
        this.a = mediator;
        Set hashSet = new HashSet();
        // With a null mediator the collection is never read and the set stays empty, so every
        // check in d fails.
        if (mediator != null) {
            Set mediatorClasses = mediator.a();
            for (Class cls : collection) {
                // Classes the mediator does not report are dropped silently; for example,
                // collection {X, Y} with mediator classes {X, Z} gives {X}.
                if (mediatorClasses.contains(cls)) {
                    hashSet.add(cls);
                }
            }
        }
        this.b = Collections.unmodifiableSet(hashSet);
    }

    private void d(Class<? extends p> cls) {
        if (!this.b.contains(cls)) {
            throw new IllegalArgumentException(cls.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    public RealmObjectSchema a(Class<? extends p> cls, RealmSchema realmSchema) {
        d(cls);
        return this.a.a(cls, realmSchema);
    }

    public Table a(Class<? extends p> cls, SharedRealm sharedRealm) {
        d(cls);
        return this.a.a(cls, sharedRealm);
    }

    public io.realm.internal.b a(Class<? extends p> cls, SharedRealm sharedRealm, boolean z) {
        d(cls);
        return this.a.a(cls, sharedRealm, z);
    }

    public <E extends p> E a(j realm, E e, boolean z, Map<p, k> map) {
        d(Util.a(e.getClass()));
        return this.a.a(realm, e, z, map);
    }

    public <E extends p> E a(Class<E> cls, Object obj, m row, io.realm.internal.b info, boolean z, List<String> list) {
        d(cls);
        return this.a.a(cls, obj, row, info, z, list);
    }

    public String a(Class<? extends p> cls) {
        d(cls);
        return this.a.a(cls);
    }

    /**
     * Reports the filtered set, not the full class set of the wrapped mediator.
     */
    public Set<Class<? extends p>> a() {
        return this.b;
    }

    public boolean b() {
        // A null mediator counts as true; otherwise the wrapped mediator's answer is returned.
        return this.a == null || this.a.b();
    }
}
