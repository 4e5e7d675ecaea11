/*
 * Shows one event's active modules both as a grid and as entries in the home activity's navigation
 * drawer. onCreateView reads the event from the arguments, binds the grid and sends the
 * "consultarModulosXEvento" request. When that callback gets a success status and at least one
 * record, it stores modulosList, fills the drawer and then the grid. Filling the grid starts a
 * second request that replaces objEvento with the first event returned. Both menus dispatch on the
 * module code: PLANE opens the event plan image, QR opens the QR screen, and any other code loads
 * the fragment EventUtils returns. State is shared through the static HomeActivity.home instance:
 * current event, toolbar and page name.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.ImageDetailActivity;
import ec.telconet.expoguayaquil.ven.activities.QrActivity;
import ec.telconet.expoguayaquil.ven.adapters.ModuloEventoAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.EventUtils;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventoModuloFragment extends Fragment {

    @BindView(R.id.grd_menu_evento)
    GridView grdMenuEvento;

    /**
     * Starts as the "objEvento" argument and is later replaced by callConsultarEvento's first
     * record. The drawer and grid listeners read it only at click time, so a click after that
     * response passes the replaced event to EventUtils.
     */
    Evento objEvento;
    private List<Modulo> modulosList;
    /**
     * The list the grid adapter shows and the click handler indexes by position. It is modulosList
     * itself unless the current event has no plan, in which case it is a copy without PLANE
     * modules. For example, [INFO, PLANE, QR] with no plan becomes [INFO, QR], and position 1 must
     * resolve to QR, which indexing modulosList would get wrong.
     */
    private List<Modulo> modulosListWithout;
    /**
     * Only its first element is ever used.
     */
    private List<Evento> eventosList;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_evento_modulo, container, false);
        // The arguments must hold an "objEvento" entry; with a null event, callObtenerModulos
        // throws at objEvento.getId().
        objEvento = (Evento) getArguments().getSerializable("objEvento");

        // Binding happens before the request is sent, so grdMenuEvento is set by the time the
        // callback fills the grid.
        ButterKnife.bind(this, v);
        this.callObtenerModulos();

        return v;
    }

    /**
     * Appends one drawer item per module to group grupo_menu_guia, labelled with the alias when it
     * has one and with the name otherwise. The display name of the SPEAKERS module is also stored
     * on the home activity.
     */
    private void fillNavView(){
        Menu menu = HomeActivity.home.navView.getMenu();
        if(modulosList != null && modulosList.size() > 0){
            for (int i = 0; i < modulosList.size(); i++) {
                final Modulo modulo = modulosList.get(i);
                final String nombreModulo;
                if(Utils.isEmpty(modulo.getAlias())){
                    nombreModulo = modulo.getNombre();
                }else{
                    nombreModulo = modulo.getAlias();
                }

                if(modulo.getCodigo().equals("SPEAKERS")){
                    HomeActivity.home.currentAliasSpeaker = nombreModulo;
                }

                // An item is added when the module is not PLANE, or when a current event exists
                // and has a non-empty plan. A PLANE module with a null current event or an empty
                // plan gets no entry.
                if((HomeActivity.home.currentEvent != null && !Utils.isEmpty(HomeActivity.home.currentEvent.getPlano())) || (!modulo.getCodigo().equals("PLANE"))){
                    // Every item is added with id 0 and order 0, so items keep insertion order and
                    // are told apart only by their own click listeners.
                    MenuItem item = menu.add(R.id.grupo_menu_guia, 0, 0, nombreModulo);
                    item.setIcon(modulo.getImage());

                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // The item outlives this page (a module's screen replaces the event's
                            // and its tabs), so it starts screens from the home activity.
                            // Opens the plan as a one-image gallery at position 0.
                            if(!Utils.isEmpty(modulo.getCodigo()) && modulo.getCodigo().equals("PLANE")){
                                List<String> archivosImgLista = new ArrayList<>();
                                archivosImgLista.add(HomeActivity.home.currentEvent.getPlano());
                                Intent intent = new Intent(HomeActivity.home, ImageDetailActivity.class);
                                String[] listaImagenes = archivosImgLista.toArray(new String[archivosImgLista.size()]);
                                intent.putExtra("imagenSeleccionada", listaImagenes);
                                intent.putExtra("posicion", 0);
                                HomeActivity.home.startActivity(intent);
                            }else if(!Utils.isEmpty(modulo.getCodigo()) && modulo.getCodigo().equals("QR")){
                                Intent intent = new Intent(HomeActivity.home, QrActivity.class);
                                intent.putExtra("posicion", 0);
                                HomeActivity.home.startActivity(intent);
                            }else{
                                Fragment fragment = EventUtils.getFragmentEventModule(objEvento, modulo.getCodigo(), modulo.getId());
                                if (fragment != null) {
                                    HomeActivity.home.loadFragment(fragment, null);
                                    HomeActivity.home.currentPage = "MODULO";
                                    HomeActivity.home.toolbarTitle.setText(nombreModulo.toUpperCase());
                                    HomeActivity.home.setToolbar();
                                }
                            }

                            // Returning false leaves the click unconsumed, so the menu's normal
                            // selection handling still runs after this listener.
                            menuItem.setChecked(true);
                            return false;
                        }
                    });
                }


            }
        }
        // Installs the drawer's selection listener on the home activity once the module items
        // exist.
        HomeActivity.home.setNavViewItemSelectedListener();
    }

    /**
     * Needs modulosList to be set first. It sets the grid adapter and click handler, and any
     * exception is logged so the page stays up with an empty grid.
     */
    private void fillGridModulos(){
        try {
            if(modulosList != null && modulosList.size() > 0){
                // This request is asynchronous. The grid is filled straight away, and clicks
                // before the answer arrives still use the argument event.
                this.callConsultarEvento();

                modulosListWithout = modulosList;
                // The list is filtered only when a current event exists with an empty plan. With
                // no current event, PLANE stays in the grid, although the drawer leaves it out in
                // that case.
                if (HomeActivity.home.currentEvent != null && Utils.isEmpty(HomeActivity.home.currentEvent.getPlano())) {
                    modulosListWithout = new ArrayList<>();
                    for (Modulo modulo : modulosList) {
                        if (!modulo.getCodigo().equals("PLANE")) {
                            modulosListWithout.add(modulo);
                        }
                    }
                }

                grdMenuEvento.setAdapter(new ModuloEventoAdapter(getActivity(), modulosListWithout));

                grdMenuEvento.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView tvOpcion = (TextView) view.findViewById(R.id.ip_tv_opcion_menu);
                        // Id, code and name come from the filtered list so that they match the
                        // tapped cell.
                        final long idEventoModulo = modulosListWithout.get(position).getId();
                        final String codigoModulo = modulosListWithout.get(position).getCodigo();
                        String nombreModulo = modulosListWithout.get(position).getNombre();

                        // A non-empty alias replaces the module name both in the QR title and in
                        // the toolbar title.
                        if(!Utils.isEmpty(modulosListWithout.get(position).getAlias())){
                            nombreModulo = modulosListWithout.get(position).getAlias();
                        }

                        if(!Utils.isEmpty(codigoModulo) && codigoModulo.equals("PLANE")){
                            List<String> archivosImgLista = new ArrayList<>();

                            // The plan is added only when present; otherwise ImageDetailActivity
                            // receives an empty array with position 0.
                            if (HomeActivity.home.currentEvent != null && !Utils.isEmpty(HomeActivity.home.currentEvent.getPlano())) {
                                archivosImgLista.add(HomeActivity.home.currentEvent.getPlano());
                            }

                            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                            String[] listaImagenes = archivosImgLista.toArray(new String[archivosImgLista.size()]);
                            intent.putExtra("imagenSeleccionada", listaImagenes);
                            intent.putExtra("posicion", 0);
                            startActivity(intent);
                        }else  if(!Utils.isEmpty(codigoModulo) && codigoModulo.equals("QR")){
                            // From the grid, QR opens QrActivity with a shared-element
                            // transition; the drawer opens it too.
                            Intent intent = new Intent(getActivity(), QrActivity.class);
                            // Unlike the drawer's QR entry, the grid passes the module title as
                            // "strTitulo".
                            intent.putExtra("strTitulo", nombreModulo.toUpperCase());

                            Pair[] pairs = new Pair[1];
                            // The icon in the tapped cell is shared under the name
                            // "module_imagen". The scene transition only animates if QrActivity
                            // gives its matching view that same transition name.
                            Pair<View, String> p0 = Pair.create((ImageView)view.findViewById(R.id.ip_iv_opcion_menu), "module_imagen");
                            pairs[0] = p0;

                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(HomeActivity.home,
                                            pairs);
                            HomeActivity.home.startActivity(intent, options.toBundle());
                        }else{
                            // When EventUtils returns null for a code, the click has no effect.
                            Fragment fragment = EventUtils.getFragmentEventModule(objEvento, codigoModulo, idEventoModulo);
                            if (fragment != null) {
                                HomeActivity.home.loadFragment(fragment, null);
                                HomeActivity.home.currentPage = "MODULO";
                                HomeActivity.home.toolbarTitle.setText(nombreModulo.toUpperCase());
                                HomeActivity.home.setToolbar();
                            }
                        }

                    }
                });
            }else{
                // Reached when modulosList is null or empty, for example when the records convert
                // to no modules.
                MessagesUtils.toastLong(getActivity(), "No existen módulos activos");
            }
        } catch (Exception ex) {
            // String.valueOf keeps a null exception message from breaking the log call.
            Log.e(getClass().getSimpleName(), String.valueOf(ex.getMessage()));
        }
    }

    //** --- WEBSERVICE CALLS --- **//
    private void callObtenerModulos() {
        Certificado certificado = new Certificado();
        EventoInterface eventoService = certificado.getInterface(getActivity(),EventoInterface.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("intIdEvento", Long.toString(objEvento.getId()));
        params.put("strEstado", "Activo");
        WSRequest request = new WSRequest();
        request.setOp("consultarModulosXEvento");
        request.setParams(params);

        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The response can arrive after the fragment is detached. Returning early avoids
                // getString and getActivity on a fragment without a host.
                if (!isAdded()) return;

                // An unsuccessful response with an error body is parsed as JSON only to log its
                // "strMessageStatus". A parse failure is logged too.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    JSONObject jObjError = null;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(),jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(),String.valueOf(e.getMessage()));
                    }
                } else {
                    // Also covers an unsuccessful response with no error body: its body is null,
                    // so it ends in the connection-error log.
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();
                        // Both conditions must hold. A success status with total 0 only logs "not
                        // found", and neither menu is filled.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total>0) {
                            Gson gson = new Gson();
                            // The generic records are written back to JSON with Gson and then read
                            // as Modulo[], which turns them into typed modules.
                            modulosList = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Modulo[].class);
                            fillNavView();
                            fillGridModulos();
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    } else {
                        Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                // On failure the call is cancelled and two lines are logged; neither menu is
                // filled and the user sees no message.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
            }
        });
    }

    /**
     * Fetches the full event with key "idEvento" (not "intIdEvento" as above) and keeps the first
     * record in objEvento.
     */
    private void callConsultarEvento() {
        Certificado certificado = new Certificado();
        EventoInterface eventoService = certificado.getInterface(getActivity(),EventoInterface.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("idEvento", Long.toString(objEvento.getId()));
        WSRequest request = new WSRequest();
        request.setOp("consultarEvento");
        request.setParams(params);

        Call<WSResponse> respuestaWS = eventoService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (!isAdded()) return;

                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    JSONObject jObjError = null;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR",String.valueOf(e.getMessage()));
                    }
                } else {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total>0) {
                            Gson gson = new Gson();
                            eventosList = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Evento[].class);
                            // Only this fragment's objEvento changes.
                            // HomeActivity.home.currentEvent, which drives the PLANE filtering, is
                            // left as it was.
                            objEvento = eventosList.get(0);
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    } else {
                        Log.e("ERROR", getString(R.string.error_internet_conection));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // Same detached-fragment guard as in the module request, since getString follows.
                if (!isAdded()) return;
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }
}
