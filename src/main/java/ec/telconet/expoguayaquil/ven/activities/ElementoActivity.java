/*
 * Shows the detail screen of either a person or a company passed in the launching Intent: a header
 * with image and name, tabs over a pager, a toolbar, and add/remove-contact buttons. onCreate
 * reads the extras and records a visit when an event is given. It then builds the tabs, the
 * toolbar and the header, and requests the item's characteristics. mapTabs maps each tab position
 * to a tab kind; the pager adapter, the icon setup and the tab-selection listener all read it.
 * When the characteristics call succeeds, they are stored on the item, the biography is filled,
 * and the tab-selection listener is installed. Where a single branch is chosen, the person is
 * checked before the company.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.CaracteristicaAdapter;
import ec.telconet.expoguayaquil.ven.adapters.PagerElementoInfoAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EmpresaInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.Empresa;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.Visita;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.SocialUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ElementoActivity extends AppCompatActivity {

    //Botones
    @BindView(R.id.btn_persona_add)
    Button btnPersonaAdd;
    @BindView(R.id.btn_persona_less)
    Button btnPersonaLess;
    @BindView(R.id.btn_empresa_add)
    Button btnEmpresaAdd;
    @BindView(R.id.btn_empresa_less)
    Button btnEmpresaLess;


    @BindView(R.id.tabLayout_elemento_info)
    TabLayout tabLayoutElementoInfo;
    @BindView(R.id.pager_elemento_info)
    ViewPager pagerElementoInfo;

    /**
     * Both are filled from the Intent extras in onCreate and either may stay null; nothing
     * prevents both from being set.
     */
    Persona objPersona;
    Empresa objEmpresa;
    Evento objEvento;
    /**
     * True only when the "scan" extra is true; it makes setToolbarElemento ask whether to link a
     * person who is not yet a contact.
     */
    boolean scan;

    String titulo;

    //mapeo de posición con tabs
    Map<Integer,String> mapTabs = new HashMap<>();

    /**
     * These values are what mapTabs stores and what the icon setup and tab-selection switches
     * compare against; the switch cases need them to be compile-time constants.
     */
    static final String TAB_INFO = "INFO";
    static final String TAB_HORARIO = "HORARIO";
    static final String TAB_CARACTERISTICA = "CARACTERISTICA";
    static final String TAB_QR = "QR";


    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // The layout must be set before ButterKnife.bind, which looks the bound views up in it,
        // and bind must come before the Mi Perfil branch below hides buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elemento);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, titulo stays null and all three items stay null, so only an INFO tab is
        // created with no adapter, the header is left empty and no characteristics request is
        // sent.
        if (extras != null) {
            if (extras.get("strTitulo") != null) {
                titulo  = (String) extras.get("strTitulo");
            } else {
                titulo = "";
            }
            if (extras.get("scan") != null) {
                // The cast assumes the extra was stored as a Boolean; any other type throws
                // ClassCastException.
                scan  = (Boolean) extras.get("scan");
            } else {
                scan = false;
            }
            // titulo is non-null here because of the branch above, and the comparison needs
            // HomeActivity.home to be set.
            if (extras.get("objPersona") != null) {
                objPersona  = (Persona) extras.get("objPersona");
                //si el título es Mi Perfil es porque se esta llamando desde Mi Perfil
                if (titulo.equals(HomeActivity.home.getString(R.string.lb_mi_perfil))) {
                    //forzar a desaparecer los botones de agregar a contactos
                    btnPersonaAdd.setVisibility(View.GONE);
                    btnEmpresaAdd.setVisibility(View.GONE);
                } else {
                    titulo =  objPersona.getNombres() + " " +objPersona.getApellidos();
                }
            }
            if (extras.get("objEmpresa") != null) {
                objEmpresa  = (Empresa) extras.get("objEmpresa");
                // The company name replaces any earlier title, including a person's name when both
                // extras are present.
                titulo = objEmpresa.getRazonSocial();
            }

            // A visit is recorded only when an event is passed; it carries the session user's id
            // as the visitor plus whichever of the person and company ids are set, and is sent
            // through HomeActivity without waiting for a result here.
            if (extras.get("objEvento") != null) {
                //capturar Visita
                objEvento  = (Evento) extras.get("objEvento");
                //armar objeto visita y  guardar visita
                Visita visita = new Visita();
                visita.setIdPersona(SessionApp.Instance().getUsuario().getId());
                if (objPersona != null)
                    visita.setIdEventoPersona(objPersona.getId());
                if (objEmpresa != null)
                    visita.setIdEventoEmpresa(objEmpresa.getId());
                //llamar a recurso REST guardar Visita
                HomeActivity.callGuardarVisita(visita);
            }
        }

        //Configurant tabs
        setTabElementoInfo();

        //Configurant toolbar
        setToolbarElemento();

        //Configurant vista del elemento
        setElementoView();

        //llamar al recurso obtener caracteristicas
        callObtenerCaracteristicas();

    }

    //utilizar fuentes de letra personalizadas
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the custom fonts to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Fills the header. The image URL has the app_url string resource replaced with the session's
     * base URL, so stored links point at the configured server. With neither item set, an empty
     * image and an empty name are passed on.
     */
    private void setElementoView(){

        ImageView ivElementoPhoto = (ImageView) findViewById(R.id.iv_elemento_imagen);
        TextView tvElementoNombre = (TextView) findViewById(R.id.id_tv_elemento_nombre);

        String imagen = "";
        String nombre = "";


        if (objPersona != null) {
            imagen = objPersona.getImagen().replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            nombre = objPersona.getNombres() + " " + objPersona.getApellidos();
        }
        else if (objEmpresa != null) {
            imagen = objEmpresa.getImagen().replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            nombre = objEmpresa.getRazonSocial();
        }

        Utils.loadImage(Glide.with(this), imagen, ivElementoPhoto);
        tvElementoNombre.setText(nombre);

    }

    /**
     * Adds one tab per available section and records each kind in mapTabs under the tab's index.
     * Each put uses mapTabs.size() right after its addTab, so keys always equal tab positions.
     * Example: a speaker with schedules and characteristics but no QR gives 0 INFO, 1 HORARIO and
     * 2 CARACTERISTICA, and a tab count of 3.
     */
    private void setTabElementoInfo(){

        PagerElementoInfoAdapter adapter = null;

        // All five icons are built up front from HomeActivity.home's font; only those whose kind
        // appears in mapTabs are used.
        View iconUser = Utils.getTabIcon(this, HomeActivity.home.typeFontAwesome, R.string.ic_user);
        View iconInfo = Utils.getTabIcon(this, HomeActivity.home.typeFontAwesome, R.string.ic_info);
        View iconPres = Utils.getTabIcon(this, HomeActivity.home.typeFontAwesome, R.string.ic_present);
        View iconList = Utils.getTabIcon(this, HomeActivity.home.typeFontAwesome, R.string.ic_list);
        View iconQr = Utils.getTabIcon(this, HomeActivity.home.typeFontAwesome, R.string.ic_qr);

        //Pestaña de información general siempre está disponible
        mapTabs.put(0,TAB_INFO);
        // INFO is added even when neither item exists, but then no adapter is created, so the
        // pager stays empty.
        tabLayoutElementoInfo.addTab(tabLayoutElementoInfo.newTab());


        //si se trata de una persona puede tener pestañas adicionales
        if (objPersona != null)
        {

            //Si la persona es Speaker tendrá una pestaña de horarios
            if ((objPersona.getNumHorario() > 0) &&
                (objPersona.getCodigo().equals("SPEAKER")))
            {
                tabLayoutElementoInfo.addTab(tabLayoutElementoInfo.newTab());
                mapTabs.put(mapTabs.size(), TAB_HORARIO);
            }

            //Si la persona tiene Características se mostrará una pestaña
            if (objPersona.getNumCaracteristica() > 0)
            {
                tabLayoutElementoInfo.addTab(tabLayoutElementoInfo.newTab());
                mapTabs.put(mapTabs.size(), TAB_CARACTERISTICA);
            }

            //Si la persona tiene QR se mostrará una pestaña

            if (!Utils.isEmpty(objPersona.getQr())) {
                tabLayoutElementoInfo.addTab(tabLayoutElementoInfo.newTab());
                mapTabs.put(mapTabs.size(), TAB_QR);
            }

            // The adapter gets the same tab count and map, so page order matches tab order.
            adapter = new PagerElementoInfoAdapter(getSupportFragmentManager(), tabLayoutElementoInfo.getTabCount(), objPersona, objEvento, mapTabs);
        }

        //caso contrario puede ser una empresa
        else if (objEmpresa != null)
        {

            //Si la empresa tiene Características se mostrará una pestaña
            if  (objEmpresa.getNumCaracteristica() > 0)
            {
                tabLayoutElementoInfo.addTab(tabLayoutElementoInfo.newTab());
                mapTabs.put(mapTabs.size(), TAB_CARACTERISTICA);
            }

            //Si la empresa tiene QR se mostrará una pestaña
            if (!Utils.isEmpty(objEmpresa.getQr())) {
                tabLayoutElementoInfo.addTab(tabLayoutElementoInfo.newTab());
                mapTabs.put(mapTabs.size(), TAB_QR);
            }
            // Companies never get a HORARIO tab.
            adapter = new PagerElementoInfoAdapter(getSupportFragmentManager(), tabLayoutElementoInfo.getTabCount(), objEmpresa, objEvento, mapTabs);
        }

        if (adapter != null) {

            //configuración del evento clic en página deslizada
            pagerElementoInfo.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutElementoInfo));

            pagerElementoInfo.setAdapter(adapter);

            //Configuramos tu TabLayout con el ViewPager
            tabLayoutElementoInfo.setupWithViewPager(pagerElementoInfo);



            // Posting defers the icon assignment to the UI thread's queue, after the current setup
            // has finished; getTabAt relies on the map keys being tab positions.
            tabLayoutElementoInfo.post(new Runnable() {
                @Override
                public void run() {

                    for (Map.Entry<Integer,String> entry : mapTabs.entrySet()  ) {

                        switch (entry.getValue()) {

                            case TAB_INFO:
                                // The INFO tab shows the user icon for a person and the info icon
                                // for a company.
                                if (objPersona != null)
                                    tabLayoutElementoInfo.getTabAt(entry.getKey()).setCustomView(iconUser);
                                else if (objEmpresa != null)
                                    tabLayoutElementoInfo.getTabAt(entry.getKey()).setCustomView(iconInfo);
                                break;

                            case TAB_HORARIO:
                                tabLayoutElementoInfo.getTabAt(entry.getKey()).setCustomView(iconPres);
                                break;

                            case TAB_CARACTERISTICA:
                                tabLayoutElementoInfo.getTabAt(entry.getKey()).setCustomView(iconList);
                                break;

                            case  TAB_QR:
                                tabLayoutElementoInfo.getTabAt(entry.getKey()).setCustomView(iconQr);
                                break;
                        }
                    }
                }
            });
        }

        // With only the INFO tab, the tab strip is hidden; the pager still shows its single page
        // when an adapter exists.
        if (mapTabs.size() == 1) {
            tabLayoutElementoInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title only when it is non-empty, wires back navigation and the options button, then
     * sets which contact buttons show and what they do for the person and for the company.
     */
    private void setToolbarElemento(){

        Toolbar toolbarPersona = (Toolbar) findViewById(R.id.toolbar_elemento);
        //Configurando el título
        if (titulo != null && !titulo.isEmpty())
            toolbarPersona.setTitle(titulo);

        //Configurando el boton atrás
        toolbarPersona.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button btnPersonaOption = (Button) toolbarPersona.findViewById(R.id.btn_elemento_option);

        btnPersonaOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowAlertDialogWithListview();
            }
        });


        if (objPersona != null) {

            // The add button is hidden when the person is the logged-in user. For anyone else, the
            // remove button shows when the person is already in the session's contact list.
            if (objPersona.getIdPersona() != SessionApp.Instance().getUsuario().getId())
            {
                if (SessionApp.Instance().containsMisContactosList(objPersona))
                {
                    btnPersonaAdd.setVisibility(View.GONE);
                    btnPersonaLess.setVisibility(View.VISIBLE);
                } else {
                    // Not a contact: remove is hidden, and add keeps whatever visibility it has at
                    // this point.
                    btnPersonaLess.setVisibility(View.GONE);

                    //Si se llegó por escaneo, confirmar si desea enlazar el contacto
                    if (scan) {
                        new MessagesUtils(this,
                                getString(R.string.title_link_contact),
                                getString(R.string.question_link_contact),
                                R.mipmap.ic_launcher,
                                null,
                                getString(R.string.yes),
                                getString(R.string.no)) {
                            @Override
                            public void onClickPositive(DialogInterface dialog) {

                                // The state string decides the callback's branch: "Activo" adds
                                // the contact, and any other value removes it.
                                String estado = "Activo";
                                retrofit2.Callback<WSResponse> callback = getCallbackButtonContacto(estado);
                                HomeActivity.callGuardarContacto(objPersona, objEvento,estado, callback);
                            }
                        };
                    }
                }
            } else {
                btnPersonaAdd.setVisibility(View.GONE);
            }

            // Unlinking asks for confirmation first; linking through the add button below does
            // not.
            btnPersonaLess.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String estado = "Inactivo";
                    // The callback is built before the dialog and is final so the anonymous dialog
                    // class can use it.
                    final retrofit2.Callback<WSResponse> callback = getCallbackButtonContacto(estado);
                    new MessagesUtils(ElementoActivity.this,
                            getString(R.string.title_unlink_contact),
                            getString(R.string.question_unlink_contact),
                            R.mipmap.ic_launcher,
                            null,
                            getString(R.string.yes),
                            getString(R.string.no)) {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {

                            HomeActivity.callGuardarContacto(objPersona, objEvento,estado, callback);

                        }
                    };
                }
            });

            btnPersonaAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String estado = "Activo";
                    retrofit2.Callback<WSResponse> callback = getCallbackButtonContacto(estado);
                    HomeActivity.callGuardarContacto(objPersona, objEvento,estado, callback);

                }
            });


        } else {
            btnPersonaAdd.setVisibility(View.GONE);
            btnPersonaLess.setVisibility(View.GONE);
        }


        // Company contacts are kept only in the session list, with no server call, so the buttons
        // swap as soon as they are tapped.
        if (objEmpresa != null) {
            if (SessionApp.Instance().containsMisContactosEmpresaList(objEmpresa)) {
                btnEmpresaAdd.setVisibility(View.GONE);
                btnEmpresaLess.setVisibility(View.VISIBLE);
            } else {
                btnEmpresaLess.setVisibility(View.GONE);
            }

            btnEmpresaLess.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SessionApp.removeMisContactosEmpresaList(objEmpresa);
                    btnEmpresaAdd.setVisibility(View.VISIBLE);
                    btnEmpresaLess.setVisibility(View.GONE);
                }
            });

            btnEmpresaAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SessionApp.addMisContactosEmpresaList(objEmpresa);
                    btnEmpresaAdd.setVisibility(View.GONE);
                    btnEmpresaLess.setVisibility(View.VISIBLE);
                }
            });

        } else {
            btnEmpresaAdd.setVisibility(View.GONE);
            btnEmpresaLess.setVisibility(View.GONE);
        }


        if (objEmpresa == null) {
            btnEmpresaAdd.setVisibility(View.GONE);
            btnEmpresaLess.setVisibility(View.GONE);
        }
    }


    //obtener callback para boton persona agregar y eliminar a contactos
    private retrofit2.Callback<WSResponse> getCallbackButtonContacto (final String estado){

        return new retrofit2.Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        // If the error body is not JSON or lacks strMessageStatus, the catch below
                        // logs the exception message instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string()); //errors
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                } else {
                    WSResponse responseObject = response.body();
                    if (responseObject != null) {
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();


                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            // Adding stores the whole person object, while removing works by its
                            // id.
                            if (estado.equals("Activo")) {
                                SessionApp.Instance().addMisContactosList(objPersona);
                                btnPersonaAdd.setVisibility(View.GONE);
                                btnPersonaLess.setVisibility(View.VISIBLE);
                            } else {
                                SessionApp.Instance().removeMisContactosList(objPersona.getId());
                                btnPersonaAdd.setVisibility(View.VISIBLE);
                                btnPersonaLess.setVisibility(View.GONE);
                            }
                        }

                        Log.i("INFO", strMessageStatus);

                    } else {
                        Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
                    }


                }

            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // On a network failure the call is cancelled and only logged; the buttons keep
                // their current state.
                call.cancel();
                System.out.println(t.getMessage());
                Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
            }
        };
    }


    //evento click boton opciones
    public void ShowAlertDialogWithListview() {

        List<String> optionList = new ArrayList<>();

        optionList.add(getString(R.string.dialog_option_share));

        final CharSequence[] OptionItems = optionList.toArray(new String[optionList.size()]);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setItems(OptionItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                String option = OptionItems[item].toString();

                if (option.equals(getString(R.string.dialog_option_share)))
                {

                    Log.e(getClass().getSimpleName(), getString(R.string.dialog_success_share_contacts));

                }
            }
        });

        AlertDialog alertDialogObject = dialogBuilder.create();

        alertDialogObject.show();

    }

    //Función para configurar el tab de la biografía
    public void setTabBiografia() {

        WebView tvElementoBio = (WebView) findViewById(R.id.id_tv_elemento_bio);

        if (objPersona != null) {

            if (objPersona.getCaracteristicas() != null) {

                for (Object objCaracteristica : objPersona.getCaracteristicas()) {
                    // The list is iterated as plain objects, so each entry is cast; this assumes
                    // it holds Caracteristica instances, as set by the characteristics request.
                    Caracteristica caracteristica = (Caracteristica) objCaracteristica;

                    if (caracteristica.getCodigo().equals("BIO")) {
                        if (tvElementoBio != null) {

                            tvElementoBio.loadDataWithBaseURL("x-data://base",
                                    String.format("<p style='text-align:justify; color:#757575'>%s</p>", caracteristica.getValor()),
                                    "text/html",
                                    "utf-8",
                                    null);

                        }
                        return;
                    }

                }

            }
        }
    }


    /**
     * Tapping a tab moves the pager to that position. Only the INFO and CARACTERISTICA tabs refill
     * content, with the biography and the characteristic list. Other tabs only switch the page.
     */
    private void SetTabCaracteristicas() {

        // This replaces any listener set before through this setter.
        tabLayoutElementoInfo.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pagerElementoInfo.setCurrentItem(tab.getPosition());

                // Every position has an entry because tabs and map keys are created together; a
                // missing entry would make the string switch throw a NullPointerException.
                switch (mapTabs.get(tab.getPosition())) {
                    case TAB_INFO:
                        setTabBiografia();
                        break;
                    case TAB_CARACTERISTICA:
                        setTabCaracteristicas();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

    }

    //Función para configurar el tab de las caracteristicas
    public void setTabCaracteristicas(){

        // BIO is excluded because it is shown in the biography instead, and the billing data as the
        // characteristics page leaves it out. An empty or null result leaves the list without a
        // new adapter.
        ListView lvCaracteristicas = (ListView) findViewById(R.id.lista_caracteristicas);

        // BIO and the billing codes listed below are filtered out before the list is built.
        List<String> codigosXExcluir = new ArrayList<String>();
        codigosXExcluir.add("BIO");
        codigosXExcluir.addAll(Arrays.asList("BILLING_NOMBRE", "BILLING_APELLIDO", "BILLING_IDENTIFICACION", "BILLING_CELL",
                "BILLING_EMAIL", "BILLING_ADDRESS", "BILLING_CITY", "BILLING_STATE", "BILLING_COUNTRY", "BILLING_ZIPCODE"));

        List<Caracteristica> listaCaracteristicas = null;

        // The person's characteristics are used before the company's, matching the other
        // person-first branches.
        if (objPersona != null)
            listaCaracteristicas = (List<Caracteristica>) objPersona.getCaracteristicas();
        else if (objEmpresa != null)
            listaCaracteristicas = (List<Caracteristica>) objEmpresa.getCaracteristicas();

        final List<Caracteristica> listaCaracteristica = Utils.excluirCaracteristicasXCodigo(listaCaracteristicas, codigosXExcluir);

        if (listaCaracteristica != null && listaCaracteristica.size() > 0) {

            CaracteristicaAdapter adapterCaracteristica = new CaracteristicaAdapter(this, listaCaracteristica);
            lvCaracteristicas.setAdapter(adapterCaracteristica);

            // The list is captured as final so position i maps to the same entry the adapter
            // shows.
            lvCaracteristicas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String codigo = listaCaracteristica.get(i).getCodigo();
                    String nombre = listaCaracteristica.get(i).getNombre();
                    String valor = listaCaracteristica.get(i).getValor();

                    // The icon and the tap action both come from the characteristic's code; the
                    // action also gets its value, and the dialog is shown for the tapped view.
                    int icon = Caracteristica.getDrawable(codigo);
                    View.OnClickListener onClickListener = SocialUtils.getActionSocialNetwork(ElementoActivity.this, codigo, valor);

                    Utils.ShowAlertDialog(view, icon, nombre, valor, onClickListener);

                }
            });
        }
    }

    //Función para llamar al REST de obtener características por id de persona o de empresa
    private void callObtenerCaracteristicas() {

        Certificado certificado = new Certificado();
        WSRequest request = new WSRequest();
        Map<String, String> params = new HashMap<>();
        Call<WSResponse> respuestaWS = null;

        if (objPersona != null) {
            // The service instance comes from Certificado.getInterface for this context.
            PersonaInterface personaService = certificado.getInterface(this, PersonaInterface.class);
            params.put("idPersona", Long.toString((objPersona.getIdPersona() == 0) ? objPersona.getId(): objPersona.getIdPersona()));
            request.setOp("consultarCaracteristicas");
            request.setParams(params);
            respuestaWS = personaService.procesar(request);
        }
        else if (objEmpresa != null) {
            EmpresaInterface empresaService = certificado.getInterface(this, EmpresaInterface.class);
            params.put("idEmpresa", Long.toString((objEmpresa.getIdEmpresa() == 0) ? objEmpresa.getId(): objEmpresa.getIdEmpresa()));
            request.setOp("consultarCaracteristicas");
            request.setParams(params);
            respuestaWS = empresaService.procesar(request);
        }


        if (respuestaWS !=null) {
            respuestaWS.enqueue(new retrofit2.Callback<WSResponse>() {
                @Override
                public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                    if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string()); //errors
                            Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                        }
                    } else {

                        // Reached both on success and when an unsuccessful response has no error
                        // body.
                        WSResponse responseObject = response.body();
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();

                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                            Gson gson = new Gson();
                            // The records are turned back into JSON with Gson and parsed as
                            // Caracteristica[], so whatever form getRegistros holds becomes a
                            // typed list.
                            List<Caracteristica>  caracteristicas = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Caracteristica[].class);
                            if (caracteristicas != null && caracteristicas.size() > 0) {

                                if (objPersona != null)
                                    objPersona.setCaracteristicas(caracteristicas);
                                else if (objEmpresa != null)
                                    objEmpresa.setCaracteristicas(caracteristicas);

                                //cargar biografía
                                setTabBiografia();
                                // The tab-selection listener is installed only here, so until
                                // characteristics arrive, selecting a tab does not refill the
                                // biography or the list.
                                SetTabCaracteristicas();

                            }
                        }
                        else {
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    }
                }

                @Override
                public void onFailure(Call<WSResponse> call, Throwable t) {
                    // Failures only cancel and log; the item's characteristics and the tabs stay
                    // as they were.
                    call.cancel();
                    Log.e("ERROR", String.valueOf(t.getMessage()));
                    Log.e(getClass().getSimpleName(), getString(R.string.error_internet_conection));
                }
            });

        }

    }


}
