/*
 * Binds three views of a MyQrFragment, the round user image, the QR image and the name text, from
 * a view tree into the fragment's fields. It returns an unbinder that sets them back to null.
 * MyQrFragment keeps that unbinder and calls it in onDestroyView, so the fields are null between
 * view lifecycles.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.hdodenhof.circleimageview.CircleImageView;

import ec.telconet.expoguayaquil.ven.R;

public class MyQrFragment$$ViewBinder<T extends MyQrFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.imgUser, "field 'imgUser'");
    // castView converts the found view to the field's declared type. A layout that puts a
    // different view class under this id fails here at bind time instead of later.
    target.imgUser = finder.castView(view, R.id.imgUser, "field 'imgUser'");
    view = finder.findRequiredView(source, R.id.imgQr, "field 'imgQr'");
    target.imgQr = finder.castView(view, R.id.imgQr, "field 'imgQr'");
    view = finder.findRequiredView(source, R.id.tv_nombre_user, "field 'tvNombreUser'");
    target.tvNombreUser = finder.castView(view, R.id.tv_nombre_user, "field 'tvNombreUser'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyQrFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target becomes null after the first unbind, so a repeated call throws instead of clearing
      // the fields silently again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.imgUser = null;
      target.imgQr = null;
      target.tvNombreUser = null;
    }
  }
}
