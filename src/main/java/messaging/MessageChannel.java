package messaging;

import plugin.BinaryMessenger;
import plugin.MessageCodec;

/** A named channel of plain messages, each answered by a reply. */
public final class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;
    public final Object taskQueue;

    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void send(Object message, BinaryMessenger.Reply callback) {
        messenger.send(name, codec.encodeMessage(message), callback);
    }
}
