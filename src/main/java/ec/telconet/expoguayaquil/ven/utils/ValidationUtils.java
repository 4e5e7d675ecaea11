/*
 * Marks text fields with Spanish error messages and tracks which view should receive focus across
 * a chain of checks. Each validator takes the focus view returned by the previous call and passes
 * it on. When a check fails and no view was chosen yet, the validator returns its own field after
 * requesting focus on it. Passing null to the first call means a null final result shows that no
 * check failed.
 */
package ec.telconet.expoguayaquil.ven.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ValidationUtils {

    /**
     * <p>Validate empty value of component</p>
     */
    public static View emptyValidation(EditText _component, View _focusView){
        View dataValidate = _focusView;
        // Trimming makes whitespace-only input count as empty.
        String dataString = _component.getText().toString().trim();
        if (TextUtils.isEmpty(dataString)) {
            _component.setError("Valor requerido");
            if (_focusView == null) {
                dataValidate = _component;
                dataValidate.requestFocus();
            }
        }
        return dataValidate;
    }

    /**
     * <p>Validate minimum size of component value</p>
     */
    public static View sizeValidation(EditText _component, int _size, View _focusView){
        View dataValidate = _focusView;
        String dataString = _component.getText().toString().trim();
        if (dataString.length() < _size) {
            // An existing error, such as the empty-value message from emptyValidation, is kept, so
            // the first failed check's message stays.
            if (_component.getError() == null || _component.getError().length() <= 0) {
                _component.setError(_size + " caracteres minimo");
            }
            if (_focusView == null) {
                dataValidate = _component;
                dataValidate.requestFocus();
            }
        }
        return dataValidate;
    }

    /**
     * <p>Validate equals between two components</p>
     */
    public static View equalsValidation(EditText _componentA, EditText _componentB, View _focusView){
        View dataValidate = _focusView;
        // Unlike the other checks, the texts are compared untrimmed, so a trailing space makes
        // them differ; the error goes on the second field.
        String mComponentA = _componentA.getText().toString();
        String mComponentB = _componentB.getText().toString();
        if (!mComponentA.equals(mComponentB)) {
            if (_componentB.getError() == null || _componentB.getError().length() <= 0) {
                _componentB.setError("Valor no coincide");
            }
            if (_focusView == null) {
                dataValidate = _componentB;
                dataValidate.requestFocus();
            }
        }
        return dataValidate;
    }

    /**
     * <p>Clean validation</p>
     */
    public static void cleanValidation(EditText _component){
        _component.setError(null);
    }

    /**
     * <p>Put required-value error to view</p>
     */
    public static View putError(EditText _component, View _focusView){
        View dataValidate = _focusView;
        _component.setError("Valor requerido");
        if (_focusView == null) {
            dataValidate = _component;
            dataValidate.requestFocus();
        }
        return dataValidate;
    }

    /**
     * <p>Put required-value error to view</p>
     */
    public static View putError(TextView _component, View _focusView){
        View dataValidate = _focusView;
        _component.setError("Valor requerido");
        if (_focusView == null) {
            dataValidate = _component;
            dataValidate.requestFocus();
        }
        return dataValidate;
    }
}
