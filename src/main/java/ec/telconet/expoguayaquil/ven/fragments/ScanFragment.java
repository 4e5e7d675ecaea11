/*
 * Reads QR codes through a ZXing camera view and, for a code of the form "VEN-CONTACT:<code>",
 * asks the server for the matching person and opens it in ElementoActivity. onCreateView returns
 * the scanner view as the fragment's view. The inflated layout serves only to bind the icon and
 * the button, and the button's click checks the camera permission on Android M and up before it
 * starts ScanQrActivity. The camera runs from onResume to onPause, and each decoded code reaches
 * handleResult. callConsultarPersona sends the code, and its callback either stores the first
 * person returned and calls setContenido, or shows the server's message and resumes the preview.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.zxing.Result;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.ScanQrActivity;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanFragment extends Fragment implements ZXingScannerView.ResultHandler {

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.btn_scan)
    Button btnScan;
    /**
     * This request code marks the camera permission request made in validarPermisoCamara.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * The API level is read once per fragment instance, when it is constructed.
     */
    private int currentapiVersion = Build.VERSION.SDK_INT;
    private ZXingScannerView zXingScannerView;
    Unbinder unbinder;
    /**
     * Holds the person from the last successful lookup until setContenido opens it and then clears
     * it.
     */
    Persona objPersona;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        // The scanner view is created before binding and is returned in place of the inflated
        // layout.
        zXingScannerView = new ZXingScannerView(getActivity());
        unbinder = ButterKnife.bind(this, view);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below Android M the camera permission is granted at install time, so no runtime
                // check is needed.
                if (currentapiVersion >= Build.VERSION_CODES.M){
                    validarPermisoCamara();
                }
                else{
                    callScanActivity();
                }
            }
        });

        return zXingScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on each resume so that decoded results reach this fragment, and
        // then the camera starts.
        zXingScannerView.setResultHandler(this);
        zXingScannerView.setAutoFocus(true);
        zXingScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        zXingScannerView.setResultHandler(this);
        // Stopping the camera here frees it while the fragment is not in the foreground.
        zXingScannerView.stopCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the icon and button fields through the unbinder from onCreateView.
        unbinder.unbind();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void validarPermisoCamara(){
        // If the permission is missing, both branches only request it; this method starts
        // ScanQrActivity only when it is already granted.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                Log.e("", "NO LO DIO");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            } else {
                Log.e("", "PEDIRLO");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            }
        }
        else{
            callScanActivity();
        }
    }

    public void callScanActivity(){
        Intent intent = new Intent(getActivity(), ScanQrActivity.class);
        startActivity(intent);
    }

    @Override
    public void handleResult(Result result) {
        // The scan sound is a raw resource, addressed by an android.resource URI built from the
        // package name.
        Uri notification = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.sonido_scan);
        Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
        r.play();

        Toast.makeText(getActivity().getApplicationContext(), result.getText(), Toast.LENGTH_SHORT).show();

        // Splitting on ":" turns "VEN-CONTACT:ABC123" into the prefix and "ABC123", which is then
        // looked up. In "A:B:C" only "B" is used, and text without ":" gets only the toast above.
        String[] arrQr = result.getText().split(":");

        if (arrQr!= null && arrQr.length > 1) {
            // A code with the wrong prefix restarts the camera and finishes the activity without
            // querying the server.
            if(!arrQr[0].equals("VEN-CONTACT")) {
                Toast.makeText(getActivity().getApplicationContext(), "Código inválido", Toast.LENGTH_SHORT).show();
                zXingScannerView.stopCamera();
                zXingScannerView.startCamera();
                getActivity().finish();//Evita ir hacia atras
                return;
            }

            callConsultarPersona(arrQr[1]);
        }
    }

    /**
     * Opens the person stored in objPersona, or reports an invalid code if there is none.
     */
    private void setContenido() {
        if (objPersona != null) {
            Intent intent = new Intent(getActivity(), ElementoActivity.class);
            intent.putExtra("objPersona", objPersona);
            intent.putExtra("strTitulo", objPersona.getTipoPersona());
            intent.putExtra("scan", true);
            startActivity(intent);
            // objPersona is cleared before the camera restarts, so a later scan never reuses this
            // person.
            objPersona = null;
            zXingScannerView.stopCamera();
            zXingScannerView.startCamera();
            getActivity().finish();//Evita ir hacia atras
        }
        else {
            // With no person, the camera is restarted so that the next code can be read.
            Toast.makeText(getActivity().getApplicationContext(), "Código inválido", Toast.LENGTH_SHORT).show();
            zXingScannerView.stopCamera();
            zXingScannerView.startCamera();
        }
    }

    /**
     * Sends op "consultarPersona" with the scanned code. The progress dialog is closed as soon as
     * the reply or the failure arrives.
     */
    public void callConsultarPersona(String strQrCode) {
        // The service comes from Certificado, with HomeActivity.home as its context.
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home,PersonaInterface.class);

        Map<String, String> params = new HashMap<>();

        params.put("strQrCode", strQrCode);

        WSRequest request = new WSRequest();
        request.setOp("consultarPersona");
        request.setParams(params);

        // The dialog opens before the call is enqueued, so it covers the whole request.
        MessagesUtils.launchProgressDiaglog(HomeActivity.home);

        // enqueue runs the request asynchronously, and Retrofit delivers the callbacks on the
        // Android main thread.
        Call<WSResponse> respuestaWS = personaService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {

            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {

                MessagesUtils.closeProgressDialog(HomeActivity.home);
                // The dialog is closed before the isAdded check so that it does not stay open
                // after the fragment is detached; after detaching, nothing else runs.
                if (!isAdded()) return;

                // An unsuccessful HTTP response has a null body in Retrofit, so it goes to the
                // error branch.
                if (response != null && response.body() != null) {
                    WSResponse responseObject = response.body();

                    Boolean success = responseObject.getSuccess();
                    String strStatus = responseObject.getStrStatus();
                    String strMessageStatus = responseObject.getStrMessageStatus();
                    int total = responseObject.getTotal();

                    // Status "100" with at least one record opens the first person. Otherwise the
                    // server's message is shown as a toast and the scanner reads again.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {

                        Gson gson = new Gson();

                        List<Persona> lstPersonas = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()),
                                Persona[].class);

                        // Only the first person is used, even when total is greater than one.
                        objPersona = lstPersonas.get(0);
                        setContenido();
                    }
                    else {
                        MessagesUtils.toastLong(HomeActivity.home,strMessageStatus);
                        // Resuming the preview with this fragment as handler lets the scanner
                        // deliver the next code.
                        zXingScannerView.resumeCameraPreview(ScanFragment.this);
                    }

                } else {
                    try {

                        // The error body is expected to be JSON with a "strMessageStatus" field.
                        // If there is none or it cannot be parsed, a connection error is shown
                        // instead. Either way the scanner reads again.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        MessagesUtils.toastLong(HomeActivity.home,jObjError.getString("strMessageStatus"));

                        Log.e("ERROR", jObjError.getString("strMessageStatus"));

                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                        MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
                    }
                    // The scanner resumes after both the parsed message and the fallback message.
                    zXingScannerView.resumeCameraPreview(ScanFragment.this);
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                MessagesUtils.closeProgressDialog(HomeActivity.home);
                if (!isAdded()) return;
                // A failed call shows a connection error and lets the scanner read again, unless
                // the fragment is already detached.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
                MessagesUtils.toastLong(HomeActivity.home, getString(R.string.error_internet_conection));
                zXingScannerView.resumeCameraPreview(ScanFragment.this);
            }

        });
    }
}
