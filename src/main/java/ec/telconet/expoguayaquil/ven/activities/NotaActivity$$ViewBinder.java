/*
 * Looks up each view the note screen needs by its resource id and stores it in the matching field
 * of a NotaActivity, then returns an unbinder that clears those same fields. bind fills five
 * fields in turn, and createUnbinder lets a subclass supply its own InnerUnbinder.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class NotaActivity$$ViewBinder<T extends NotaActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field name is the text the finder uses in its error when the id is not found in
    // the layout.
    view = finder.findRequiredView(source, R.id.toolbar_note_title, "field 'toolbarNoteTitle'");
    target.toolbarNoteTitle = finder.castView(view, R.id.toolbar_note_title, "field 'toolbarNoteTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_note, "field 'toolbarNote'");
    target.toolbarNote = finder.castView(view, R.id.toolbar_note, "field 'toolbarNote'");
    view = finder.findRequiredView(source, R.id.et_note_title, "field 'etNoteTitle'");
    target.etNoteTitle = finder.castView(view, R.id.et_note_title, "field 'etNoteTitle'");
    view = finder.findRequiredView(source, R.id.et_note_value, "field 'etNoteValue'");
    target.etNoteValue = finder.castView(view, R.id.et_note_value, "field 'etNoteValue'");
    view = finder.findRequiredView(source, R.id.bt_note_save, "field 'btNoteSave'");
    target.btNoteSave = finder.castView(view, R.id.bt_note_save, "field 'btNoteSave'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an InnerUnbinder that clears extra fields of their own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends NotaActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds the target already null and fails, so each bind can be undone only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the five fields that bind filled.
     */
    protected void unbind(T target) {
      target.toolbarNoteTitle = null;
      target.toolbarNote = null;
      target.etNoteTitle = null;
      target.etNoteValue = null;
      target.btNoteSave = null;
    }
  }
}
