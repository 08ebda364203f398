/*
 * Runs the screen's deferred work on the main thread, choosing one of two behaviours by mode. Mode
 * 0 reads the stored sign-in JSON and builds an AutoContext when company, session and user are all
 * present. It then marks the screen as listening and queues the listening task on the screen's
 * executor; without a context it shows a sign-in prompt instead. Any other mode requests a host
 * invalidate while the screen is at least started.
 */
package app.assistant;

import app.auth.TaskRunnable;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.car.app.AppManager;
import androidx.car.app.DeferredHostCall;
import androidx.car.app.HostDispatcher;
import androidx.car.app.utils.RemoteUtils;
import androidx.lifecycle.Lifecycle;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

import webview.dispatch.ReplyAdapter;

/**
 * Mode 0 loads the signed-in context and starts listening; any other mode asks the host to redraw.
 */
public final class StartupTask implements Runnable {
    public final int mode;
    public final AssistantScreen screen;

    public StartupTask(AssistantScreen assistantScreen, int mode) {
        this.mode = mode;
        this.screen = assistantScreen;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AssistantScreen assistantScreen = this.screen;
                // Rechecked at run time because the task was posted with a delay.
                if (assistantScreen.listening || assistantScreen.finished) {
                    return;
                }
                LocalizedStrings localizedStrings = assistantScreen.strings;
                SharedPreferences sharedPreferences = localizedStrings.context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                String string = sharedPreferences.getString("flutter.auto_context", null);
                AutoContext autoContext = null;
                if (string != null) {
                    try {
                        JSONObject json = new JSONObject(string);
                        String company = json.optString("empresa");
                        String session = json.optString("sessao");
                        String user = json.optString("user");
                        // optString returns an empty string for a missing key, so an absent
                        // company, session or user leaves autoContext null; level defaults to 0.
                        String level = json.optString("nivel", "0");
                        if (!StringsKt.isBlank(company)) {
                            if (!StringsKt.isBlank(session)) {
                                if (!StringsKt.isBlank(user)) {
                                    autoContext = new AutoContext(company, session, user, level, localizedStrings.getLanguage());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is rethrown unchanged rather than treated as a missing
                        // sign-in.
                        throw rethrow(e);
                    }
                }
                if (autoContext == null) {
                    assistantScreen.setStatus("Faça login no telemóvel.");
                    assistantScreen.answer = "Abra a Zenvizo no telemóvel, faça login e volte ao Android Auto.";
                    // Posts a second redraw; both redraws run after this task returns, so both see
                    // the new answer.
                    assistantScreen.scheduleInvalidate();
                    return;
                } else {
                    // Set before queueing, so a startup task that runs meanwhile returns at once.
                    assistantScreen.listening = true;
                    assistantScreen.setStatus("A ouvir...");
                    assistantScreen.executor.execute(new TaskRunnable(assistantScreen, 13, autoContext));
                    return;
                }
            default:
                AssistantScreen redrawTarget = this.screen;
                // Only STARTED or RESUMED qualify; while the screen is in an earlier state the
                // invalidate is dropped, not deferred.
                if (redrawTarget.lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    HostDispatcher dispatcher = redrawTarget.carContext.getCarService(AppManager.class).hostDispatcher;
                    ReplyAdapter hostCall = new ReplyAdapter(22);
                    RemoteUtils.dispatchCallToHost("invalidate", new DeferredHostCall(dispatcher, "invalidate", hostCall));
                    return;
                }
                return;
        }
    }

    // Rethrows a checked exception unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is unchecked after
        // erasure, so the checked exception leaves unwrapped; the return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
