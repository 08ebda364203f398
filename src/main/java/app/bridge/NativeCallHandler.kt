/*
 * Routes calls from a message channel to one of four Android features, picked by the constructor's
 * kind: reading ANDROID_ID, opening URLs, APKs or local files through view intents, returning a
 * location fix, and driving speech recognition. Dispatch is on kind first and then on call.method,
 * so a method name that belongs to a different kind gets notImplemented. Most paths answer the
 * ResultSink before returning. The location path instead passes the sink to a listener and a
 * delayed timeout, and a started listen keeps it in the activity's pendingSpeechResult field.
 * Speech state (speechRecognizer and pendingSpeechResult) lives on the activity, and listen stays
 * refused with BUSY until that field is cleared again.
 */
package app.bridge

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.speech.SpeechRecognizer
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.pro4win.zenvizo.MainActivity
import messaging.CallHandler
import methodcall.CallInfo
import reply.ResultSink
import tasks.LocationTimeout
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Handlers nativos.
 *
 * [kind]:
 *  - 0 = device-id  (metodo "androidId" → ANDROID_ID)
 *  - 1 = open-url   (metodos "openUrl", "installApk", "openFile")
 *  - 2 = last-location (método "current" → fix recente ou pedido único)
 *  - outro = reconhecimento de voz (metodos "listen", "stop", "cancel")
 */
