package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import support.StateRegistry;

/**
 * Extends LifecycleOwner with access to a StateRegistry.
 */
public interface StateOwner extends LifecycleOwner {
    StateRegistry getState();
}
