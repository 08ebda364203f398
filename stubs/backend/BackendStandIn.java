// Stand-in for the Zenvizo backend server, on this machine. POST / answers {"resposta": ...} built
// from the request's prompt, with markup and a sources tail. POST /voice/transcribe can't turn
// speech into text here: it is a scripted speaker that answers {"text": ...} with the next line of
// the transcript given at its start (blank once the lines run out), and 400 without a WAV file part.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStandIn {
    private final Queue<String> transcript;
    private final HttpServer server;

    public BackendStandIn(List<String> transcript) throws IOException {
        this.transcript = new ArrayDeque<>(transcript);
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give ZenvizoClient, such as http://127.0.0.1:41234/. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String path = exchange.getRequestURI().getPath();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, new JSONObject().put("erro", "POST only"));
            } else if (path.equals("/voice/transcribe")) {
                int file = body.indexOf("filename=\"");
                if (file < 0 || body.indexOf("RIFF", file) < 0 || body.indexOf("WAVE", file) < 0) {
                    reply(exchange, 400, new JSONObject().put("erro", "no WAV file part"));
                } else {
                    String line;
                    synchronized (transcript) {
                        line = transcript.isEmpty() ? "" : transcript.remove();
                    }
                    reply(exchange, 200, new JSONObject().put("text", line));
                }
            } else if (path.equals("/")) {
                JSONObject request = new JSONObject(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                String prompt = request.getString("prompt");
                reply(exchange, 200, new JSONObject().put("resposta",
                        "<p>Sobre <b>" + prompt + "</b>:</p>\n  a resposta   da Zenvizo.\n**Fontes:**\n- stand-in"));
            } else {
                reply(exchange, 404, new JSONObject().put("erro", "not found"));
            }
        } catch (JSONException e) {
            reply(exchange, 400, new JSONObject());
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
