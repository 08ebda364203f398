package app.auth;

/** How an authentication ended. */
public enum AuthResultCode {
    SUCCESS,
    FAILURE,
    ERROR
}
