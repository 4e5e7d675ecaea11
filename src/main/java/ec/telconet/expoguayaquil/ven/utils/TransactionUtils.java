/*
 * Reads the server's error message from a failed Retrofit response and shows it as a short toast;
 * null or successful responses do nothing.
 */
package ec.telconet.expoguayaquil.ven.utils;

import android.content.Context;
import android.util.Log;

import ec.telconet.expoguayaquil.ven.model.WSResponse;

import org.json.JSONObject;

import retrofit2.Response;

public class TransactionUtils {

    /**
     * <p>Verify and extract message value</p>
     */
    public static void verifyTrx(final Context _context, final Response<WSResponse> _response) {

        try {

            if (_response != null && !_response.isSuccessful() && _response.errorBody() != null) {
                // The error body is read as JSON; a body that isn't JSON or lacks strMessageStatus
                // throws into the catch, which only logs.
                String mensaje = new JSONObject(_response.errorBody().string()).getString("strMessageStatus");
                MessagesUtils.toastShort(_context, mensaje);
            }

        } catch (Exception e) {
            Log.e(_context.getClass().getName(), String.valueOf(e.getMessage()));
        }
    }

}
