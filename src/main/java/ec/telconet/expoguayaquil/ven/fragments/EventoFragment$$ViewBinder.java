/*
 * Binds each view field of an EventoFragment to the view with the matching layout id, and returns
 * an unbinder that later clears those same fields. bind looks up each view in the source through
 * the Finder, casts it to the field's type and assigns it. The unbinder made by createUnbinder
 * holds the fragment until unbind sets every bound field to null. Unbinding can happen only once,
 * because a second call throws.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.utils.GaleriaViewPager;

/**
 * Generic over T so that the same bindings serve EventoFragment and any subclass of it.
 */
public class EventoFragment$$ViewBinder<T extends EventoFragment> implements ViewBinder<T> {
  /**
   * The unbinder is created before any lookup runs. Each description string names the field in any
   * error the Finder reports for that view. Thirteen fields are bound here, and the list in unbind
   * must null the same thirteen.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    EventoFragment$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.id_tv_evento_name, "field 'idTvEventoName'");
    target.idTvEventoName = finder.castView(view, R.id.id_tv_evento_name, "field 'idTvEventoName'");
    view = finder.findRequiredView(source, R.id.tabLayout_evento_info, "field 'tabLayoutEventoInfo'");
    target.tabLayoutEventoInfo = finder.castView(view, R.id.tabLayout_evento_info, "field 'tabLayoutEventoInfo'");
    view = finder.findRequiredView(source, R.id.pager_evento_info, "field 'pagerEventoInfo'");
    target.pagerEventoInfo = finder.castView(view, R.id.pager_evento_info, "field 'pagerEventoInfo'");
    // The field llEventPortadaContainer is bound to the id iv_event_portada_container, so its name
    // and its id prefix differ; only the id drives the lookup.
    view = finder.findRequiredView(source, R.id.iv_event_portada_container, "field 'llEventPortadaContainer'");
    target.llEventPortadaContainer = finder.castView(view, R.id.iv_event_portada_container, "field 'llEventPortadaContainer'");
    view = finder.findRequiredView(source, R.id.iv_event_portada, "field 'ivEventPortada'");
    target.ivEventPortada = finder.castView(view, R.id.iv_event_portada, "field 'ivEventPortada'");
    view = finder.findRequiredView(source, R.id.tv_event_dias, "field 'tvEventDias'");
    target.tvEventDias = finder.castView(view, R.id.tv_event_dias, "field 'tvEventDias'");
    view = finder.findRequiredView(source, R.id.tv_event_mes, "field 'tvEventMes'");
    target.tvEventMes = finder.castView(view, R.id.tv_event_mes, "field 'tvEventMes'");
    view = finder.findRequiredView(source, R.id.tv_event_anio, "field 'tvEventAnio'");
    target.tvEventAnio = finder.castView(view, R.id.tv_event_anio, "field 'tvEventAnio'");
    view = finder.findRequiredView(source, R.id.tv_event_like, "field 'tvEventLike'");
    target.tvEventLike = finder.castView(view, R.id.tv_event_like, "field 'tvEventLike'");
    view = finder.findRequiredView(source, R.id.tv_event_rating, "field 'tvEventRating'");
    target.tvEventRating = finder.castView(view, R.id.tv_event_rating, "field 'tvEventRating'");
    view = finder.findRequiredView(source, R.id.tv_event_like_icon, "field 'tvEventLikeIcon'");
    target.tvEventLikeIcon = finder.castView(view, R.id.tv_event_like_icon, "field 'tvEventLikeIcon'");
    view = finder.findRequiredView(source, R.id.tv_event_rating_icon, "field 'tvEventRatingIcon'");
    target.tvEventRatingIcon = finder.castView(view, R.id.tv_event_rating_icon, "field 'tvEventRatingIcon'");
    view = finder.findRequiredView(source, R.id.id_tv_evento_horario, "field 'tvEventoHorario'");
    target.tvEventoHorario = finder.castView(view, R.id.id_tv_evento_horario, "field 'tvEventoHorario'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own InnerUnbinder that clears more fields.
   */
  protected EventoFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new EventoFragment$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EventoFragment> implements Unbinder {
    /**
     * Holds the fragment until unbind runs, and is null afterwards; that null marks the bindings
     * as cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and fails here instead of nulling fields on a
      // fragment that may have been bound again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing means the unbinder no longer holds on to the
      // fragment.
      target = null;
    }

    /**
     * Protected hook that a subclass can override to clear more fields and then call this one.
     */
    protected void unbind(T target) {
      target.idTvEventoName = null;
      target.tabLayoutEventoInfo = null;
      target.pagerEventoInfo = null;
      target.llEventPortadaContainer = null;
      target.ivEventPortada = null;
      target.tvEventDias = null;
      target.tvEventMes = null;
      target.tvEventAnio = null;
      target.tvEventLike = null;
      target.tvEventRating = null;
      target.tvEventLikeIcon = null;
      target.tvEventRatingIcon = null;
      target.tvEventoHorario = null;
    }
  }
}
