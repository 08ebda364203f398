package app.auth;

/** One authentication request: the prompt it shows, built from its strings and options. */
public final class AuthenticationHelper {
    public final AuthStrings promptInfo;
    public final AuthOptions options;

    public AuthenticationHelper(AuthStrings promptInfo, AuthOptions options) {
        this.promptInfo = promptInfo;
        this.options = options;
    }
}
