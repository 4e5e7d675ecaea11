/*
 * Lists a person's scheduled activities, inflating a fresh row for each call. Each row shows the
 * start and end values joined by " - " and the activity name. Each row also has a delete button
 * rendered with the home activity's icon font. Item ids come from each activity's own id.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.model.ActividadEventoPersona;
import ec.telconet.expoguayaquil.ven.utils.FontManager;

import java.util.List;

public class MiHorarioAdapter extends BaseAdapter {

    Activity activity;
    List<ActividadEventoPersona> listActividad;

    public MiHorarioAdapter(Activity activity, List<ActividadEventoPersona> listActividad) {
        this.activity = activity;
        this.listActividad = listActividad;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return listActividad != null ? listActividad.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listActividad.get(position);
    }

    @Override
    public long getItemId(int position) {
        //retorna el id de la fila actual
        return listActividad != null && listActividad.get(position) != null ?
                listActividad.get(position).getId() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored; each call inflates a new row with no parent.
        final View view = inflater.inflate(R.layout.item_mi_horario, null);

        Button btnEliminarHorario = (Button) view.findViewById(R.id.btn_eliminar_actividad);
        ListView miHorario = (ListView) parent.findViewById(R.id.lista_mi_horario);

        // Applies the icon font held by HomeActivity.home, so that activity must already exist
        // when rows are built.
        FontManager.markAsIconContainer(btnEliminarHorario, HomeActivity.home.typeFontAwesome);

        btnEliminarHorario.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActividadEventoPersona item = listActividad.get(position);
                    }
                }
        );

        ActividadEventoPersona item = listActividad.get(position);

        TextView tvHorario = (TextView) view.findViewById(R.id.tv_mi_horario_fecha);
        // Start and end values are shown exactly as the model returns them, e.g. "10:00 - 11:00".
        tvHorario.setText(item.getFeInicio() + " - " + item.getFeFin());

        TextView tvTema = (TextView) view.findViewById(R.id.tv_mi_horario_tema);
        tvTema.setText(item.getNombre());

        return view;

    }
}
