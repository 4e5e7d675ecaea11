/*
 * Callbacks for Volley requests: a JSON answer or a Volley error, each tagged with identifierWS,
 * or a timeout with a code and message.
 */
package pe.jaltavex.api_payme_android.interfaces;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface HTTPRequestInterface {

	void onResponse(JSONObject jo, int identifierWS);

	void onErrorResponse(VolleyError volleyError, int identifierWS);

	void onTimeOutError(String errorCode, String message);
}
