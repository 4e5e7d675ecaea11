/*
 * Connects the fragment's view fields to the views of an inflated layout and later disconnects
 * them. bind looks up seventeen view ids in the source, casts each view to the type of its target
 * field and stores it. It then returns an InnerUnbinder that holds the fragment. Calling unbind on
 * that object nulls the same seventeen fields and drops the fragment reference, so bind must come
 * first and unbind may run only once per bind.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class ProfileInfoFragment$$ViewBinder<T extends ProfileInfoFragment> implements ViewBinder<T> {
  /**
   * Each pair of lines finds a required view by its id in source and casts it to the field's
   * declared type. The quoted field text names the field in the failure if the id is missing or
   * the type does not match; for example, img_icon must resolve to an ImageView for imgIcon.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup and captures target, so the returned object is
    // tied to this one fragment instance.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.img_icon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.txt_usuario, "field 'txtUsuario'");
    target.txtUsuario = finder.castView(view, R.id.txt_usuario, "field 'txtUsuario'");
    view = finder.findRequiredView(source, R.id.btn_profile_edit, "field 'btnProfileEdit'");
    target.btnProfileEdit = finder.castView(view, R.id.btn_profile_edit, "field 'btnProfileEdit'");
    view = finder.findRequiredView(source, R.id.btn_profile_save, "field 'btnProfileSave'");
    target.btnProfileSave = finder.castView(view, R.id.btn_profile_save, "field 'btnProfileSave'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txt_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txt_last_name, "field 'txtLastName'");
    target.txtLastName = finder.castView(view, R.id.txt_last_name, "field 'txtLastName'");
    view = finder.findRequiredView(source, R.id.txt_identificacion, "field 'txtIdentificacion'");
    target.txtIdentificacion = finder.castView(view, R.id.txt_identificacion, "field 'txtIdentificacion'");
    view = finder.findRequiredView(source, R.id.txt_genero, "field 'txtGenero'");
    target.txtGenero = finder.castView(view, R.id.txt_genero, "field 'txtGenero'");
    view = finder.findRequiredView(source, R.id.txt_celular, "field 'txtCelular'");
    target.txtCelular = finder.castView(view, R.id.txt_celular, "field 'txtCelular'");
    view = finder.findRequiredView(source, R.id.linear_container, "field 'linearContainer'");
    target.linearContainer = finder.castView(view, R.id.linear_container, "field 'linearContainer'");
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edt_last_name, "field 'edtLastName'");
    target.edtLastName = finder.castView(view, R.id.edt_last_name, "field 'edtLastName'");
    view = finder.findRequiredView(source, R.id.edt_identificacion, "field 'edtIdentificacion'");
    target.edtIdentificacion = finder.castView(view, R.id.edt_identificacion, "field 'edtIdentificacion'");
    view = finder.findRequiredView(source, R.id.edt_genero, "field 'edtGenero'");
    target.edtGenero = finder.castView(view, R.id.edt_genero, "field 'edtGenero'");
    view = finder.findRequiredView(source, R.id.edt_celular, "field 'edtCelular'");
    target.edtCelular = finder.castView(view, R.id.edt_celular, "field 'edtCelular'");
    view = finder.findRequiredView(source, R.id.edt_fe_nacimiento, "field 'edtFeNacimiento'");
    target.edtFeNacimiento = finder.castView(view, R.id.edt_fe_nacimiento, "field 'edtFeNacimiento'");
    view = finder.findRequiredView(source, R.id.txt_fe_nacimiento, "field 'txtFeNacimiento'");
    target.txtFeNacimiento = finder.castView(view, R.id.txt_fe_nacimiento, "field 'txtFeNacimiento'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can supply its own InnerUnbinder subtype that clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the fragment only between bind and unbind; a null target marks the bindings as already
   * cleared.
   */
  protected static class InnerUnbinder<T extends ProfileInfoFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind finds target null and throws, so each bind allows exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference releases the fragment and arms the guard above for any later call.
      target = null;
    }

    /**
     * Nulls the same seventeen fields that bind assigned, so the fragment keeps no views from a
     * layout that is gone. A subclass overriding this should still call it to keep that list
     * complete.
     */
    protected void unbind(T target) {
      target.imgIcon = null;
      target.txtUsuario = null;
      target.btnProfileEdit = null;
      target.btnProfileSave = null;
      target.txtName = null;
      target.txtLastName = null;
      target.txtIdentificacion = null;
      target.txtGenero = null;
      target.txtCelular = null;
      target.linearContainer = null;
      target.edtName = null;
      target.edtLastName = null;
      target.edtIdentificacion = null;
      target.edtGenero = null;
      target.edtCelular = null;
      target.edtFeNacimiento = null;
      target.txtFeNacimiento = null;
    }
  }
}
