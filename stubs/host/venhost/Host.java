// The app's host here: Robolectric stands in for the Android device. These helpers start the
// replacement servers, launch activities the way the system would (each Intent an activity starts
// becomes the next screen), let the main looper run while the network answers, and read what a
// screen shows. Used by the start command (StartApp) and by the tests.
package venhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import venstub.VenServer;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private static final long TIMEOUT_MS = 20000;

    private Host() {
    }

    /** Starts the replacement servers and the launcher activity; returns the first screen that stays. */
    public static Activity startApp() throws Exception {
        VenServer.start();
        final Activity init = Robolectric.buildActivity(
                Class.forName("ec.telconet.expoguayaquil.ven.InitActivity").asSubclass(Activity.class)).setup().get();
        // the splash opens the next screen from a timer, then finishes
        waitFor(init::isFinishing);
        return follow(init);
    }

    /**
     * Runs the main looper until the condition holds and the app's requests have answered and their
     * replies have run, as a user waits for a screen to load (a reply to a screen already left fails
     * in the app).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            boolean quiet = httpIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && httpIdle() && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** No request of the app's HTTP client (the one Certificado shares) is queued or running. */
    private static boolean httpIdle() {
        try {
            Field field = Class.forName("ec.telconet.expoguayaquil.ven.utils.Certificado").getDeclaredField("clienteHttp");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Like waitFor, while the main looper's clock runs too (animations, delayed steps, layout passes). */
    public static void waitRunning(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits (the clock running) for the next activity the app asks to start; returns its Intent. */
    public static Intent waitStarted() {
        Intent[] next = new Intent[1];
        waitRunning(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches an Intent the app started, as the system would, and returns the activity. */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Launches each activity the app started in turn, until a screen stays open; returns it. */
    public static Activity follow(Activity current) throws Exception {
        Intent next;
        while ((next = nextStarted()) != null) {
            current = launch(next);
        }
        return current;
    }

    /** The texts a screen shows: every visible TextView's text (an empty field shows its hint). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
