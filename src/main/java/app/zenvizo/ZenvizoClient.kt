/*
 * Sends requests to a backend over HttpURLConnection and returns one string field from each JSON
 * reply. ask posts a JSON body with the prompt and the user context and returns "resposta".
 * transcribeAudio posts the same context plus an audio file as multipart form data to
 * "voice/transcribe" and returns "text". Both open a fresh connection to a base URL read from a
 * system property, block until the reply has been read and use readResponse for the body. As an
 * AudioSink, it passes each incoming buffer to AudioPipeline.INSTANCE.
 */
package app.zenvizo

import android.support.v4.media.session.ByteWriters
import app.assistant.AutoContext
import audio.EndStream
import messaging.AudioPipeline
import messaging.AudioSink
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.Locale

/**
 * Comunicação com o backend da Zenvizo:
 *
 *  - ask()             : POST com body JSON, resposta {"resposta": ...}
 *  - transcribeAudio() : POST multipart para voice/transcribe, resposta {"text": ...}
 */
class ZenvizoClient() : AudioSink {

    constructor(unused: Any?) : this()

    override fun onAudioBuffer(bytes: ByteBuffer, endStream: EndStream) {
        AudioPipeline.INSTANCE.writeAudioDataToFile(bytes)
    }

    companion object {
        /**
         * Being a getter, the property is read on every call, so changing it at runtime redirects
         * later requests; the base must end with "/" because "voice/transcribe" is appended
         * directly.
         */
        private val APP_ZENVIZO_BACKEND_URL get() = System.getProperty("zenvizo.backend.url", "https://backend.example:9000/")

        // ---------- Pergunta (POST JSON, resposta {"resposta": ...}) ----------

        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun ask(prompt: String, context: AutoContext): String {
            // The language is lower-cased with Locale.ROOT, so "PT" becomes "pt" whatever the
            // device locale; file_id is sent as JSON null rather than left out.
            val request = JSONObject()
                .put("prompt", prompt)
                .put("user", context.userName)
                .put("empresa", context.company)
                .put("sessao", context.session)
                .put("lingua", context.language.lowercase(Locale.ROOT))
                .put("nivel", context.level)
                .put("modulo", "Incognitus")
                .put("programa", "Geral")
                .put("modelo", "rapido")
                .put("quem", "app_voz_auto")
                .put("query", "")
                .put("file_id", JSONObject.NULL)
                .put("ficheiro", "")
                .put("humor", "0")
                .toString()
            // ask posts to the base URL itself, with no path appended.
            val connection = URL(APP_ZENVIZO_BACKEND_URL).openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "POST"
                // The 10 s connect and 90 s read limits make these calls block, so they must run
                // off the main thread, where Android rejects network I/O.
                connectTimeout = 10000
                readTimeout = 90000
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
            }
            connection.outputStream.use { it.write(request.toByteArray(Charsets.UTF_8)) }
            // The body is read before the status check; a non-2xx status throws
            // IllegalStateException, which is not among the declared @Throws types.
            val responseText = readResponse(connection)
            if (connection.responseCode !in 200..299) throw IllegalStateException("Pergunta falhou.")
            // optString yields "" when the key is missing; a body that is not JSON throws
            // JSONException.
            return JSONObject(responseText).optString("resposta")
        }

        // ---------- Utilitários de rede ----------

        /** Lê o corpo da resposta (ou do erro); devolve "" quando não há stream. */
        @JvmStatic
        @Throws(IOException::class)
        fun readResponse(connection: HttpURLConnection): String {
            // Reading responseCode completes the request if needed; for non-2xx codes the body
            // comes from errorStream, which can be null and then gives "".
            val stream = if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream
            return stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                ?: ""
        }

        // ---------- Transcrição (POST multipart, resposta {"text": ...}) ----------

        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun transcribeAudio(path: String, context: AutoContext): String {
            // The boundary must not occur inside any part; a clock reading of 1234 ms gives
            // "ZenvizoAuto1234".
            val boundary = "ZenvizoAuto${System.currentTimeMillis()}"
            val connection = URL(APP_ZENVIZO_BACKEND_URL + "voice/transcribe").openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "POST"
                connectTimeout = 10000
                readTimeout = 90000
                doOutput = true
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            }
            connection.outputStream.use { output ->
                val language = context.language.lowercase(Locale.ROOT)
                // Six text fields go first, then the file part, all separated by the same
                // boundary.
                ByteWriters.writeFormField(output, boundary, "lingua", language)
                ByteWriters.writeFormField(output, boundary, "user", context.userName)
                ByteWriters.writeFormField(output, boundary, "empresa", context.company)
                ByteWriters.writeFormField(output, boundary, "sessao", context.session)
                ByteWriters.writeFormField(output, boundary, "nivel", context.level)
                ByteWriters.writeFormField(output, boundary, "quem", "app_voz_openai")
                ByteWriters.writeFilePart(output, boundary, File(path))
                // The closing delimiter is the boundary followed by "--"; without it the server
                // cannot tell that the multipart body has ended.
                output.write("--$boundary--\r\n".toByteArray(Charsets.UTF_8))
            }
            val responseText = readResponse(connection)
            if (connection.responseCode !in 200..299) throw IllegalStateException("Transcrição falhou.")
            // Same status and JSON handling as ask, here returning the "text" field or "" when it
            // is absent.
            return JSONObject(responseText).optString("text")
        }
    }
}
