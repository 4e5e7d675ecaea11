/*
 * Butter Knife binder for LoginActivity. bind looks up the six annotated views, casts them into
 * the activity's fields, and attaches click listeners that send btnLogin, tvLinkRegistarse and
 * tvLinkRecuperar to the activity's single onClick. The three views that get listeners are also
 * kept in an InnerUnbinder. Its unbind later uses them to detach those listeners and null every
 * bound field.
 */
package ec.telconet.expoguayaquil.ven;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewBinder<T extends ec.telconet.expoguayaquil.ven.LoginActivity> implements ViewBinder<T> {
  /**
   * Binds the six views. findRequiredView throws when a view is absent from the layout, so all
   * six ids must exist in activity_login.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.edtUsuario, "field 'edtUsuario'");
    target.edtUsuario = finder.castView(view, R.id.edtUsuario, "field 'edtUsuario'");
    view = finder.findRequiredView(source, R.id.edtPassword, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.edtPassword, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    // The view is kept on the unbinder because unbind needs it to remove this listener.
    unbinder.viewBtnLogin = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tvLinkRegistarse, "field 'tvLinkRegistarse' and method 'onClick'");
    target.tvLinkRegistarse = finder.castView(view, R.id.tvLinkRegistarse, "field 'tvLinkRegistarse'");
    unbinder.viewTvLinkRegistarse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tvLinkRecuperar, "field 'tvLinkRecuperar' and method 'onClick'");
    target.tvLinkRecuperar = finder.castView(view, R.id.tvLinkRecuperar, "field 'tvLinkRecuperar'");
    unbinder.viewTvLinkRecuperar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btnWifiLogin, "field 'btnWifiLogin'");
    target.btnWifiLogin = finder.castView(view, R.id.btnWifiLogin, "field 'btnWifiLogin'");
    return unbinder;
  }

  /**
   * Factory hook, so a subclass of this binder can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the three click-bound views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends ec.telconet.expoguayaquil.ven.LoginActivity> implements Unbinder {
    private T target;

    View viewBtnLogin;

    View viewTvLinkRegistarse;

    View viewTvLinkRecuperar;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Target is set to null after the first unbind, so any second call fails here with an
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.edtUsuario = null;
      target.edtPassword = null;
      // Listeners are detached through the stored views, so the anonymous listeners, which capture
      // the target, no longer keep the activity reachable.
      viewBtnLogin.setOnClickListener(null);
      target.btnLogin = null;
      viewTvLinkRegistarse.setOnClickListener(null);
      target.tvLinkRegistarse = null;
      viewTvLinkRecuperar.setOnClickListener(null);
      target.tvLinkRecuperar = null;
      target.btnWifiLogin = null;
    }
  }
}
