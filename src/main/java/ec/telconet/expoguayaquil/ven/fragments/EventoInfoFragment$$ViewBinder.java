/*
 * Fills the description WebView field of an EventoInfoFragment from a view tree and clears it
 * again. bind looks the view up by its layout id, casts it into the field and returns an
 * InnerUnbinder holding the target. One unbind call nulls the field and drops the target.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EventoInfoFragment$$ViewBinder<T extends EventoInfoFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field text in its message if the id is absent from
    // source.
    view = finder.findRequiredView(source, R.id.id_tv_evento_description, "field 'idTvEventoDescription'");
    target.idTvEventoDescription = finder.castView(view, R.id.id_tv_evento_description, "field 'idTvEventoDescription'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EventoInfoFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind on the same instance throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.idTvEventoDescription = null;
    }
  }
}
