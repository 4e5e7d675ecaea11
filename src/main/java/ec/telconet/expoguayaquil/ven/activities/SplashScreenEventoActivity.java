/*
 * Portrait, title-less splash shown for an event. It reads the Evento passed as the "objEvento"
 * extra and shows either that event's splash image or the plain init layout. At the same time it
 * loads an EventoFragment for the event through HomeActivity.home. A Timer then finishes this
 * activity after the event's splash time, so the fragment is already in place when the splash
 * closes.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashScreenEventoActivity extends Activity {

    /**
     * The splash delay is getTiempoSplash() times this value: tiempoSplash is in seconds, so 3
     * gives a delay of 3000 ms.
     */
    private static final long SPLASH_SCREEN_DELAY = 1000; // multiplicador del tiempo de splash del evento
    private ImageView splashScreenImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature only takes effect before content is set, which is why it comes
        // before either setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        Evento objEvento = (Evento) extras.get("objEvento");


        if (extras != null) {
            if (!objEvento.getSplash().isEmpty()) {
                setContentView(R.layout.activity_splash_screen_evento);
                splashScreenImage = (ImageView) findViewById(R.id.iv_splashscreen_evento);

                // Every occurrence of the app_url string in the splash address is replaced by the
                // session's base URL before Glide loads it into the image view.
                String splash = objEvento.getSplash().replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
                Utils.loadImage(Glide.with(this), splash, splashScreenImage);

            } else {
                setContentView(R.layout.activity_init);
            }
        }

        Fragment eventoFragment = new EventoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("objEvento", objEvento);
        eventoFragment.setArguments(bundle);
        // The fragment is loaded right away rather than when the timer fires, so the delay only
        // controls how long the splash stays on top.
        HomeActivity.home.loadFragment(eventoFragment, EventoFragment.codigo);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cierra el splash screen
                finish();
            }
        };
        Timer timer = new Timer();
        // A tiempoSplash of 0 gives a zero delay, so the activity finishes as soon as the timer
        // thread runs the task.
        timer.schedule(task, objEvento.getTiempoSplash() * SPLASH_SCREEN_DELAY);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
