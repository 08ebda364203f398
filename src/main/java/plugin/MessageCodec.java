package plugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Puts messages and reply envelopes in the form the engine's messenger carries. A success envelope
 * is a list of one value, an error envelope the list code, message, details.
 */
public class MessageCodec {
    public Object encodeMessage(Object message) {
        return message;
    }

    public Object encodeSuccessEnvelope(Object result) {
        return Collections.singletonList(result);
    }

    public Object encodeErrorEnvelope(String code, String message, Object details) {
        return Arrays.asList(code, message, details);
    }

    /** Hands an envelope to the sink; no envelope at all means nobody implements the method. */
    public void decodeEnvelope(Object envelope, reply.ResultSink sink) {
        List<?> list = (List<?>) envelope;
        if (list == null) {
            sink.notImplemented();
        } else if (list.size() == 1) {
            sink.success(list.get(0));
        } else {
            sink.error((String) list.get(0), (String) list.get(1), list.get(2));
        }
    }
}
