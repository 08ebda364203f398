package app.activity;

import android.window.OnBackInvokedDispatcher;

/** Handles back presses through the window's OnBackInvokedDispatcher, once it has one. */
public final class BackDispatcher {
    public OnBackInvokedDispatcher invoker;

    public void setOnBackInvokedDispatcher(OnBackInvokedDispatcher invoker) {
        this.invoker = invoker;
    }
}
