/*
 * Connects the subscription screen's five views to EventoSubscribeActivity fields through
 * ButterKnife and clears them again. bind looks up each view by resource id in the source, casts
 * it to the field's type and stores it in the target. It then returns an InnerUnbinder holding
 * that target. Calling unbind on it nulls the same five fields, and only one call is allowed.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;

public class EventoSubscribeActivity$$ViewBinder<T extends EventoSubscribeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from the source, naming the quoted field in
    // its message, so a layout lacking any of these ids fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.toolbar_subscribe_event, "field 'toolbarListEvent'");
    target.toolbarListEvent = finder.castView(view, R.id.toolbar_subscribe_event, "field 'toolbarListEvent'");
    view = finder.findRequiredView(source, R.id.id_iv_event_subscribe_imagen, "field 'idIvEventSubscribeImagen'");
    target.idIvEventSubscribeImagen = finder.castView(view, R.id.id_iv_event_subscribe_imagen, "field 'idIvEventSubscribeImagen'");
    view = finder.findRequiredView(source, R.id.id_tv_event_subscribe_title, "field 'idTvEventSubscribeTitle'");
    target.idTvEventSubscribeTitle = finder.castView(view, R.id.id_tv_event_subscribe_title, "field 'idTvEventSubscribeTitle'");
    view = finder.findRequiredView(source, R.id.id_tv_event_subscribe_date, "field 'idTvEventSubscribeDate'");
    target.idTvEventSubscribeDate = finder.castView(view, R.id.id_tv_event_subscribe_date, "field 'idTvEventSubscribeDate'");
    view = finder.findRequiredView(source, R.id.lv_items_subscribe, "field 'lvItemsSubscribe'");
    target.lvItemsSubscribe = finder.castView(view, R.id.lv_items_subscribe, "field 'lvItemsSubscribe'");
    return unbinder;
  }

  /**
   * Overridable hook so a subclass binder can return an unbinder that also clears fields of its
   * own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EventoSubscribeActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is dropped after the first unbind, so a second call lands here and throws
      // instead of touching the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the five fields bind filled, so the activity no longer holds those views once
     * unbound.
     */
    protected void unbind(T target) {
      target.toolbarListEvent = null;
      target.idIvEventSubscribeImagen = null;
      target.idTvEventSubscribeTitle = null;
      target.idTvEventSubscribeDate = null;
      target.lvItemsSubscribe = null;
    }
  }
}
