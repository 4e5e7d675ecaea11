package ec.telconet.expoguayaquil.ven.interfaces;

import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Relative path joined to the Retrofit base URL; the request object becomes the POST request body.
 */
public interface OrdenCompraInterface {
    /**
     * Interface que contiene los métodos para el consumo del Servicio REST, para las Ordenes de Compra.
     */

    @POST("ws/ordencompra/procesar")
    Call<WSResponse> procesar(@Body WSRequest request);
}
