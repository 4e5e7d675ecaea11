/*
 * Shows one event's detail screen: a cover image gallery, the name, date and time, the like count,
 * the user's rating, and a tab pager whose tabs depend on what data the event has. onCreateView
 * binds the views, takes the event from the arguments or from HomeActivity's current event, and
 * registers it as HomeActivity's current page and event. It then fills the views, builds the tabs,
 * wires the add and remove toolbar items, and records a visit. The toolbar items send a link or
 * unlink request, and the callback from getCallbackButtonEvento updates the session's list of the
 * user's events, the like count and which item is visible. Much of the state is shared through
 * static HomeActivity fields, so these steps must run in this order.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.ImagenGaleriaAdaptador;
import ec.telconet.expoguayaquil.ven.adapters.PagerEventoAdapter;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Rating;
import ec.telconet.expoguayaquil.ven.model.Visita;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.GaleriaViewPager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventoFragment extends Fragment {

    /**
     * Written to HomeActivity.home.currentPage to mark this screen as the current page.
     */
    public static String codigo = "EVENTO";
    /**
     * The event shown. It is replaced by HomeActivity's current event when the argument has id 0,
     * and the toolbar callback changes its likes and idEventoPersona.
     */
    Evento objEvento;
    @BindView(R.id.pager_evento_info)
    ViewPager pagerEventoInfo;
    @BindView(R.id.tabLayout_evento_info)
    TabLayout tabLayoutEventoInfo;
    @BindView(R.id.iv_event_portada_container)
    LinearLayout llEventPortadaContainer;
    @BindView(R.id.iv_event_portada)
    GaleriaViewPager ivEventPortada;
    @BindView(R.id.id_tv_evento_name)
    TextView idTvEventoName;
    @BindView(R.id.tv_event_dias)
    TextView tvEventDias;
    @BindView(R.id.tv_event_mes)
    TextView tvEventMes;
    @BindView(R.id.tv_event_anio)
    TextView tvEventAnio;
    @BindView(R.id.id_tv_evento_horario)
    TextView tvEventoHorario;
    @BindView(R.id.tv_event_like)
    TextView tvEventLike;
    @BindView(R.id.tv_event_rating)
    TextView tvEventRating;
    @BindView(R.id.tv_event_like_icon)
    TextView tvEventLikeIcon;
    @BindView(R.id.tv_event_rating_icon)
    TextView tvEventRatingIcon;

    /**
     * Maps tab position to tab code. setTabEvento fills it, PagerEventoAdapter receives it, and
     * the posted runnable reads it again to set the icons.
     */
    Map<Integer, String> mapTabs = new HashMap<>();

    public EventoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_evento, container, false);
        ButterKnife.bind(this, view);
        // The arguments must hold a Serializable Evento under "objEvento"; there is no null check
        // on either the arguments or the event.
        objEvento = (Evento) getArguments().getSerializable("objEvento");
        // An id of 0 is replaced by HomeActivity's current event when one exists; otherwise the
        // event with id 0 is shown as it is.
        if(objEvento.getId()==0){
            if(HomeActivity.home.currentEvent!=null){
                objEvento=HomeActivity.home.currentEvent;
            }
        }
        // A missing person-event link id (0) is looked up from the session for this event.
        if (objEvento.getIdEventoPersona() == 0)
            objEvento.setIdEventoPersona(SessionApp.Instance().getIdEventoPersona(objEvento));
        HomeActivity.home.navView.getMenu().setGroupVisible(R.id.grupo_menu_guia, false);
        HomeActivity.home.currentPage = codigo;
        // currentEvent must be set before setEventoView, which reads the gallery from
        // HomeActivity.home.currentEvent rather than from objEvento, and before the visit below
        // reads its id.
        HomeActivity.home.currentEvent = objEvento;
        HomeActivity.home.llEventPortadaContainer = llEventPortadaContainer;
        HomeActivity.home.setToolbar();
        setFontTypeIcons();
        setEventoView();
        setTabEvento();
        setAcctionToolbar();
        //insert visita
        Visita visita=new Visita();
        visita.setIdPersona(SessionApp.Instance().getUsuario().getId());
        visita.setIdEvento(HomeActivity.home.currentEvent.getId());
        HomeActivity.home.callGuardarVisita(visita);
        return view;
    }

    private void setFontTypeIcons() {
        FontManager.markAsIconContainer(tvEventLikeIcon, HomeActivity.typeFontAwesome);
        FontManager.markAsIconContainer(tvEventRatingIcon, HomeActivity.typeFontAwesome);
    }

    /**
     * Exactly one of the two static toolbar items is shown, chosen by whether the session's list
     * of the user's events contains this event. Their click listeners are replaced each time this
     * runs.
     */
    private void setAcctionToolbar() {
        if (SessionApp.Instance().containsMisEventosList(objEvento)) {
            Utils.setMenuItemVisible(HomeActivity.btnEventAdd, false);
            Utils.setMenuItemVisible(HomeActivity.btnEventLess, true);
        } else {
            Utils.setMenuItemVisible(HomeActivity.btnEventLess, false);
            Utils.setMenuItemVisible(HomeActivity.btnEventAdd, true);
        }

        HomeActivity.btnEventLess.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The callback is built before the dialog so that the positive-choice handler can
                // capture it. It is passed "Inactivo" so that a successful reply takes the removal
                // branch.
                final Callback<WSResponse> callback = getCallbackButtonEvento("Inactivo");
                final MessagesUtils messageAlert = new MessagesUtils(HomeActivity.home, getString(R.string.title_unlink_event), getString(R.string.question_unlink_event), R.mipmap.ic_launcher, null, getString(R.string.yes), getString(R.string.no)) {
                    @Override
                    public void onClickPositive(DialogInterface dialog) {
                        //remover evento de mis eventos local/remoto
                        HomeActivity.home.callGuardarPersonaEvento(objEvento, "ASSISTANT", "Inactivo", callback);
                    }
                };
                // Returning false leaves the click unconsumed, so other handling of the menu item
                // can still run.
                return false;
            }
        });
        HomeActivity.btnEventAdd.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final Callback<WSResponse> callback = getCallbackButtonEvento("Activo");
                final MessagesUtils messageAlert = new MessagesUtils(HomeActivity.home, getString(R.string.title_link_event), getString(R.string.question_link_event), R.mipmap.ic_launcher, null, getString(R.string.yes), getString(R.string.no)) {
                    @Override
                    public void onClickPositive(DialogInterface dialog) {
                        //agregar evento a mis eventos local/remoto
                        HomeActivity.home.callGuardarPersonaEvento(objEvento, "ASSISTANT", "Activo", callback);
                    }
                };
                return false;
            }
        });
    }

    /**
     * estado selects the branch taken on success: "Activo" adds the event to the user's list, and
     * any other value removes it.
     */
    private Callback<WSResponse> getCallbackButtonEvento(final String estado) {
        Callback<WSResponse> callback = new Callback<WSResponse>() {
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                JSONObject jObjError;
                // An unsuccessful HTTP reply with an error body is parsed as JSON and its
                // strMessageStatus is shown in a dialog. A parse failure is only logged.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.dialogSuccess(HomeActivity.home, jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                } else {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();
                        // Local state changes only when the status equals PROCESS_SUCCESS after
                        // trimming and at least one record came back; otherwise the status message
                        // is only logged.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            if (estado.equals("Activo")) {
                                //habilita la persona-evento
                                Gson gson = new Gson();
                                // The records are serialized back to JSON and parsed as an Evento
                                // array; the first item carries the new idEventoPersona.
                                List<Evento> arrayEventos = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Evento[].class);
                                Evento evento = arrayEventos.get(0);
                                objEvento.setIdEventoPersona(evento.getIdEventoPersona());
                                //adicionando a array de mis eventos
                                SessionApp.Instance().addMisEventosList(objEvento);
                                //adicionar al total de likes
                                Utils.setMenuItemVisible(HomeActivity.btnEventAdd, false);
                                Utils.setMenuItemVisible(HomeActivity.btnEventLess, true);
                                // The local like count goes up by one when the event is linked.
                                objEvento.setLikes(objEvento.getLikes() + 1);
                            } else {
                                //remover evento en mis eventos
                                SessionApp.Instance().removeMisEventosList(objEvento.getId());
                                Utils.setMenuItemVisible(HomeActivity.btnEventAdd, true);
                                Utils.setMenuItemVisible(HomeActivity.btnEventLess, false);
                                // The decrement stops at zero, so a count of 0 stays 0 after an
                                // unlink.
                                if (objEvento.getLikes() > 0)
                                    objEvento.setLikes(objEvento.getLikes() - 1);
                            }
                            //actualiza las referencias
                            tvEventLike.setText(Long.toString(objEvento.getLikes()));
                            objEvento.setIdEventoPersona(SessionApp.Instance().getIdEventoPersona(objEvento));
                            HomeActivity.home.currentEvent = objEvento;
                        }
                        Log.i("INFO", strMessageStatus);
                    } else {
                        String strMessage = HomeActivity.home.getString(R.string.error_internet_conection);
                        Log.e("ERROR", strMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // A failed call is cancelled and logged without any UI change, so the toolbar
                // items keep their previous state.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
            }
        };
        return callback;
    }

    private void setEventoView() {
        HomeActivity.home.toolbarTitle.setText(getString(R.string.lb_evento));

        // The app_url part of the cover URL is replaced with the session's base URL. Gallery
        // entries are used as given, without this replacement.
        String portada = objEvento.getPortada().replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
        List<String> galeria = HomeActivity.home.currentEvent.getGaleria();
        // The cover always takes index 0, and the gallery follows from index 1. For example, 3
        // gallery images give an array of 4.
        int sizeArray = (galeria != null) ? galeria.size() + 1 : 1;
        String[] images = new String[sizeArray];

        int indice = 0;
        images[indice] = portada;
        indice++;
        if (galeria != null && galeria.size() > 0) {
            for (String itemGaleria : galeria) {
                images[indice] = itemGaleria;
                indice++;
            }
        }
        ImagenGaleriaAdaptador imagenGaleriaAdaptador = new ImagenGaleriaAdaptador(HomeActivity.home, images, false);
        ivEventPortada.setAdapter(imagenGaleriaAdaptador);
        ivEventPortada.setCurrentItem(0);

        idTvEventoName.setText(objEvento.getNombre());
        // Names longer than 20 characters are shown at text size 20.
        if (objEvento.getNombre().length() > 20)
            idTvEventoName.setTextSize(20);
        String anioActual = Utils.getFormatDate(new Date(), "yyyy");
        String dia = Utils.getFormatDate(objEvento.getFeInicio(), "dd");
        String dia_fin = Utils.getFormatDate(objEvento.getFeFin(), "dd");
        String mes = Utils.getFormatDate(objEvento.getFeInicio(), "MMMM");
        String anio = Utils.getFormatDate(objEvento.getFeInicio(), "yyyy");
        // Differing start and end days are joined, so day 05 to day 07 shows "05/07". Only the day
        // of the month is compared.
        if (!dia.equals(dia_fin)) {
            dia += "/" + dia_fin;
        }
        // The year is left blank when the event starts in the current year.
        if (anioActual.equals(anio)) {
            anio = "";
        }
        tvEventDias.setText(dia);
        tvEventMes.setText(mes.toUpperCase());
        tvEventAnio.setText(anio);
        String hora_ini = Utils.getFormatDate(objEvento.getFeInicio(), "HH:mm");
        String hora_fin = Utils.getFormatDate(objEvento.getFeFin(), "HH:mm");
        // Unless both times are 00:00, the hour range (for example "09:00 - 18:00") replaces the
        // year text in tvEventAnio.
        if (!(hora_ini.equals("00:00") && hora_fin.equals("00:00")))
            tvEventAnio.setText(hora_ini + " - " + hora_fin);
        tvEventLike.setText(Long.toString(objEvento.getLikes()));
        // The filled heart appears only when the event has at least one like; otherwise the
        // layout's icon stays.
        if (objEvento.getLikes() > 0)
            tvEventLikeIcon.setText(getString(R.string.ic_heart_fill));
        Rating rating = objEvento.getRatingPersona();
        if (rating != null) {
            tvEventRating.setText(Integer.toString(rating.getValor()));
            // A rating above 0 and below 2.5 shows a half star, and a rating above 2.5 shows a
            // full star. Other values keep the layout's icon.
            if(rating.getValor()>0 && rating.getValor() <2.5)
                tvEventRatingIcon.setText(getString(R.string.ic_star_half));
            else if (rating.getValor()>2.5)
                tvEventRatingIcon.setText(getString(R.string.ic_star_fill));
        }
    }

    /**
     * Tabs are added in a fixed order: MODULE, INFO, CARACTERISTICA, then RATING. The first three
     * depend on the event's data, and RATING is always added. For example, with no modules, a
     * description and two characteristics, the positions are 0 INFO, 1 CARACTERISTICA, 2 RATING.
     */
    private void setTabEvento() {

        final View iconModule = Utils.getTabIcon(HomeActivity.home, HomeActivity.typeFontAwesome, R.string.ic_module);
        final View iconInfo = Utils.getTabIcon(HomeActivity.home, HomeActivity.typeFontAwesome, R.string.ic_info);
        final View iconList = Utils.getTabIcon(HomeActivity.home, HomeActivity.typeFontAwesome, R.string.ic_list);
        final View iconStar = Utils.getTabIcon(HomeActivity.home, HomeActivity.typeFontAwesome, R.string.ic_star_fill);

        String strCodigo = "";
        // A view made again for this fragment builds its tabs again from position 0.
        mapTabs.clear();

        if (objEvento.getNumModulo() > 0) {
            tabLayoutEventoInfo.addTab(tabLayoutEventoInfo.newTab());
            strCodigo = "MODULE";
            // The key is the map's size before insertion, so positions run 0, 1, 2 without gaps,
            // in step with the tabs added.
            mapTabs.put(mapTabs.size(), strCodigo);
        }
        if (!Utils.isEmpty(objEvento.getDescripcion())) {
            tabLayoutEventoInfo.addTab(tabLayoutEventoInfo.newTab());
            strCodigo = "INFO";
            mapTabs.put(mapTabs.size(), strCodigo);
        }
        if (objEvento.getNumCaracteristica() > 0) {
            tabLayoutEventoInfo.addTab(tabLayoutEventoInfo.newTab());
            strCodigo = "CARACTERISTICA";
            mapTabs.put(mapTabs.size(), strCodigo);
        }
        tabLayoutEventoInfo.addTab(tabLayoutEventoInfo.newTab());
        strCodigo = "RATING";
        mapTabs.put(mapTabs.size(), strCodigo);

        // The adapter gets the tab count and the position-to-code map, so each pager page matches
        // the tab at the same position.
        final PagerEventoAdapter adapter = new PagerEventoAdapter(getChildFragmentManager(),
                tabLayoutEventoInfo.getTabCount(), objEvento, mapTabs);
        if (adapter != null) {
            // The listener moves the tab selection when the pager is swiped.
            pagerEventoInfo.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutEventoInfo));
            pagerEventoInfo.setAdapter(adapter);
            tabLayoutEventoInfo.setupWithViewPager(pagerEventoInfo);
            // the tab icons are set after setupWithViewPager has recreated the tabs
            tabLayoutEventoInfo.post(new Runnable() {
                @Override
                public void run() {
                    // Each key is a tab position and each code appears once, so every icon view
                    // created above is attached to at most one tab.
                    for (Map.Entry<Integer, String> entry : mapTabs.entrySet()) {
                        switch (entry.getValue()) {
                            case "MODULE":
                                tabLayoutEventoInfo.getTabAt(entry.getKey()).setCustomView(iconModule);
                                break;
                            case "INFO":
                                tabLayoutEventoInfo.getTabAt(entry.getKey()).setCustomView(iconInfo);
                                break;
                            case "CARACTERISTICA":
                                tabLayoutEventoInfo.getTabAt(entry.getKey()).setCustomView(iconList);
                                break;
                            case "RATING":
                                tabLayoutEventoInfo.getTabAt(entry.getKey()).setCustomView(iconStar);
                                break;
                        }
                    }
                }
            });
        }
    }
}
