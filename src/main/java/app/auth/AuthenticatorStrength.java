/*
 * Two authenticator strengths, each carrying a numeric code: WEAK is 0 and STRONG is 1.
 */
package app.auth;

import app.common.Companion;

public enum AuthenticatorStrength {
    WEAK(0),
    STRONG(1);

    public static final Companion codec = new Companion(12);

    public final int code;

    AuthenticatorStrength(int code) { this.code = code; }
}
