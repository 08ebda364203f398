/*
 * Runs CallbackRunnable and TaskRunnable with different targets and kind numbers and checks what
 * each kind does. Every effect lands in the shared got list: IOnDoneCallback answers, host call
 * dispatches, car data values, counter calls, observer values and the view transition check. Host
 * calls are checked both with a done callback and held to a lifecycle, and the value types are
 * checked for equals, hashCode and toString.
 */
package app.auth;

import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.car.app.IOnDoneCallback;
import androidx.car.app.hardware.common.OnCarDataAvailableListener;
import androidx.car.app.serialization.BundlerException;
import androidx.car.app.utils.RemoteUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import app.activity.*;
import app.host.AuthPrompt;
import app.observe.ObserverWrapper;
import app.widget.TextHelper;
import java.io.*;
import java.util.*;
import java.util.regex.Pattern;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import transition.*;
import webview.dispatch.CallbackRunnable;

@RunWith(RobolectricTestRunner.class)
public class RunnableJobsTest {
    private final List<Object> got = new ArrayList<>();
    /**
     * Success is stored as "ok " plus the value and failure as the throwable itself, so assertions
     * can check identity.
     */
    private final IOnDoneCallback done = new IOnDoneCallback() {
        public void onSuccess(Object r) { got.add("ok " + r); }
        public void onFailure(Throwable f) { got.add(f); }
    };

    /**
     * Records the dispatch, then throws the given exception (a BundlerException as is, any other
     * cast to RuntimeException) or returns "r" when it is null.
     */
    private RemoteUtils.HostCall call(Exception e) {
        return () -> {
            got.add("dispatched");
            if (e instanceof BundlerException) throw (BundlerException) e;
            if (e != null) throw (RuntimeException) e;
            return "r";
        };
    }

    @Test
    public void hostCallAnswered() {
        // Trace: got becomes dispatched, ok r; then dispatched, be; then dispatched, re, so the
        // failures sit at indices 3 and 5.
        new CallbackRunnable(done, "c", call(null), 3).run();
        assertEquals(List.of("dispatched", "ok r"), got);
        BundlerException be = new BundlerException("b");
        new CallbackRunnable(done, "c", call(be), 3).run();
        assertSame(be, got.get(3));
        IllegalStateException re = new IllegalStateException();
        // A runtime failure goes to onFailure and is also rethrown wrapped, with the original as
        // cause.
        try {
            new CallbackRunnable(done, "c", call(re), 3).run();
            fail();
        } catch (RuntimeException thrown) {
            assertSame(re, thrown.getCause());
        }
        assertSame(re, got.get(5));
    }

