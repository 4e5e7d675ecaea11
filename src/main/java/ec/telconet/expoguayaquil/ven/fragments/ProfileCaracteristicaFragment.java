/*
 * Shows a person's characteristics as a list and lets the user add, edit and delete them through a
 * remote service. On view creation, two asynchronous calls start: one fetches the person's own
 * characteristics, and the other fetches the catalogue of active general characteristics. The
 * person's rows are filtered by code and handed to the nested adapter. The add button and each
 * row's edit and delete buttons open dialogs that call the save or delete operation. After a
 * successful save or delete, the person's characteristics are fetched again so the list matches
 * the server. The fragment and the static adapter share state through static fields: the current
 * fragment, its activity, the list view, the catalogue and the person.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.SpinnerCaracteristicaAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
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

/**
 * Every remote call goes through the same PersonaInterface.procesar endpoint; the WSRequest op
 * name picks the operation, and its params map carries the arguments.
 */
public class ProfileCaracteristicaFragment extends Fragment{

    /**
     * Set in onCreateView and read later by the response callbacks and by the adapter's dialogs,
     * after the view has been built.
     */
    public static Activity activity;
    /**
     * The adapter is a static nested class with no reference to its fragment, so its buttons reach
     * the save and delete calls through this field.
     */
    public static ProfileCaracteristicaFragment fragment = null;
    public static RecyclerView recyclerView = null;
    public static ImageView btnCaracteristicasAdd = null;
    /**
     * The catalogue of characteristics, filled by callObtenerCaracteristicas. It stays null until
     * that call succeeds with at least one record, and the add and edit buttons do nothing while
     * it is null.
     */
    public static List<Caracteristica> listCaracteristicaGeneral;
    /**
     * Taken from the fragment arguments in setupRecyclerView. When the person's characteristics
     * load, they are stored on it and shown from it.
     */
    public static Persona objPersona = null;

    /**
     * Fragments are re-created by the framework through a no-argument constructor, so any input
     * must come through the arguments Bundle instead.
     */
    public ProfileCaracteristicaFragment() {
    }

    /**
     * The static activity, fragment and view fields must be assigned before setupRecyclerView,
     * because that method and the callbacks it starts read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_coordinator, container, false);
        activity = getActivity();
        fragment = this;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        btnCaracteristicasAdd     = (ImageView) rootView.findViewById(R.id.btn_caracteristicas_add);

        setupRecyclerView(recyclerView);

        return rootView;
    }

    /**
     * Both loads start here, and the requests run concurrently, so their responses can arrive in
     * either order. The person's rows can therefore appear before the catalogue exists, which is
     * why the add and edit buttons check the catalogue first.
     */
    private void setupRecyclerView(final RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // Precondition: the fragment must be created with a Serializable Persona under
        // "objPersona", because both loads read its ids.
        objPersona = (Persona) this.getArguments().getSerializable("objPersona");

        callObtenerCaracteristicasPersona();
        callObtenerCaracteristicas();

        String btnAccept    = activity.getString(R.string.accept);
        final String btnCancel  = activity.getString(R.string.cancel);
        final String title    = activity.getString(R.string.save);
        String message  = activity.getString(R.string.FORM_PLEASE_COMPLETE);

        btnCaracteristicasAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listCaracteristicaGeneral == null) return;
                final LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View viewCaracteristica = li.inflate(R.layout.form_caracteristica, null);

                final TextView txtIcon = (TextView) viewCaracteristica.findViewById(R.id.form_titulo_icon);
                FontManager.markAsIconContainer(txtIcon, HomeActivity.home.typeFontAwesome);

                final TextView txtTitle = (TextView) viewCaracteristica.findViewById(R.id.form_titulo_label);
                txtTitle.setText("Nueva Característica");

                final Spinner spinerCaracteristica = (Spinner) viewCaracteristica.findViewById(R.id.spnCaracteristica);
                // The add dialog lists the shared catalogue; until it has loaded, a tap does
                // nothing.
                final SpinnerCaracteristicaAdapter adapterP = new SpinnerCaracteristicaAdapter(activity, listCaracteristicaGeneral);
                spinerCaracteristica.setAdapter(adapterP);

                // A new entry has no current code, so the lookup uses an empty one.
                // Utils.setSpinnerOptions then sets the spinner's starting selection from whatever
                // item that lookup returns.
                Caracteristica caracteristica = adapterP.getItemByCodigo("");
                Utils.setSpinnerOptions(spinerCaracteristica, adapterP, caracteristica);

