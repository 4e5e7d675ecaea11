/*
 * Wires the five view fields of an EventoListPrincipalFragment to views found in a source, and
 * hands back an unbinder that clears them again. bind looks up each view by id, casts it to the
 * field's type and assigns it; the returned InnerUnbinder keeps the target until unbind is called,
 * and it may be called only once.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EventoListPrincipalFragment$$ViewBinder<T extends ec.telconet.expoguayaquil.ven.fragments.EventoListPrincipalFragment> implements ViewBinder<T> {

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first and holds this same target, so its unbind clears exactly the
    // fields assigned below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when no view has this id, and the quoted description names the field
    // in that error, so the layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.srl_evento_list, "field 'srlEventoList'");
    target.srlEventoList = finder.castView(view, R.id.srl_evento_list, "field 'srlEventoList'");
    view = finder.findRequiredView(source, R.id.lv_evento_list, "field 'lvEventoList'");
    target.lvEventoList = finder.castView(view, R.id.lv_evento_list, "field 'lvEventoList'");
    view = finder.findRequiredView(source, R.id.ll_search_event, "field 'llSearchEvent'");
    target.llSearchEvent = finder.castView(view, R.id.ll_search_event, "field 'llSearchEvent'");
    view = finder.findRequiredView(source, R.id.tv_query_event, "field 'tvQueryEvent'");
    target.tvQueryEvent = finder.castView(view, R.id.tv_query_event, "field 'tvQueryEvent'");
    view = finder.findRequiredView(source, R.id.btn_clear_query, "field 'btnClearQuery'");
    target.btnClearQuery = finder.castView(view, R.id.btn_clear_query, "field 'btnClearQuery'");
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ec.telconet.expoguayaquil.ven.fragments.EventoListPrincipalFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call fails here, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference keeps the unbinder from holding the fragment and marks the bindings
      // as cleared.
      target = null;
    }

    protected void unbind(T target) {
      target.srlEventoList = null;
      target.lvEventoList = null;
      target.llSearchEvent = null;
      target.tvQueryEvent = null;
      target.btnClearQuery = null;
    }
  }
}
