package app.common;

import app.sensitivity.ContentSensitivityHandler;

/** The channel that gets and sets the content sensitivity of the app's view, through its handler. */
public final class SensitiveContentChannel {
    public ContentSensitivityHandler contentSensitivityHandler;
}
