package webview.dispatch;

import java.util.IdentityHashMap;
import java.util.Map;

/** The native instances that the Dart side knows, each under its identifier. */
public final class InstanceManager {
    private final Map<Object, Long> identifiers = new IdentityHashMap<>();
    private long nextIdentifier = 65536;

    public boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }

    /** Puts an instance made on this side in, and returns its new identifier. */
    public long addHostCreatedInstance(Object instance) {
        long identifier = nextIdentifier++;
        identifiers.put(instance, identifier);
        return identifier;
    }
}
