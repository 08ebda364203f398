package app.lifecycle;

import androidx.lifecycle.t_2;

import support.StateRegistry;

/**
 * Extends t_2 with access to a StateRegistry.
 */
public interface StateOwner extends t_2 {
    StateRegistry getState();
}
