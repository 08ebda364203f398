/*
 * Static one-line wrappers that forward to newer platform methods on icons, display cutouts,
 * contexts, handlers, text views, view configuration, package info and decimal symbols. Keeping
 * each call in its own method lets callers reach these methods only where the platform supports
 * them. None of the wrappers adds logic beyond the call.
 */
package app.compat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.concurrent.Executor;

public abstract class DeviceCompat {
    /**
     * The icon arrives as Object and is cast to Icon, so any other type throws ClassCastException;
     * the same holds for the three icon methods below.
     */
    public static int iconResId(Object iconV) {
        return ((Icon) iconV).getResId();
    }

    public static String iconResPackage(Object iconV) {
        return ((Icon) iconV).getResPackage();
    }

    public static Uri iconUri(Object iconV) {
        return ((Icon) iconV).getUri();
    }

    public static int iconType(Object iconV) {
        return ((Icon) iconV).getType();
    }

    public static int safeInsetLeft(DisplayCutout c) {
        return c.getSafeInsetLeft();
    }

    public static int safeInsetRight(DisplayCutout c) {
        return c.getSafeInsetRight();
    }

    public static int safeInsetTop(DisplayCutout c) {
        return c.getSafeInsetTop();
    }

    public static int safeInsetBottom(DisplayCutout c){
        return c.getSafeInsetBottom();
    }

    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }

    /**
     * The handler is built with createAsync, so its messages are not held back by synchronization
     * barriers.
     */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static void setBaselineToTopHeight(TextView textView, int height) {
        textView.setFirstBaselineToTopHeight(height);
    }

    public static int hoverSlop(ViewConfiguration v) {
        return v.getScaledHoverSlop();
    }

    public static PrecomputedText.Params textMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    /**
     * Returns the full 64-bit version code.
     */
    public static long longVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }

    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration configuration) {
        return configuration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
