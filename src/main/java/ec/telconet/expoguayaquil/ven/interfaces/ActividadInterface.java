package ec.telconet.expoguayaquil.ven.interfaces;

import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The path is resolved against the Retrofit base URL, and the request is sent as the POST body.
 */
public interface ActividadInterface {
    /**
     * Interface que contiene los métodos para el consumo del Servicio REST, para las Actividades.
     */

    @POST("ws/actividad/procesar")
    Call<WSResponse> procesar(@Body WSRequest request);
}