class NativeCallHandler(
    val activity: MainActivity,
    val kind: Int
) : CallHandler {

    override fun handleCall(call: CallInfo, result: ResultSink) {
        when (kind) {
            // ---------------- device-id ----------------
            0 -> {
                if (call.method == "androidId") {
                    @Suppress("DEPRECATION")
                    val androidId = Settings.Secure.getString(
                        activity.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                    // Settings.Secure.getString can return null; it becomes an empty string, so
                    // the caller always receives a String.
                    result.success(androidId ?: "")
                } else result.notImplemented()
            }

            // ---------------- open-url ----------------
            1 -> {
                when (call.method) {
                    "openUrl" -> {
                        val url = call.argument<String>("url")
                        // Null, empty and whitespace-only arguments are rejected before any intent
                        // is built.
                        if (url.isNullOrBlank()) {
                            result.error("INVALID_URL", "Endereco do documento invalido.", null)
                            return
                        }
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            // The chooser lets the user pick the viewer; success(true) only means
                            // the chooser was started, not that the document opened.
                            activity.startActivity(Intent.createChooser(intent, "Abrir documento"))
                            result.success(true)
                        } catch (error: ActivityNotFoundException) {
                            result.error("NO_APP", "Nao existe aplicacao instalada para abrir este documento.", null)
                        } catch (error: Exception) {
                            result.error("OPEN_FAILED", error.message ?: "Nao foi possivel abrir o documento.", null)
                        }
                    }
                    "installApk" -> {
                        val path = call.argument<String>("path")
                        // A missing requestPermission argument counts as true, so by default a
                        // missing install permission opens the settings screen.
                        val requestIfNeeded = call.argument<Boolean?>("requestPermission") ?: true
                        if (path.isNullOrBlank()) {
                            result.error("INVALID_PATH", "Caminho da atualizacao invalido.", null)
                            return
                        }
                        val apk = File(path)
                        if (!apk.exists()) {
                            result.error("FILE_NOT_FOUND", "Atualizacao nao encontrada.", null)
                            return
                        }
                        // canRequestPackageInstalls and the per-app unknown-sources setting exist
                        // from API 26 (O); on older versions this check is skipped and the
                        // installer starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val canInstall = activity.packageManager.canRequestPackageInstalls()
                            if (!canInstall) {
                                if (!requestIfNeeded) {
                                    // With requestPermission false the caller learns the
                                    // permission is missing without any screen opening, so it can
                                    // choose when to prompt.
                                    result.success("permission_required")
                                    return
                                }
                                try {
                                    activity.startActivity(
                                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}"))
                                    )
                                    // The same "permission_required" value follows opening the
                                    // settings screen; nothing here resumes the install, so the
                                    // caller must call installApk again after the user grants it.
                                    result.success("permission_required")
                                } catch (error: Exception) {
                                    result.error("PERMISSION_FAILED", error.message ?: "Nao foi possivel abrir a permissao de instalacao.", null)
                                }
                                // This return covers every outcome of the missing-permission case,
                                // so the installer is never launched without the permission.
                                return
                            }
                        }
                        try {
                            // The authority is the package name plus ".fileprovider" (package a.b
                            // gives a.b.fileprovider); it must match a FileProvider in the
                            // manifest whose paths cover the file, otherwise getUriForFile throws
                            // and the generic catch reports INSTALL_FAILED.
                            val apkUri = FileProvider.getUriForFile(
                                activity,
                                "${activity.applicationContext.packageName}.fileprovider",
                                apk
                            )
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                setDataAndType(apkUri, "application/vnd.android.package-archive")
                                // Without this flag the receiving installer could not read the
                                // content URI.
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            activity.startActivity(intent)
                            // "launched" only means the installer screen was started; the install
                            // outcome is not reported.
                            result.success("launched")
                        } catch (error: ActivityNotFoundException) {
                            result.error("NO_INSTALLER", "O instalador do Android nao esta disponivel.", null)
                        } catch (error: Exception) {
                            result.error("INSTALL_FAILED", error.message ?: "Nao foi possivel abrir a instalacao.", null)
                        }
                    }
                    "openFile" -> {
                        val path = call.argument<String>("path")
                        val mimeType = call.argument<String>("mimeType") ?: "*/*"
                        if (path.isNullOrBlank()) {
                            result.error("INVALID_PATH", "Caminho do ficheiro invalido.", null)
                            return
                        }
                        val file = File(path)
                        if (!file.exists()) {
                            result.error("FILE_NOT_FOUND", "Ficheiro nao encontrado.", null)
                            return
                        }
                        try {
                            // Same FileProvider authority rule as installApk; a file outside the
                            // provider's paths ends in OPEN_FAILED.
                            val uri = FileProvider.getUriForFile(
                                activity,
                                "${activity.applicationContext.packageName}.fileprovider",
                                file
                            )
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                setDataAndType(uri, mimeType)
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            activity.startActivity(Intent.createChooser(intent, "Abrir ficheiro"))
                            result.success(true)
                        } catch (error: ActivityNotFoundException) {
                            result.error("NO_APP", "Nao existe aplicacao instalada para abrir este ficheiro.", null)
                        } catch (error: Exception) {
                            result.error("OPEN_FAILED", error.message ?: "Nao foi possivel abrir o ficheiro.", null)
                        }
                    }
                    else -> result.notImplemented()
                }
            }

            // ---------------- last-location ----------------
            2 -> {
                if (call.method == "current") {
                    val hasFine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    val hasCoarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    // Either fine or coarse permission is enough; the call is rejected only when
                    // both are missing.
                    if (!hasFine && !hasCoarse) {
                        result.error("PERMISSION_DENIED", "Sem permissao de localizacao.", null)
                        return
                    }

                    val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    // getProviders(true) lists only enabled providers, so an empty list means
                    // every provider is switched off.
                    val providers = locationManager.getProviders(true)
                    if (providers.isEmpty()) {
                        result.error("UNAVAILABLE", "Localizacao indisponivel neste dispositivo.", null)
                        return
                    }

                    // Each enabled provider's cached fix is read, providers that return null or
                    // throw are dropped, and the newest by time wins; with a network fix at time
                    // 1000 and a GPS fix at 5000, the GPS fix is kept.
                    val lastLocation = providers.mapNotNull { provider ->
                        runCatching { locationManager.getLastKnownLocation(provider) }.getOrNull()
                    }.maxByOrNull { it.time }

                    // Fix com no máximo 10 minutos é devolvido de imediato
                    if (lastLocation != null && System.currentTimeMillis() - lastLocation.time <= 600_000L) {
                        // A fix 540_000 ms old is sent tagged "last_known"; one 660_000 ms old
                        // falls through to a fresh request, but is still passed to the timeout and
                        // used by the failure path below.
                        result.success(MainActivity.locationPayload(lastLocation, "last_known"))
                        return
                    }

                    // GPS is chosen only when fine permission is held and GPS is enabled;
                    // otherwise network if enabled; otherwise whatever enabled provider is listed
                    // first.
                    val provider = when {
                        hasFine && providers.contains(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
                        providers.contains(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
                        else -> providers.first()
                    }

                    // The same flag and reference go to both the timeout and the listener; the
                    // timeout is built first, so it can reach the listener only through
                    // listenerRef, which is filled two lines later.
                    val replied = AtomicBoolean()
                    val listenerRef = AtomicReference<SingleUpdateListener>()
                    // The handler uses the main looper, the same one requestSingleUpdate delivers
                    // to, so the listener callback and the timeout run on one thread.
                    val handler = Handler(activity.mainLooper)
                    val timeout = LocationTimeout(replied, activity, lastLocation, result, locationManager, listenerRef)
                    val singleListener = SingleUpdateListener(replied, handler, timeout, result, activity, locationManager)
                    listenerRef.set(singleListener)

                    try {
                        locationManager.requestSingleUpdate(provider, singleListener, activity.mainLooper)
                        // The timeout is posted only after the request is accepted and fires 3_500
                        // ms later.
                        handler.postDelayed(timeout, 3_500L)
                    } catch (error: Exception) {
                        // Removing the timeout keeps it from running after this catch block has
                        // already answered the sink.
                        handler.removeCallbacks(timeout)
                        // Here a cached fix is returned even if it is older than ten minutes,
                        // rather than an error.
                        if (lastLocation != null) {
                            result.success(MainActivity.locationPayload(lastLocation, "last_known"))
                        } else {
                            result.error("LOCATION_FAILED", error.message ?: "Nao foi possivel obter localizacao.", null)
                        }
                    }
                } else result.notImplemented()
            }

            // ---------------- reconhecimento de voz ----------------
            else -> {
                when (call.method) {
                    "stop" -> {
                        // stop leaves pendingSpeechResult and the recognizer in place and replies
                        // null at once, even when no recognizer exists.
                        activity.speechRecognizer?.stopListening()
                        result.success(null)
                    }
                    "listen" -> {
                        // Without a locale argument "pt-PT" is used; the same tag feeds both the
                        // language and the language-preference extras.
                        val locale = call.argument<String>("locale") ?: "pt-PT"
                        // A non-null pendingSpeechResult means an earlier listen has not been
                        // answered or cleared, so its sink is never overwritten.
                        if (activity.pendingSpeechResult != null) {
                            result.error("BUSY", "O reconhecimento de voz ja esta ativo.", null)
                            return
                        }
                        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
                            result.error("UNAVAILABLE", "Google Speech nao esta disponivel neste telemovel.", null)
                            return
                        }
                        val recognizer = SpeechRecognizer.createSpeechRecognizer(activity)
                        activity.speechRecognizer = recognizer
                        // Both are stored before startListening; the listener receives only the
                        // activity, and stop and cancel also reach this call's recognizer and sink
                        // only through these two fields.
                        activity.pendingSpeechResult = result
                        recognizer.setRecognitionListener(SpeechListener(activity))
                        // These strings are the values of the RecognizerIntent constants; partial
                        // results are on and at most 3 alternatives are requested.
                        val intent = Intent("android.speech.action.RECOGNIZE_SPEECH").apply {
                            putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                            putExtra("android.speech.extra.LANGUAGE", locale)
                            putExtra("android.speech.extra.LANGUAGE_PREFERENCE", locale)
                            putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", false)
                            putExtra("android.speech.extra.PARTIAL_RESULTS", true)
                            putExtra("android.speech.extra.MAX_RESULTS", 3)
                            putExtra("calling_package", activity.packageName)
                        }
                        try {
                            // On success nothing is replied here; the stored sink stays pending.
                            recognizer.startListening(intent)
                        } catch (error: Exception) {
                            val message = error.message ?: "Nao foi possivel iniciar o Google Speech."
                            // The sink read back here is the one just stored; both fields are
                            // cleared before replying, so a later listen is not refused with BUSY.
                            val pending = activity.pendingSpeechResult
                            try {
                                activity.speechRecognizer?.destroy()
                            } catch (ignored: Exception) {
                                // falhas ao libertar o reconhecedor são ignoradas
                            }
                            activity.speechRecognizer = null
                            activity.pendingSpeechResult = null
                            pending?.error("START_FAILED", message, null)
                        }
                    }
                    "cancel" -> {
                        // The pending sink is captured before the fields are cleared, so the
                        // listen call is answered with CANCELLED while this cancel call gets
                        // success(null).
                        val pending = activity.pendingSpeechResult
                        try {
                            activity.speechRecognizer?.cancel()
                        } catch (ignored: Exception) {
                            // falhas ao cancelar são ignoradas
                        }
                        // Cancel and destroy each get their own try, so a failure in one still
                        // lets the other run and the fields be cleared.
                        try {
                            activity.speechRecognizer?.destroy()
                        } catch (ignored: Exception) {
                            // falhas ao libertar o reconhecedor são ignoradas
                        }
                        activity.speechRecognizer = null
                        activity.pendingSpeechResult = null
                        pending?.error("CANCELLED", "Reconhecimento Google Speech cancelado.", null)
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
