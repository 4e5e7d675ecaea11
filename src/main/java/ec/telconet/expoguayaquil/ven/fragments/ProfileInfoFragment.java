/*
 * Shows the signed-in user's profile and lets them edit and save it through a remote persona
 * service. onCreateView binds the views and starts the consultarPersona request; when that
 * succeeds, the first returned Persona goes into objPersona, both the read-only labels and the
 * edit inputs are filled, and the app bar listener is registered. The edit button collapses the
 * toolbar and swaps the labels for inputs. The save button validates the inputs and, if they pass,
 * sends actualizarPersona; on success the screen swaps back and the labels take the edited values.
 * The birth date lives only in txtFeNacimiento as dd/MM/yyyy text: the date picker writes it, and
 * validation and the update request read it.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;
import ec.telconet.expoguayaquil.ven.utils.ValidationUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileInfoFragment extends Fragment
        implements DatePickerDialog.OnDateSetListener {
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.txt_usuario)
    TextView txtUsuario;
    @BindView(R.id.btn_profile_edit)
    ImageView btnProfileEdit;
    @BindView(R.id.btn_profile_save)
    ImageView btnProfileSave;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_last_name)
    TextView txtLastName;
    @BindView(R.id.txt_identificacion)
    TextView txtIdentificacion;
    @BindView(R.id.txt_genero)
    TextView txtGenero;
    @BindView(R.id.txt_celular)
    TextView txtCelular;
    @BindView(R.id.linear_container)
    LinearLayout linearContainer;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_last_name)
    EditText edtLastName;
    @BindView(R.id.edt_identificacion)
    EditText edtIdentificacion;
    @BindView(R.id.edt_genero)
    Spinner edtGenero;
    @BindView(R.id.edt_celular)
    TextView edtCelular;
    @BindView(R.id.edt_fe_nacimiento)
    TextView edtFeNacimiento;
    @BindView(R.id.txt_fe_nacimiento)
    TextView txtFeNacimiento;

    /**
     * Set only from the first record of a successful query or update response. setContenido reads
     * it, so it stays null until the query succeeds.
     */
    Persona objPersona = null;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Looked up from the host activity in eventAppBar and used by collapseToolbar, which only
     * touches it after mCurrentState has been set true by that listener.
     */
    private AppBarLayout appBar;
    long idPersona;
    /**
     * True once the app bar was seen fully expanded (offset 0), false once fully collapsed;
     * partial offsets leave it unchanged. It starts false, so collapseToolbar does nothing until
     * the listener reports an expanded bar.
     */
    private boolean mCurrentState = false;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, and binding happens before the
        // query so the response callback finds the view fields already set.
        View rootView = inflater.inflate(R.layout.activity_edit_profile, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        callConsultarPersona();
        return rootView;
    }

    /**
     * Fills both the label mode and the edit mode from objPersona and wires the three click
     * handlers. It must run only after objPersona is set, which the query callback ensures.
     */
    private void setContenido(){
        txtUsuario.setText(objPersona.getUsuario());
        txtName.setText(objPersona.getNombres());
        txtLastName.setText(objPersona.getApellidos());
        txtIdentificacion.setText(objPersona.getIdentificacion());
        txtGenero.setText(objPersona.getGenero());
        txtCelular.setText(objPersona.getCelular());
        String feNacimiento = Utils.getFormatDate(objPersona.getFeNacimiento(),"dd/MM/yyyy");
        // A formatted result equal to the pattern text itself is treated as no stored date. The
        // label then shows empty, and validarPersona will demand a pick before saving.
        feNacimiento = "dd/MM/yyyy".equals(feNacimiento) ? "" : feNacimiento;
        txtFeNacimiento.setText( feNacimiento);

        edtName.setText(objPersona.getNombres());
        edtLastName.setText(objPersona.getApellidos());
        edtIdentificacion.setText(objPersona.getIdentificacion());
        edtCelular.setText(objPersona.getCelular());
        // The date input is a clickable calendar icon rather than a text field; the chosen date
        // appears in txtFeNacimiento.
        edtFeNacimiento.setText(R.string.ic_calendar);
        FontManager.markAsIconContainer(edtFeNacimiento, HomeActivity.typeFontAwesome);


        // Gender choices come from the arrayGenero resource. The stored gender is matched by its
        // text, and ArrayAdapter.getPosition returns -1 when it is absent, which is clamped to the
        // first entry.
        ArrayAdapter<CharSequence>  adapter = ArrayAdapter.createFromResource(HomeActivity.home,
                R.array.arrayGenero, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edtGenero.setAdapter(adapter);
        int pos = adapter.getPosition(objPersona.getGenero());
        pos = pos < 0 ? 0 : pos;
        edtGenero.setSelection(pos);

        edtFeNacimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCalendar();
            }
        });

        // Enters edit mode: collapse the toolbar if it is expanded, swap the edit button for save,
        // hide the labels and show the inputs. The birth date label stays visible because it also
        // shows the edited date.
        btnProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseToolbar();
                btnProfileEdit.setVisibility(View.GONE);
                btnProfileSave.setVisibility(View.VISIBLE);

                txtName.setVisibility(View.GONE);
                txtLastName.setVisibility(View.GONE);
                txtIdentificacion.setVisibility(View.GONE);
                txtGenero.setVisibility(View.GONE);
                txtCelular.setVisibility(View.GONE);

                edtName.setVisibility(View.VISIBLE);
                edtLastName.setVisibility(View.VISIBLE);
                edtIdentificacion.setVisibility(View.VISIBLE);
                edtGenero.setVisibility(View.VISIBLE);
                edtFeNacimiento.setVisibility(View.VISIBLE);
                edtCelular.setVisibility(View.VISIBLE);


            }
        });

        btnProfileSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner check runs first and unconditionally, so its toast shows even when
                // the text fields also fail. validarPersona returns true on error, hence the ==
                // false test.
                boolean validarGenero = validateSpinner(edtGenero,"Debe Seleccionar un Género");

                if( validarPersona()==false && validarGenero ){
                   callActualizarPersona();
                }



            }
        });
    }

    /**
     * Leaves edit mode after a successful save by reversing the edit click. It then copies the
     * submitted values into the labels and sets the activity's collapsing toolbar title to the
     * name, a space and the last name.
     */
    private void setContenidoActualizado(){
        btnProfileEdit.setVisibility(View.VISIBLE);
        btnProfileSave.setVisibility(View.GONE);

        txtName.setVisibility(View.VISIBLE);
        txtLastName.setVisibility(View.VISIBLE);
        txtIdentificacion.setVisibility(View.VISIBLE);
        txtGenero.setVisibility(View.VISIBLE);
        txtCelular.setVisibility(View.VISIBLE);

        edtName.setVisibility(View.GONE);
        edtLastName.setVisibility(View.GONE);
        edtIdentificacion.setVisibility(View.GONE);
        edtGenero.setVisibility(View.GONE);
        edtFeNacimiento.setVisibility(View.GONE);
        edtCelular.setVisibility(View.GONE);

        // Copies from the inputs rather than from the returned objPersona, so the labels show
        // exactly what was sent.
        txtName.setText(edtName.getText());
        txtLastName.setText(edtLastName.getText());
        txtIdentificacion.setText(edtIdentificacion.getText());
        txtGenero.setText(edtGenero.getSelectedItem().toString());
        txtCelular.setText(edtCelular.getText());

        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) getActivity().findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(txtName.getText().toString()+" "+txtLastName.getText().toString());
    }

    /**
     * Returns true when any check fails. Each empty text field is passed through ValidationUtils,
     * and stateError turns true once the returned focus view is non-null, then stays true. The
     * birth date is checked on its label because that is where onDateSet writes it; an empty label
     * always fails, with a toast.
     */
    public boolean validarPersona() {
        boolean stateError = false;
        View focusView = null;

        if (edtName.getText().toString().isEmpty()) {
            ValidationUtils.cleanValidation(edtName);
            focusView = ValidationUtils.emptyValidation(edtName,focusView);
            stateError = !stateError ? focusView==null ? false : true : stateError ;
        }
        if (edtLastName.getText().toString().isEmpty()) {
            ValidationUtils.cleanValidation(edtLastName);
            focusView = ValidationUtils.emptyValidation(edtLastName,focusView);
            stateError = !stateError ? focusView==null ? false : true : stateError ;
        }

        if (edtIdentificacion.getText().toString().isEmpty()) {
            ValidationUtils.cleanValidation(edtIdentificacion);
            focusView = ValidationUtils.emptyValidation(edtIdentificacion,focusView);
            stateError = !stateError ? focusView==null ? false : true : stateError ;
        }

        if (txtFeNacimiento.getText().toString().isEmpty()){
            Toast.makeText(HomeActivity.home, "Debe escoger una fecha de nacimiento válida", Toast.LENGTH_LONG).show();
            stateError = true;
        }

        return stateError;
    }

    /**
     * Returns false only when the spinner's selected view is a TextView reading SELECCIONAR; that
     * view is marked with the error and a toast is shown. With no selected view, the check passes.
     */
    boolean validateSpinner(Spinner spinner, String error)
    {
        Boolean status = true;
        View selectedView = spinner.getSelectedView();
        if ( selectedView!=null && selectedView instanceof TextView)
        {
            TextView selectedTextView = (TextView)selectedView;
            if (selectedTextView.getText().equals("SELECCIONAR"))
            {
                selectedTextView.setError(error);  // just to highlight that this is an error
                Toast.makeText(HomeActivity.home, error, Toast.LENGTH_LONG).show();
                status = false;
            }
        }
        return status;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Releases the view fields bound in onCreateView; the unbinder throws if this runs twice
        // for one bind.
        unbinder.unbind();
    }

    /**
     * Opens the date picker at today's date, or at the date already in the label. For example,
     * '05/03/1990' splits into day 5, month 3 - 1 = 2 (the picker counts months from 0) and year
     * 1990.
     */
    public void callCalendar() {
        Calendar now = Calendar.getInstance();
        int anio = now.get(Calendar.YEAR);
        int mes = now.get(Calendar.MONTH);
        int dia = now.get(Calendar.DAY_OF_MONTH);

        String fecha = txtFeNacimiento.getText().toString();
        if( !fecha.isEmpty() && !fecha.equals("dd/MM/yyyy") ){
            String[] arrFecha = fecha.split("/");
            anio = Integer.parseInt(arrFecha[2]);
            mes = Integer.parseInt(arrFecha[1]) - 1;
            dia = Integer.parseInt(arrFecha[0]);
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,anio,mes,dia
        );

        dpd.setThemeDark(false);
        dpd.vibrate(true);
        dpd.dismissOnPause(false);
        dpd.showYearPickerFirst(false);
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        // The picker cannot go past today, so a future birth date cannot be chosen.
        dpd.setMaxDate(now);

        // Shown through the host activity's fragment manager under the tag Datepickerdialog.
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String mes = "" + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1));
        String date = "" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth) + "/" +
                mes + "/" + year;
        txtFeNacimiento.setText(date);
    }


    /**
     * Called after each successful query, and each call adds another listener to the activity's
     * app bar.
     */
    public void eventAppBar(){
        appBar = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed means the absolute offset equals the total scroll range, e.g.
                // offset -600 with a range of 600.
                if(Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()){
                    //  COLLAPSED
                    mCurrentState = false;
                } else if(verticalOffset == 0) {
                    //  EXPANDED
                    mCurrentState = true;
                }
            }
        });
    }

    /**
     * Animates only when the bar was last seen expanded. The behavior's top-and-bottom offset is
     * driven from 0 to -900 over 1000 ms with deceleration, and each frame requests a layout so
     * the bar is drawn at the new offset.
     */
    public void collapseToolbar() {
        if (mCurrentState) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();

            if (behavior != null) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt();
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                        appBar.requestLayout();
                    }
                });
                valueAnimator.setIntValues(0, -900);
                valueAnimator.setDuration(1000);
                valueAnimator.start();
            }
        }
    }

    /**
     * Sends the edited profile. The birth date is converted from the label's dd/MM/yyyy form to
     * yyyy-MM-dd HH:mm:ss through Utils. The id and the creating user come from the session, the
     * device IP is added, and the gender is the spinner's selected text.
     */
    public void callActualizarPersona() {
        Certificado certificado = new Certificado();
        final PersonaInterface personaService =
                certificado.getInterface(HomeActivity.home, PersonaInterface.class);

        String feNacimiento = Utils.getFormatDate(txtFeNacimiento.getText().toString(),
                "dd/MM/yyyy", "yyyy-MM-dd HH:mm:ss");
        Map<String, String> params = new HashMap<>();
        params.put("intId",   Long.toString(SessionApp.Instance().getUsuario().getId()) );
        params.put("strNombre",   edtName.getText().toString() );
        params.put("strApellido",   edtLastName.getText().toString() );
        params.put("strIdentificacion",   edtIdentificacion.getText().toString() );
        params.put("strGenero",   edtGenero.getSelectedItem().toString() );
        params.put("strFeNacimiento",   feNacimiento );
        params.put("strCelular",   edtCelular.getText().toString() );
        params.put("strUsrCreacion",   SessionApp.Instance().getUsuario().getUsuario() );
        params.put("strIpCreacion",   Utils.getIPAddress(true) );


        WSRequest request = new WSRequest();
        request.setOp( "actualizarPersona" );
        request.setParams(params);

        // The progress dialog opened here is closed at the start of both callbacks, before the
        // isAdded check, so a detached fragment still dismisses it.
        MessagesUtils.launchProgressDiaglog(HomeActivity.home);
        Call<WSResponse> respuestaWS = personaService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                // Once the fragment is detached, getString cannot be used, so the result is
                // dropped.
                if (!isAdded()) return;
                // An unsuccessful HTTP response with a body is read as JSON, and its
                // strMessageStatus is shown. If that parse fails, the generic save error is shown
                // instead.
                if( response != null && (response.isSuccessful()==false) && (response.errorBody() != null) ){
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(HomeActivity.home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR",String.valueOf(e.getMessage()));
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_save));
                    }
                }else{
                    WSResponse responseObject = response.body();
                    if (responseObject == null) {
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_save));
                        return;
                    }
                    String strStatus = responseObject.getStrStatus();
                    int total = responseObject.getTotal();
                    String registros = null;

                    // Success needs both the trimmed status equal to PROCESS_SUCCESS and at least
                    // one record. The records are re-serialized with Gson and parsed as a Persona
                    // array, and the first one becomes objPersona.
                    if( strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0 ){
                        Gson gson = new Gson();
                        registros = gson.toJson(responseObject.getRegistros());
                        List<Persona> personas = WSResponse.stringToArray(registros,Persona[].class);
                        objPersona = personas.get(0);
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.success_save));
                        setContenidoActualizado();
                    }else{
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_save));
                    }

                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                // Same detach guard as in onResponse; the call is then cancelled and the failure
                // message logged before the save error is shown.
                if (!isAdded()) return;
                call.cancel();
                Log.e("ERROR",String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
                MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_save));
            }
        });
    }

    /**
     * Loads the session user's profile by id with the consultarPersona operation. On success it
     * fills the screen and starts tracking the app bar; otherwise it shows the service's message
     * or the connection error text.
     */
    public void callConsultarPersona() {
        Certificado certificado = new Certificado();
        final PersonaInterface personaService =
                certificado.getInterface(HomeActivity.home, PersonaInterface.class);


        Utils.getFormatDate(txtFeNacimiento.getText().toString(),
                "dd/MM/yyyy", "yyyy-MM-dd HH:mm:ss");
        Map<String, String> params = new HashMap<>();
        params.put("idPersona",   Long.toString(SessionApp.Instance().getUsuario().getId()) );

        WSRequest request = new WSRequest();
        request.setOp( "consultarPersona" );
        request.setParams(params);

        MessagesUtils.launchProgressDiaglog(HomeActivity.home);
        Call<WSResponse> respuestaWS = personaService.procesar(request);
        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                if (!isAdded()) return;
                if( response != null && (response.isSuccessful()==false) && (response.errorBody() != null) ){
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(HomeActivity.home, jObjError.getString("strMessageStatus"));
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR",String.valueOf(e.getMessage()));
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
                    }
                }else{
                    WSResponse responseObject = response.body();
                    if (responseObject == null) {
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
                        return;
                    }
                    String strStatus = responseObject.getStrStatus();
                    int total = responseObject.getTotal();
                    String registros = null;

                    // Same success rule as the update: trimmed status PROCESS_SUCCESS and a total
                    // above 0, with only the first record used.
                    if( strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0 ){
                        Gson gson = new Gson();
                        registros = gson.toJson(responseObject.getRegistros());
                        List<Persona> personas = WSResponse.stringToArray(registros,Persona[].class);
                        objPersona = personas.get(0);
                        setContenido();
                        // eventAppBar runs only here, so collapsing the toolbar on edit depends on
                        // this query having succeeded.
                        eventAppBar();
                    }else{
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
                    }

                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                // A network or conversion failure; the progress dialog is closed before the detach
                // check, as in onResponse.
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                if (!isAdded()) return;
                call.cancel();
                Log.e("ERROR",String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
                MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
            }
        });
    }
}
