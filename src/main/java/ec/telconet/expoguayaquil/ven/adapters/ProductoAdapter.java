/*
 * Feeds a list of products into a list view where each row shows an icon, name, price and IVA,
 * plus minus and plus buttons for choosing a quantity; tapping a row opens a detail view. Chosen
 * quantities live in HomeActivity.home.mapProductoCantidad, keyed by product id. The constructor
 * resets that map to zero for every product, each button click writes the new quantity there, and
 * getView reads it back when drawing a row. After every change, recalcularTotales walks the map,
 * looks each product up by id, and writes the order subtotal, IVA and total into the home
 * activity's views.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.model.Producto;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductoAdapter extends BaseAdapter {

    Context context;
    List<Producto> listProducto;

    Activity activity;

    /**
     * Static, so it is shared by all instances and replaced by each constructor call; rows and
     * detail views are inflated with the inflater of the most recently built adapter's activity.
     */
    private static LayoutInflater layoutInflater = null;
    /**
     * Holds the detail view from the latest row tap; each tap replaces it with a newly inflated
     * one.
     */
    public View currentViewProducto;

    public ProductoAdapter(Activity activity, List<Producto> listProducto){
        this.listProducto = listProducto;
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Overwrites any quantities chosen earlier, so building a new adapter starts every listed
        // product at zero; HomeActivity.home must already be set.
        HomeActivity.home.mapProductoCantidad = iniciarMapaProdructo(listProducto);
    }

    private Map<Long, Integer> iniciarMapaProdructo(List<Producto> listProducto) {
        Map<Long, Integer> result = new HashMap<>();
        for(Producto producto : listProducto) {
            // Products sharing an id collapse into one entry, so the map can have fewer entries
            // than the list.
            result.put(producto.getId(), 0);
        }
        return result;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return listProducto != null ? listProducto.size() : 0;
    }

    @Override
    public Object getItem(int position) {
         return listProducto.get(position);
    }

    public Producto getItemById(long id){
        Producto result = null;

        // The scan has no early exit, so if two products share an id the later one wins; the
        // result is null when no id matches.
        for (Producto producto : listProducto)
            if (id == producto.getId())
                result = producto;

        return result;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, not the product id; lookups by id go through getItemById.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call, so each row's click handlers work on their own
        // view. Its quantity comes from the map, so a row scrolled back into view keeps it.
        final View viewProducto = layoutInflater.inflate(R.layout.item_producto,null);
        final Producto producto = listProducto.get(position);

        //ICONO TIPO PRODUCTO
        TextView tvTipoProductoIcon =(TextView) viewProducto.findViewById(R.id.tv_tipo_producto_icon);
        FontManager.markAsIconContainer(tvTipoProductoIcon, HomeActivity.home.typeFontAwesome);
        tvTipoProductoIcon.setText(FontManager.getAwesomeCode(producto.getIconCode()));

        //NOMBRE PRODUCTO
        TextView tvNombreProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_nombre_producto);
        tvNombreProducto.setText(producto.getNombre());

        //PRECIO PRODUCTO
        TextView tvPrecioProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_precio_producto);
        // The price is concatenated as a float, so 2.5 displays as "$ 2.5".
        tvPrecioProducto.setText("$ " + producto.getPrecio());

        //IVA PRODUCTO
        TextView tvIvaProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_iva_producto);
        tvIvaProducto.setText(Float.toString(producto.getIva()));

        //CANTIDAD Y SUBTOTAL ELEGIDOS
        int cantidadElegida = HomeActivity.home.mapProductoCantidad.get(producto.getId());
        ((TextView) viewProducto.findViewById(R.id.ip_tv_cantidad_producto)).setText(Integer.toString(cantidadElegida));
        ((TextView) viewProducto.findViewById(R.id.ip_tv_subtotal_producto)).setText("$ " + (cantidadElegida * producto.getPrecio()));

        //BTN REDUCIR CANTIDAD DE PRODUCTOS
        Button btnProductoLess = (Button) viewProducto .findViewById(R.id.btn_producto_less);
        FontManager.markAsIconContainer( btnProductoLess, HomeActivity.home.typeFontAwesome);
        btnProductoLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The current quantity is parsed back from the row's own text rather than the map;
                // every write to that text uses Integer.toString, so it always parses.
                TextView tvCantidadProducto = (TextView) viewProducto .findViewById(R.id.ip_tv_cantidad_producto);

                Integer cantidad = new Integer(tvCantidadProducto.getText().toString());

                // Decrements by one down to a floor of zero; at zero the click only rewrites 0,
                // the subtotal and the totals.
                if(cantidad > 0){
                    cantidad--;
                    tvCantidadProducto.setText(Integer.toString(cantidad));
                }
                else{
                    cantidad = 0;
                    tvCantidadProducto.setText(Integer.toString(0));
                }

                TextView tvSubtotalProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_subtotal_producto);
                tvSubtotalProducto.setText("$ " + (cantidad * producto.getPrecio()));

                // The map must be updated before recalcularTotales so the totals see the new
                // quantity, and so a re-inflated row shows it.
                HomeActivity.home.mapProductoCantidad.put(producto.getId(), cantidad);

                recalcularTotales();
            }
        });

        //BTN AUMENTAR CANTIDAD DE PRODUCTOS
        Button btnProductoAdd = (Button) viewProducto .findViewById(R.id.btn_producto_add);
        FontManager.markAsIconContainer(btnProductoAdd, HomeActivity.home.typeFontAwesome);
        btnProductoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Units still available: with stock 10 and vendido 7, at most 3 can be added.
                Integer stockFinal = producto.getStock() - producto.getVendido();

                TextView tvCantidadProducto = (TextView) viewProducto .findViewById(R.id.ip_tv_cantidad_producto);

                Integer cantidad = new Integer(tvCantidadProducto.getText().toString());

                // Increments only while below the available stock. At the limit, a short NO_STOCK
                // toast is shown and the unchanged quantity is still written back: with 3 units
                // available, a fourth tap leaves the quantity at 3.
                if(cantidad < stockFinal){
                    cantidad++;
                    tvCantidadProducto.setText(Integer.toString(cantidad));
                }
                else{
                    MessagesUtils.toastShort(HomeActivity.home, HomeActivity.home.getString(R.string.NO_STOCK));
                }

                TextView tvSubtotalProducto = (TextView) viewProducto.findViewById(R.id.ip_tv_subtotal_producto);
                tvSubtotalProducto.setText("$ " + (cantidad * producto.getPrecio()));

                HomeActivity.home.mapProductoCantidad.put(producto.getId(), cantidad);

                recalcularTotales();
            }
        });

        //ON CLICK PRODUCTO ITEM
        viewProducto.setOnClickListener(getOnClickListenerProducto(producto));

        return viewProducto;
    }

    /**
     * Sums every entry in the shared quantity map, not just the visible rows, so products scrolled
     * out of view still count. Each product's price and IVA come from getItemById on this
     * adapter's list. For example, a price of 2.5 and a quantity of 4 give a subtotal of 10; an
     * IVA of 12 adds 1.2, for a total of 11.2. The home activity's layout must contain the three
     * order views.
     */
    public void recalcularTotales() {

        float subtotal = 0;
        float iva = 0;

        Producto producto;
        Long id;
        Integer cantidad;
        float subtotalProducto;

        for (Map.Entry<Long, Integer> entry : HomeActivity.home.mapProductoCantidad.entrySet()) {
            id = entry.getKey();
            cantidad = entry.getValue();

            producto = getItemById(id);

            subtotalProducto = cantidad * producto.getPrecio();
            subtotal += subtotalProducto;

            //EL IVA DEL PRODUCTO ES UN PORCENTAJE
            iva += ((producto.getIva() * subtotalProducto) / 100);
        }

        float total = subtotal + iva;

        TextView tvSubtotalOrden = (TextView) HomeActivity.home.findViewById(R.id.ip_subtotal_orden);
        tvSubtotalOrden.setText("$ " + subtotal);

        TextView tvIvaOrden = (TextView) HomeActivity.home.findViewById(R.id.ip_iva_orden);
        tvIvaOrden.setText("$ " + iva);

        TextView tvTotalOrden = (TextView) HomeActivity.home.findViewById(R.id.ip_total_orden);
        tvTotalOrden.setText("$ " + total);
    }

    private View.OnClickListener getOnClickListenerProducto(final Producto producto) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new detail layout is inflated on every tap, so values from a previous product
                // never carry over.
                currentViewProducto = layoutInflater.inflate(R.layout.item_producto_detalle, null);

                //ICONO Y TIPO DEL PRODUCTO
                TextView tvIcon = (TextView) currentViewProducto.findViewById(R.id.tv_titulo_icon);
                FontManager.markAsIconContainer(tvIcon, HomeActivity.home.typeFontAwesome);
                tvIcon.setText(FontManager.getAwesomeCode(producto.getIconCode()));

                TextView tvTipo = (TextView) currentViewProducto.findViewById(R.id.tv_titulo_label_tipo);
                tvTipo.setText(producto.getTipoProducto());

                //NOMBRE DEL PRODUCTO
                TextView tvNombre = (TextView) currentViewProducto.findViewById(R.id.tv_producto_nombre);
                tvNombre.setText(producto.getNombre());

                //DESCRIPCION DEL PRODUCTO
                TextView tvDescripcion = (TextView) currentViewProducto.findViewById(R.id.tv_producto_descripcion);
                tvDescripcion.setText(producto.getDescripcion());

                //PRECIO DEL PRODUCTO
                TextView tvPrecio = (TextView) currentViewProducto.findViewById(R.id.tv_producto_precio);
                tvPrecio.setText("$ " + producto.getPrecio());

                //IMAGEN DEL PRODUCTO
                LinearLayout tvImagenPaint = (LinearLayout) currentViewProducto.findViewById(R.id.tv_producto_imagen_content);
                tvImagenPaint.setVisibility(View.VISIBLE);
                ImageView tvImagen = (ImageView) currentViewProducto.findViewById(R.id.tv_producto_imagen);

                String imagen = producto.getImagen();
                // Swaps the app_url string resource for the session's base URL inside the image
                // path, so the link points at the server configured for this session; getImagen
                // must not return null.
                imagen = imagen.replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());

                // Glide is bound to the activity, so the image load follows that activity's
                // lifecycle.
                Utils.loadImage(Glide.with(activity), imagen, tvImagen);

                // Hands the detail view to MessagesUtils with the cancel label; the empty
                // anonymous subclass adds no behaviour of its own.
                new MessagesUtils(activity,null, currentViewProducto,null, null,null, HomeActivity.home.getString(R.string.cancel)){

                };
            }
        };
    }
}
