/*
 * Shows a person's photo, QR code image and full name. The Persona passed in the "objPersona"
 * argument supplies the id. callConsultarPersona fetches the full record with "consultarPersona",
 * replaces objPersona with the first returned record, and setContenido draws it. A progress dialog
 * on HomeActivity.home covers the request, and the view bindings are released in onDestroyView.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyQrFragment extends Fragment {


    /**
     * This starts as the argument copy and is replaced by the server record after a successful
     * lookup. It stays null when the fragment gets no arguments.
     */
    Persona objPersona;

    /**
     * Kept so that onDestroyView can release the bindings made in onCreateView. There is one bind
     * and one unbind per view lifecycle.
     */
    Unbinder unbinder;
    @BindView(R.id.imgUser) CircleImageView imgUser;
    @BindView(R.id.imgQr) ImageView imgQr;
    @BindView(R.id.tv_nombre_user) TextView tvNombreUser;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_myqr,container,false);
        this.unbinder=ButterKnife.bind(this,view);

        Bundle bundle=this.getArguments();
        // Without arguments no request is sent and the views keep their layout defaults.
        if(bundle!=null){
            this.objPersona=(Persona) bundle.getSerializable("objPersona");
            this.callConsultarPersona();
        }
        return view;
    }

    private void setContenido(){
        // Replaces every occurrence of the app_url string resource in the URL with the session's
        // base URL before loading. A null or empty URL skips loading and leaves the image as laid
        // out.
        String urlQr=this.objPersona.getQr();
        if(urlQr!=null && !urlQr.isEmpty()){
            urlQr=urlQr.replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            Utils.loadImage(Glide.with(getActivity()), urlQr, imgQr);
        }


        String urlUser= this.objPersona.getImagen();
        if(urlUser!=null && !urlUser.isEmpty()){
            urlUser=urlUser.replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            Utils.loadImage(Glide.with(getActivity()), urlUser, imgUser);
        }

        // String concatenation writes a null first or last name as "null".
        String fullName= this.objPersona.getNombres()+" "+ this.objPersona.getApellidos();
        this.tvNombreUser.setText(fullName);
    }

    /**
     * Sends the person id as a decimal string. The service and the progress dialog take
     * HomeActivity.home as context rather than getActivity().
     */
    public void callConsultarPersona(){
        Certificado cert=new Certificado();
        PersonaInterface personaService = cert.getInterface(HomeActivity.home, PersonaInterface.class);

        Map<String,String> params=new HashMap<>();
        params.put("idPersona",Long.toString(this.objPersona.getId()) );

        WSRequest request=new WSRequest();
        request.setOp("consultarPersona");
        request.setParams(params);

        MessagesUtils.launchProgressDiaglog(HomeActivity.home);
        Call<WSResponse> respuestaWS= personaService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // The dialog is closed before the isAdded check, so it never stays open after the
                // fragment has left.
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                if(!isAdded()){
                    return;
                }

                // For a non-2xx reply, the server's strMessageStatus from the error body is shown
                // as a long toast. If the body cannot be read or parsed, the connection-error
                // toast is shown instead.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        MessagesUtils.toastLong(HomeActivity.home, jObjError.getString("strMessageStatus") );
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection) );
                    }

                } else {

                    WSResponse responseObject = response.body();
                    String strStatus=responseObject.getStrStatus();
                    int total=responseObject.getTotal();
                    // Only the first record is used, through get(0), and total > 0 is checked
                    // beforehand. Any other status, or a total of 0, shows the connection-error
                    // toast and leaves the screen unchanged.
                    if(strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total>0){
                        //cargar la lista
                        Gson gson=new Gson();
                       objPersona=WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Persona[].class).get(0);
                       setContenido();
                    }else{
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection) );
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                if(!isAdded()){
                    return;
                }
                // A transport failure closes the dialog, logs the cause and shows the
                // connection-error toast. The views keep whatever they showed before.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
                MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection) );
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the three view fields to null. unbind throws if it runs twice, and binding once per
        // onCreateView keeps the calls in pairs.
        this.unbinder.unbind();
    }
}
