/*
 * Binds the ListView of a PersonaHorarioFragment, looked up by resource id in the source view, to
 * its field. The returned unbinder keeps the fragment only until unbind sets the field back to
 * null.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class PersonaHorarioFragment$$ViewBinder<T extends PersonaHorarioFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.id_lv_persona_list_presentation, "field 'idLvPersonaListPresentation'");
    target.idLvPersonaListPresentation = finder.castView(view, R.id.id_lv_persona_list_presentation, "field 'idLvPersonaListPresentation'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PersonaHorarioFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Single use: after the first unbind the target is dropped, so a repeated call throws rather
      // than clearing a fragment twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.idLvPersonaListPresentation = null;
    }
  }
}
