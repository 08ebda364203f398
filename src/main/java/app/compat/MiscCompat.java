/*
 * Static wrappers around newer platform and car-library calls, with a few small conversions. These
 * include menu-item shortcut and tint setters, scroll factors, and conversion of java.time values
 * into car model types. Others build activity options for the default display, register a receiver
 * with or without the exported flag, and move a file with replacement.
 */
package app.compat;

import app.receiver.CloseReceiver;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import androidx.car.app.model.DateTimeWithZone;
import androidx.car.app.model.DurationSpan;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public abstract class MiscCompat {
  public static float horizontalScrollFactor(ViewConfiguration v) {
      return v.getScaledHorizontalScrollFactor();
  }

  public static float verticalScrollFactor(ViewConfiguration v) {
      return v.getScaledVerticalScrollFactor();
  }

  public static void setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
      item.setAlphabeticShortcut(alphaChar, alphaModifiers);
  }
  public static void setNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
      item.setNumericShortcut(numericChar, numericModifiers);
  }

  public static void setContentDescription(MenuItem item, CharSequence describe) {
      item.setContentDescription(describe);
  }
  public static void setTooltipText(MenuItem item, CharSequence tooltip) {
      item.setTooltipText(tooltip);
  }
  public static void setIconTintList(MenuItem item, ColorStateList colorStateList) {
      item.setIconTintList(colorStateList);
  }
  public static void setIconTintMode(MenuItem item, PorterDuff.Mode mode) {
      item.setIconTintMode(mode);
  }

  /**
   * Only whole seconds are kept: a Duration of 1.9 s becomes a span of 1 second.
   */
  public static DurationSpan toDurationSpan(Duration duration) {
      Objects.requireNonNull(duration);
      return new DurationSpan(duration.getSeconds());
  }

  public static DateTimeWithZone toDateTimeWithZone(ZonedDateTime dateTime) {
      Objects.requireNonNull(dateTime);
      LocalDateTime localDateTime = dateTime.toLocalDateTime();
      ZoneId zoneId = dateTime.getZone();

      // The offset comes from the zone rules for the local time, so in an overlap it may differ
      // from dateTime's own offset.
      ZoneOffset currentOffset = zoneId.getRules().getOffset(localDateTime);
      int currentOffsetSeconds = currentOffset.getTotalSeconds();

      // The local time is converted to epoch seconds with that offset, then to millis. For
      // example, 12:00 local at +01:00 becomes 11:00 UTC.
      long timeSinceEpochMillis = TimeUnit.SECONDS.toMillis(localDateTime.toEpochSecond(currentOffset));
      // The zone name is the short form in the default locale.
      return DateTimeWithZone.create(
              timeSinceEpochMillis,
              currentOffsetSeconds,
              zoneId.getDisplayName(TextStyle.SHORT, Locale.getDefault()));
  }

  public static Bundle basicActivityOptions() {
    // Produces a Bundle of launch options that targets the default display.
    return ActivityOptions.makeBasic()
            .setLaunchDisplayId(Display.DEFAULT_DISPLAY)
            .toBundle();
  }

  /**
   * A null permission and null handler mean no sender permission is required and delivery uses the
   * main thread; flags 0 registers without the exported flag.
   */
  public static Intent registerReceiver(WebViewActivity context, CloseReceiver receiver, IntentFilter filter) {
      return context.
                registerReceiver(receiver, filter, (String) null, null, 0);
  }

  /**
   * Same as above but with RECEIVER_EXPORTED, so other apps may send to this receiver.
   */
  public static Intent registerExportedReceiver(WebViewActivity context, CloseReceiver receiver, IntentFilter filter) {
      return context.
                registerReceiver(receiver, filter, (String) null, null, Context.RECEIVER_EXPORTED);
  }

  public static boolean moveFile(File src, File dest) {
      try {
          Path srcPath = src.toPath();
          Path destPath = dest.toPath();
          // An existing destination is overwritten. An IOException yields false, while other
          // runtime exceptions still propagate.
          java.nio.file.Files.move(srcPath, destPath, StandardCopyOption.REPLACE_EXISTING);
          return true;
      } catch (IOException ignored) {}
      return false;
  }
}
