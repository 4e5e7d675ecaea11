/*
 * Backs a list of event activities in which some entries are date separator rows and the rest are
 * activity rows with add and remove buttons. Callers fill it in display order through addItem and
 * addSectionHeaderItem, and the second records the entry's index in sectionHeader. getView picks
 * the layout from that type and reads the user's agenda from SessionApp, keyed by event id, to
 * decide whether the add button shows. It also binds the clicks: the buttons send the state
 * "Activo" or "Inactivo" through HomeActivity, and a row tap records a visit and opens a detail
 * dialog. HomeActivity.home must be set before any row is drawn or clicked.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Visita;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.EventUtils;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import retrofit2.Callback;

public class ActividadAdapter extends BaseAdapter {

    /**
     * The two type values must stay within 0 and getViewTypeCount() - 1, because ListView uses
     * them as indexes into its per-type pools of recycled views.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SEPARATOR = 1;

    private ArrayList<Actividad> listActividad = new ArrayList<>();
    // Positions in listActividad that are date separator rows
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    private LayoutInflater layoutInflater;
    /**
     * Used for the detail dialog, the speaker adapter, new intents and toasts.
     */
    public Activity activity;
    public Activity getActivity() {
        return activity;
    }
    /**
     * When true the list is the user's own schedule, so every item row hides the add button and
     * shows the remove button.
     */
    boolean miHorario = false;

    /**
     * Leaves miHorario false, so the add button's visibility follows whether the user's agenda
     * already contains the activity.
     */
    public ActividadAdapter(Activity context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = context;
    }

    public ActividadAdapter(Activity context,boolean misHoras) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = context;
        miHorario = misHoras;
    }

    /**
     * Appends a normal row; its position is its index in listActividad.
     */
    public void addItem(final Actividad item) {
        listActividad.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removal uses Actividad.equals and shifts every later entry down one position, while
     * sectionHeader keeps the indices recorded at insertion.
     */
    public void removeItem(final Actividad item) {
        listActividad.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Matches through Actividad.equals, as List.contains does.
     */
    public boolean existItem(final Actividad item){
        return listActividad.contains(item);
    }

    /**
     * The index is read after the add, so it is the new last index; for example, the third entry
     * added is recorded as 2.
     */
    public void addSectionHeaderItem(final Actividad item) {
        listActividad.add(item);
        sectionHeader.add(listActividad.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants.
        return 2;
    }

    @Override
    public int getCount() {
        return listActividad != null ? listActividad.size() : 0;
    }

    @Override
    public Actividad getItem(int position) {
        return listActividad.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for a null entry; otherwise the activity's own id.
        return listActividad != null && listActividad.get(position) != null ? listActividad.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        int rowType = getItemViewType(position);
        // The agenda entries for this activity's event; they stay null when no agenda is loaded,
        // and are used only to hide the add button.
        final Actividad actividad = listActividad.get(position);
        List<Actividad> listaActividades = null;
        if(SessionApp.getMiAgenda() != null) {
            listaActividades = SessionApp.getMiAgenda().get(actividad.getIdEvento());
        }

        // A separator holder fills only tvFecha and an item holder fills the other four fields, so
        // the null checks below choose which binding block runs for a row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (rowType) {
                case TYPE_SEPARATOR:
                    convertView = layoutInflater.inflate(R.layout.item_actividad, null);
                    viewHolder.tvFecha = convertView.findViewById(R.id.ip_tv_fecha_actividad);
                    break;
                case TYPE_ITEM:
                    convertView = layoutInflater.inflate(R.layout.item_horario_actividad, null);
                    viewHolder.tvHorario = convertView.findViewById(R.id.ip_tv_horario_act);
                    viewHolder.tvTema = convertView.findViewById(R.id.ip_tv_tema_act);
                    viewHolder.btnAgregar = convertView.findViewById(R.id.btn_agregar_actividad);
                    // The icon font comes from HomeActivity.home, so the buttons render glyph
                    // codes as icons.
                    FontManager.markAsIconContainer(viewHolder.btnAgregar, HomeActivity.home.typeFontAwesome);
                    viewHolder.btnEliminar = convertView.findViewById(R.id.btn_eliminar_actividad);
                    FontManager.markAsIconContainer(viewHolder.btnEliminar, HomeActivity.home.typeFontAwesome);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Click listeners and button visibility are bound on every call, so a recycled row acts on
        // and shows the state of the activity it now holds.
        if (viewHolder.btnAgregar != null) {
            // The listener keeps the position and reads listActividad only at click time, so it
            // acts on whatever entry holds that position then.
            viewHolder.btnAgregar.setOnClickListener(getOnClickListener(this, viewHolder, position, "Activo"));
            viewHolder.btnEliminar.setOnClickListener(getOnClickListener(this, viewHolder, position, "Inactivo"));
            if(miHorario){
                viewHolder.btnAgregar.setVisibility(View.GONE);
                viewHolder.btnEliminar.setVisibility(View.VISIBLE);
            }else{
                // Outside miHorario mode only the add button is toggled: it is hidden once the
                // activity is in the agenda, and btnEliminar keeps whatever visibility it already
                // has.
                viewHolder.btnAgregar.setVisibility(EventUtils.actividadContains(listaActividades, actividad) ? View.GONE : View.VISIBLE);
            }
        }

        if (viewHolder.tvHorario != null && viewHolder.tvTema != null ) {

            // An activity without a start date is drawn as a title row: its name goes in the time
            // slot at 20sp and the topic is hidden. A dated row undoes both, since its view may be a
            // recycled title row; the topic, never resized, has the layout's text size.
            if(!Utils.isEmpty(actividad.getFeInicio())) {
                String horario = Utils.getHour(actividad.getFeInicio()) + " - " + Utils.getHour(actividad.getFeFin());
                viewHolder.tvHorario.setText(horario);
                // The size is set in pixels from the topic's current size, which undoes the 20sp a
                // recycled title row may carry.
                viewHolder.tvHorario.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.tvTema.getTextSize());
                viewHolder.tvTema.setText(actividad.getNombre());
                viewHolder.tvTema.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvHorario.setText(actividad.getNombre());
                viewHolder.tvHorario.setTextSize(20);
                viewHolder.tvTema.setVisibility(View.GONE);
            }
        }

        if (viewHolder.tvFecha != null) {
            // A separator without a start date shows the R.string.confirm text instead of a date.
            String strFecha = Utils.isEmpty(actividad.getFeInicio()) ? HomeActivity.home.getString(R.string.confirm) :
                    Utils.getSimpleDate(actividad.getFeInicio());
            viewHolder.tvFecha.setText(strFecha);
        }

        // A clickable row handles its own taps, so ListView item-click listeners do not fire for
        // these rows and separator rows do nothing when tapped.
        convertView.setClickable(true);

        if(rowType == TYPE_ITEM){
            convertView.setOnClickListener(getOnClickListenerActividad(actividad));
        }

        return convertView;
    }

    /**
     * The detail view from the most recent row tap; each tap replaces it.
     */
    public View currentViewActividad;

    /**
     * Builds the tap handler for an item row: it sends a visit for the current user, then fills a
     * fresh detail layout and hands it to MessagesUtils.
     */
    private View.OnClickListener getOnClickListenerActividad(final Actividad actividad){
        return new View.OnClickListener() {
            public void onClick(View v) {

                Visita visita = new Visita();
                visita.setIdPersona(SessionApp.Instance().getUsuario().getId());
                long idActividad;
                // An id of 0 or less falls back to idActividad, so the visit always carries one of
                // the two ids.
                if(actividad.getId() > 0){
                    idActividad = actividad.getId();
                }else {
                    idActividad = actividad.getIdActividad();
                }
                visita.setIdActividad(idActividad);

                // The visit is sent before the detail view is built, so a tap records a visit even
                // if building the dialog fails afterwards.
                HomeActivity.callGuardarVisita(visita);

                currentViewActividad = layoutInflater.inflate(R.layout.item_actividad_detalle, null);
                TextView tvNombre = currentViewActividad.findViewById(R.id.tv_actividad_nombre);
                tvNombre.setText(actividad.getNombre());
                TextView tvDescripcion = currentViewActividad.findViewById(R.id.tv_actividad_descripcion);
                tvDescripcion.setText(actividad.getDescripcion());

                // An empty description hides its whole block, not only the text.
                if(Utils.isEmpty(actividad.getDescripcion())){
                    LinearLayout ll_actividad_descripcion = currentViewActividad.findViewById(R.id.ll_actividad_descripcion);
                    ll_actividad_descripcion.setVisibility(View.GONE);
                }

                TextView tvDias = currentViewActividad.findViewById(R.id.ip_tv_day_act);
                // The start date is split into three views: day of month, full month name and
                // four-digit year.
                tvDias.setText(Utils.getFormatDate(actividad.getFeInicio(), "dd"));
                TextView tvMes = currentViewActividad.findViewById(R.id.ip_tv_month_act);
                tvMes.setText(Utils.getFormatDate(actividad.getFeInicio(), "MMMM"));
                TextView tvAnio = currentViewActividad.findViewById(R.id.ip_tv_year_act);
                tvAnio.setText(Utils.getFormatDate(actividad.getFeInicio(), "yyyy"));

                TextView tvHoras = currentViewActividad.findViewById(R.id.tv_actividad_hora);
                tvHoras.setText(Utils.getHour(actividad.getFeInicio()) + " - " + Utils.getHour(actividad.getFeFin()));

                TextView tvLugar = currentViewActividad.findViewById(R.id.tv_actividad_lugar);
                tvLugar.setText(actividad.getLugar());

                // With no speakers the whole speaker container is hidden; otherwise the title
                // takes currentAliasSpeaker only when it is non-empty and keeps the layout's text
                // otherwise.
                if(actividad.getSpeakers() != null && actividad.getSpeakers().size() > 0){
                    TextView tvSpeakerListTitle = currentViewActividad.findViewById(R.id.tv_speaker_list_tilte);
                    if(!Utils.isEmpty(HomeActivity.home.currentAliasSpeaker)) {
                        tvSpeakerListTitle.setText(HomeActivity.home.currentAliasSpeaker);
                    }

                    ListView lvSpeakerList = currentViewActividad.findViewById(R.id.lv_speaker_list);
                    lvSpeakerList.setDivider(null);
                    lvSpeakerList.setDividerHeight(0);
                    lvSpeakerList.setAdapter(new PersonaSimpleAdapter(getActivity(), actividad.getSpeakers()));
                    lvSpeakerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> a, View v, int position, long id){

                            Intent intent = new Intent(getActivity(), ElementoActivity.class);
                            // The clicked speaker is looked up by position in the same list given
                            // to PersonaSimpleAdapter, and the current event is passed along with
                            // it.
                            intent.putExtra("objPersona", actividad.getSpeakers().get(position));
                            intent.putExtra("strTitulo", actividad.getSpeakers().get(position).getTipoPersona());
                            intent.putExtra("objEvento", HomeActivity.home.currentEvent);
                            HomeActivity.home.startActivity(intent);
                        }
                    });

                }else {
                    LinearLayout ll_actividad_container_conf = currentViewActividad.findViewById(R.id.ll_actividad_container_conf);
                    ll_actividad_container_conf.setVisibility(View.GONE);
                }

                // MessagesUtils receives the detail view and the cancel label; the instance is not
                // kept.
                new MessagesUtils(activity, null, currentViewActividad, null, null, null, HomeActivity.home.getString(R.string.cancel)) {};

            }
        };
    }

    /**
     * Builds the handler for the add button ("Activo") or the remove button ("Inactivo"). It acts
     * only when the current event has an idEventoPersona above 0, and otherwise shows a toast. The
     * callback from HomeActivity receives this row's viewHolder, so the server response can update
     * the row's buttons.
     */
    public View.OnClickListener getOnClickListener(final ActividadAdapter actividadAdapter, final ViewHolder viewHolder, final int position,
                                                   final String estado){
        return new View.OnClickListener() {
            public void onClick(View v) {
                if(HomeActivity.home.currentEvent.getIdEventoPersona() > 0) {
                    Actividad actividad = listActividad.get(position);
                    Callback<WSResponse> callbackActividad = HomeActivity.getCallbackButtonActividad(viewHolder, actividad, estado);
                    HomeActivity.callGuardarActividadEventoPersona(actividad, estado, callbackActividad);
                }else{
                    MessagesUtils.toastShort(activity, activity.getString(R.string.error_evento_persona_nofound));
                }
            }
        };
    }

    /**
     * Which fields are non-null depends on the row type the holder was created for.
     */
    public static class ViewHolder {
        public TextView tvFecha;
        public TextView tvHorario;
        public TextView tvTema;
        public Button btnAgregar;
        public Button btnEliminar;
    }

}
