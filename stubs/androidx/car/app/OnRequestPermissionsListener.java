// Stand-in for the car app library's permission result listener.
package androidx.car.app;

import java.util.List;

public interface OnRequestPermissionsListener {
    void onRequestPermissionsResult(List<String> grantedPermissions, List<String> rejectedPermissions);
}
