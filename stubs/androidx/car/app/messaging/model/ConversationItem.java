// Stand-in for the car app library's ConversationItem.
package androidx.car.app.messaging.model;

import androidx.car.app.model.q_2;

public final class ConversationItem implements q_2 {}
