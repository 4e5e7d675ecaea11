/*
 * Shows the splash layout in portrait without a title bar, sets the session base URL, and after a
 * fixed delay opens InicioActivity and finishes itself. The delay runs on a java.util.Timer, so
 * the screen switch is started from the timer's thread, not from onCreate. attachBaseContext wraps
 * the context with Calligraphy so the layout's fonts apply.
 */
package ec.telconet.expoguayaquil.ven;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import ec.telconet.expoguayaquil.ven.activities.InicioActivity;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.SharedPreferencesManager;

import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Clase que se encarga de la presentación del logo de la aplicación.
 */
public class InitActivity extends Activity {
    /**
     * Splash duration in milliseconds; 2000 keeps the logo visible for two seconds before
     * InicioActivity opens.
     */
    private static final long SPLASH_SCREEN_DELAY = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_init);
        SessionApp.Instance().setBaseUrl("https://events.example");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent mainIntent = new Intent().setClass(
                        InitActivity.this, InicioActivity.class);
                startActivity(mainIntent);
                finish();
            }
        };
        SharedPreferencesManager.getValorEsperado(this, "inicioPreferences", "gcmToken");
        Timer timer = new Timer();
        // Schedules a single run of task after SPLASH_SCREEN_DELAY; the finish inside the task
        // takes the splash off the back stack, so Back does not return to it.
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
