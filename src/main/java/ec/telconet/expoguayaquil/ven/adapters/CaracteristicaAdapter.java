/*
 * Draws characteristic rows, each with a drawable chosen from the item's code, a Font Awesome
 * glyph, a name, and a value that a non-empty label replaces. Each call inflates a new view, so
 * nothing carries over from recycled rows.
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
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.utils.FontManager;

import java.util.List;

public class CaracteristicaAdapter extends BaseAdapter {

    Activity activity;
    List<Caracteristica> listCaracteristica;

    public CaracteristicaAdapter(Activity contexto, List<Caracteristica> listCaracteristica) {
        activity = contexto;
        this.listCaracteristica = listCaracteristica;
    }

    @Override
    public int getCount() {
        return this.listCaracteristica != null ? this.listCaracteristica.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.listCaracteristica.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for a null entry; otherwise the characteristic's id.
        return listCaracteristica != null && listCaracteristica.get(position) != null ? listCaracteristica.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Caracteristica item = listCaracteristica.get(position);

        View view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_caracteristica, null);

        ImageView ivCvaracteristicaIcon = view.findViewById(R.id.iv_caracteristica_icon);
        // Caracteristica.getDrawable turns the item's code into a drawable resource id.
        ivCvaracteristicaIcon.setImageResource(Caracteristica.getDrawable(item.getCodigo()));

        TextView tvCaracteristicaIcon = view.findViewById(R.id.tv_caracteristica_icon);
        // The icon font comes from HomeActivity.home, which must be set, so the glyph from
        // getAwesomeCode draws as an icon.
        FontManager.markAsIconContainer(tvCaracteristicaIcon, HomeActivity.home.typeFontAwesome);
        tvCaracteristicaIcon.setText(FontManager.getAwesomeCode(item.getIconCode()));

        TextView tvCaracteristicaName = view.findViewById(R.id.tv_caracteristica_name);
        tvCaracteristicaName.setText(item.getNombre());
        TextView tvCaracteristicaValue = view.findViewById(R.id.tv_caracteristica_value);
        // The value is set first, so it shows whenever the label is null or empty.
        tvCaracteristicaValue.setText(item.getValor());

        // A non-empty label replaces the value; for example, a value "3" with a label "Three"
        // shows "Three".
        if(item.getEtiqueta() != null && !item.getEtiqueta().isEmpty()){
            tvCaracteristicaValue.setText(item.getEtiqueta());
        }

        return view;
    }

}
