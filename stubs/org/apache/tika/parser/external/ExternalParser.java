// Stand-in for Tika's ExternalParser, with the two stream tasks of its external process.
package org.apache.tika.parser.external;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tika.metadata.Metadata;

public class ExternalParser {
    /** Each pattern read on the process's output, and the metadata name its match goes under. */
    public final Map<Pattern, String> metadataPatterns = new LinkedHashMap<>();

    /** Feeds the stream to the process's input, then closes that input. */
    public static void b(Process process, InputStream stream) {
        try (OutputStream input = process.getOutputStream()) {
            stream.transferTo(input);
        } catch (IOException e) {
            // The process stopped reading (it read what it needs): feeding stops here.
        }
    }

    /** Reads the process output line by line; a line that a pattern matches adds its first group (or the match). */
    public static void c(ExternalParser parser, InputStream stream, Metadata metadata) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                for (Map.Entry<Pattern, String> entry : parser.metadataPatterns.entrySet()) {
                    Matcher matcher = entry.getKey().matcher(line);
                    if (matcher.find()) {
                        metadata.add(entry.getValue(), matcher.groupCount() > 0 ? matcher.group(1) : matcher.group());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
