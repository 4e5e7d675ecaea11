/*
 * Sends the wallet's JSON web-service calls as Volley POST requests through one process-wide
 * request queue. getInstance must be called first, since it creates both the shared instance and
 * the queue that every ws_ method and cancelAll use. Each public ws_ method supplies a URL and an
 * integer identifier to servicePOST. servicePOST enqueues the request and routes the reply back to
 * the caller's HTTPRequestInterface tagged with that identifier.
 */
package pe.jaltavex.api_payme_android.web_services;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import pe.jaltavex.api_payme_android.interfaces.HTTPRequestInterface;
import pe.jaltavex.api_payme_android.util.Constants;

public class Services {

    /**
     * Created from the Context of the first getInstance call and then kept; the contexts passed on
     * later calls are ignored.
     */
    private static RequestQueue mRequestQueue;

    private static Services services;

    public static Services getInstance(Context context) {

        if(services == null) {

            services = new Services();
        }

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        return  services;
    }

    /**
     * The request runs asynchronously, and the result comes back only through
     * httpRequestInterface, never as a return value.
     */
    private void servicePOST(final HTTPRequestInterface httpRequestInterface, final int identifierWS, String link, JSONObject jsonObject) {

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, link, jsonObject,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());

                        httpRequestInterface.onResponse(response, identifierWS);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());

                        // A timeout is reported with the fixed code 091 and the message Timeout,
                        // without the service identifier. Every other failure, including HTTP
                        // error statuses, goes to onErrorResponse with the identifier.
                        if(error instanceof TimeoutError) {

                            String errorCode = "091";
                            String message = "Timeout";

                            httpRequestInterface.onTimeOutError(errorCode, message);

                        } else {
                            httpRequestInterface.onErrorResponse(error, identifierWS);
                        }
                    }
                }
        );

        // 20 s timeout, no retries
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        // Volley delivers the listener callbacks on the main thread.
        mRequestQueue.add(postRequest);
    }

    /**
     * WS.1 => WS CONSULTE
     * */
    public void ws_consult(HTTPRequestInterface httpRequestInterface, JSONObject jsonObject) {

        String link = "https://gateway.example/WALLETWS/rest/mobile/consulte";

        // The identifier lets a callback shared by several calls tell which service replied.
        final int identifierWS = Constants.WS_CONSULT_ID;

        servicePOST(httpRequestInterface, identifierWS, link, jsonObject);
    }

    /**
     * WS.2 => WS AUTHORIZE
     * */
    public void ws_authorize(HTTPRequestInterface httpRequestInterface, JSONObject jsonObject) {

        String link = "https://gateway.example/WALLETWS/rest/mobile/authorize";

        final int identifierWS = Constants.WS_AUTHORIZE_ID;

        servicePOST(httpRequestInterface, identifierWS, link, jsonObject);
    }

    /**
     * WS.3 => WS REGISTER CARD
     * */
    public void ws_registerCard(HTTPRequestInterface httpRequestInterface, JSONObject jsonObject) {

        String link = "https://gateway.example/WALLETWS/rest/serviceapp/registerCardWallet";

        final int identifierWS = Constants.WS_REGISTER_CARD_ID;

        servicePOST(httpRequestInterface, identifierWS, link, jsonObject);
    }


    public void cancelAll() {
        // The filter matches every queued or running request, so all pending calls on the shared
        // queue are cancelled, including those from other callers, and Volley then delivers no
        // callback for them.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
