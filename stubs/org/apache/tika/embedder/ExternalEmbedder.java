// Stand-in for Tika's ExternalEmbedder, with its stream copy task.
package org.apache.tika.embedder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalEmbedder {
    /** Copies one stream to the other. */
    public static void a(InputStream from, OutputStream to) {
        try {
            from.transferTo(to);
        } catch (IOException e) {
            // The other side stopped reading: the copy stops here.
        }
    }
}
