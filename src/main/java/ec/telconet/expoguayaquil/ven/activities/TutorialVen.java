/*
 * Shows the swipe-event tutorial layout and closes it in one of two ways. Tapping the tutorial
 * layout just closes the screen. Checking chkNoRecordar first stores true in the app's preferences
 * under the tutorial key, then closes.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.enums.PreferenciasEnum;
import ec.telconet.expoguayaquil.ven.utils.SharedPreferencesManager;

public class TutorialVen extends Activity {

    @BindView(R.id.imagen_swipe) ImageView imagenSwipe;
    @BindView(R.id.lyt_tuto_swipe_evento) RelativeLayout lytTutoSwipeEvento;
    @BindView(R.id.chkNoRecordar) CheckBox chkNoRecordar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuto_swipe_evento);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and chkNoRecordar stays null until then.
        ButterKnife.bind(this);
        chkNoRecordar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking does nothing, so a stored true is never reset here.
                if (isChecked){
                    SharedPreferencesManager.setValorBoolean(TutorialVen.this, PreferenciasEnum.NAME_PREFERENCES.getValor(), true,
                            PreferenciasEnum.KEY_TUTORIAL.getValor());
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.lyt_tuto_swipe_evento)
    public void onClick() {
        finish();
    }
}
