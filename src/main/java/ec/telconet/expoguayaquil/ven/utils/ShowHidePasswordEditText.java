/*
 * Password field whose right compound drawable switches between masked and plain text. The visible
 * field holds the current state. actualizar applies that state to the transformation method and
 * the icon, once at construction and again on each tap.
 */
package ec.telconet.expoguayaquil.ven.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import ec.telconet.expoguayaquil.ven.R;

/**
 * Campo de contraseña con un icono a la derecha que, al tocarlo, muestra u oculta el texto.
 */
public class ShowHidePasswordEditText extends EditText {

    private boolean visible = false;

    public ShowHidePasswordEditText(Context context) {
        this(context, null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // el tipo contraseña cambia la fuente a monoespaciada: se conserva la del campo
        Typeface typeface = getTypeface();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTypeface(typeface);
        actualizar();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release at x greater than or equal to the width minus the total right padding falls on
        // the drawable. That tap is consumed, so it does not move the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            visible = !visible;
            actualizar();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void actualizar() {
        // Changing the transformation method resets the cursor, so the selection end is saved and
        // restored. It is -1 when there is no selection, and then the restore is skipped.
        int seleccion = getSelectionEnd();
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                visible ? R.drawable.utils_password_hide : R.drawable.utils_password_show, 0);
        if (seleccion >= 0)
            setSelection(seleccion);
    }
}
