/* Stand-in for Realm's RealmObject: the base of the classes that a Realm stores. */
package io.realm;

public abstract class RealmObject {
}
