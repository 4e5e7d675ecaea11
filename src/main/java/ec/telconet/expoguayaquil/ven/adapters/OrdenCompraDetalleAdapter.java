/*
 * Lists the lines of one purchase order, each row showing a type icon, the product name and, when
 * showCantidades is true, a "( delivered/ordered )" count. A line is struck through once it is
 * fully delivered, or when it has no ordered quantity. The flag chosen at construction decides
 * whether delivery counts are shown and whether they affect the strike-through.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.model.OrdenCompraDetalle;
import ec.telconet.expoguayaquil.ven.utils.FontManager;

import java.util.List;

public class OrdenCompraDetalleAdapter extends BaseAdapter {

    Activity activity;
    List<OrdenCompraDetalle> listOrdenCompraDetalle;
    Context context;
    private static LayoutInflater layoutInflater = null;
    /**
     * Set once in the constructor; it governs both the delivery label and whether delivery affects
     * the strike-through.
     */
    boolean showCantidades;

    public OrdenCompraDetalleAdapter(Activity activity,List<OrdenCompraDetalle> listOrdenCompraDetalle,boolean showCantidades) {
        this.listOrdenCompraDetalle = listOrdenCompraDetalle;
        this.activity = activity;
        this.showCantidades = showCantidades;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listOrdenCompraDetalle != null ? listOrdenCompraDetalle.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listOrdenCompraDetalle.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewProducto = layoutInflater.inflate(R.layout.item_orden_compra_detalle, null);
        OrdenCompraDetalle ordenCompraDetalle = listOrdenCompraDetalle.get(position);

        TextView tvDetalleIcon = (TextView) viewProducto.findViewById(R.id.tv_tipo_detalle_icon);
        FontManager.markAsIconContainer(tvDetalleIcon, HomeActivity.typeFontAwesome);
        tvDetalleIcon.setText(FontManager.getAwesomeCode(ordenCompraDetalle.getIconCode()));

        TextView tvNombreDetalle = (TextView) viewProducto.findViewById(R.id.ip_tv_nombre_detalle);
        tvNombreDetalle.setText(ordenCompraDetalle.getProducto());

        // With counts shown, 2 delivered of 2 ordered (or 3 of 2) is struck through and 1 of 2 is
        // not; a line with cantidad 0 is struck through whether counts are shown or not.
        if ((showCantidades && ordenCompraDetalle.getEntregado() >= ordenCompraDetalle.getCantidad())|| ordenCompraDetalle.getCantidad() == 0)
            tvNombreDetalle.setPaintFlags(tvNombreDetalle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        TextView tvCantidadDetalle = (TextView) viewProducto.findViewById(R.id.ip_tv_cantidad_detalle);
        // For 1 delivered of 3 ordered the label reads "( 1/3 )".
        tvCantidadDetalle.setText("( " + ordenCompraDetalle.getEntregado() + "/" + ordenCompraDetalle.getCantidad() + " )");

        // INVISIBLE rather than GONE keeps the label's space in the row layout when counts are
        // hidden.
        if (!showCantidades)
            tvCantidadDetalle.setVisibility(View.INVISIBLE);

        return viewProducto;
    }
}