                final EditText edtCaracteristicaValor = (EditText) viewCaracteristica.findViewById(R.id.edtCaracteristicaValor);
                edtCaracteristicaValor.setText("");

                // The dialog shows the form view. Only the positive action is overridden, so
                // cancel just closes it.
                new MessagesUtils(activity, null, viewCaracteristica, null, null, title, btnCancel) {
                    @Override
                    public void onClickPositive(DialogInterface dialog) {
                        // The spinner position indexes the catalogue list directly, because the
                        // spinner adapter was built over that same list, in the same order.
                        Caracteristica caract = listCaracteristicaGeneral.get(spinerCaracteristica.getSelectedItemPosition());
                        // An id of 0 makes callGuardarPersonaCaracteristica leave out intId, so
                        // the request is a new record and not an update.
                        long id = 0;
                        String codigo = caract.getCodigo();
                        String valor = edtCaracteristicaValor.getText().toString();
                        // The list is not changed here; it is refreshed only after the save call
                        // reports success and triggers a reload.
                        fragment.callGuardarPersonaCaracteristica(id, codigo, valor);
                        dialog.dismiss();
                    }
                };

            }
        });
    }

    /**
     * Fetches the catalogue that feeds the add and edit spinners. The filters sent are code type
     * "GENERAL" and state "Activo".
     */
    private void callObtenerCaracteristicas(){
        Certificado certificado   = new Certificado();
        PersonaInterface personaService = certificado.getInterface(getActivity(), PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        long idPersona = objPersona.getIdPersona() == 0 ? objPersona.getId() : objPersona.getIdPersona();
        params.put("strCodigoTipo", "GENERAL");
        params.put("strEstado", "Activo");

        WSRequest request = new WSRequest();
        request.setOp("consultarCaracteristica");
        request.setParams(params);

        Call<WSResponse> respuestaWS    = personaService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // Uses getString later, which needs the fragment attached to an activity. A
                // response that arrives after the fragment is gone is dropped here.
                if (!isAdded()) return;
                // An HTTP error with an error body is read as JSON, and its strMessageStatus is
                // logged. If parsing fails, the exception message is logged instead. Every other
                // response, successful or not, falls to the else branch.
                if(response != null && !response.isSuccessful() && response.errorBody() != null){
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(this.getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(this.getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                }else {
                    WSResponse respuesta = response.body();
                    if(respuesta != null){
                        boolean success         = respuesta.getSuccess();
                        String strStatus        = respuesta.getStrStatus();
                        String strMessageStatus = respuesta.getStrMessageStatus();
                        int total               = respuesta.getTotal();

                        // The status is trimmed before comparing, and a zero total counts as "no
                        // records", so the catalogue keeps its previous value (null on first
                        // load).
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0){
                            Gson gson = new Gson();
                            // The generic records are serialised back to JSON with Gson and parsed
                            // again into Caracteristica objects, which turns untyped maps into
                            // typed ones.
                            listCaracteristicaGeneral = WSResponse.stringToArray(gson.toJson(respuesta.getRegistros()), Caracteristica[].class);
                        }else{
                            Log.i("INFO", getString(R.string.nofound_register));
                        }
                    }else{
                        Log.e(this.getClass().getSimpleName(), getString(R.string.error_internet_conection));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) return;
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e(this.getClass().getSimpleName(), getString(R.string.error_internet_conection));
            }
        });

    }

    /**
     * Loads the person's characteristics and renders them. It runs on view creation and again
     * after every successful save or delete. It reaches the context through the static activity
     * and HomeActivity.home instead of the fragment's own.
     */
    public void callObtenerCaracteristicasPersona(){
        Certificado certificado   = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        // The person id falls back to getId when getIdPersona is 0. For example, idPersona 0 with
        // id 42 sends "42", while idPersona 7 sends "7" whatever id is.
        long idPersona = objPersona.getIdPersona() == 0 ? objPersona.getId() : objPersona.getIdPersona();
        params.put("idPersona", Long.toString(idPersona));

        WSRequest request = new WSRequest();
        request.setOp("consultarCaracteristicas");
        request.setParams(params);

        Call<WSResponse> respuestaWS    = personaService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if(response != null && !response.isSuccessful() && response.errorBody() != null){
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(this.getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e(this.getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                }else {
                    WSResponse respuesta = response.body();
                    if(respuesta != null){
                        boolean success         = respuesta.getSuccess();
                        String strStatus        = respuesta.getStrStatus();
                        String strMessageStatus = respuesta.getStrMessageStatus();
                        int total               = respuesta.getTotal();

                        // With a success status and records, the parsed list replaces the person's
                        // characteristics and is drawn. A non-success status with a positive total
                        // leaves the current rows unchanged.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0){
                            Gson gson = new Gson();
                            objPersona.setCaracteristicas(WSResponse.stringToArray(gson.toJson(respuesta.getRegistros()), Caracteristica[].class));
                            setContenidoCaracteristica((List<Caracteristica>) objPersona.getCaracteristicas());
                        }else{
                            Log.i("INFO", activity.getString(R.string.nofound_register));
                            // No records left (the last one was deleted): the rows are cleared.
                            if (total == 0) setContenidoCaracteristica(new ArrayList<Caracteristica>());
                        }
                    }else{
                        Log.e(this.getClass().getSimpleName(), activity.getString(R.string.error_internet_conection));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e(this.getClass().getSimpleName(), activity.getString(R.string.error_internet_conection));
            }
        });

    }

    /**
     * This does nothing for a null list, so the rows already shown stay in place. An empty list
     * clears them.
     */
    public void setContenidoCaracteristica(List<Caracteristica> lista){
        if (lista != null){
            // Codes that are not shown in this list
            List<String> codigosXExcluir = new ArrayList<>();
            codigosXExcluir.add("BIO");
            codigosXExcluir.add("CELL");
            codigosXExcluir.add("EMAIL");
            codigosXExcluir.add("BILLING_NOMBRE");
            codigosXExcluir.add("BILLING_APELLIDO");
            codigosXExcluir.add("BILLING_IDENTIFICACION");
            codigosXExcluir.add("BILLING_CELL");
            codigosXExcluir.add("BILLING_EMAIL");
            codigosXExcluir.add("BILLING_ADDRESS");
            codigosXExcluir.add("BILLING_CITY");
            codigosXExcluir.add("BILLING_STATE");
            codigosXExcluir.add("BILLING_COUNTRY");
            codigosXExcluir.add("BILLING_ZIPCODE");

            // Utils.excluirCaracteristicasXCodigo filters the list by the codes above. A null
            // result leaves the current adapter in place.
            List<Caracteristica> listaCaracteristica = Utils.excluirCaracteristicasXCodigo(lista, codigosXExcluir);
            if (listaCaracteristica != null) {
                // A fresh adapter is attached on every render. updateData then copies the rows
                // into the adapter's own list, so later changes to the caller's list do not reach
                // the view.
                CaracteristicaRecyclerViewAdapter adapter = new CaracteristicaRecyclerViewAdapter(activity, listaCaracteristica);
                recyclerView.setAdapter(adapter);
                adapter.updateData(listaCaracteristica);
            }
        }
    }

    /**
     * Saves one characteristic. A positive id updates that record, and any other id creates one.
     * The person id and user name come from the session user, not from objPersona.
     */
    public void callGuardarPersonaCaracteristica(long id, String codigo, String valor){
        Certificado certificado   = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));

        // For example, an edit passes the row id 15, so intId "15" is sent, while the add dialog
        // passes 0 and intId is left out.
        if (id > 0){
            params.put("intId", Long.toString(id));
        }
        params.put("strCodigo", codigo);
        params.put("strValor", valor);
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        // The client address from Utils.getIPAddress is sent with the creating user for the
        // server's audit fields.
        params.put("strIpCreacion", Utils.getIPAddress(true));

        WSRequest request = new WSRequest();
        request.setOp("guardarPersonaCaracteristica");
        request.setParams(params);

        Call<WSResponse> respuestaWS    = personaService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if(response != null && !response.isSuccessful() && response.errorBody() != null){
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        // The server's error message is shown to the user as a long toast as well
                        // as being logged.
                        MessagesUtils.toastLong(activity, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                }else {
                    WSResponse respuesta = response.body();
                    // An empty success body ends the callback silently, without a reload.
                    if (respuesta == null) return;
                    boolean success         = respuesta.getSuccess();
                    String strStatus        = respuesta.getStrStatus();
                    String strMessageStatus = respuesta.getStrMessageStatus();
                    int total               = respuesta.getTotal();

                    // Only a success status with a positive total triggers the reload. Any other
                    // reply leaves the list as it was.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0){
                        callObtenerCaracteristicasPersona();
                    }else{
                        Log.i("INFO", activity.getString(R.string.nofound_register));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", activity.getString(R.string.error_internet_conection));
            }
        });

    }

    /**
     * Deletes the record with the given id for the session user, then reloads the person's list on
     * success. If the deleted row was the last one, that reload clears the list.
     */
    public void callEliminarPersonaCaracteristica(long id){
        Certificado certificado   = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("intIdPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        params.put("intId", Long.toString(id));
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("strIpCreacion", Utils.getIPAddress(true));

        WSRequest request = new WSRequest();
        request.setOp("eliminarPersonaCaracteristica");
        request.setParams(params);

        Call<WSResponse> respuestaWS    = personaService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                if(response != null && !response.isSuccessful() && response.errorBody() != null){
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(activity, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                }else {
                    WSResponse respuesta = response.body();
                    if (respuesta == null) return;
                    boolean success         = respuesta.getSuccess();
                    String strStatus        = respuesta.getStrStatus();
                    String strMessageStatus = respuesta.getStrMessageStatus();
                    int total               = respuesta.getTotal();

                    // Same rule as for saving: the list changes only after a reload that follows a
                    // reported success.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0){
                        callObtenerCaracteristicasPersona();
                    }else{
                        Log.i("INFO", activity.getString(R.string.nofound_register));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", activity.getString(R.string.error_internet_conection));
            }
        });

    }

    /**
     * Renders each characteristic as a row with its id, code, name, value and icon. Each row
     * carries its own edit and delete actions, which call back into the fragment through the
     * static field.
     */
    public static class CaracteristicaRecyclerViewAdapter
            extends RecyclerView.Adapter<CaracteristicaRecyclerViewAdapter.ViewHolder> {

        private List<Caracteristica> mValues;
        private Context mContext;

        /**
         * Every view is looked up once per holder. The icon TextView and both buttons get the icon
         * font from HomeActivity.home, so that activity must be set before any row is created.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView tvCaracteristicaId, tvCaracteristicaCodigo, tvCaracteristicaNombre, tvCaracteristicaValor, tvCaracteristicaIcon;
            public final Button btnCaracteristicaEdit, btnCaracteristicaDelete;

            public ViewHolder(View view) {
                super(view);
                mView                   = view;
                tvCaracteristicaId      = (TextView) view.findViewById(R.id.tv_caracteristica_id);
                tvCaracteristicaCodigo  = (TextView) view.findViewById(R.id.tv_caracteristica_codigo);
                tvCaracteristicaNombre  = (TextView) view.findViewById(R.id.tv_caracteristica_nombre);
                tvCaracteristicaValor   = (TextView) view.findViewById(R.id.tv_caracteristica_valor);
                tvCaracteristicaIcon    = (TextView) view.findViewById(R.id.tv_caracteristica_icon);

                FontManager.markAsIconContainer(tvCaracteristicaIcon, HomeActivity.home.typeFontAwesome);

                btnCaracteristicaEdit   = (Button) view.findViewById(R.id.btn_caracteristica_edit);
                btnCaracteristicaDelete = (Button) view.findViewById(R.id.btn_caracteristica_delete);

                FontManager.markAsIconContainer(btnCaracteristicaEdit, HomeActivity.home.typeFontAwesome);
                FontManager.markAsIconContainer(btnCaracteristicaDelete, HomeActivity.home.typeFontAwesome);
            }
        }

        /**
         * The position must be within the current list, which updateData may replace.
         */
        public Caracteristica getValueAt(int position) {
            return mValues.get(position);
        }

        public CaracteristicaRecyclerViewAdapter(Context context, List<Caracteristica> listaCaracteristica) {
            mContext = context;
            mValues = listaCaracteristica;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_caracteristica_detallada, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Copies the rows into a new list and redraws every row. Passing null is not allowed,
         * because addAll needs a list.
         */
        public void updateData(List<Caracteristica> lista) {
            mValues = new ArrayList<>();
            mValues.addAll(lista);
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The id and code are stored as text in the row, and the delete and edit handlers read
            // them back from these views instead of from mValues.
            holder.tvCaracteristicaId.setText(Long.toString(mValues.get(position).getId()));
            holder.tvCaracteristicaCodigo.setText(mValues.get(position).getCodigo());
            holder.tvCaracteristicaNombre.setText(mValues.get(position).getNombre());
            holder.tvCaracteristicaValor.setText(mValues.get(position).getValor());
            // FontManager.getAwesomeCode turns the item's icon code into the text drawn with the
            // icon font.
            holder.tvCaracteristicaIcon.setText(FontManager.getAwesomeCode(mValues.get(position).getIconCode()));

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row shows its value in a short snackbar. The position is the one
                    // captured when the row was bound.
                    Snackbar.make(v, getValueAt(position).getValor(), Snackbar.LENGTH_SHORT).show();
                }
            });

            final String title    = mContext.getApplicationContext().getString(R.string.title_delete_caracteristica);
            final String question = mContext.getApplicationContext().getString(R.string.question_delete_caracteristica);
            final String accept   = mContext.getApplicationContext().getString(R.string.accept);
            final String cancel   = mContext.getApplicationContext().getString(R.string.cancel);
            final String save     = mContext.getApplicationContext().getString(R.string.save);
            final String message  = mContext.getApplicationContext().getString(R.string.FORM_PLEASE_COMPLETE);

            holder.btnCaracteristicaDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext is cast to Activity for the dialog; the fragment always passes its
                    // activity when it creates this adapter.
                    new MessagesUtils((Activity)mContext, title, question, R.mipmap.ic_launcher, null, accept, cancel) {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {
                            // An id that does not parse as a long is caught and logged, and no
                            // delete request is sent.
                            try {
                                long id = Long.parseLong(holder.tvCaracteristicaId.getText().toString());
                                fragment.callEliminarPersonaCaracteristica(id);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(this.getClass().getSimpleName(), e.getLocalizedMessage());
                            }
                        }
                    };
                }
            });

            holder.btnCaracteristicaEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the add button, editing needs the catalogue for its spinner, so a tap
                    // does nothing until it has loaded.
                    if (listCaracteristicaGeneral == null) return;
                    final LayoutInflater li = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View viewCaracteristica = li.inflate(R.layout.form_caracteristica, null);

                    final TextView txtIcon = (TextView) viewCaracteristica.findViewById(R.id.form_titulo_icon);
                    FontManager.markAsIconContainer(txtIcon, HomeActivity.home.typeFontAwesome);

                    final TextView txtTitle = (TextView) viewCaracteristica.findViewById(R.id.form_titulo_label);
                    txtTitle.setText("Editar Característica");

                    final Spinner spinerCaracteristica = (Spinner) viewCaracteristica.findViewById(R.id.spnCaracteristica);
                    final SpinnerCaracteristicaAdapter adapterP = new SpinnerCaracteristicaAdapter((Activity)mContext, listCaracteristicaGeneral);
                    spinerCaracteristica.setAdapter(adapterP);

                    // The spinner opens on the catalogue entry whose code matches the row's code,
                    // and the value field is prefilled with the row's current value.
                    Caracteristica caracteristica = adapterP.getItemByCodigo(holder.tvCaracteristicaCodigo.getText().toString());
                    Utils.setSpinnerOptions(spinerCaracteristica, adapterP, caracteristica);

                    final EditText edtCaracteristicaValor = (EditText) viewCaracteristica.findViewById(R.id.edtCaracteristicaValor);
                    edtCaracteristicaValor.setText(holder.tvCaracteristicaValor.getText());

                    new MessagesUtils((Activity)mContext, null, viewCaracteristica, null, null, save, cancel) {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {
                            // Sends the row's own id, which is positive for stored records, so the
                            // save updates that record with the chosen code and the edited value.
                            Caracteristica caract = listCaracteristicaGeneral.get(spinerCaracteristica.getSelectedItemPosition());
                            long id = Long.parseLong(holder.tvCaracteristicaId.getText().toString());
                            String codigo = caract.getCodigo();
                            String valor = edtCaracteristicaValor.getText().toString();
                            fragment.callGuardarPersonaCaracteristica(id, codigo, valor);
                            dialog.dismiss();
                        }
                    };
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reflects the list last passed to the constructor or to updateData.
            return mValues.size();
        }
    }

}
