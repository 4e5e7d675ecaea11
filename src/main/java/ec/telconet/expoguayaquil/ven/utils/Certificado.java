package ec.telconet.expoguayaquil.ven.utils;

import android.content.Context;

import ec.telconet.expoguayaquil.ven.session.SessionApp;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Crea los servicios REST (Retrofit) contra la URL base de la sesión. La confianza en el
 * certificado HTTPS del servidor es la del almacén de certificados del sistema.
 */
public class Certificado {

    // Un solo cliente HTTP para toda la aplicación, así se reutilizan las conexiones
    private static OkHttpClient clienteHttp;

    private static synchronized OkHttpClient getClienteHttp() {
        if (clienteHttp == null) {
            clienteHttp = new OkHttpClient();
        }
        return clienteHttp;
    }

    /**
     * La URL base se lee en cada llamada, porque la sesión la fija en tiempo de ejecución.
     */
    public <T> T getInterface(Context context, Class<T> service) {
        String baseUrl = SessionApp.Instance().getBaseUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClienteHttp())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
