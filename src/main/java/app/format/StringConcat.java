package app.format;

public final class StringConcat {
    private StringConcat() {}

    public static String concat(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }
}
