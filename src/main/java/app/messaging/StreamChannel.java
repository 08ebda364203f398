package app.messaging;

import plugin.BinaryMessenger;
import plugin.MessageCodec;

/** A named channel of events to the Dart side. */
public final class StreamChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    public StreamChannel(BinaryMessenger messenger, String name, MessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
