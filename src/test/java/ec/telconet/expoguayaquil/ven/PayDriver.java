package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.time.LocalDate;

import pe.jaltavex.api_payme_android.classes.activities.CardsAct;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the payment library's screens as a user does, for the payment tests. */
final class PayDriver {
    /** An expiry date (MMYY) three years ahead. */
    static final String FUTURE = String.format("12%02d", (LocalDate.now().getYear() + 3) % 100);

    private PayDriver() {
    }

    /** Types the text one key at a time, as the keyboard does. */
    static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run for that long (animations, delayed steps). */
    static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the loading screen of a payment and the cards screen it hands on to. */
    static Activity openCards(Intent loading) throws Exception {
        Host.launch(loading);
        return AppDriver.abrir(CardsAct.class);
    }

    /** Types a card on the open add-card form and saves it. */
    static void addCard(Activity screen, String number, String expiry, String cvv) {
        type((EditText) screen.findViewById(R.id.edtNumberCard), number);
        type((EditText) screen.findViewById(R.id.edtDateExpiration), expiry);
        type((EditText) screen.findViewById(R.id.edtCVV), cvv);
        screen.findViewById(R.id.imgSaveCard).performClick();
        runFor(300);
    }

    /** Pulls the card status view down to the pay position and lets it go. */
    static void pull(Activity cards) {
        View status = cards.findViewById(R.id.relCardStatus);
        float density = cards.getResources().getDisplayMetrics().density;
        float payY = cards.findViewById(R.id.imgPullBackground).getHeight() - 92 * density - 1;
        long t = SystemClock.uptimeMillis();
        status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, payY - status.getY(), 0));
        runFor(50);
        status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Waits until the screen finishes and returns the result it set. */
    static Intent result(Activity screen) {
        Host.waitRunning(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }
}
