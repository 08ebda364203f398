// Stand-in for the device's biometric prompt: no biometric hardware is driven here; it only keeps
// the prompt it was asked to show.
package app.host;

import app.auth.AuthStrings;

public final class AuthPrompt {
    public AuthStrings shownPrompt;

    public void authenticate(AuthStrings promptInfo) {
        this.shownPrompt = promptInfo;
    }
}
