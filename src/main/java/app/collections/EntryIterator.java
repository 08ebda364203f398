package app.collections;

import java.util.Iterator;
import java.util.Map;

/** Walks the nodes from first to last; a removed node is stepped past, so the walk stays on the list. */
public final class EntryIterator implements Iterator<Map.Entry<Object, Object>>, NodeRemovalListener {
    private Node next;
    private Node last;
    public final int kind;

    public EntryIterator(Node first, Node last, int kind) {
        this.next = first;
        this.last = last;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Map.Entry<Object, Object> next() {
        Node current = next;
        next = current == last ? null : current.next;
        return current;
    }

    @Override
    public void onNodeRemoved(Node node) {
        if (node == next) {
            next = node == last ? null : node.next;
        }
        if (node == last) {
            last = node.previous;
        }
    }
}
