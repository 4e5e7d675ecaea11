/*
 * Binds the save button and the two password inputs of a PasswordFragment to its fields. It looks
 * up each view in the source by resource id and casts it to the field's type. bind returns an
 * unbinder that holds the target until unbind sets those three fields back to null, so the
 * fragment can release its views.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.utils.ShowHidePasswordEditText;

public class PasswordFragment$$ViewBinder<T extends PasswordFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_password_save, "field 'btnPasswordSave'");
    target.btnPasswordSave = finder.castView(view, R.id.btn_password_save, "field 'btnPasswordSave'");
    view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.edt_password, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.edt_password_conf, "field 'edtPasswordConf'");
    target.edtPasswordConf = finder.castView(view, R.id.edt_password_conf, "field 'edtPasswordConf'");
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass can return an unbinder that also clears fields of its own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PasswordFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // An unbinder works once: the first call clears the fields and drops the target, and any
      // later call throws instead of touching a stale fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the three fields set in bind, so views of a destroyed layout are not kept
     * reachable through the fragment.
     */
    protected void unbind(T target) {
      target.btnPasswordSave = null;
      target.edtPassword = null;
      target.edtPasswordConf = null;
    }
  }
}
