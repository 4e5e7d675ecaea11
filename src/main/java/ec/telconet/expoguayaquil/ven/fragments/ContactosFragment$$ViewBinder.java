/*
 * Binds the contacts ListView and the side index LinearLayout from an inflated view and clears
 * them again. bind looks up each id as a required view, casts it into lvContactos and sideIndex,
 * and returns an InnerUnbinder that later nulls both fields together.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class ContactosFragment$$ViewBinder<T extends ContactosFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_contactos, "field 'lvContactos'");
    target.lvContactos = finder.castView(view, R.id.lv_contactos, "field 'lvContactos'");
    // A missing or mistyped side_index view makes Finder report the 'sideIndex' description after
    // lvContactos has already been assigned.
    view = finder.findRequiredView(source, R.id.side_index, "field 'sideIndex'");
    target.sideIndex = finder.castView(view, R.id.side_index, "field 'sideIndex'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ContactosFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first unbind nulls target, so any later call throws instead of clearing the fields
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lvContactos = null;
      target.sideIndex = null;
    }
  }
}
