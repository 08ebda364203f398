/*
 * Wraps a messenger so that method calls travel as CallInfo objects and their answers as
 * envelopes. invokeMethod sends the call on the channel's name and, when a callback is given,
 * decodes the reply envelope into it. setMethodCallHandler installs a messenger handler that casts
 * each incoming message to CallInfo and hands the CallInfo handler a ResultSink whose success,
 * error and notImplemented become a one-item list, a three-item list or no envelope.
 */
package plugin;

import messaging.CallHandler;
import methodcall.CallInfo;
import reply.ResultSink;

/** A named channel of method calls, answered by a CallHandler on this side or by the Dart side. */
public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec = new MessageCodec();

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments, ResultSink callback) {
        messenger.send(name, codec.encodeMessage(new CallInfo(method, arguments)),
                callback == null ? null : envelope -> codec.decodeEnvelope(envelope, callback));
    }

    public void setMethodCallHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.handleCall((CallInfo) message, new ResultSink() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply.reply(codec.encodeErrorEnvelope(code, message, details));
                    }

                    @Override
                    public void notImplemented() {
                        // A null reply is what decodeEnvelope on the calling side turns into
                        // notImplemented.
                        reply.reply(null);
                    }
                }));
    }
}
