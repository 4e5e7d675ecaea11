/*
 * Shows a loading screen for 2.5 seconds, then passes the commerce, person and transaction objects
 * it received on to RegisterCardAct and closes itself. The delayed open is posted on handler.
 * onDestroy removes every pending callback, so a screen closed early never starts the next one.
 * FLAG_ACTIVITY_FORWARD_RESULT sends RegisterCardAct's result to the caller of this activity.
 */
package pe.jaltavex.api_payme_android.classes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import pe.jaltavex.api_payme_android.R;
import pe.jaltavex.api_payme_android.bean.Commerce;
import pe.jaltavex.api_payme_android.bean.PersonAPIRC;
import pe.jaltavex.api_payme_android.bean.TransactionInformationAPIRC;

public class LoadingInformationAct extends Activity {

    private final String TAG = getClass().getSimpleName();

    // Objects
    private Commerce                commerce                                         = new Commerce();
    private PersonAPIRC              personAPIRC                                     = new PersonAPIRC();
    private TransactionInformationAPIRC transactionInformationAPIRC                 = new TransactionInformationAPIRC();
    private Handler handler                                                         = new Handler();

    static {Security.insertProviderAt(new BouncyCastleProvider(), 1);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_information_act);

        linkWidgets();
        getValues();
        listener();
        setCommerce();

        handler.postDelayed(openRegisterCardThread(), 2500L);
    }

    private void linkWidgets() {

    }

    private void getValues() {
        // These literal keys must match what the launcher puts in the intent and what
        // openRegisterCard writes for RegisterCardAct.
        commerce                                                                    = (Commerce) getIntent().getSerializableExtra("commerce");
        personAPIRC                                                                 = (PersonAPIRC) getIntent().getSerializableExtra("personAPIRC");
        transactionInformationAPIRC                                                 = (TransactionInformationAPIRC) getIntent().getSerializableExtra("transactionInformationAPIRC");
    }

    private void listener () {

    }

    private void setCommerce() {
        setTitle(commerce.getCommerceName());
    }

    /**
     * Back is ignored, so the screen ends only by the timer or the home item.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The handler was created on the main thread, so this runnable already runs there, and
     * runOnUiThread calls openRegisterCard right away.
     */
    private Runnable  openRegisterCardThread() {

        return new Runnable() {
            @Override
            public void run() {

                LoadingInformationAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openRegisterCard();
                    }
                });
            }
        };
    }

    private void openRegisterCard() {

        Intent registerCard                                                         = new Intent(this.getApplicationContext(), RegisterCardAct.class);
        registerCard.putExtra("commerce", commerce);
        registerCard.putExtra("personAPIRC", personAPIRC);
        registerCard.putExtra("transactionInformationAPIRC", transactionInformationAPIRC);
        registerCard.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(registerCard);
        finish();
    }

    /**
     * Finishing here triggers onDestroy, which drops the pending post, so RegisterCardAct is not
     * opened.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
