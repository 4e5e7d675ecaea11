/*
 * Binds the email field of the password-recovery screen into a RecuperarActivity and sends clicks
 * on the save button to the target's onClick through a debouncing listener. The returned unbinder,
 * usable once, nulls that field and removes the listener.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class RecuperarActivity$$ViewBinder<T extends RecuperarActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_email_recuperar, "field 'etEmailRecuperar'");
    target.etEmailRecuperar = finder.castView(view, R.id.et_email_recuperar, "field 'etEmailRecuperar'");
    view = finder.findRequiredView(source, R.id.btnGuardar, "method 'onClick'");
    // The button has no field on the target, so the unbinder keeps it here; unbind needs it to
    // remove the listener.
    unbinder.btnGuardar = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of clicks reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends RecuperarActivity> implements Unbinder {
    private T target;

    View btnGuardar;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.etEmailRecuperar = null;

      // Removing the listener releases the anonymous listener's reference to the target activity.
      btnGuardar.setOnClickListener(null);
    }
  }
}
