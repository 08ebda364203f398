package messaging;

import methodcall.CallInfo;
import reply.ResultSink;

/** Answers the method calls that arrive on a method channel. */
public interface CallHandler {
    void handleCall(CallInfo call, ResultSink result);
}
