package messaging;

/** Errors of the channels, with the code and details that go to the Dart side. */
public final class Errors {
    private Errors() {}

    public static ChannelError createError(String code, String message, Object details) {
        return new ChannelError(code, message, details);
    }

    public static final class ChannelError extends RuntimeException {
        public final String code;
        public final Object details;

        public ChannelError(String code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }
}
