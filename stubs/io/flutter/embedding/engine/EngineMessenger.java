// Stand-in for the Flutter engine's messenger: an in-memory pair of sides. What one side sends
// reaches the handler that the other side registered on that channel, and the reply comes back.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import plugin.BinaryMessenger;

public final class EngineMessenger implements BinaryMessenger {
    private final Map<String, MessageHandler> handlers = new HashMap<>();
    /** The other side: the Dart side for the app's messenger, and the app's side for the Dart one. */
    public final EngineMessenger peer;

    public EngineMessenger() {
        this.peer = new EngineMessenger(this);
    }

    private EngineMessenger(EngineMessenger peer) {
        this.peer = peer;
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, Reply reply) {
        MessageHandler handler = peer.handlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, reply != null ? reply : unused -> {});
        } else if (reply != null) {
            reply.reply(null);
        }
    }
}
