// Stand-in for Tika's TotalCounter interface, which Tika's callers implement.
package org.apache.tika.pipes.pipesiterator;

public interface TotalCounter {
    void startTotalCount();
}
