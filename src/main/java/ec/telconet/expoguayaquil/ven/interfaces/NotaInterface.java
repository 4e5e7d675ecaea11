package ec.telconet.expoguayaquil.ven.interfaces;

import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts the serialized WSRequest to the nota endpoint and returns the response as a WSResponse.
 */
public interface NotaInterface {
    /**
     * Interface que contiene los métodos para el consumo del Servicio REST, para las Notas.
     */

    @POST("ws/nota/procesar")
    Call<WSResponse> procesar(@Body WSRequest request);
}
