/*
 * Combines several mediators into one by routing each per-class call to the mediator that lists
 * that class. The constructor builds an unmodifiable map from class to mediator. Each delegating
 * method resolves its class through d and forwards its arguments unchanged, so a class that no
 * mediator lists raises IllegalArgumentException.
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a extends l {
    private final Map<Class<? extends p>, l> a;

    public a(l... mediators) {
        Map hashMap = new HashMap();
        // A null array leaves the map empty, so every lookup through d then throws.
        if (mediators != null) {
            for (l mediator : mediators) {
                for (Class clazz : mediator.a()) {
                    // When two mediators list the same class, the one later in the array wins,
                    // because put replaces the earlier entry.
                    hashMap.put(clazz, mediator);
                }
            }
        }
        this.a = Collections.unmodifiableMap(hashMap);
    }

    private l d(Class<? extends p> cls) {
        l mediator = (l) this.a.get(cls);
        if (mediator != null) {
            return mediator;
        }
        throw new IllegalArgumentException(cls.getSimpleName() + " is not part of the schema for this Realm");
    }

    public RealmObjectSchema a(Class<? extends p> cls, RealmSchema realmSchema) {
        return d(cls).a(cls, realmSchema);
    }

    public Table a(Class<? extends p> cls, SharedRealm sharedRealm) {
        return d(cls).a(cls, sharedRealm);
    }

    public io.realm.internal.b a(Class<? extends p> cls, SharedRealm sharedRealm, boolean z) {
        return d(cls).a(cls, sharedRealm, z);
    }

    public <E extends p> E a(j realm, E e, boolean z, Map<p, k> map) {
        // The lookup key is taken from the object's runtime class through Util.a, not from a class
        // argument.
        return d(Util.a(e.getClass())).a(realm, e, z, map);
    }

    public <E extends p> E a(Class<E> cls, Object obj, m row, io.realm.internal.b info, boolean z, List<String> list) {
        return d(cls).a(cls, obj, row, info, z, list);
    }

    public String a(Class<? extends p> cls) {
        return d(cls).a(cls);
    }

    public Set<Class<? extends p>> a() {
        return this.a.keySet();
    }

    /**
     * Returns true only when every routed mediator's b() is true; with an empty map the loop never
     * runs and the result is true.
     */
    public boolean b() {
        for (Map.Entry value : this.a.entrySet()) {
            if (!((l) value.getValue()).b()) {
                return false;
            }
        }
        return true;
    }
}
