/*
 * Builds the tiles of an event's module menu from a list of modules. Each tile recycles its view
 * when possible and shows the module's drawable resource and label. The alias replaces the name
 * whenever it is non-empty, and a null list yields zero tiles.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.List;

public class ModuloEventoAdapter extends BaseAdapter {

    Context context;
    List<Modulo> listModulo;
    Activity activity;

    public ModuloEventoAdapter(Activity activity, List<Modulo> listModulo) {
        this.listModulo = listModulo;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listModulo != null ? listModulo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listModulo.get(position);
    }

    @Override
    public long getItemId(int position) {
        //retorna el id de la fila actual
        return listModulo != null && listModulo.get(position) != null ?
                listModulo.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewModulo = convertView;

        if (viewModulo == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent only when no recycled view is available.
            viewModulo = inflater.inflate(R.layout.item_evento_modulo, null);
        }

        Modulo modulo = listModulo.get(position);

        ImageView iv_imagen = (ImageView) viewModulo.findViewById(R.id.ip_iv_opcion_menu);
        // getImage returns a drawable resource id, so icons come from app resources rather than a
        // URL.
        iv_imagen.setImageResource(modulo.getImage());

        TextView tv_nombre = (TextView) viewModulo.findViewById(R.id.ip_tv_opcion_menu);
        tv_nombre.setText(modulo.getNombre());

        // Alias takes priority: a module named "A" with alias "B" shows "B", and with an empty
        // alias it keeps "A".
        if(!Utils.isEmpty(modulo.getAlias())){
            tv_nombre.setText(modulo.getAlias());
        }

        return viewModulo;
    }
}
