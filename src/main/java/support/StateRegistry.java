package support;

import android.os.Bundle;

/** The saved state of an owner, kept as a Bundle. */
public final class StateRegistry {
    public final Bundle state = new Bundle();
}
