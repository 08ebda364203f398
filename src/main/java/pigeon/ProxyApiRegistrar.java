package pigeon;

import plugin.BinaryMessenger;
import plugin.MessageCodec;
import webview.dispatch.InstanceManager;

/** What the generated APIs share: the messenger, the instances known to both sides and the codec. */
public final class ProxyApiRegistrar {
    public final BinaryMessenger binaryMessenger;
    public final InstanceManager instanceManager;
    private final MessageCodec codec = new MessageCodec();

    public ProxyApiRegistrar(BinaryMessenger binaryMessenger, InstanceManager instanceManager) {
        this.binaryMessenger = binaryMessenger;
        this.instanceManager = instanceManager;
    }

    public MessageCodec getCodec() {
        return codec;
    }
}
