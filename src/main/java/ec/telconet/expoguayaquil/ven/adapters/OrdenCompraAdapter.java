/*
 * Shows purchase orders as rows. getView inflates one row per OrdenCompra, fills its number, date,
 * line count, total and state, and colors the icon and state by whether the order is PAGADO or
 * ACTIVO. It also shows action buttons to match: ACTIVO orders get pay and delete, and every other
 * state gets view. Pay and view both open ConfirmFragment through HomeActivity.home with the order
 * in the arguments, differing only in the boolean flag they add. Delete asks for confirmation
 * before handing the order id to HomeActivity.home.callEliminarOrdenCompra, so HomeActivity.home
 * must be set whenever rows are drawn or buttons pressed.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.fragments.ConfirmFragment;
import ec.telconet.expoguayaquil.ven.model.OrdenCompra;
import ec.telconet.expoguayaquil.ven.model.Producto;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdenCompraAdapter extends BaseAdapter {
    
    Activity activity;
    List<OrdenCompra> listOrdenCompra;
    Context context;    
    /**
     * Public and written only by getOnClickListenerOrden, which inflates a fresh detail layout
     * into it on each click.
     */
    public View currentViewProducto;    
    /**
     * Static, so it is shared by every instance of this adapter; the last constructor call decides
     * which activity it inflates with.
     */
    private static LayoutInflater layoutInflater = null;
    
    public OrdenCompraAdapter(Activity activity, List<OrdenCompra> listOrdenCompra) {        
        // The caller's list reference is stored as given, so changes the caller makes to it appear
        // after notifyDataSetChanged.
        this.listOrdenCompra = listOrdenCompra;
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
    }
    
    /**
     * Builds a map from each product id to 0; a repeated product id keeps a single entry, and an
     * empty list gives an empty map.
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
        return listOrdenCompra != null ? listOrdenCompra.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listOrdenCompra.get(position);
    }
    
    public OrdenCompra getItemById(long id){
        OrdenCompra result = null;
        // A linear scan with no early exit, so if two orders share an id the later one is
        // returned; no match gives null.
        for (OrdenCompra ordenCompra : listOrdenCompra) {
            if(id == ordenCompra.getId())
                result = ordenCompra; 
        } 
        return result;
    }

    @Override
    public long getItemId(int position) {

        // The id is the row position, not the order id; use getItemById to look an order up by its
        // own id.
        return position;        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewOrdenCompra = layoutInflater.inflate(R.layout.item_orden_compra, null);
        final OrdenCompra ordenCompra= listOrdenCompra.get(position);

        String icon;
        // Paid orders get the ok icon; every other state, ACTIVO included, gets the alert icon.
        if(OrdenCompra.PAGADO.equals(ordenCompra.getEstado())) {
            icon = HomeActivity.home.getString(R.string.ic_ok);
        }
        else {
            icon = HomeActivity.home.getString(R.string.ic_alert);
        }

        TextView tvOrdenIcon = (TextView) viewOrdenCompra.findViewById(R.id.tv_orden_icon);
        FontManager.markAsIconContainer(tvOrdenIcon, HomeActivity.typeFontAwesome);
        tvOrdenIcon.setText(icon);

        TextView tvCodigoOrden = (TextView) viewOrdenCompra.findViewById(R.id.ip_tv_codigo_orden);        
        // For an order with id 57 this reads "Orden Compra #: 57".
        tvCodigoOrden.setText("Orden Compra #: "+ Long.toString(ordenCompra.getId()));

        TextView tvFechaOrden = (TextView) viewOrdenCompra.findViewById(R.id.ip_tv_fecha_orden);        
        tvFechaOrden.setText(ordenCompra.getFeCreacion());

        TextView tvCantidadProductos = (TextView) viewOrdenCompra.findViewById(R.id.ip_tv_cantidad);
        // Counts detail lines, not units: an order with two lines of 5 items each shows "2
        // productos".
        tvCantidadProductos.setText(ordenCompra.getDetalles().size()+" productos");
        
        TextView tvTotal = (TextView) viewOrdenCompra.findViewById(R.id.ip_tv_total);        
        tvTotal.setText("$ "+ordenCompra.getTotal());        
        
        TextView tvEstado = (TextView) viewOrdenCompra.findViewById(R.id.ip_tv_estado);
        tvEstado.setText(ordenCompra.getEstado());

        // Only PAGADO and ACTIVO change colors here; any other state keeps the layout's colors and
        // shows its raw text, while ACTIVO is shown to the user as PENDIENTE.
        if (OrdenCompra.PAGADO.equals(ordenCompra.getEstado())){
            tvOrdenIcon.setTextColor(ContextCompat.getColor(HomeActivity.home, R.color.colorPrimaryDark));
            tvEstado.setTextColor(ContextCompat.getColor(HomeActivity.home, R.color.colorPrimaryDark));
        }
        else if(OrdenCompra.ACTIVO.equals(ordenCompra.getEstado())){
            tvEstado.setText(OrdenCompra.PENDIENTE);
            tvEstado.setTextColor(ContextCompat.getColor(HomeActivity.home, R.color.colorAccent));
            tvOrdenIcon.setTextColor(ContextCompat.getColor(HomeActivity.home, R.color.colorAccent));
        }
        
        Button btnPay = (Button) viewOrdenCompra.findViewById(R.id.btn_orden_pay);
        Button btnDelete = (Button) viewOrdenCompra.findViewById(R.id.btn_orden_delete);
        Button btnView = (Button) viewOrdenCompra.findViewById(R.id.btn_orden_view);

        FontManager.markAsIconContainer(btnPay, HomeActivity.typeFontAwesome);
        FontManager.markAsIconContainer(btnDelete, HomeActivity.typeFontAwesome);
        FontManager.markAsIconContainer(btnView, HomeActivity.typeFontAwesome);

        // Buttons are only made visible here, never hidden, so which ones stay hidden depends on
        // the layout's defaults; each row is freshly inflated, so no earlier row's visibility
        // carries over.
        if (OrdenCompra.ACTIVO.equals(ordenCompra.getEstado())) {
            btnPay.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }
        else{
            btnView.setVisibility(View.VISIBLE);
        }
                
        btnPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The pay path passes the order with the "reintentar" flag, while the view path
                // below passes the same order with "view" instead, leaving ConfirmFragment to tell
                // them apart.
                bundle.putSerializable("objOrdenCompra",ordenCompra);
                bundle.putBoolean("reintentar",true);
                
                Fragment fragment = new ConfirmFragment();
                fragment.setArguments(bundle);
                HomeActivity.home.loadFragment(fragment,null);
                // After the fragment is loaded, currentPage, the toolbar title and setToolbar are
                // applied in the same order as in the view button below.
                HomeActivity.home.currentPage = "CONFIRM";
                HomeActivity.home.toolbarTitle.setText("CONFIRMACIÓN");
                HomeActivity.home.setToolbar();
            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("objOrdenCompra",ordenCompra);
                bundle.putBoolean("view",true);

                Fragment fragment = new ConfirmFragment();
                fragment.setArguments(bundle);
                HomeActivity.home.loadFragment(fragment,null);
                HomeActivity.home.currentPage = "CONFIRM";
                HomeActivity.home.toolbarTitle.setText("CONFIRMACIÓN");
                HomeActivity.home.setToolbar();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = HomeActivity.home.getString(R.string.title_delete_orden);
                String question = HomeActivity.home.getString(R.string.question_delete_orden);
                String accept = HomeActivity.home.getString(R.string.accept);
                String cancel = HomeActivity.home.getString(R.string.cancel);
                MessagesUtils dialogMessages = new MessagesUtils(HomeActivity.home,title,question,R.mipmap.ic_launcher,null,accept,cancel){
                    @Override
                    public void onClickPositive(DialogInterface dialog) {
                        // Any exception from starting the delete is caught and logged here, so it
                        // does not escape the dialog handler; this adapter never removes the order
                        // itself.
                        try {
                            HomeActivity.home.callEliminarOrdenCompra(ordenCompra.getId());
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                            Log.e(this.getClass().getSimpleName(),String.valueOf(ex.getLocalizedMessage()));
                        }
                    }
                };
            }
        });
        
        return viewOrdenCompra;
    }
    
    private View.OnClickListener getOnClickListenerOrden(final OrdenCompra ordenCompra){
        return new View.OnClickListener() {
            public void onClick(View view) {
                // Each click inflates a new detail layout into currentViewProducto and passes it
                // to MessagesUtils with only a cancel label.
                currentViewProducto = layoutInflater.inflate(R.layout.item_producto_detalle, null);
                MessagesUtils dialogMessages = new MessagesUtils(activity,null,currentViewProducto,null,null,null,HomeActivity.home.getString(R.string.cancel)){};
                                               
        }};
        
    }
}
