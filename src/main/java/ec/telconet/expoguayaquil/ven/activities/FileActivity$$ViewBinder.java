/*
 * Binds and releases the single WebView field of FileActivity through ButterKnife. bind looks up
 * wv_file_content in the source, casts it and stores it in the target, throwing if the id is
 * missing. The returned InnerUnbinder nulls that field once and throws IllegalStateException on
 * any later unbind.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class FileActivity$$ViewBinder<T extends FileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.wv_file_content, "field 'wvFileContent'");
    target.wvFileContent = finder.castView(view, R.id.wv_file_content, "field 'wvFileContent'");
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can supply an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FileActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds the target already cleared and throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.wvFileContent = null;
    }
  }
}
