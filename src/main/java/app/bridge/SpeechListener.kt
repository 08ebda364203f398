package app.bridge

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import com.pro4win.zenvizo.MainActivity

/** Answers the held listen call with the recognized text or the error, then frees the recognizer. */
class SpeechListener(val activity: MainActivity) : RecognitionListener {

    override fun onResults(results: Bundle?) {
        val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull() ?: ""
        finish()?.success(text)
    }

    override fun onError(error: Int) {
        finish()?.error("SPEECH_ERROR", "Erro no reconhecimento de voz ($error).", error)
    }

    private fun finish(): reply.ResultSink? {
        val pending = activity.pendingSpeechResult
        activity.speechRecognizer?.destroy()
        activity.speechRecognizer = null
        activity.pendingSpeechResult = null
        return pending
    }

    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
}
