/*
 * Shows events grouped under header strings in an expandable list, built from a map whose keys are
 * the headers and whose values are the events under each one. Group lookups go through getGroup,
 * which walks the map's keys in iteration order, and child lookups reuse it to find the key and
 * then index into that key's list. Headers reuse recycled views through a holder, while each event
 * row is inflated fresh. Each row shows a day or day range, month, year or time range, name and an
 * image.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EventoAdapter extends BaseExpandableListAdapter {

    Activity activity;
    /**
     * Group order is whatever order this map iterates its keys in, so a map without a fixed order
     * would shuffle headers between calls.
     */
    Map<String, List<Evento>> eventosList;
    private LayoutInflater mInflater;

    public EventoAdapter(Activity activity, Map<String, List<Evento>> eventosList) {
        this.activity = activity;
        this.eventosList = eventosList;
        // Used for header views; getChildView later overwrites this field with the system inflater
        // service.
        this.mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return eventosList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each call walks the keys through getGroup, so the cost grows with the group position.
        String strDate = (String) getGroup(groupPosition);
        List<Evento> childList = eventosList.get(strDate);
        return childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Positions past the end resolve to the last key
        Iterator<String> keys = eventosList.keySet().iterator();
        // Counts keys until the requested position. For keys [a, b, c] and position 1: i=0 gives
        // a, which still has a successor and 0≠1; i=1 gives b and returns it.
        int i = 0;
        String key;
        while (true) {
            key = keys.next();
            if (!keys.hasNext() || groupPosition == i) {
                return key;
            }
            i++;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String strdate = (String) getGroup(groupPosition);
        List<Evento> childList = eventosList.get(strdate);
        return childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String fecha = (String) getGroup(groupPosition);
        GroupHolder holder;

        // Holder pattern: the TextView is looked up only when a header is first inflated, and
        // recycled headers fetch it back from the tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = mInflater.inflate(R.layout.header_fecha_evento, parent, false);
            holder.ip_tv_fecha = (TextView) convertView.findViewById(R.id.ip_tv_fecha);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        convertView.setFocusable(false);
        convertView.setSelected(false);

        // capitalize uppercases only the first character, so "abc" becomes "Abc" and the rest
        // stays as given.
        holder.ip_tv_fecha.setText(StringUtils.capitalize(fecha));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int position, boolean isLastChild, View convertView, ViewGroup parent) {

        Evento item = (Evento) getChild(groupPosition, position);
        // A new row is inflated on every call and convertView is ignored, so no recycled row state
        // carries over.
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_evento, parent, false);

        TextView tvDay = (TextView) view.findViewById(R.id.ip_tv_day);
        TextView tvMonth = (TextView) view.findViewById(R.id.ip_tv_month);
        TextView tvYear = (TextView) view.findViewById(R.id.ip_tv_year);

        // The current year is read so the year label can be hidden for events in this year.
        String anioActual = Utils.getFormatDate(new Date(), "yyyy");

        String dia = Utils.getFormatDate(item.getFeInicio(), "dd");
        String dia_fin = Utils.getFormatDate(item.getFeFin(), "dd");
        String mes = Utils.getFormatDate(item.getFeInicio(), "MMMM");
        String anio = Utils.getFormatDate(item.getFeInicio(), "yyyy");

        // When start and end fall on different days the label becomes a range, e.g. 12 and 14 give
        // "12/14"; same-day events keep "12".
        if (!dia.equals(dia_fin)) {
            dia = dia + "/" + dia_fin;
        }

        // An empty string blanks the year label for events starting in the current year.
        if (anioActual.equals(anio)) {
            anio = "";
        }

        tvDay.setText(dia);
        tvMonth.setText(mes.toUpperCase());
        tvYear.setText(anio);

        String hora_ini = Utils.getFormatDate(item.getFeInicio(), "HH:mm");
        String hora_fin = Utils.getFormatDate(item.getFeFin(), "HH:mm");

        // If either time is not midnight, the year slot shows the time range instead, e.g. "09:00
        // - 18:00". Only when both are "00:00" does the year (or blank) remain.
        if (!hora_ini.equals("00:00") || !hora_fin.equals("00:00")) {
            tvYear.setText(hora_ini + " - " + hora_fin);
        }

        TextView tvNombre = (TextView) view.findViewById(R.id.ip_tv_nombre);
        tvNombre.setText(item.getNombre());

        ImageView ivImagen = (ImageView) view.findViewById(R.id.ip_iv_imagen);

        // Falls back to the cover image when the event has no image of its own.
        String imagen = !Utils.isEmpty(item.getImagen()) ? item.getImagen() : item.getPortada();
        // Swaps the app_url resource text for the session's base URL so images load from the
        // configured server.
        imagen = imagen.replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
        Utils.loadImage(Glide.with(activity), imagen, ivImagen);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        TextView ip_tv_fecha;
    }
}
