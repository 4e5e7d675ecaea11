/*
 * Binds the refresh layout, the expandable list and the search container of an
 * EventoListParticularFragment, in that order, from required ids, and clears all three on unbind.
 * The returned InnerUnbinder holds the target. Its single unbind nulls the fields and the target,
 * and a second call throws.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EventoListParticularFragment$$ViewBinder<T extends EventoListParticularFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails with the quoted field name if its id is missing from source.
    view = finder.findRequiredView(source, R.id.srl_evento_list, "field 'srlEventoList'");
    target.srlEventoList = finder.castView(view, R.id.srl_evento_list, "field 'srlEventoList'");
    view = finder.findRequiredView(source, R.id.lv_evento_list, "field 'lvEventoList'");
    target.lvEventoList = finder.castView(view, R.id.lv_evento_list, "field 'lvEventoList'");
    view = finder.findRequiredView(source, R.id.ll_search_event, "field 'llSearchEvent'");
    target.llSearchEvent = finder.castView(view, R.id.ll_search_event, "field 'llSearchEvent'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EventoListParticularFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The null target marks an unbinder that has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected and non-final, so a subclass can clear more fields; unbind() calls it once before
     * dropping the target.
     */
    protected void unbind(T target) {
      target.srlEventoList = null;
      target.lvEventoList = null;
      target.llSearchEvent = null;
    }
  }
}
