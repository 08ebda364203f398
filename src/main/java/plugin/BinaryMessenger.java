package plugin;

/** Carries messages on named channels between the app and the Dart side of the engine. */
public interface BinaryMessenger {
    void send(String channel, Object message, Reply reply);

    default void send(String channel, Object message) {
        send(channel, message, null);
    }

    void setMessageHandler(String channel, MessageHandler handler);

    interface Reply {
        void reply(Object reply);
    }

    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }
}
