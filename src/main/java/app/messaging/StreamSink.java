package app.messaging;

import java.util.concurrent.atomic.AtomicBoolean;

import app.common.Holder;

/** One listener's sink of an event stream; it sends only while not ended and still the owner's active sink. */
public final class StreamSink {
    public final Holder owner;
    public final AtomicBoolean ended = new AtomicBoolean();

    public StreamSink(Holder owner) {
        this.owner = owner;
    }

    public void success(Object event) {
        if (ended.get() || owner.activeSink.get() != this) {
            return;
        }
        StreamChannel channel = (StreamChannel) owner.streamHandler;
        channel.messenger.send(channel.name, channel.codec.encodeSuccessEnvelope(event));
    }
}
