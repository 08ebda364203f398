/*
 * Car permission listener that calls startListening on its screen when the granted list has
 * microphone recording; any other result does nothing.
 */
package webview.dispatch;

import androidx.car.app.OnRequestPermissionsListener;

import java.util.List;

import app.assistant.AssistantScreen;

/** Kind 6: the car screen's permission listener, which starts listening once the microphone is granted. */
public final class PermissionResultHandler implements OnRequestPermissionsListener {
    /**
     * Held as Object and cast to AssistantScreen only when a result arrives.
     */
    public final Object target;
    public final int kind;

    public PermissionResultHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onRequestPermissionsResult(List<String> grantedPermissions, List<String> rejectedPermissions) {
        if (grantedPermissions.contains("android.permission.RECORD_AUDIO")) {
            ((AssistantScreen) target).startListening();
        }
    }
}
