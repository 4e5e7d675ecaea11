/*
 * Displays the tutorial layout and records in the SharedPreferences file SPreferences_PM that
 * showTutorial is true. It closes when a touch on the window's root view is released.
 */
package pe.jaltavex.api_payme_android.classes.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import pe.jaltavex.api_payme_android.R;

public class TutorialAct extends Activity implements View.OnTouchListener {

    // Views
    private View rootView;

    // Objects
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_act);

        linkWidgets();
        listener();
        setShowTutorial();
    }

    private void linkWidgets() {

        // The listener goes on the window's root view, so a touch anywhere on the screen reaches
        // onTouch.
        rootView                                                                    = findViewById(android.R.id.content).getRootView();
    }

    private void listener() {

        rootView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                finish();
                return true;
        }
        return false;
    }

    /**
     * commit writes synchronously before onCreate returns, and the flag is set to true on every
     * opening of this screen, not only the first.
     */
    private void setShowTutorial() {

        SharedPreferences sp                                                        = getSharedPreferences("SPreferences_PM", Context.MODE_PRIVATE);
        sp.edit().putBoolean("showTutorial",true).commit();
    }
}
