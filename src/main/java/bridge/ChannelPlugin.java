package bridge;

import plugin.MethodChannel;

/** A plugin's method channel; null while the plugin is not attached to an engine. */
public class ChannelPlugin {
    public MethodChannel channel;
}
