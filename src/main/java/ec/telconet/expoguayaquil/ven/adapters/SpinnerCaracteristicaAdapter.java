/*
 * Supplies Caracteristica items to a spinner, drawing each one as a row with a drawable chosen by
 * its codigo, a FontAwesome icon glyph, the codigo and the name. Callers can turn a stored codigo
 * into a spinner position: getItemByCodigo finds the item, and getPosition gives its index. Item
 * ids come from the model, not from the position.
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

public class SpinnerCaracteristicaAdapter extends BaseAdapter {

    Activity activity;

    List<Caracteristica> listCaracteristica;

    public SpinnerCaracteristicaAdapter(Activity activity, List<Caracteristica> listCaracteristica){
        this.activity = activity;
        this.listCaracteristica = listCaracteristica;
    }

    @Override
    public int getCount() {
        return listCaracteristica != null ? listCaracteristica.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listCaracteristica.get(position);
    }

    public Caracteristica getItemByCodigo(String codigoParam) {
        Caracteristica result = null;

        // Returns the first item whose codigo equals the argument, or null when none matches;
        // every item's codigo must be non-null, since equals is called on it.
        for (Caracteristica item : listCaracteristica)
            if (item.getCodigo().equals(codigoParam)) {
                result = item;
                break;
            }

        return result;
    }

    public int getPosition(Caracteristica caracteristica) {
        // indexOf compares with Caracteristica.equals and gives -1 when the item is not in the
        // list.
        return listCaracteristica.indexOf(caracteristica);
    }

    @Override
    public long getItemId(int position) {
        // Uses the model's id; a null list or a null element gives 0.
        return listCaracteristica != null && listCaracteristica.get(position) != null ? listCaracteristica.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Caracteristica caracteristica = listCaracteristica.get(position);

        View viewCaracteristica;
        // The inflater is fetched and a row inflated on every call, ignoring convertView.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewCaracteristica = inflater.inflate(R.layout.item_caracteristica, null);

        ImageView ivCvaracteristicaIcon = (ImageView) viewCaracteristica.findViewById(R.id.iv_caracteristica_icon);
        ivCvaracteristicaIcon.setImageResource(Caracteristica.getDrawable(caracteristica.getCodigo()));

        TextView tvCaracteristicaIcon = (TextView) viewCaracteristica.findViewById(R.id.tv_caracteristica_icon);
        // The glyph uses the FontAwesome typeface held by HomeActivity.home, so that activity must
        // exist whenever rows are drawn.
        FontManager.markAsIconContainer(tvCaracteristicaIcon, HomeActivity.home.typeFontAwesome);
        tvCaracteristicaIcon.setText(FontManager.getAwesomeCode(caracteristica.getIconCode()));

        TextView tvCaracteristicaCodigo = (TextView) viewCaracteristica.findViewById(R.id.tv_caracteristica_codigo);
        tvCaracteristicaCodigo.setText(caracteristica.getCodigo());

        TextView tvCaracteristicaName = (TextView) viewCaracteristica.findViewById(R.id.tv_caracteristica_name);
        tvCaracteristicaName.setText(caracteristica.getNombre());
        // The name view is made visible explicitly for every row.
        tvCaracteristicaName.setVisibility(View.VISIBLE);

        return viewCaracteristica;
    }
}
