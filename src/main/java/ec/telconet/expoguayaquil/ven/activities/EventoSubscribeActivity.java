/*
 * Shows one event's subscription options. The event arrives as the 'objEvento' extra. Its image,
 * name and date range fill the header, and a ListView lists the purchasable entries through
 * SubscribeAdapter. onCreate must set the layout and run ButterKnife.bind before any bound field
 * is used. The base context is wrapped by Calligraphy so the views get that library's font
 * handling.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.SubscribeAdapter;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.ItemSubscribe;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EventoSubscribeActivity extends AppCompatActivity {


    /**
     * Read from the 'objEvento' extra in onCreate and used both for the header views and for
     * building the per-date list.
     */
    Evento objEvento;

    @BindView(R.id.toolbar_subscribe_event)
    Toolbar toolbarListEvent;
    @BindView(R.id.id_iv_event_subscribe_imagen)
    ImageView idIvEventSubscribeImagen;
    @BindView(R.id.id_tv_event_subscribe_title)
    TextView idTvEventSubscribeTitle;
    @BindView(R.id.id_tv_event_subscribe_date)
    TextView idTvEventSubscribeDate;
    @BindView(R.id.lv_items_subscribe)
    ListView lvItemsSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_subscribe);
        ButterKnife.bind(EventoSubscribeActivity.this);

        Intent iin = getIntent();
        objEvento = (Evento) iin.getExtras().get("objEvento");
        // Every occurrence of the app_url string resource in the image address is replaced by the
        // session's base URL, so the image comes from whichever server the session points at.
        String imagen = objEvento.getImagen().replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());

        toolbarListEvent.setTitle(getString(R.string.title_subscribe));
        // Makes the toolbar's navigation icon act like the back key.
        toolbarListEvent.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Utils.loadImage(Glide.with(this), imagen, idIvEventSubscribeImagen);
        idTvEventSubscribeTitle.setText(objEvento.getNombre());
        // Shows start and end dates, each formatted by Utils.getSimpleDate and joined by ' - '.
        idTvEventSubscribeDate.setText(Utils.getSimpleDate(objEvento.getFeInicio()) + " - " + Utils.getSimpleDate(objEvento.getFeFin()));

        BigDecimal precioTotal = new BigDecimal(15);
        BigDecimal precioDiario = new BigDecimal(5);

        // The first row covers the whole event at precioTotal, and one more row follows for each
        // entry of the date map at precioDiario. For a map with three entries the list holds four
        // rows: 15, then 5, 5, 5.
        List<ItemSubscribe> listaSuscripcion = new ArrayList<>();

        ItemSubscribe itemTodos = new ItemSubscribe();
        itemTodos.setDescripcion("Todos los días");
        itemTodos.setPrecio(precioTotal);
        listaSuscripcion.add(itemTodos);

        Map<String, String> fechaEventMap = Utils.getFechaList(objEvento.getFeInicio(), objEvento.getFeFin());
        // Each entry's key becomes the item's fecha and its value the description shown, and the
        // rows follow the map's iteration order.
        for (Map.Entry<String, String> entry : fechaEventMap.entrySet()) {
            String fecha = entry.getKey();
            String dia = entry.getValue();

            ItemSubscribe item = new ItemSubscribe();
            item.setDescripcion(dia);
            item.setFecha(fecha);
            item.setPrecio(precioDiario);

            listaSuscripcion.add(item);
        }
        SubscribeAdapter subscribeAdapter = new SubscribeAdapter(this, listaSuscripcion);
        lvItemsSubscribe.setAdapter(subscribeAdapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
