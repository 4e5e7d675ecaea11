/*
 * Hosts the main screen: a drawer with a navigation menu, a toolbar whose action items change with
 * the page, and one frame where fragments are swapped through loadFragment. onCreate publishes the
 * instance in the static field home, which fragments and the anonymous callbacks here use, and
 * then shows the event list. The string currentPage drives both setToolbar and onBackPressed,
 * which chooses the fragment to return to, and currentEvent is carried into any rebuilt
 * EventoFragment. Three methods post a WSRequest with an op name and string parameters, then on
 * success replace mapCaracteristica, open the QR screen or refresh the order list.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.LoginActivity;
import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.enums.PreferenciasEnum;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoListFragment;
import ec.telconet.expoguayaquil.ven.fragments.MisComprasFragment;
import ec.telconet.expoguayaquil.ven.fragments.ShoppingFragment;
import ec.telconet.expoguayaquil.ven.interfaces.OrdenCompraInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.OrdenCompra;
import ec.telconet.expoguayaquil.ven.model.Transaccion;
import ec.telconet.expoguayaquil.ven.model.Usuario;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.SharedPreferencesManager;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends VenGeneralWSCallActivity {
    @BindView(R.id.content_home_frame)
    public FrameLayout contentHomeFrame;
    @BindView(R.id.navview)
    public NavigationView navView;
    @BindView(R.id.activity_home)
    public DrawerLayout dlActivityHome;
    @BindView(R.id.toolbar_home)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    //DATOS PARA QR
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    /**
     * Loaded in onCreate, so it stays null until the first instance has been created.
     */
    public static Typeface typeFontAwesome;
    // instancia de la misma HomeActivity y que se comparte con los diferentes frames y activities
    public static HomeActivity home;
    public static LinearLayout llEventPortadaContainer = null;
    public static Map<String,String> filterEvent = null;
    /**
     * Set by a submitted search just before a new EventoListFragment is loaded; being static, it
     * keeps its value across instances until it is overwritten.
     */
    public static String queryEvent;
    /**
     * Kept as a field so onOptionsItemSelected can attach the same listener again.
     */
    private SearchView.OnQueryTextListener queryTextListener;
    /**
     * Rebuilt each time the options menu is created; it stays null when the search item has no
     * action view.
     */
    private SearchView searchView = null;
    /**
     * variable para opciones del menú que se actualizan en la clase
     */
    public static MenuItem btnEventSearch, btnEventAdd, btnEventLess, btnNoteAdd, btnWifiConnect, btnQrScan;
    /**
     * token gcm del dispositivo
     */
    public static String token;
    /**
     * variable que almacena la página actual
     */
    public transient String currentPage;
    /**
     * página de origen y alias del speaker actual
     */
    public transient String origenPage, currentAliasSpeaker;
    /**
     * variable que almacena la fragment actual
     */
    public transient Fragment currentFragment;
    /**
     * variable que almacena el view pager actual
     */
    public transient ViewPager currentViewPager;
    /**
     * variable que almacena el evento actual
     */
    public transient Evento currentEvent;

    /**
     * Read once at construction and compared with M when the QR item is clicked, to decide whether
     * the camera permission must be checked at runtime.
     */
    private int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    public transient Map<Long, Integer> mapProductoCantidad;
    /**
     * Starts empty and is replaced as a whole by callGuardarDatosFacturacion; this class never
     * sets it to null.
     */
    public Map<String, Caracteristica> mapCaracteristica = new HashMap<>();

    /**
     * Set when the menu is created and flipped only after connectWifi reports success; it selects
     * the dialog text, the button label and the requested direction.
     */
    public boolean conectadoWifiVen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks each bound view up in
        // it.
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        setTitle("");
        // home must be set before the font lookup below and before any callback or fragment reads
        // it.
        home = this;

        typeFontAwesome = FontManager.getTypeface(home, "fonts/fontawesome-webfont.ttf");

        // A fixed base URL is written only when the session has none, so a value set earlier is
        // kept.
        if(SessionApp.Instance().getBaseUrl() == null){
            SessionApp.Instance().setBaseUrl("http://app.example");
        }
        // Reads the stored token and attaches the drawer listener; onResume repeats this.
        setNavView();
        callObtenerContactos(null);
        callObtenerHorarios();
        callObtenerPersona();

        // The list is added under the EventoListFragment.codigo tag so onBackPressed can reuse it
        // by findFragmentByTag.
        Fragment eventoListFragment = new EventoListFragment();
        loadFragment(eventoListFragment, EventoListFragment.codigo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Lo primero se carga el menú si hubiere items
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Stored in static fields so setToolbar can show or hide them; they always point at the
        // most recently created menu.
        btnEventSearch = menu.findItem(R.id.action_search);
        btnEventAdd = menu.findItem(R.id.btn_event_add);
        btnEventLess = menu.findItem(R.id.btn_event_less);
        btnNoteAdd = menu.findItem(R.id.btn_note_add);
        btnWifiConnect = menu.findItem(R.id.btn_wifi_connect);
        btnQrScan = menu.findItem(R.id.btn_qr_scan);
        // Add, less and note start hidden; only search, wifi and QR are visible after creation.
        btnEventAdd.setVisible(false);
        btnEventLess.setVisible(false);
        btnNoteAdd.setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        // The action view is read only when the search item exists, so searchView stays null
        // otherwise.
        if (btnEventSearch != null) searchView = (SearchView) btnEventSearch.getActionView();
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Submitting stores the query and reloads the event list. Returning false leaves
            // SearchView to run its default submit handling as well.
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    // Text changes are only logged; filtering happens on submit.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);
                    HomeActivity.queryEvent = query;
                    Fragment eventoListFragment = new EventoListFragment();
                    loadFragment(eventoListFragment, EventoListFragment.codigo);
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }

        // Checked once per menu creation against the SSID string resource, and the icon is
        // switched to the on state only when connected.
        conectadoWifiVen = Utils.isConnectingToWIFI(getApplicationContext(), getString(R.string.wifi_ssid));
        if (conectadoWifiVen) {
            btnWifiConnect.setIcon(R.drawable.ic_grl_wifi_on);
        }

        // boton de conectar a wifi
        if (btnWifiConnect != null) {
            // A click only opens a confirmation dialog; the connect or disconnect runs in the
            // dialog's positive button.
            btnWifiConnect.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String pregunta, ok;
                    if (conectadoWifiVen){
                        pregunta =  getString(R.string.question_wifi_off);
                    }else{
                        pregunta =  getString(R.string.question_wifi_on);
                    }

                    // Label and question both follow the current state: connected shows the
                    // disconnect text, disconnected shows the connect text.
                    ok = (conectadoWifiVen) ? getString(R.string.disconnect) : getString(R.string.connect);
                    new MessagesUtils(HomeActivity.this, getString(R.string.title_wifi),
                            pregunta,
                            R.mipmap.ic_launcher,
                            null,
                            ok,
                            getString(R.string.cancel)
                    ) {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {

                            try {
                                // The last argument is the inverse of conectadoWifiVen. For
                                // example, when connected it passes false, and on success the
                                // branch below marks the device disconnected.
                                boolean connect = Utils.connectWifi(getApplicationContext(), getString(R.string.wifi_ssid), getString(R.string.wifi_pass), (conectadoWifiVen) ? false : true);
                                // Flag and icon change only on success; a failed attempt shows a
                                // toast and keeps the old state.
                                if (connect) {
                                    if (conectadoWifiVen) {
                                        MessagesUtils.toastLong(getApplicationContext(), getString(R.string.wifi_success_off));
                                        btnWifiConnect.setIcon(R.drawable.ic_grl_wifi_off);
                                        conectadoWifiVen = false;
                                    } else {
                                        MessagesUtils.toastLong(getApplicationContext(), getString(R.string.wifi_success_on));
                                        btnWifiConnect.setIcon(R.drawable.ic_grl_wifi_on);
                                        conectadoWifiVen = true;
                                    }
                                } else {
                                    MessagesUtils.toastLong(getApplicationContext(), getString(R.string.wifi_failure));
                                }
                            } catch (Exception e) {
                                // Exceptions are only logged, so the dialog closes with the state
                                // unchanged.
                                e.printStackTrace();
                                Log.e(getClass().getSimpleName(), String.valueOf(e.getLocalizedMessage()));
                            }
                        }
                    };
                    // Returning false does not consume the click, so it also reaches
                    // onOptionsItemSelected.
                    return false;
                }
            });
        }
        // boton QR
        if(btnQrScan != null) {

            btnQrScan.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // From Android M the camera permission is checked first; on older versions the
                    // scanner opens directly.
                    if(currentapiVersion >= Build.VERSION_CODES.M){
                        validarPermisoCamara();
                    }else{
                        Intent in = new Intent(home, ScanQrActivity.class);
                        startActivity(in);
                    }
                    return false;
                }
            });
        }
        // The menu is returned through the superclass once all items are wired.
        return super.onCreateOptionsMenu(menu);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void validarPermisoCamara() {
        // The scanner opens only when the permission is already granted; otherwise this call only
        // requests it.
        if (ContextCompat.checkSelfPermission(home, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Both branches send the same request with MY_CAMERA_REQUEST_CODE; the rationale check
            // changes only the log text.
            if (ActivityCompat.shouldShowRequestPermissionRationale(home, Manifest.permission.CAMERA)) {
                Log.e("", "NO LO DIO");
                ActivityCompat.requestPermissions(home, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            }
            else {
                Log.e("", "PEDIRLO");
                ActivityCompat.requestPermissions(home, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            }
        }
        else{
            Intent in = new Intent(home, ScanQrActivity.class);
            startActivity(in);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Asignar la acción a los elementos del menú (sólo si hubiere)
        switch (item.getItemId()) {
            // Returning false lets the search item's action view handle the selection.
            case R.id.action_search:
                return false;
            default:
                // Every other item attaches the query listener again before the superclass handles
                // it; this runs only when searchView was created.
                searchView.setOnQueryTextListener(queryTextListener);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * métodopara regresar
     */
    public void onBackPressed() {
        // backFragment stays null unless a case picks one, and null means no fragment is loaded at
        // the end.
        Fragment backFragment = null;
        String codigo = null;
        // Reads the fragment actually in the frame, overwriting whatever currentFragment held
        // before.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_home_frame);
        // finish() does not end this method, so the currentPage switch below still runs in the
        // same call and may still commit a fragment.
        if(currentFragment instanceof EventoListFragment) finish();

        // With no current page, nothing past the list check runs.
        if (currentPage != null) {
            switch (currentPage) {
                // Leaving the list only forgets the selected event; no fragment is loaded.
                case "LISTA_EVENTOS":
                    currentEvent = null;
                    break;
                // From an event page the guide group of the drawer is hidden and the list is
                // reused by tag, or created when the fragment manager no longer holds it.
                case "EVENTO":
                    // limpio el menú del evento
                    navView.getMenu().setGroupVisible(R.id.grupo_menu_guia, false);
                    currentEvent = null;
                    codigo = EventoListFragment.codigo;
                    backFragment = getSupportFragmentManager().findFragmentByTag(codigo);
                    if(backFragment == null) backFragment = new EventoListFragment();
                    break;
                // These four sub-pages all return to the event fragment, which is rebuilt from
                // currentEvent when it is not found by tag.
                case "MODULO":
                case "LISTA_PERSONAS":
                case "LISTA_EMPRESAS":
                case "ENCUESTA":
                    codigo = EventoFragment.codigo;
                    backFragment = getSupportFragmentManager().findFragmentByTag(codigo);
                    if(backFragment == null){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("objEvento", currentEvent);
                        backFragment = new EventoFragment();
                        backFragment.setArguments(bundle);
                    }
                    break;
                // A confirmation dialog opens. Meanwhile backFragment is set to the fragment
                // already shown, so the frame is replaced by that same fragment with codigo still
                // null.
                case "CONFIRM":
                    new MessagesUtils(this, getString(R.string.title_cancel_shop),
                            getString(R.string.question_cancel_shop),
                            R.mipmap.ic_launcher,
                            null,
                            getString(R.string.accept),
                            getString(R.string.cancel)
                    ) {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {

                            try {
                                // A null origin becomes empty because a switch on a null String
                                // throws NullPointerException.
                                if (home.origenPage == null) home.origenPage = "";
                                // Only "MIS_COMPRAS" goes back to MisComprasFragment; every other
                                // origin, empty included, goes to ShoppingFragment.
                                switch (home.origenPage) {
                                    case "MIS_COMPRAS":
                                        home.loadFragment(new MisComprasFragment(), null);
                                        home.currentPage = "MODULO";
                                        home.toolbarTitle.setText("MIS COMPRAS");
                                        // With currentPage "MODULO", setToolbar matches no case,
                                        // so it hides all action items and leaves the back arrow.
                                        home.setToolbar();
                                        break;
                                    default:
                                        home.loadFragment(new ShoppingFragment(), null);
                                        home.currentPage = "MODULO";
                                        home.toolbarTitle.setText("COMPRAS");
                                        home.setToolbar();
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(getClass().getSimpleName(), String.valueOf(e.getLocalizedMessage()));
                            }
                        }
                    };
                    backFragment = currentFragment;
                    break;
                // The purchases fragment is loaded directly, so backFragment stays null and the
                // final load is skipped.
                case "VIEW":
                    home.loadFragment(new MisComprasFragment(), null);
                    home.currentPage = "MODULO";
                    home.toolbarTitle.setText("MIS COMPRAS");
                    home.setToolbar();
                    break;
            }
        }

        // codigo is non-null only for the EVENTO and sub-page cases, so only those fragments are
        // committed under a tag.
        if(backFragment != null) loadFragment(backFragment, codigo);
    }
    /**
     * método público para cargar los frames
     * */
    public void loadFragment(Fragment fr, String tag){
        // replace removes whatever is in the frame. Any exception, such as a commit after the
        // state was saved, is logged and swallowed, and the frame keeps its old fragment.
        try{
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A tag is attached only when it is non-empty, and only tagged fragments can be found
            // again by findFragmentByTag.
            if (tag != null && !tag.isEmpty()){
                fragmentManager.beginTransaction().replace(R.id.content_home_frame,fr,tag).commit();
            }else{
                fragmentManager.beginTransaction().replace(R.id.content_home_frame,fr).commit();
            }
        }catch(Exception e){
            Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the token is read again and the drawer listener attached again.
        setNavView();//Setea datos del menu de navegacion
    }
    /**
     * método que obtiene el token del dispositivo y
     * setea el listener del menu lateral para navegar entre los diferentes items
     */
    private void setNavView() {
        
        // Stored in the static token field; it holds whatever the preference returns, which may be
        // absent.
        token = SharedPreferencesManager.getValorEsperado(this, "inicioPreferences", "gcmToken");

        setNavViewItemSelectedListener();

    }

    /**
     * seteo de la acción al seleccionar un ítem del menú lateral
     * */
    public void setNavViewItemSelectedListener() {
        // Dispatches first on the item's group id, then on its item id; items that no case handles
        // only close the drawer.
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // comprobación de item del menú lateral seleccionado según el grupo
                switch (menuItem.getGroupId()) {
                    case R.id.grupo_menu_profile:
                        switch (menuItem.getItemId()) {
                            // The profile screen receives the session user and its title as
                            // extras.
                            case R.id.menu_lateral_profile:
                                Intent intent = new Intent(home, ProfileActivity.class);
                                intent.putExtra("objPersona",SessionApp.Instance().getUsuario());
                                intent.putExtra("strTitulo",home.getString(R.string.lb_mi_perfil));
                                startActivity(intent);
                                break;
                        }
                        break;
                    case R.id.grupo_menu_usuario:
                        switch (menuItem.getItemId()) {
                            // Home loads a fresh event list tagged with its codigo, replacing any
                            // tagged instance.
                            case R.id.menu_lateral_home:
                                Fragment eventoListFragment = new EventoListFragment();
                                loadFragment(eventoListFragment, EventoListFragment.codigo);
                                break;
                            case R.id.menu_lateral_contacts:
                                Intent in = new Intent(home, ContactosActivity.class);
                                startActivity(in);
                                break;
                        }
                        break;
                    case R.id.grupo_menu_opciones:
                        switch (menuItem.getItemId()) {
                            case R.id.menu_lateral_exit:
                                // Logout asks for confirmation first; nothing is cleared if the
                                // dialog is cancelled.
                                new MessagesUtils(HomeActivity.this,
                                        getString(R.string.title_close_session),
                                        getString(R.string.question_close_session),
                                        R.mipmap.ic_launcher,
                                        null,
                                        getString(R.string.close),
                                        getString(R.string.cancel)
                                ) {
                                    @Override
                                    public void onClickPositive(DialogInterface dialog) {
                                        // The session is cleared first; then the stored user name
                                        // is read, its person record deleted and the preference
                                        // removed.
                                        SessionApp.Instance().limpiar();
                                        try {
                                            String usuario = SharedPreferencesManager.getValorEsperado(HomeActivity.this, PreferenciasEnum.NAME_PREFERENCES.getValor(), PreferenciasEnum.KEY_USER.getValor());
                                            Utils.deletePerson(SessionApp.Instance().getPersonaDao(), usuario);
                                            SharedPreferencesManager.deleteValor(HomeActivity.this, PreferenciasEnum.NAME_PREFERENCES.getValor(), PreferenciasEnum.KEY_USER.getValor());
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            Intent intent = new Intent(home, LoginActivity.class);
                                            // Starting LoginActivity with CLEAR_TOP and then
                                            // finishing leaves no home screen to return to.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // para matar todas las actividades que estén en pila
                                            // Stops Glide's request handling tied to this activity
                                            // before it is left.
                                            Glide.with(home).onDestroy();
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {
                                            Log.e("Cerrar Session", String.valueOf(e.getMessage()));
                                        }
                                    }
                                };
                                break;
                        }
                        break;
                }
                // se cierra el menú lateral
                dlActivityHome.closeDrawers();
                // Returning true marks the tapped item as selected.
                return true;
            }
        });
    }

    /**
     * Muestra los componentes según el menu
     */
    public void setToolbar(){
        // oculta todos los items del menú de opciones
        Utils.setMenuItemVisible(btnEventSearch, false);
        Utils.setMenuItemVisible(btnEventAdd, false);
        Utils.setMenuItemVisible(btnEventLess, false);
        Utils.setMenuItemVisible(btnNoteAdd, false);
        Utils.setMenuItemVisible(btnWifiConnect, false);
        Utils.setMenuItemVisible(btnQrScan, false);
        // setea el icono del toolbar para regresar atrás
        toolbar.setNavigationIcon(R.drawable.ic_grl_back);
        // The default navigation button acts as back; the list page below replaces both icon and
        // action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // se muestran las opciones del menu segun la pagina donde se encuentre
        switch (currentPage){
            // currentPage must be non-null here, since a switch on a null String throws
            // NullPointerException.
            case "LISTA_EVENTOS":
                // Showing the list page always clears the selected event and its drawer modules.
                home.currentEvent = null;
                navView.getMenu().setGroupVisible(R.id.grupo_menu_guia, false);
                toolbarTitle.setText(getString(R.string.title_event_list));
                // Only the list page installs the toolbar as the support action bar and swaps the
                // arrow for a drawer toggle.
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_grl_navigation);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle();
                    }
                });

                // Only the list page shows search, wifi and QR again after all were hidden above.
                Utils.setMenuItemVisible(btnEventSearch, true);
                Utils.setMenuItemVisible(btnWifiConnect, true);
                Utils.setMenuItemVisible(btnQrScan, true);
                break;
            // The event page only changes the title; other pages such as "MODULO" keep the back
            // arrow with every action item hidden.
            case "EVENTO":
                toolbarTitle.setText(getString(R.string.title_event));
                break;
        }
    }

    private void toggle() {
        // isDrawerVisible is also true while the drawer is partly open, so a half-open drawer is
        // closed.
        if (dlActivityHome.isDrawerVisible(GravityCompat.START)) {
            dlActivityHome.closeDrawer(GravityCompat.START);
        } else {
            dlActivityHome.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Saves the given characteristics JSON string for the session user, with user name and device
     * IP. On success the returned records replace mapCaracteristica.
     */
    public void callGuardarDatosFacturacion(String caracteristicas){
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(home, PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        // Every parameter is a string, so numeric ids are converted with Long.toString.
        params.put("intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        params.put("jsonCaracteristicas", caracteristicas);
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("strIpCreacion", Utils.getIPAddress(true));

        WSRequest request = new WSRequest();
        request.setOp("guardarDatosFacturacion");
        request.setParams(params);

        Call<WSResponse> respuestaWS = personaService.procesar(request);
        // enqueue sends the request in the background; this method returns at once and the result
        // is handled only in the callback.
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The error branch needs all three conditions, and the message shown is the
                // strMessageStatus field of the error body's JSON.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    // error response
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                } else {
                    // success response
                    WSResponse responseObject = response.body();
                    String                    strStatus;
                    int                       total;
                    strStatus         = responseObject.getStrStatus();
                    total             = responseObject.getTotal();

                    // Success requires the trimmed status to equal PROCESS_SUCCESS and at least
                    // one record, for example total 2.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                        Gson gson = new Gson();
                        // The records are turned into JSON with Gson and parsed back as a
                        // Caracteristica array.
                        List<Caracteristica> listCaracteristica = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()),Caracteristica[].class);
                        if (listCaracteristica != null && listCaracteristica.size() > 0) {
                            // The map is replaced only when the list is non-empty; an empty result
                            // keeps the previous map.
                            home.mapCaracteristica = Utils.parseListToMapCaracteristica(listCaracteristica);
                        }else{
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    }else {
                        Log.i("INFO", getString(R.string.nofound_register));
                    }
                }

            }
            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // A failure cancels the call and only logs; the user sees no message.
                call.cancel();
                Log.e("ERROR",String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }

    /**
     * Reports the payment result stored on the order, together with client, transaction and user
     * ids, and the application code "ANDROID".
     */
    public void callActualizarOrdenCompra(OrdenCompra objOrdenCompra, Usuario objCliente, Transaccion objTransaccion){
        Certificado certificado = new Certificado();
        OrdenCompraInterface ordenCompraService = certificado.getInterface(home, OrdenCompraInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("intIdPersona", Long.toString(objCliente.getId()));
        params.put("intIdPayme", objCliente.getIdPayme());
        params.put("intIdOrdenCompra", Long.toString(objOrdenCompra.getId()));
        params.put("intIdTransaccion", Long.toString(objTransaccion.getId()));
        params.put("strCodigoRespuesta", objOrdenCompra.getCodigoRespuesta());
        params.put("strCodigoError", objOrdenCompra.getCodigoError());
        params.put("strMensajeError", objOrdenCompra.getMensajeError());
        params.put("strFeRespuestaPago", objOrdenCompra.getFeRespuestaPago());
        params.put("strFeEnvioPago", objOrdenCompra.getFeEnvioPago());
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("strCodigoAplicacion", "ANDROID");

        WSRequest request = new WSRequest();
        request.setOp("actualizarOrdenCompra");
        request.setParams(params);

        Call<WSResponse> respuestaWS = ordenCompraService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    // error response
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                } else {
                    // success response
                    WSResponse responseObject = response.body();
                    String                    strStatus;
                    int                       total;
                    strStatus         = responseObject.getStrStatus();
                    total             = responseObject.getTotal();

                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                        Gson gson = new Gson();
                        // Only the first returned record is used as the updated order.
                        OrdenCompra objOrdenCompra = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()),OrdenCompra[].class).get(0);
                        // An order only counts as paid when its id is positive and its estado is
                        // exactly "Pagado". Only then does QrActivity open. Otherwise a
                        // toast appears unless codigoError equals "000".
                        if (objOrdenCompra != null && objOrdenCompra.getId() > 0 && "Pagado".equals(objOrdenCompra.getEstado())) {
                            Intent in = new Intent(home,QrActivity.class);
                            in.putExtra("strTitulo",HomeActivity.this.getString(R.string.codigo_qr));
                            home.startActivity(in);
                        }
                        else if(! "000".equals(objOrdenCompra.getCodigoError())){
                            MessagesUtils.toastLong(home, getString(R.string.mensaje_error_payme));
                        }
                        // Whatever the payment outcome, the frame goes back to the event fragment,
                        // reused by tag or rebuilt from currentEvent, even when QrActivity was
                        // just started above it.
                        String codigo = EventoFragment.codigo;
                        Fragment backFragment = getSupportFragmentManager().findFragmentByTag(codigo);
                        if(backFragment == null){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objEvento", home.currentEvent);
                            backFragment = new EventoFragment();
                            backFragment.setArguments(bundle);
                        }
                        home.loadFragment(backFragment, codigo);
                    }else {
                        // A failed status or zero records only logs; the frame stays as it is.
                        Log.i("INFO", getString(R.string.nofound_register));
                    }
                }
            }
            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                call.cancel();
                Log.e("ERROR",String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }

    /**
     * Deletes the order with the given id under the session user's name, then refreshes the
     * purchase list on success.
     */
    public void callEliminarOrdenCompra(long idOrden){
        Certificado certificado = new Certificado();
        OrdenCompraInterface ordenCompraService = certificado.getInterface(home, OrdenCompraInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("intId", Long.toString(idOrden));
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());

        WSRequest request = new WSRequest();
        request.setOp("eliminarOrdenCompra");
        request.setParams(params);

        Call<WSResponse> respuestaWS = ordenCompraService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    // error response
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                } else {
                    // success response
                    WSResponse responseObject = response.body();
                    String                    strStatus;
                    String                    strMessageStatus;
                    int                       total;
                    strStatus         = responseObject.getStrStatus();
                    strMessageStatus  = responseObject.getStrMessageStatus();
                    total             = responseObject.getTotal();

                    // Same success rule as the other calls: the trimmed status must equal
                    // PROCESS_SUCCESS and total must be above zero.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                        Gson gson = new Gson();
                        OrdenCompra objOrdenCompra = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()),OrdenCompra[].class).get(0);
                        // The deletion counts only when the returned order has a positive id and
                        // its estado is exactly "Eliminado".
                        if (objOrdenCompra != null && objOrdenCompra.getId() > 0 && "Eliminado".equals(objOrdenCompra.getEstado())) {
                            // The server's own status message is shown. currentFragment must hold
                            // a MisComprasFragment here, since the next line casts it to reload
                            // the orders.
                            MessagesUtils.toastLong(home, strMessageStatus);
                            ((MisComprasFragment)home.currentFragment).callObtenerOrdenes();
                        }
                        else{
                            // Any other record, for example id 0 or another estado, shows the
                            // delete-failure message and leaves the list unchanged.
                            MessagesUtils.toastLong(home, getString(R.string.mensaje_error_delete));
                        }
                    }
                    else {
                        Log.i("INFO", getString(R.string.nofound_register));
                    }
                }
            }
            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // As in the other calls, a network failure only logs.
                call.cancel();
                Log.e("ERROR",String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });
    }
}
