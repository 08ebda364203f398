/*
 * Keeps key-value entries in a doubly linked list in insertion order, found by a linear scan on
 * key equality. Each iterator handed out is recorded in a weak map, so remove can notify live
 * iterators before it unlinks a node. Iterators that are no longer referenced drop out of that map
 * by themselves. Equality, hashing and printing all walk the entries through iterator.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class OrderedEntryList implements Iterable<Map.Entry<Object, Object>> {
    public Node head;
    public Node tail;
    public int size = 0;
    /**
     * Only the keys, the live iterators, are read; the stored value is never consulted.
     */
    public final WeakHashMap activeIterators = new WeakHashMap();

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof OrderedEntryList)) {
            return false;
        }
        OrderedEntryList that = (OrderedEntryList) other;
        if (this.size != that.size) {
            return false;
        }
        Iterator<Map.Entry<Object, Object>> i1 = this.iterator();
        Iterator<Map.Entry<Object, Object>> i2 = that.iterator();
        while (i1.hasNext() && i2.hasNext()) {
            Map.Entry<Object, Object> e1 = i1.next();
            Object e2 = i2.next();
            // Entries are compared pairwise in order, so the same entries in a different order
            // make the lists unequal.
            if ((e1 == null && e2 != null) || (e1 != null && !e1.equals(e2))) {
                return false;
            }
        }
        return !i1.hasNext() && !i2.hasNext();
    }

    public Node findNode(Object key) {
        Node cur = this.head;
        // equals is called on each stored key, so stored keys must be non-null; the scan returns
        // null when no key matches.
        while (cur != null && !cur.key.equals(key)) {
            cur = cur.next;
        }
        return cur;
    }

    public Object remove(Object key) {
        Node node = findNode(key);
        if (node == null) {
            return null;
        }
        this.size--;
        // Live iterators must step past the node before it is unlinked.
        if (!this.activeIterators.isEmpty()) {
            Iterator it = this.activeIterators.keySet().iterator();
            while (it.hasNext()) {
                ((NodeRemovalListener) it.next()).onNodeRemoved(node);
            }
        }
        // Example: removing B from A, B, C sets A.next to C and C.previous to A; removing the only
        // node sets both head and tail to null.
        Node prev = node.previous;
        if (prev != null) {
            prev.next = node.next;
        } else {
            this.head = node.next;
        }
        Node next = node.next;
        if (next != null) {
            next.previous = prev;
        } else {
            this.tail = prev;
        }
        // Clearing both links leaves the removed node detached from the list.
        node.next = null;
        node.previous = null;
        return node.value;
    }

    public final int hashCode() {
        int hash = 0;
        Iterator<Map.Entry<Object, Object>> it = iterator();
        while (it.hasNext()) {
            Map.Entry<Object, Object> e = it.next();
            // A sum of entry hashes does not depend on order, so lists that are equal under equals
            // always share a hash.
            hash += e.hashCode();
        }
        return hash;
    }

    @Override
    public final Iterator<Map.Entry<Object, Object>> iterator() {
        EntryIterator it = new EntryIterator(this.head, this.tail, 0);
        // Every call registers its iterator, including the calls made by equals, hashCode and
        // toString.
        this.activeIterators.put(it, Boolean.FALSE);
        return it;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator<Map.Entry<Object, Object>> it = iterator();
        while (it.hasNext()) {
            Map.Entry<Object, Object> e = it.next();
            sb.append(e.toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
