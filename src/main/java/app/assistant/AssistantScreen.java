/*
 * Drives a voice assistant screen for the car host. The constructor sets up the lifecycle
 * registry, a single-thread executor, a main-thread handler and text-to-speech, then either starts
 * listening or asks for the microphone permission. startListening posts a delayed StartupTask that
 * loads the signed-in context and hands the listening work to the executor. setStatus and
 * scheduleInvalidate post a StartupTask that asks the host to redraw. buildPane renders the
 * mutable statusText, question and answer fields, and speakText reads text aloud, resuming
 * listening itself when speech cannot start and resumeOnFailure is set.
 */
package app.assistant;

import webview.dispatch.PermissionResultHandler;
import webview.dispatch.ReplyAdapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.car.app.ScreenLifecycleTask;
import androidx.car.app.messaging.model.ConversationItem;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarText;
import androidx.car.app.model.Item;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.TemplateWrapper;
import androidx.car.app.ScreenLifecycleObserver;
import androidx.car.app.CarContext;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

import constraints.ActionLimits;
import constraints.RowLimits;
import constraints.RowListLimits;
import constraints.TextLimits;

import format.Messages;

import speech.InitListener;

import state.ConversationState;

import kotlin.text.StringsKt;

import util.SpeechHelpers;

public final class AssistantScreen implements LifecycleOwner {

    public TemplateWrapper templateWrapper;
    public boolean processing;
    public androidx.car.app.media.CarAudioRecord audioRecord;
    /**
     * Set to true by StartupTask just before the listening task is queued; while it is true, later
     * startup tasks return without doing anything.
     */
    public boolean listening;
    /**
     * Once true, startListening posts nothing, and any startup task already posted returns at
     * once.
     */
    public boolean finished;
    public final LifecycleRegistry lifecycleRegistry;
    public final ReplyAdapter updateQueue;
    public final CarContext carContext;
    /**
     * One worker thread, so queued tasks run one at a time, in submission order, off the main
     * thread.
     */
    public final ExecutorService executor;
    /**
     * Bound to the main looper, so startup and redraw tasks posted here run on the main thread.
     */
    public final Handler mainHandler;
    public final ConversationState holder;
    public final LocalizedStrings strings;
    /**
     * Shown as the first pane row after passing through translate; setStatus replaces it and
     * schedules a redraw.
     */
    public String statusText = "A preparar o audio...";
    /**
     * Blank until set; while question is blank buildPane shows a translated title and prompt, and
     * while answer is blank it shows a placeholder line.
     */
    public String question = "";
    public String answer = "";
    public final TextToSpeech tts;

    public AssistantScreen(CarContext carContext) {
        // Created first because the observer registered below attaches to it.
        this.lifecycleRegistry = new LifecycleRegistry(this);
        this.updateQueue = new ReplyAdapter(23);
        this.carContext = carContext;
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.holder = new ConversationState();
        this.strings = new LocalizedStrings(carContext);
        this.lifecycleRegistry.addObserver(new ScreenLifecycleObserver(this, 1));
        // The engine initializes asynchronously and reports to the InitListener.
        this.tts = new TextToSpeech(carContext, new InitListener(this, 2));
        // Without the permission, listening waits for the permission result.
        if (carContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startListening();
        } else {
            setStatus("Autorize o microfone no telemóvel.");
            // The result arrives at PermissionResultHandler; until then only the status row shows
            // the request.
            carContext.requestPermissions(SpeechHelpers.listOf(Manifest.permission.RECORD_AUDIO), new PermissionResultHandler(this, 6));
        }
    }

