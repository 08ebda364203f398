package webview.dispatch;

import pigeon.ProxyApiRegistrar;

/** A generated API: the registrar its calls to the Dart side go through. */
public class PigeonApiHolder {
    public final ProxyApiRegistrar registrar;

    public PigeonApiHolder(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
