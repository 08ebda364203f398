/*
 * Checks a doubly linked entry list that the test builds by setting its head, tail, previous, next
 * and size fields directly. It covers lookup by key, removal while an iterator is open, the
 * toString order, and equality that depends on both key order and length.
 */
package app.collections;

import static org.junit.Assert.*;

import java.util.Iterator;
import org.junit.Test;

public class OrderedEntryListTest {
    /**
     * Appends one node per character, with the character as key and its char code as value, so
     * "ab" gives a=97, b=98; the size is counted by hand as each node is linked.
     */
    static OrderedEntryList of(String keys) {
        OrderedEntryList list = new OrderedEntryList();
        for (char k : keys.toCharArray()) {
            Node n = new Node("" + k, (int) k);
            n.previous = list.tail;
            if (list.tail == null) list.head = n; else list.tail.next = n;
            list.tail = n;
            list.size++;
        }
        return list;
    }

    @Test
    public void orderFindAndRemoveDuringIteration() {
        OrderedEntryList list = of("abcd");
        assertEquals("[a=97, b=98, c=99, d=100]", list.toString());
        assertSame(list.tail.previous, list.findNode("c"));
        assertNull(list.findNode("z"));
        assertNull(list.remove("z"));
        Iterator<?> it = list.iterator();
        assertEquals("a", ((Node) it.next()).key);
        // Removing b after the iterator has returned a still lets it go on to c, and remove
        // returns the value it took out.
        assertEquals(98, list.remove("b"));
        assertEquals("c", ((Node) it.next()).key);
        list.remove("d");
        assertFalse(it.hasNext());
        assertEquals(2, list.size);
        assertEquals("[a=97, c=99]", list.toString());
        assertSame(list.head, list.tail.previous);
    }

    @Test
    public void equalsAndHashCode() {
        assertEquals(of("ab"), of("ab"));
        assertEquals(of("ab").hashCode(), of("ab").hashCode());
        assertNotEquals(of("ab"), of("ba"));
        assertNotEquals(of("ab"), of("abc"));
        assertEquals("[]", of("").toString());
    }
}
