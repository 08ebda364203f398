/*
 * Appends two strings to a caller's builder and returns all of its text.
 */
package support;

public final class StringBuilders {
    private StringBuilders() {}

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