    /** Strips markup and the trailing sources section, collapses whitespace and caps the length. */
    public static String cleanResponse(String str) {
        // Each tag becomes a space rather than nothing, so the words on either side stay apart.
        String withoutTags = Pattern.compile("<[^>]+>").matcher(str).replaceAll(" ");
        // Removes everything from the first **Fontes marker, in any letter case, to the end; the
        // pattern also spans line breaks.
        String withoutSources = Pattern.compile("\\*\\*Fontes[\\s\\S]*", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                .matcher(withoutTags).replaceAll("");
        String collapsed = Pattern.compile("\\s+").matcher(withoutSources).replaceAll(" ");
        // Example: <b>Olá</b> followed by a newline, then mundo **Fontes: x, becomes " Olá " plus
        // the newline plus " mundo " after the first two steps, then Olá mundo after collapsing
        // and trimming; only the first 450 characters are kept.
        String cleaned = StringsKt.take(StringsKt.trim((CharSequence) collapsed).toString(), 450);
        // Text that is empty or only whitespace after cleaning yields a fixed fallback message
        // instead.
        return StringsKt.isBlank(cleaned) ? "Não obtive resposta." : cleaned;
    }

    public final void postUpdate(Lifecycle.Event update) {
        // Wraps the event in a ScreenLifecycleTask and runs it on the main thread.
        androidx.car.app.utils.ThreadUtils.runOnMain(new ScreenLifecycleTask(this, 1, update));
    }

    /** Checks the utterance against the localized and the built-in stop phrases. */
    public final boolean isStopCommand(String str) {
        // The translated forms of these three labels are matched along with the fixed lowercase
        // phrases below.
        Iterable labels = CollectionsKt.listOf(new String[]{"Parar", "Parar conversa", "Sair"});
        int capacity = CollectionsKt.collectionSizeOrDefault(labels, 10);
        ArrayList localized = new ArrayList<>(capacity);
        for (String label : (Iterable<String>) labels) {
            localized.add(this.strings.translate(label));
        }
        Collection builtIn = CollectionsKt.listOf(new String[]{"parar", "parar conversa", "terminar", "terminar conversa",
                "sair", "sair da zenvizo"});
        int localizedCount = localized.size();
        int total = builtIn.size() + localizedCount;
        // Translated phrases come first; duplicates between the two lists do no harm because only
        // contains is used on the result.
        ArrayList phrases = new ArrayList<>(total);
        phrases.addAll(localized);
        phrases.addAll(builtIn);
        int normalizedCapacity = CollectionsKt.collectionSizeOrDefault(phrases, 10);
        ArrayList normalized = new ArrayList<>(normalizedCapacity);
        int phraseCount = phrases.size();
        int index = 0;
        while (index < phraseCount) {
            Object phrase = phrases.get(index);
            index++;
            // Every phrase goes through the same normalize call as the utterance, so both sides of
            // the comparison are in the same form.
            normalized.add(SpeechHelpers.normalize((String) phrase));
        }
        // Matching is whole-phrase equality after normalizing, so a longer sentence that merely
        // contains a stop phrase does not match.
        return normalized.contains(SpeechHelpers.normalize(str));
    }

    /**
     * Builds three rows in fixed order: status, question and answer. It then checks the pane
     * against the pane row and action limits before wrapping it with a fixed title, and a breach
     * found in those checks throws IllegalArgumentException.
     */
    public final PaneTemplate buildPane() {
        Pane.Builder paneBuilder = new Pane.Builder();
        Row.Builder statusRow = new Row.Builder();
        String status = this.statusText;
        LocalizedStrings localizedStrings = this.strings;
        statusRow.setTitle(localizedStrings.translate(status));
        Row row = statusRow.build();
        ArrayList rows = paneBuilder.rows;
        rows.add(row);
        Row.Builder questionRow = new Row.Builder();
        // Once a question exists, only its first 90 characters are used as the title.
        questionRow.setTitle(StringsKt.isBlank(this.question) ? localizedStrings.translate("Pergunta") : StringsKt.take(this.question, 90));
        String questionHint;
        if (StringsKt.isBlank(this.question)) {
            questionHint = localizedStrings.translate("Diga a pergunta em voz alta.");
        } else {
            // A single space still gives the row one text line after a question exists.
            questionHint = " ";
        }
        CarText hintText = CarText.create(questionHint);
        TextLimits rowText = TextLimits.ROW_TEXT;
        // The hint is checked against the row text limits before it is added.
        rowText.validate(hintText);
        questionRow.texts.add(CarText.create(questionHint));
        rows.add(questionRow.build());
        Row.Builder answerRow = new Row.Builder();
        answerRow.setTitle(localizedStrings.translate("Resposta"));
        // The answer is cut to 220 characters here, shorter than the 450 that cleanResponse keeps.
        String answerText = StringsKt.take(this.answer, 220);
        if (StringsKt.isBlank(answerText)) {
            answerText = localizedStrings.translate("A resposta aparecera aqui.");
        }
        rowText.validate(CarText.create(answerText));
        answerRow.texts.add(CarText.create(answerText));
        rows.add(answerRow.build());
        if (rows.size() <= 0) {
            throw new IllegalStateException("The pane is set to loading but is not empty, or vice versa");
        }
        Pane pane = new Pane(paneBuilder);
        PaneTemplate.Builder templateBuilder = new PaneTemplate.Builder();
        templateBuilder.pane = pane;
        CarText title = templateBuilder.title = CarText.create("Zenvizo Auto");
        TextLimits.TITLE.validate(title);
        // Validate the pane content against the pane limits before building the template.
        RowListLimits paneLimits = RowListLimits.PANE;
        // The action count must not exceed the pane's maximum.
        int actionCount = pane.getActions().size();
        int maxActions = paneLimits.maxActions;
        if (actionCount > maxActions) {
            throw new IllegalArgumentException(Messages.withNumber(maxActions,
                    "The number of actions on the pane exceeded the supported max of "));
        }
        // Each row is checked for a click listener, a toggle, an image and its text-line count
        // against the pane's row limits; the question and answer rows carry one text line each,
        // the status row none.
        for (Item item : pane.getRows()) {
            if (item instanceof Row) {
                RowLimits rowLimits = paneLimits.rowLimits;
                Row paneRow = (Row) item;
                int maxLines = rowLimits.maxTextLines;
                if (!rowLimits.clickListenerAllowed && paneRow.getOnClickDelegate() != null) {
                    throw new IllegalArgumentException("A click listener is not allowed on the row");
                }
                if (!rowLimits.toggleAllowed && paneRow.getToggle() != null) {
                    throw new IllegalArgumentException("A toggle is not allowed on the row");
                }
                CarIcon image = paneRow.getImage();
                if (image != null) {
                    if (!rowLimits.imageAllowed) {
                        throw new IllegalArgumentException("An image is not allowed on the row");
                    }
                    rowLimits.imageLimits.validate(image);
                }
                if (paneRow.getTexts().size() > maxLines) {
                    throw new IllegalArgumentException(Messages.withNumber(maxLines,
                            "The number of lines of texts for the row exceeded the supported max of "));
                }
                continue;
            }
            // Only rows and conversation items are accepted, and conversation items pass without
            // further checks.
            if (!(item instanceof ConversationItem)) {
                throw new IllegalArgumentException("Unsupported item type: ".concat(item.getClass().getSimpleName()));
            }
        }
        ActionLimits.PANE_ACTIONS.validate(pane.getActions());
        return new PaneTemplate(templateBuilder);
    }

    public final void scheduleInvalidate() {
        // StartupTask in mode 1 asks the host to redraw, and does so only while the screen is at
        // least started.
        this.mainHandler.post(new StartupTask(this, 1));
    }

    public final void startListening() {
        if (this.finished) {
            return;
        }
        // Mode 0 runs 700 ms later on the main thread and rechecks listening and finished at that
        // point, because either may change during the delay.
        this.mainHandler.postDelayed(new StartupTask(this, 0), 700L);
    }

    public final void setStatus(String str) {
        // Each call posts its own redraw task, so several status changes in a row cause several
        // invalidate requests.
        this.statusText = str;
        scheduleInvalidate();
    }

    /**
     * resumeOnFailure says whether to resume listening when the text cannot be spoken.
     */
    public final void speakText(String text, boolean resumeOnFailure) {
        TextToSpeech textToSpeech = this.tts;
        // With no engine nothing is spoken, and listening resumes only when resumeOnFailure is
        // true.
        if (textToSpeech == null) {
            if (resumeOnFailure) {
                startListening();
                return;
            }
            return;
        }
        String uuid = UUID.randomUUID().toString();
        // setLanguage returns a negative code when the language data is missing or unsupported;
        // the status row then reports that the answer cannot be read aloud.
        if (textToSpeech.setLanguage(SpeechHelpers.toLocale(this.strings.getLanguage())) < 0) {
            setStatus("Nao foi possivel ler a resposta em voz alta.");
            if (resumeOnFailure) {
                startListening();
                return;
            }
            return;
        }
        // QUEUE_FLUSH drops any pending speech. The utterance id is what
        // makes the progress callbacks fire.
        textToSpeech.speak(StringsKt.take(text, 450), TextToSpeech.QUEUE_FLUSH, null, uuid);
    }

    @Override
    public final Lifecycle getLifecycle() {
        // StartupTask compares this registry's state with STARTED before asking for a redraw.
        return this.lifecycleRegistry;
    }
}
