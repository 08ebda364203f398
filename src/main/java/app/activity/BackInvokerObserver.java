package app.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Hands the activity's OnBackInvokedDispatcher to the BackDispatcher when the activity is created. */
public final class BackInvokerObserver implements LifecycleEventObserver {
    public final BackDispatcher dispatcher;
    public final BaseComponentActivity activity;

    public BackInvokerObserver(BackDispatcher dispatcher, BaseComponentActivity activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            dispatcher.setOnBackInvokedDispatcher(activity.getOnBackInvokedDispatcher());
        }
    }
}
