/*
 * Connects a RegistrarActivity to its layout. Each annotated field is looked up by id in source,
 * cast to its declared type and assigned. The save button and both gender images also get click
 * listeners that forward to target.onClick. bind returns an InnerUnbinder holding the target and
 * those three clickable views. Its unbind later detaches the listeners and nulls every bound
 * field, and a second call throws because the target reference is cleared after the first.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class RegistrarActivity$$ViewBinder<T extends ec.telconet.expoguayaquil.ven.activities.RegistrarActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // binding stops here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.et_email_register, "field 'etEmailRegister'");
    target.etEmailRegister = finder.castView(view, R.id.et_email_register, "field 'etEmailRegister'");
    view = finder.findRequiredView(source, R.id.et_nombre_register, "field 'etNombreRegister'");
    target.etNombreRegister = finder.castView(view, R.id.et_nombre_register, "field 'etNombreRegister'");
    view = finder.findRequiredView(source, R.id.et_apellido_register, "field 'etApellidoRegister'");
    target.etApellidoRegister = finder.castView(view, R.id.et_apellido_register, "field 'etApellidoRegister'");
    view = finder.findRequiredView(source, R.id.et_movil_register, "field 'etMovilRegister'");
    target.etMovilRegister = finder.castView(view, R.id.et_movil_register, "field 'etMovilRegister'");
    view = finder.findRequiredView(source, R.id.et_password_register, "field 'etPasswordRegister'");
    target.etPasswordRegister = finder.castView(view, R.id.et_password_register, "field 'etPasswordRegister'");
    view = finder.findRequiredView(source, R.id.et_conf_password_register, "field 'etConfPasswordRegister'");
    target.etConfPasswordRegister = finder.castView(view, R.id.et_conf_password_register, "field 'etConfPasswordRegister'");
    view = finder.findRequiredView(source, R.id.btnGuardar, "field 'btnGuardar' and method 'onClick'");
    target.btnGuardar = finder.castView(view, R.id.btnGuardar, "field 'btnGuardar'");
    // Kept on the unbinder so the listener can still be cleared after target.btnGuardar has been
    // set back to null.
    unbinder.btnGuardarView = view;
    // The debouncing listener ignores further clicks that arrive before the main thread has
    // handled the current one, so a rapid double tap on save does not trigger two onClick calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_male, "field 'imgMale' and method 'onClick'");
    target.imgMale = finder.castView(view, R.id.img_male, "field 'imgMale'");
    unbinder.imgMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_female, "field 'imgFemale' and method 'onClick'");
    target.imgFemale = finder.castView(view, R.id.img_female, "field 'imgFemale'");
    unbinder.imgFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory so a binder for a subclass of RegistrarActivity can return its own
   * InnerUnbinder that clears additional fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ec.telconet.expoguayaquil.ven.activities.RegistrarActivity> implements Unbinder {
    private T target;

    View btnGuardarView;

    View imgMaleView;

    View imgFemaleView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so this check makes a repeated unbind fail
      // loudly instead of touching the views twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.etEmailRegister = null;
      target.etNombreRegister = null;
      target.etApellidoRegister = null;
      target.etMovilRegister = null;
      target.etPasswordRegister = null;
      target.etConfPasswordRegister = null;
      // Listeners are removed before the fields are dropped so the views no longer hold anonymous
      // listeners that reference the activity.
      btnGuardarView.setOnClickListener(null);
      target.btnGuardar = null;
      imgMaleView.setOnClickListener(null);
      target.imgMale = null;
      imgFemaleView.setOnClickListener(null);
      target.imgFemale = null;
    }
  }
}
