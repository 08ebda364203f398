package state;

/** The car screen's conversation state holder; the screen keeps what it shows in its own fields. */
public final class ConversationState {}
