/*
 * Binds the ExpandableListView of an EventoListGeneralFragment under its list id and nulls it on
 * unbind. bind does one required lookup and cast, then returns an InnerUnbinder tied to the
 * target. That unbinder clears the field once and throws if asked again.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EventoListGeneralFragment$$ViewBinder<T extends EventoListGeneralFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The lookup fails with the quoted field name if the id is absent.
    view = finder.findRequiredView(source, R.id.lista_eventos, "field 'expandableListEvento'");
    target.expandableListEvento = finder.castView(view, R.id.lista_eventos, "field 'expandableListEvento'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EventoListGeneralFragment> implements Unbinder {
    private T target;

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
      target.expandableListEvento = null;
    }
  }
}
