package app.auth;

import app.collections.CollectionHelpers;
import app.lang.Equality;

public final class AuthResult {
    public final AuthResultCode code;
    public final String errorMessage;

    public AuthResult(AuthResultCode code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    /**
     * Two results are equal when code and errorMessage both match. hashCode builds the same list,
     * so equal results hash alike.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof AuthResult)) return false;
        if (this != other)
            return Equality.areEqual(
                    CollectionHelpers.listOf(this.code, this.errorMessage),
                    CollectionHelpers.listOf(((AuthResult) other).code, ((AuthResult) other).errorMessage));
        return true;
    }

    @Override
    public final String toString() {
        return "AuthResult(code=" + code + ", errorMessage=" + errorMessage + ")";
    }

    @Override
    public final int hashCode() {
        return CollectionHelpers.listOf(this.code, this.errorMessage).hashCode();
    }
}
