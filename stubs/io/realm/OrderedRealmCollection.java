/* Stand-in for Realm's OrderedRealmCollection: a List, nothing more. */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
