package format;

public final class Messages {
    private Messages() {}

    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }
}
