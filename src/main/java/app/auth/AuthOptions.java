/*
 * Immutable value holding three authentication flags. Equality, hashing and the text form all come
 * from these flags. equals and hashCode both go through asList, so two instances with the same
 * three flags are equal and hash alike.
 */
package app.auth;

import java.util.List;

import kotlin.collections.CollectionsKt;
import java.util.Objects;

/**
 * Options for an authentication request.
 */
public final class AuthOptions {
    public final boolean biometricOnly;
    public final boolean sensitiveTransaction;
    public final boolean sticky;

    public AuthOptions(boolean biometricOnly, boolean sensitiveTransaction, boolean sticky) {
        this.biometricOnly = biometricOnly;
        this.sensitiveTransaction = sensitiveTransaction;
        this.sticky = sticky;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof AuthOptions)) return false;
        // Identical references skip the comparison. Otherwise the flag lists are compared element
        // by element in the order biometricOnly, sensitiveTransaction, sticky. A null argument
        // already failed the instanceof test above.
        if (this != other)
            return Objects.equals(this.asList(), ((AuthOptions) other).asList());
        return true;
    }

    @Override
    public final int hashCode() { return this.asList().hashCode(); }

    @Override
    public final String toString() {
        return "AuthOptions(biometricOnly="
                + biometricOnly
                + ", sensitiveTransaction="
                + sensitiveTransaction
                + ", sticky="
                + sticky
                + ")";
    }

    public final List asList() {
        return CollectionsKt.listOf(new Boolean[]{this.biometricOnly, this.sensitiveTransaction, this.sticky});
    }
}
