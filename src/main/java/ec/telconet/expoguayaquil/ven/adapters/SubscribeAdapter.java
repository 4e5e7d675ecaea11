/*
 * Lists subscription items, each row showing a description, a date and a price prefixed with the
 * app_currency string. A fresh row is inflated for every position. A checkbox listener field
 * writes the checked state back onto the ItemSubscribe whose position is stored in the checkbox's
 * tag.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.model.ItemSubscribe;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

    Activity activity;
    List<ItemSubscribe> listSubscribe;

    public SubscribeAdapter(Activity activity, List<ItemSubscribe> listSubscribe){
        this.activity = activity;
        this.listSubscribe = listSubscribe;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return listSubscribe != null ? listSubscribe.size() : 0;
    }

    @Override
    public Object getItem(int position) {
         return listSubscribe.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the model's id; a null list or a null element gives 0.
        return  listSubscribe != null && listSubscribe.get(position) != null ? listSubscribe.get(position).getId() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View viewSubscribe;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewSubscribe = inflater.inflate(R.layout.item_subscribe, null);

        ItemSubscribe item = listSubscribe.get(position);

        TextView tvItemSubscribeDescripcion = (TextView) viewSubscribe.findViewById(R.id.tv_item_subscribe_descripcion);
        tvItemSubscribeDescripcion.setText(item.getDescripcion());

        TextView tvItemSubscribeFecha = (TextView) viewSubscribe.findViewById(R.id.tv_item_subscribe_fecha);
        tvItemSubscribeFecha.setText(item.getFecha());

        TextView tvItemSubscribePrecio = (TextView) viewSubscribe.findViewById(R.id.tv_item_subscribe_precio);
        // The price is written as the currency text, a space, then the price's toString, so
        // getPrecio must not return null.
        tvItemSubscribePrecio.setText(activity.getString(R.string.app_currency)
                                      + " "
                                      + item.getPrecio().toString());
        return viewSubscribe;
    }

    //EL TAG DEL CHECKBOX GUARDA LA POSICION DEL ITEM
    CompoundButton.OnCheckedChangeListener subscribeCheckChangeList = new CompoundButton.OnCheckedChangeListener() {
        // The checkbox tag must be an Integer within the list's range; any other tag makes the
        // cast or getItem fail.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ((ItemSubscribe)getItem((Integer) buttonView.getTag())).setChecked(isChecked);
        }
    };
}
