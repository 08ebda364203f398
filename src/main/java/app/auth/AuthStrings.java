package app.auth;

import java.util.List;

import kotlin.collections.CollectionsKt;
import java.util.Objects;

/**
 * AuthStrings
 *
 * @param reason Reason for signing in the user.
 * @param signInHint Additional sign-in hint displayed to the user.
 * @param cancelButton The title for the cancel button in the user prompt.
 * @param signInTitle The title for the biometric prompt.
 */
public final class AuthStrings {
    public final String reason;
    public final String signInHint;
    public final String cancelButton;
    public final String signInTitle;

    public AuthStrings(String reason, String signInHint, String cancelButton, String signInTitle) {
        this.reason = reason;
        this.signInHint = signInHint;
        this.cancelButton = cancelButton;
        this.signInTitle = signInTitle;
    }

    /**
     * All four strings are compared through asList, in the same order hashCode uses, so equal
     * objects hash alike.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof AuthStrings)) return false;
        if (this != other)
            return Objects.equals(this.asList(), ((AuthStrings) other).asList());
        return true;
    }

    @Override
    public final int hashCode() { return this.asList().hashCode(); }

    @Override
    public final String toString() {
        return "AuthStrings(reason="
                + reason
                + ", signInHint="
                + signInHint
                + ", cancelButton="
                + cancelButton
                + ", signInTitle="
                + signInTitle
                + ")";
    }

    /**
     * Field order matches the constructor. A field left out here is ignored by equals and
     * hashCode.
     */
    public final List asList() { return CollectionsKt.listOf(reason, signInHint, cancelButton, signInTitle); }
}
