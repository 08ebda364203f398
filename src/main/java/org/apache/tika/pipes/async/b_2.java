/*
 * Thin static wrappers, each forwarding a single call. They cover reading a named group from a
 * regex match, fetching the sRGB color space, starting an audio focus request, creating temp files
 * and directories, walking a file tree, truncating an instant, redirecting and waiting on a
 * process, and marking a view for autofill. Callers supply every argument, and checked exceptions
 * from the file and process calls pass through unchanged.
 */
package org.apache.tika.pipes.async;

import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import android.view.View;

/**
 * Static wrappers around platform, file and regex calls.
 */
public abstract class b_2 {
    public static String A(Matcher matcher) {
        // Matcher.group throws IllegalArgumentException if the pattern has no group with this name
        // and IllegalStateException if no match has succeeded; it returns null when the group took
        // no part in the match.
        return matcher.group("identifier");
    }

    public static String C(Matcher matcher) {
        return matcher.group("separator");
    }

    public static String D(Matcher matcher) {
        return matcher.group("secondOrganization");
    }

    public static ColorSpace c() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static AudioFocusRequest.Builder d() {
        // Transient exclusive gain requests focus for a short time and asks that no other audio
        // play meanwhile.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    }

    public static String g(Matcher matcher) {
        return matcher.group("mainOrganization");
    }

    public static Path l(FileAttribute[] attributes) throws IOException {
        // The file is created in the default temporary directory, with a generated part between
        // the prefix and the suffix.
        return Files.createTempFile("TIKA_streamstore_", ".tmp", attributes);
    }

    public static Instant m(Instant instant) {
        // Example: 10:15:30.789Z becomes 10:15:30Z.
        return instant.truncatedTo(ChronoUnit.SECONDS);
    }

    public static void p() {
        StandardOpenOption option = StandardOpenOption.CREATE;
    }

    public static void r(ProcessBuilder builder, File file) {
        // The child process's standard output is written to the file, replacing its previous
        // contents.
        builder.redirectOutput(file);
    }

    public static void s(Path path, FileVisitor visitor) throws IOException {
        Files.walkFileTree(path, visitor);
    }

    public static void t(Path path, FileAttribute[] attributes) throws IOException {
        // Missing parent directories are created too, and an already existing directory is not an
        // error.
        Files.createDirectories(path, attributes);
    }

    public static void u(View view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static boolean w(Process process) throws InterruptedException {
        // Returns true if the process exited within 500 ms and false if it is still running.
        return process.waitFor(500L, TimeUnit.MILLISECONDS);
    }

    public static boolean x(Process process, long timeoutMillis) throws InterruptedException {
        return process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
