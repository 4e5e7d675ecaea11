/*
 * Draws a fixed list of activities as schedule cards showing day, month, year, name and time
 * range. The day reads "start/end" when the start and end days of the month differ, and the year
 * is left blank for the current year. Each call inflates a new view and ignores convertView.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.Date;
import java.util.List;

public class ActividadPersonaAdapter extends BaseAdapter {

    Activity activity;
    List<Actividad> listActividad;

    /**
     * Keeps the list as given; it is not copied.
     */
    public ActividadPersonaAdapter(Activity contexto, List<Actividad> listActividad) {
        activity = contexto;
        this.listActividad = listActividad;
    }

    @Override
    public int getCount() {
        return this.listActividad != null ? this.listActividad.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.listActividad.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for a null entry.
        return listActividad != null && listActividad.get(position) != null ? listActividad.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Actividad item = listActividad.get(position);

        // A new view is inflated on every call, so no row state carries over from recycling.
        View view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_horario_persona, null);

        TextView tvDay = view.findViewById(R.id.ip_tv_day);
        TextView tvMonth = view.findViewById(R.id.ip_tv_month);
        TextView tvYear = view.findViewById(R.id.ip_tv_year);

        // The current year comes from the device clock.
        String anioActual = Utils.getFormatDate(new Date(), "yyyy");

        String dia = Utils.getFormatDate(item.getFeInicio(), "dd");
        String dia_fin = Utils.getFormatDate(item.getFeFin(), "dd");
        String mes = Utils.getFormatDate(item.getFeInicio(), "MMM");
        String anio = Utils.getFormatDate(item.getFeInicio(), "yyyy");

        // Only the day-of-month strings are compared: a start on the 14th and an end on the 16th
        // gives "14/16", and an end on the 14th of a later month shows just "14".
        if(!dia.equals(dia_fin)){
            dia = dia +"/"+ dia_fin;
        }

        // An activity in the current year shows no year; any other year shows it in four digits.
        if(anioActual.equals(anio)){
            anio = "";
        }

        tvDay.setText( dia);
        tvMonth.setText(mes.toUpperCase());
        tvYear.setText(anio);

        TextView tvNombre = view.findViewById(R.id.ip_tv_nombre);
        tvNombre.setText(item.getNombre());
        TextView tvHoras = view.findViewById(R.id.ip_tv_horas);

        // The time range uses the same start and end dates as the day text.
        tvHoras.setText(Utils.getHour(item.getFeInicio()) + " - " + Utils.getHour(item.getFeFin()));

        return view;
    }

}
