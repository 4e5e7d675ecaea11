/*
 * Shows an order's lines in the product-row layout with the quantity buttons hidden, so nothing
 * can be changed from here. getView fills each row with icon, name, quantity, unit price and
 * subtotal, and attaches a listener from getOnClickListenerProducto. Tapping a row inflates a
 * product-detail layout into currentViewProducto and fills it with that line's type, name and unit
 * price. It then hands that view to MessagesUtils with only a cancel label.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.model.OrdenCompraDetalle;
import ec.telconet.expoguayaquil.ven.model.Producto;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdenDetalleAdapter extends BaseAdapter {
    
    Activity activity;
    List<OrdenCompraDetalle> listOrdenCompraDetalle;
    Context context;    
    /**
     * Public, and replaced with a newly inflated detail layout on every row tap, so it holds the
     * view of the most recently tapped line.
     */
    public View currentViewProducto;    
    /**
     * Static, so all instances share one inflater; each constructor call replaces it.
     */
    private static LayoutInflater layoutInflater = null;
    
    public OrdenDetalleAdapter(Activity activity, List<OrdenCompraDetalle> listOrdenCompraDetalle) {        
        this.listOrdenCompraDetalle = listOrdenCompraDetalle;
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
    }
    
    /**
     * Maps every product id to 0; duplicate ids collapse to one entry and an empty list gives an
     * empty map.
     */
    private Map<Long, Integer> iniciarMapaProdructo(List<Producto> listProducto) {
        Map<Long, Integer> result = new HashMap<>();
        for (Producto producto : listProducto) {
            result.put(producto.getId(), 0);            
        }
        return result;
    }
    
    @Override
    public int getCount() {
        return listOrdenCompraDetalle != null ? listOrdenCompraDetalle.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listOrdenCompraDetalle.get(position);
    }
    
    /**
     * Scans the whole list without stopping, so the last line with a matching id wins; null when
     * none match.
     */
    public OrdenCompraDetalle getItemById(long id){
        OrdenCompraDetalle result = null;
        for (OrdenCompraDetalle ordenCompraDetalle : listOrdenCompraDetalle) {
            if(id == ordenCompraDetalle.getId())
                result = ordenCompraDetalle; 
        } 
        return result;
    }

    @Override
    public long getItemId(int position) {

        // The id is the row position, not the line's own id.
        return position;        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewProducto = layoutInflater.inflate(R.layout.item_producto, null);
        
        //PONER UN ICONO ACORDE AL TIPO DE PRODUCTO
        final OrdenCompraDetalle ordenCompraDetalle = listOrdenCompraDetalle.get(position);

        // The unit price is derived from the line: a subtotal of 12 over a cantidad of 4 shows
        // "$ 3.0". A line of cantidad 0 shows its stored precio.
        float precio = ordenCompraDetalle.getCantidad() != 0 ? ordenCompraDetalle.getSubtotal()/ordenCompraDetalle.getCantidad() : ordenCompraDetalle.getPrecio();

        TextView tvTipoProductoIcon = (TextView) viewProducto.findViewById(R.id.tv_tipo_producto_icon);
        FontManager.markAsIconContainer(tvTipoProductoIcon, HomeActivity.typeFontAwesome);
        tvTipoProductoIcon.setText(FontManager.getAwesomeCode(ordenCompraDetalle.getIconCode()));

        
        TextView tvNombreProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_nombre_producto);        
        tvNombreProducto.setText(ordenCompraDetalle.getProducto());
        
        TextView tvCantidadProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_cantidad_producto);        
        // Shows the ordered quantity as a plain integer, e.g. "4".
        tvCantidadProducto.setText(Integer.toString(ordenCompraDetalle.getCantidad()));
        
        TextView tvPrecioProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_precio_producto);        
        tvPrecioProducto.setText("$ "+precio);

        TextView tvSubtotalProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_subtotal_producto);        
        // Shows the stored subtotal, not one recomputed from quantity times unit price.
        tvSubtotalProducto.setText("$ "+ordenCompraDetalle.getSubtotal());
        
        Button btnLess = (Button) viewProducto.findViewById(R.id.btn_producto_less);
        Button btnPlus = (Button) viewProducto.findViewById(R.id.btn_producto_add);
        // INVISIBLE keeps the buttons' space in the row while they can no longer be seen or
        // tapped, so quantities cannot be changed from this list.
        btnLess.setVisibility(View.INVISIBLE);
        btnPlus.setVisibility(View.INVISIBLE);
                
        // The listener captures this row's line, so the detail shown is always the line that was
        // tapped.
        viewProducto.setOnClickListener(getOnClickListenerProducto(ordenCompraDetalle));
        
        return viewProducto;
    }
 
    private View.OnClickListener getOnClickListenerProducto(final OrdenCompraDetalle ordenCompraDetalle){
        return new View.OnClickListener() {
            public void onClick(View view) {
                currentViewProducto = layoutInflater.inflate(R.layout.item_producto_detalle, null);
                // Recomputes the unit price with the same rule as getView, so the detail and the
                // row show the same price.
                float precio = ordenCompraDetalle.getCantidad() != 0 ? ordenCompraDetalle.getSubtotal()/ordenCompraDetalle.getCantidad() : ordenCompraDetalle.getPrecio();

                TextView tvIcon= (TextView) currentViewProducto.findViewById(R.id.tv_titulo_icon);
                FontManager.markAsIconContainer(tvIcon, HomeActivity.typeFontAwesome);
                tvIcon.setText(FontManager.getAwesomeCode(ordenCompraDetalle.getIconCode()));

                TextView tvTipo = (TextView) currentViewProducto.findViewById(R.id.tv_titulo_label_tipo);
                tvTipo.setText(ordenCompraDetalle.getTipoProducto());

                TextView tvNombre = (TextView) currentViewProducto.findViewById(R.id.tv_producto_nombre);
                tvNombre.setText(ordenCompraDetalle.getProducto());

                TextView tvDescripcion = (TextView) currentViewProducto.findViewById(R.id.tv_producto_descripcion);
                
                TextView tvPrecio = (TextView) currentViewProducto.findViewById(R.id.tv_producto_precio);
                tvPrecio.setText("$ "+precio);
                
                // The detail view goes to MessagesUtils with the activity and only a cancel label;
                // no positive action is overridden.
                MessagesUtils dialogMessages = new MessagesUtils(activity,null,currentViewProducto,null,null,null,HomeActivity.home.getString(R.string.cancel)){};
                                               
        }};
        
    }
}
