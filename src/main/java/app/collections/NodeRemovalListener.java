package app.collections;

/** Told of a node before it leaves the list. */
public interface NodeRemovalListener {
    void onNodeRemoved(Node node);
}
