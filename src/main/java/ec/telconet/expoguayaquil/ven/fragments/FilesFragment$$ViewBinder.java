/*
 * Fills the two view fields of a FilesFragment from its inflated layout and returns an unbinder
 * that clears them again. Each view is looked up by id as a required view and cast to the field's
 * type. The quoted field name is only used in the message if the lookup or cast fails. The
 * unbinder works once: it drops its target after clearing, so a second call throws.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class FilesFragment$$ViewBinder<T extends FilesFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.srl_files_list, "field 'srlFilesList'");
    target.srlFilesList = finder.castView(view, R.id.srl_files_list, "field 'srlFilesList'");
    view = finder.findRequiredView(source, R.id.lv_file_list, "field 'lvArchivoList'");
    target.lvArchivoList = finder.castView(view, R.id.lv_file_list, "field 'lvArchivoList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FilesFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target means unbind already ran, so a repeated call fails loudly instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.srlFilesList = null;
      target.lvArchivoList = null;
    }
  }
}
