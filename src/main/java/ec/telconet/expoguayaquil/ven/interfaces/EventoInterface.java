package ec.telconet.expoguayaquil.ven.interfaces;

import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Relative path joined to the Retrofit base URL; the request object becomes the JSON POST body.
 */
public interface EventoInterface {
    /**
     * Interface que contiene los métodos para el consumo del Servicio REST, para los Eventos.
     */

    @POST("ws/evento/procesar")
    Call<WSResponse> procesar(@Body WSRequest request);
}
