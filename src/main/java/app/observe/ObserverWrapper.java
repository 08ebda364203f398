package app.observe;

/** Wraps an observer so a value can be handed to it later. */
public final class ObserverWrapper {
    public final Observer observer;

    public ObserverWrapper(Observer observer) {
        this.observer = observer;
    }

    public interface Observer {
        void onChanged(Object value);
    }
}
