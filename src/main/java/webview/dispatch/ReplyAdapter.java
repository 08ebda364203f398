package webview.dispatch;

import android.os.RemoteException;

import androidx.car.app.HostCall;
import androidx.car.app.IAppHost;

import java.util.List;

import messaging.Errors;
import plugin.BinaryMessenger;

/**
 * Kinds 1, 2 and 11 hand a reply from the Dart side on to their callback, kind 22 is the host call
 * that asks the car host to invalidate, and kind 23 is a result listener that does nothing.
 */
public final class ReplyAdapter implements BinaryMessenger.Reply, HostCall {
    public final Object callback;
    public final int kind;

    public ReplyAdapter(int kind) {
        this(null, kind);
    }

    public ReplyAdapter(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        switch (kind) {
            case 1:
            case 2:
            case 11:
                // No reply means the Dart side never got the message; a list of more than one item is
                // an error envelope.
                List<?> list = (List<?>) reply;
                Object result = list == null
                        ? Errors.createError("channel-error", "Unable to establish connection on channel.", "")
                        : list.size() > 1 ? Errors.createError((String) list.get(0), (String) list.get(1), list.get(2))
                        : list.isEmpty() ? null : list.get(0);
                ((ResultHolder) callback).accept(result);
                return;
            default:
                return;
        }
    }

    @Override
    public Object dispatch(Object host) throws RemoteException {
        ((IAppHost) host).invalidate();
        return null;
    }
}
