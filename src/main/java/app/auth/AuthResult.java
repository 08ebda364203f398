/*
 * Immutable pair of a result code and an optional error message, compared and hashed on both
 * fields together.
 */
package app.auth;

import kotlin.collections.CollectionsKt;
import java.util.Objects;

public final class AuthResult {
    public final AuthResultCode code;
    public final String errorMessage;

    public AuthResult(AuthResultCode code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof AuthResult)) return false;
        // Each side is wrapped in a two-element list so code and errorMessage are compared in one
        // step. hashCode builds the same list, which keeps the two methods consistent.
        if (this != other)
            return Objects.equals(
                    CollectionsKt.listOf(this.code, this.errorMessage),
                    CollectionsKt.listOf(((AuthResult) other).code, ((AuthResult) other).errorMessage));
        return true;
    }

    @Override
    public final String toString() {
        return "AuthResult(code=" + code + ", errorMessage=" + errorMessage + ")";
    }

    @Override
    public final int hashCode() {
        return CollectionsKt.listOf(this.code, this.errorMessage).hashCode();
    }
}
