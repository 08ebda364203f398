// Stand-in for the car app library's ConversationItem.
package androidx.car.app.messaging.model;

import androidx.car.app.model.Item;

public final class ConversationItem implements Item {}
