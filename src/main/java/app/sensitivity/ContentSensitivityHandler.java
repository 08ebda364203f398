package app.sensitivity;

import android.os.Build;
import android.view.View;

import app.common.SensitiveContentChannel;
import app.format.StringConcat;
import android.app.Activity;

/**
 * Handler for getting and setting {@code FlutterView} content sensitivity.
 */
public final class ContentSensitivityHandler {
  public Activity activity;
  public final int viewId;
  public final SensitiveContentChannel delegate;

  /**
   * Constructs a {@code ContentSensitivityHandler}.
   *
   * @param activity the activity containing the FlutterView
   * @param viewId the FlutterView's resource ID
   * @param delegate the channel this handler is registered with
   */
  public ContentSensitivityHandler(int viewId, Activity activity, SensitiveContentChannel delegate) {
    this.activity = activity;
    this.viewId = viewId;
    this.delegate = delegate;

    // The delegate now points back to this handler, so a handler constructed later for the same
    // delegate replaces this one.
    delegate.contentSensitivityHandler = this;
  }

  /**
   * Returns the view's {@code contentSensitivity} attribute value.
   *
   * <p>Only works for API level 35 and above. Otherwise, it always returns 2.
   *
   * @throws IllegalArgumentException when the FlutterView with the given viewId is not found.
   */
  public final int getContentSensitivity() {
    // Below API 35 the attribute does not exist, so 2 is returned without looking up the view.
    if (Build.VERSION.SDK_INT < 35) return 2;
    final View view = this.activity.findViewById(this.viewId);
    if (view == null)
      throw new IllegalArgumentException(StringConcat.concat("FlutterView with ID ", this.viewId, "not found"));
    return view.getContentSensitivity();
  }

  /**
   * Sets the FlutterView's contentSensitivity attribute.
   *
   * <p>Does not apply the value if it is already set. Only works for API level 35 and above.
   *
   * @param value the new contentSensitivity value.
   * @throws IllegalArgumentException when the FlutterView with the given viewId is not found.
   * @throws IllegalStateException when called on unsupported device or API level.
   */
  public final void setContentSensitivity(int value) {
    // Unlike the getter, a call below API 35 throws here instead of returning quietly.
    if (Build.VERSION.SDK_INT < 35)
      throw new IllegalStateException(
          "isSupported() should be called before attempting to set content sensitivity as it is not"
              + " supported on this device.");
    final View view = this.activity.findViewById(this.viewId);
    if (view == null)
      throw new IllegalArgumentException(StringConcat.concat("FlutterView with ID ", this.viewId, "not found"));
    // An unchanged value returns early, which avoids a needless invalidate.
    if (view.getContentSensitivity() == value) return;
    view.setContentSensitivity(value);
    // Invalidate so the view is redrawn with the new sensitivity.
    view.invalidate();
  }
}
