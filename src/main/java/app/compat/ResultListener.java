/*
 * Contract for adding and removing Consumer callbacks on some result source.
 */
package app.compat;

import java.util.function.Consumer;

public interface ResultListener {
    void addListener(Consumer listener);
    void removeListener(Consumer listener);
}
