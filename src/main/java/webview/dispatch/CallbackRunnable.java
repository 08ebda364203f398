/*
 * Holds three untyped arguments plus an int selector and, when run, casts them to the types that
 * `kind` expects and performs one deferred action. The actions are forwarding a method call on a
 * plugin's channel, handing a stream and metadata to an external parser, finishing a view
 * transition effect, dispatching a car-host call with a success or failure reply, dispatching only
 * once a lifecycle is at least CREATED, and sending WebView client events over a binary messenger.
 * Nothing is checked at construction, so a `kind` paired with arguments of the wrong types throws
 * ClassCastException only when `run` executes.
 */
package webview.dispatch;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.car.app.IOnDoneCallback;
import androidx.car.app.serialization.BundlerException;
import androidx.car.app.utils.RemoteUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.io.InputStream;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;

import bridge.ChannelPlugin;
import kotlin.collections.CollectionsKt;
import messaging.Errors;
import messaging.MessageChannel;
import pigeon.ProxyApiRegistrar;
import plugin.BinaryMessenger;
import plugin.MessageCodec;
import plugin.MethodChannel;
import transition.EffectOperation;
import transition.ViewEffect;

/**
 * Deferred callback; {@code kind} selects which action runs with the three stored arguments.
 */
public final class CallbackRunnable implements Runnable {
    /**
     * Values 0 to 5 have dedicated cases. Any other value, such as 6 or -1, runs the default
     * channel-forwarding branch.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * The constructor takes the selector last, after the three arguments, unlike the field order.
     * Callers must match that order.
     */
    public CallbackRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Java matches case labels regardless of their position, so this branch listed first
            // is reached only when `kind` is outside 0 to 5.
            default:
                ChannelPlugin owner = (ChannelPlugin) this.firstArg;
                String method = (String) this.secondArg;
                MethodChannel channel = owner.channel;
                // The channel is only present while attached.
                if (channel != null) {
                    // The third argument is sent as the call's arguments. Passing null as the
                    // result handler means no reply is observed.
                    channel.invokeMethod(method, this.thirdArg, null);
                }
                return;
            case 5:
                ExternalParser.c((ExternalParser) this.firstArg, (InputStream) this.secondArg, (Metadata) this.thirdArg);
                return;
            case 4:
                final ViewGroup container = (ViewGroup) this.firstArg;
                View itemView = (View) this.secondArg;
                final ViewEffect effect = (ViewEffect) this.thirdArg;
                // The container ends the view's transition first, so it no longer tracks the view
                // as transitioning when the effect's operation completes.
                container.endViewTransition(itemView);
                ((EffectOperation) effect.info.operation).complete(effect);
                return;
            case 3:
                IOnDoneCallback doneCallback = (IOnDoneCallback) this.firstArg;
                String callName = (String) this.secondArg;
                RemoteUtils.HostCall hostCall = (RemoteUtils.HostCall) this.thirdArg;
                // The dispatch result is sent to the host as success. A RuntimeException is
                // reported to the host and then rethrown wrapped, so it still escapes `run`. A
                // BundlerException is only reported.
                try {
                    RemoteUtils.sendSuccessResponseToHost(doneCallback, callName, hostCall.dispatch());
                } catch (RuntimeException e) {
                    RemoteUtils.sendFailureResponseToHost(doneCallback, callName, e);
                    throw new RuntimeException(e);
                } catch (BundlerException e) {
                    RemoteUtils.sendFailureResponseToHost(doneCallback, callName, e);
                }
                return;
            case 2:
                Lifecycle lifecycle = (Lifecycle) this.firstArg;
                RemoteUtils.HostCall pendingCall = (RemoteUtils.HostCall) this.secondArg;
                String dispatchName = (String) this.thirdArg;
                try {
                    // Only dispatch once the lifecycle has reached at least CREATED.
                    if (lifecycle != null
                            && ((LifecycleRegistry) lifecycle).getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0) {
                        pendingCall.dispatch();
                    } else {
                        Log.w("CarApp.Dispatch", "Lifecycle is not at least created when dispatching " + pendingCall);
                    }
                } catch (BundlerException e) {
                    // Only serialization failures are caught here; any other exception from
                    // dispatch propagates out of `run`.
                    Log.e("CarApp.Dispatch", "Serialization failure in ".concat(dispatchName), e);
                }
                return;
            case 1:
                WebViewClientWrapper client = (WebViewClientWrapper) this.firstArg;
                WebView webView = (WebView) this.secondArg;
                WebResourceRequest request = (WebResourceRequest) this.thirdArg;
                PigeonApiHolder api = client.api;
                ResultHolder callback = new ResultHolder(2);
                ProxyApiRegistrar pigeon = api.registrar;
                // A message is sent only for a client registered in the instance manager.
                // Otherwise an error value is built and nothing is sent.
                if (!((InstanceManager) pigeon.instanceManager).containsInstance(client)) {
                    Errors.createError("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", "");
                } else {
                    BinaryMessenger binaryMessenger = (BinaryMessenger) pigeon.binaryMessenger;
                    MessageCodec pigeonMessageCodec = pigeon.getCodec();
                    // A new channel is built on each call from the registrar's messenger and
                    // codec, keyed by the method's channel name.
                    MessageChannel pigeonApiChannelHandler = new MessageChannel(binaryMessenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading"
                            , pigeonMessageCodec, null);
                    // The receiver decodes the payload positionally, so the list order of client,
                    // view and request must stay fixed.
                    pigeonApiChannelHandler.send(CollectionsKt.listOf(new Object[]{client, webView, request}),
                            new ReplyAdapter(callback, 2));
                }
                return;
            case 0:
                // This mirrors case 1 with a client certificate request in place of a resource
                // request and a different channel name.
                WebViewClientWrapper certClient = (WebViewClientWrapper) this.firstArg;
                WebView webView2 = (WebView) this.secondArg;
                ClientCertRequest clientCertRequest = (ClientCertRequest) this.thirdArg;
                PigeonApiHolder certApi = certClient.api;
                ResultHolder callback2 = new ResultHolder(2);
                ProxyApiRegistrar pigeon2 = certApi.registrar;
                if (!((InstanceManager) pigeon2.instanceManager).containsInstance(certClient)) {
                    Errors.createError("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "");
                } else {
                    BinaryMessenger binaryMessenger2 = (BinaryMessenger) pigeon2.binaryMessenger;
                    MessageCodec pigeonMessageCodec2 = pigeon2.getCodec();
                    MessageChannel pigeonApiChannelHandler2 = new MessageChannel(binaryMessenger2,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest"
                            , pigeonMessageCodec2, null);
                    pigeonApiChannelHandler2.send(CollectionsKt.listOf(new Object[]{certClient, webView2, clientCertRequest}),
                            new ReplyAdapter(callback2, 1));
                }
                return;
        }
    }
}