    @Test
    public void hostCallHeldToLifecycle() {
        // A registry starting at INITIALIZED, without main-thread checks.
        LifecycleRegistry reg = LifecycleRegistry.createUnsafe(() -> null);
        // Below CREATED the call is not dispatched and only a warning is logged under
        // CarApp.Dispatch.
        new CallbackRunnable(reg, call(null), "n", 2).run();
        assertTrue(got.isEmpty());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("CarApp.Dispatch").get(0).type);
        // From CREATED both calls dispatch, and the serialization failure is logged with the given
        // name rather than thrown.
        reg.setCurrentState(Lifecycle.State.CREATED);
        new CallbackRunnable(reg, call(null), "n", 2).run();
        new CallbackRunnable(reg, call(new BundlerException("b")), "n", 2).run();
        assertEquals(List.of("dispatched", "dispatched"), got);
        assertEquals("Serialization failure in n", ShadowLog.getLogsForTag("CarApp.Dispatch").get(1).msg);
    }

    @Test
    public void carResultAndTikaTasks() throws Exception {
        OnCarDataAvailableListener listener = got::add;
        // Kind 14 gives "v" to the listener held as the entry's key.
        new TaskRunnable(new AbstractMap.SimpleEntry<>(listener, null), 14, "v").run();
        Process cat = new ProcessBuilder("cat").start();
        // cat echoes what kind 11 feeds it; kind 5 then runs the parser's patterns over cat's
        // output, taking "Moby" from the "T: " line.
        new TaskRunnable(cat, 11, new ByteArrayInputStream("x\nT: Moby\n".getBytes())).run();
        ExternalParser parser = new ExternalParser();
        parser.metadataPatterns.put(Pattern.compile("T: (.*)"), "title");
        Metadata metadata = new Metadata();
        new CallbackRunnable(parser, cat.getInputStream(), metadata, 5).run();
        assertEquals("Moby", metadata.get("title"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Kind 99 copies an input stream to an output stream.
        new TaskRunnable(new ByteArrayInputStream(new byte[] {1, 2}), 99, out).run();
        assertArrayEquals(new byte[] {1, 2}, out.toByteArray());
        // a tool that stops reading early ends the feeding and the copy quietly
        new TaskRunnable(new ProcessBuilder("head", "-c", "16").start(), 11, new ByteArrayInputStream(new byte[300_000])).run();
        Process head = new ProcessBuilder("head", "-c", "16").start();
        new TaskRunnable(new ByteArrayInputStream(new byte[300_000]), 99, head.getOutputStream()).run();
        // Kind 12 calls the counter, which adds "count".
        new TaskRunnable(new AsyncProcessor(), 12, (TotalCounter) () -> got.add("count")).run();
        // Only the car data value and the counter write to got in this test.
        assertEquals(List.of("v", "count"), got);
    }

    @Test
    public void authStartAndValueTypes() {
        AuthStrings s = new AuthStrings("r", "h", "c", "t");
        AuthPrompt prompt = new AuthPrompt();
        // Kind 0 shows the helper's strings on the prompt.
        new TaskRunnable(new AuthenticationHelper(s, new AuthOptions(true, false, true)), 0, prompt).run();
        assertSame(s, prompt.shownPrompt);
        // Each row: a value, an equal copy, a copy differing in one field, and the expected
        // toString.
        Object[][] cases = {
            {s, new AuthStrings("r", "h", "c", "t"), new AuthStrings("r", "h", "c", "x"),
                "AuthStrings(reason=r, signInHint=h, cancelButton=c, signInTitle=t)"},
            {new AuthOptions(true, false, true), new AuthOptions(true, false, true), new AuthOptions(true, false, false),
                "AuthOptions(biometricOnly=true, sensitiveTransaction=false, sticky=true)"},
            {new AuthResult(AuthResultCode.ERROR, "m"), new AuthResult(AuthResultCode.ERROR, "m"),
                new AuthResult(AuthResultCode.FAILURE, "m"), "AuthResult(code=ERROR, errorMessage=m)"},
        };
        for (Object[] c : cases) {
            assertEquals(c[0], c[1]);
            assertEquals(c[0].hashCode(), c[1].hashCode());
            assertNotEquals(c[0], c[2]);
            assertEquals(c[3], c[0].toString());
        }
    }

    @Test
    public void typefaceObserversBackInvokerAndViewEffect() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // Kind 1 sets the typeface on the wrapped TextView.
        new TaskRunnable(new TextHelper(text), 1, Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, text.getTypeface());

        ObserverWrapper wrapper = new ObserverWrapper(got::add);
        new TaskRunnable(wrapper, 3, "a").run();
        // Kinds 3 and 10 both pass the value to the wrapped observer.
        new TaskRunnable(wrapper, 10, "b").run();
        assertEquals(List.of("a", "b"), got);

        var controller = Robolectric.buildActivity(BaseComponentActivity.class);
        BackDispatcher back = new BackDispatcher();
        // Run before create, kind 4 leaves invoker null; it is set to the activity's
        // OnBackInvokedDispatcher once the activity is created.
        new TaskRunnable(controller.get(), 4, back).run();
        assertNull(back.invoker);
        assertSame(controller.create().get().getOnBackInvokedDispatcher(), back.invoker);

        EffectOperation operation = new EffectOperation();
        // Creating the effect adds it to the operation, so the operation is incomplete until the
        // effect is completed.
        ViewEffect effect = new ViewEffect(operation);
        View item = new View(RuntimeEnvironment.getApplication());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void endViewTransition(View view) {
                // Records whether, at the end of the view transition, the operation was still
                // incomplete; it lands at index 2 after "a" and "b".
                got.add(view == item && !operation.isComplete());
                super.endViewTransition(view);
            }
        };
        new CallbackRunnable(container, item, effect, 4).run();
        assertEquals(true, got.get(2));
        // After run the effect has been removed, so the operation is complete.
        assertTrue(operation.isComplete());
    }
}
