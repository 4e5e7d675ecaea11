/*
 * Sends asynchronous Retrofit requests to a remote service, each wrapped in a WSRequest that holds
 * an operation name and a map of string parameters. Each call method gets a service proxy from a
 * new Certificado bound to the static HomeActivity.home, fills parameters from the signed-in user
 * in SessionApp (and often the device IP), and enqueues the call. Some methods hand the reply to a
 * callback from the caller. Others use their own callback, which parses the records with Gson and
 * either stores them in SessionApp (contacts, agenda) or only logs. HomeActivity.home and a
 * logged-in user in SessionApp must therefore exist before any call method runs.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.ActividadAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.ActividadInterface;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.interfaces.NotaInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Nota;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.Rating;
import ec.telconet.expoguayaquil.ven.model.Visita;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.EventUtils;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds only static helpers and an onCreate that delegates to the parent, so callers use the
 * methods without an instance. Every call method returns as soon as the request is enqueued, and
 * results arrive later through a callback.
 */
public class VenGeneralWSCallActivity
    extends VenAppCompatActivity
{

    /**
     * Adds nothing to the parent's creation step.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers the signed-in user against the given event with operation guardarPersonaEvento.
     * evento must be non-null because its id is read directly, and tipoPersona and estado are sent
     * unchanged. Only the caller's callback sees the outcome.
     */
    public static void callGuardarPersonaEvento(Evento evento, String tipoPersona, final String estado, retrofit2.Callback<WSResponse> callback)
    {
        // Each call creates its own Certificado, whose getInterface uses HomeActivity.home to
        // supply the service proxy. That static field must be set before this runs.
        Certificado certificado = new Certificado();
        EventoInterface eventoService = certificado.getInterface(HomeActivity.home, EventoInterface.class);
        Map<String, String> params = new HashMap<>();
        // The parameter map is String to String, so numeric ids are sent as decimal text: an event
        // id of 42 becomes "42".
        params.put("idEvento", Long.toString(evento.getId()));
        params.put("idPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        params.put("tipoPersona", tipoPersona);
        // usrCreacion carries the session username and ipCreacion the address from
        // Utils.getIPAddress(true), the same pair most save operations in this class send.
        params.put("usrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("ipCreacion", Utils.getIPAddress(true));
        params.put("estado", estado);

        WSRequest request = new WSRequest();
        request.setOp("guardarPersonaEvento");
        request.setParams(params);

        Call<WSResponse> respuestaWS = eventoService.procesar(request);

        // enqueue runs the request in the background, and both success and failure are reported
        // only to callback.
        respuestaWS.enqueue(callback);
    }


    /**
     * Saves persona as a contact of the signed-in user with operation guardarContacto. evento may
     * be null, but persona may not, since its ids are read without a check.
     */
    public static void callGuardarContacto(Persona persona, Evento evento, final String estado, retrofit2.Callback<WSResponse> callback)
    {
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);
        Map<String, String> params = new HashMap<>();
        long idEvento = ( evento != null ? evento.getId() : 0L ); // para contactos por fuera de un evento
        params.put("idEvento", Long.toString(idEvento));
        params.put("idPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        // Prefers getIdPersona and falls back to getId when it is 0. For example, idPersona 0 with
        // id 15 sends "15", and idPersona 8 sends "8" whatever id holds.
        long idPersona = (persona.getIdPersona() != 0L ? persona.getIdPersona() : persona.getId());
        params.put("idPersonaContacto", Long.toString(idPersona));
        params.put("idTipoPersona", (persona.getIdTipoPersona() != null ? persona.getIdTipoPersona() : "2")); // default 2
        params.put("usrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("ipCreacion", Utils.getIPAddress(true));
        params.put("estado", estado);

        WSRequest request = new WSRequest();
        request.setOp("guardarContacto");
        request.setParams(params);

        Call<WSResponse> respuestaWS = personaService.procesar(request);

        respuestaWS.enqueue(callback);
    }


    /**
     * Asks for the signed-in user's contacts with operation consultarContacto. A non-null callback
     * takes over all handling. With null, the built-in callback below stores the result in
     * SessionApp.
     */
    public static void callObtenerContactos(final retrofit2.Callback<WSResponse> callback)
    {
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("idPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        WSRequest request = new WSRequest();
        request.setOp("consultarContacto");
        request.setParams(params);

        Call<WSResponse> respuestaWS = personaService.procesar(request);

        if ( callback != null )
            respuestaWS.enqueue(callback);
        else
            respuestaWS.enqueue(new retrofit2.Callback<WSResponse>()
            {
                @Override
                public void onResponse(Call<WSResponse> call, Response<WSResponse> response)
                {
                    // A non-2xx reply with an error body is read as JSON, and its strMessageStatus
                    // is logged. Unreadable JSON or a missing key lands in the catch and logs the
                    // exception message instead.
                    if (response != null && !response.isSuccessful() && response.errorBody() != null)
                    {
                        try
                        {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                        }
                        catch (Exception e)
                        {
                            Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                        }

                    }
                    else
                    {
                        // Reached on a successful reply, or on a non-2xx reply without an error
                        // body. In the second case Retrofit's body() is null, so the
                        // connection-error log below runs.
                        WSResponse responseObject = response.body();
                        if (responseObject != null)
                        {
                            String strStatus = responseObject.getStrStatus();
                            int total = responseObject.getTotal();

                            // Both conditions are needed. A status equal to PROCESS_SUCCESS after
                            // trimming surrounding spaces is not enough when total is 0: that case
                            // logs "not found" and leaves the stored contact list unchanged.
                            if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0)
                            {
                                Gson gson = new Gson();
                                // The records are turned back into JSON with Gson and parsed by
                                // stringToArray into Persona objects. The result replaces the
                                // contact list held by SessionApp.
                                SessionApp.setMisContactosList(WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()),
                                    Persona[].class));
                            }
                            else
                            {
                                Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.nofound_register));
                            }
                        }
                        else
                        {
                            Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
                        }
                    }
                }


                @Override
                public void onFailure(Call<WSResponse> call, Throwable t)
                {
                    // Cancels the failed call, then reports the cause to standard output and logs
                    // the connection-error text.
                    call.cancel();
                    System.out.println(t.getMessage());
                    Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
                }
            });
    }


    /**
     * Saves an activity for the current event participation with operation
     * guardarActividadEventoPersona. idEventoPersona comes from HomeActivity.home.currentEvent, so
     * an event must be selected before calling.
     */
    public static void callGuardarActividadEventoPersona(Actividad actividad, String estado, final retrofit2.Callback<WSResponse> callback)
    {
        Certificado      certificado = new Certificado();
        ActividadInterface actividadService = certificado.getInterface(HomeActivity.home,
            ActividadInterface.class);
        // Uses getId when getIdActividad is 0. For example, idActividad 0 with id 7 sends "7",
        // while idActividad 12 sends "12".
        long idActividad = ( actividad.getIdActividad() == 0 ? actividad.getId() : actividad.getIdActividad() );

        Map<String, String> params = new HashMap<>();
        params.put("idActividad", Long.toString(idActividad));
        params.put("idEventoPersona", Long.toString(HomeActivity.home.currentEvent.getIdEventoPersona()));
        params.put("usrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("ipCreacion", Utils.getIPAddress(true));
        params.put("estado", estado);

        WSRequest request = new WSRequest();
        request.setOp("guardarActividadEventoPersona");
        request.setParams(params);

        Call<WSResponse> respuestaWS = actividadService.procesar(request);

        respuestaWS.enqueue(callback);
    }



    /**
     * Returns a callback that, on a successful save, updates the SessionApp agenda and the given
     * activity row, and toasts the server's message. estado chooses between the add path and the
     * remove path.
     */
    public static retrofit2.Callback<WSResponse> getCallbackButtonActividad(final ActividadAdapter.ViewHolder viewHolder, final Actividad actividad, final String estado)
    {
        // The event id is read once, when the callback is built, and serves as the agenda key when
        // the reply arrives.
        final long idEvento = actividad.getIdEvento();

        return new retrofit2.Callback<WSResponse>()
        {
            @Override

            public void onResponse(Call<WSResponse> call, Response<WSResponse> response)
        {
            // For a non-2xx reply body() is null, so such replies take the connection-error toast
            // below.
            WSResponse responseObject = response.body();
            if (responseObject != null)
            {
                String strStatus = responseObject.getStrStatus();
                String strMessageStatus = responseObject.getStrMessageStatus();
                int total = responseObject.getTotal();
                // State changes only when the status is PROCESS_SUCCESS and total is above 0. The
                // server message is still toasted for any non-null body, whether or not it
                // succeeded.
                if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0)
                {
                    // On "Activo" the add button is hidden and the activity joins the event's
                    // agenda list. The list is created if the event has none yet.
                    if ( estado.equals("Activo") ) {
                        viewHolder.btnAgregar.setVisibility(View.GONE);
                        // The contains check keeps a second successful add, or an activity already
                        // loaded by callObtenerHorarios, from appearing twice in the list.
                        if (!EventUtils.actividadContains(SessionApp.getMiAgenda().get(idEvento), actividad)) {
                            if (SessionApp.getMiAgenda().get(idEvento) == null)
                                SessionApp.getMiAgenda().put(idEvento, new ArrayList<Actividad>());
                            SessionApp.getMiAgenda().get(idEvento).add(actividad);
                            // The list for this event is reordered after each insertion.
                            SessionApp.orderMiAgendaByEvento(idEvento);
                        }
                    }
                    else
                    {
                        // Any estado other than "Activo" removes the activity from the agenda. The
                        // current view pager's adapter is then told to redraw, so
                        // HomeActivity.home must have a pager with an adapter set.
                        SessionApp.removeMiAgendaActividad(actividad);
                       HomeActivity.home.currentViewPager.getAdapter().notifyDataSetChanged();
                    }
                }
                MessagesUtils.toastLong(HomeActivity.home, strMessageStatus);
            }
            else
            {
                MessagesUtils.toastLong(HomeActivity.home, HomeActivity.home.getString(R.string.error_internet_conection));
            }
        }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t)
            {
                // On a transport failure the call is cancelled, and only the connection-error
                // toast is shown. The agenda and the row are left untouched.
                call.cancel();
                System.out.println(t.getMessage());
                MessagesUtils.toastLong(HomeActivity.home,HomeActivity.home.getString(R.string.error_internet_conection));
            }
        };
    }



    /**
     * Loads the signed-in user's activities for all events with operation
     * consultarActividadEventoPersona. The result rebuilds the SessionApp agenda map, keyed by
     * event id.
     */
    public static void callObtenerHorarios()
    {
        Certificado certificado = new Certificado();
        ActividadInterface actividadService = certificado.getInterface(HomeActivity.home, ActividadInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("idEvento", "");
        params.put("idPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        // codigoTipoPersona is sent as the fixed text "ASSISTANT".
        params.put("codigoTipoPersona", "ASSISTANT");

        WSRequest request = new WSRequest();
        request.setOp("consultarActividadEventoPersona");
        request.setParams(params);

        Call<WSResponse> respuestaWS = actividadService.procesar(request);

        respuestaWS.enqueue(new retrofit2.Callback<WSResponse>()
        {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response)
            {
                if (response != null && !response.isSuccessful() && response.errorBody() != null)
                {
                    try
                    {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    }
                    catch (Exception e)
                    {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }

                }
                else
                {
                    WSResponse responseObject = response.body();
                    if (responseObject != null)
                    {
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();

                        // Only a PROCESS_SUCCESS status with total above 0 rebuilds the agenda.
                        // Otherwise a "not found" message is logged and the previous agenda stays
                        // as it was.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0)
                        {
                            Gson gson = new Gson();
                            List<Actividad> listaActividades = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()),
                                Actividad[].class);

                            // agrupa las actividades por evento, sin repetidos
                            Map<Long, List<Actividad>> mapActividades = new HashMap<>();
                            // Each event id gets a LinkedList the first time it appears, and each
                            // list keeps the server's order. For example, A (event 1), B (event
                            // 2), then A again gives {1: [A], 2: [B]}, as long as
                            // actividadContains recognises the second A.
                            long idEvento;
                            for(Actividad actividad : listaActividades)
                            {
                                idEvento = actividad.getIdEvento();
                                if (mapActividades.get(idEvento) == null) mapActividades.put(idEvento, new LinkedList<Actividad>());
                                if (! EventUtils.actividadContains(mapActividades.get(idEvento), actividad))
                                    mapActividades.get(idEvento).add(actividad);
                            }

                            // The whole map is replaced, so events absent from this reply
                            // disappear from the agenda.
                            SessionApp.setMiAgenda(mapActividades);
                        }
                        else
                        {
                            Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.nofound_register));
                        }

                    }
                    else
                    {
                        // A null body here logs "not found", where the other built-in callbacks
                        // log the connection-error text.
                        Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.nofound_register));
                    }
                }
            }


            @Override
            public void onFailure(Call<WSResponse> call, Throwable t)
            {
                call.cancel();
                System.out.println(t.getMessage());
                Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
            }
        });
    }



    /**
     * Sends a rating with operation guardarRating, using the int and str prefixed parameter names.
     * Only the caller's callback sees the outcome.
     */
    public static void callGuardarRating(Rating rating, final retrofit2.Callback<WSResponse> callback)
    {
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("intIdPersona", Long.toString(rating.getIdPersona()));

        // The three optional ids are added only when greater than 0. For example, idEvento 0,
        // idEventoPersona 0 and idEventoEmpresa 9 send only intIdEventoEmpresa "9", besides the
        // fixed parameters.
        if (rating.getIdEvento() > 0L)
            params.put("intIdEvento",          Long.toString(rating.getIdEvento()));

        if (rating.getIdEventoPersona() > 0L)
            params.put("intIdEventoPersona",   Long.toString(rating.getIdEventoPersona()));

        if (rating.getIdEventoEmpresa() > 0L)
            params.put("intIdEventoEmpresa",   Long.toString(rating.getIdEventoEmpresa()));

        params.put("intValor",             Integer.toString(rating.getValor()));
        // The comment text is put in the map as returned by the rating, with no check.
        params.put("strComentario",        rating.getComentario());
        params.put("strUsrCreacion",       SessionApp.Instance().getUsuario().getUsuario());
        params.put("strIpCreacion",        Utils.getIPAddress(true));
        params.put("strEstado", "Activo"); // default siempre Activo

        WSRequest request = new WSRequest();
        request.setOp("guardarRating");
        request.setParams(params);

        Call<WSResponse> respuestaWS = personaService.procesar(request);

        respuestaWS.enqueue(callback);
    }



    /**
     * Records a visit with operation guardarVisita and handles the reply itself. The caller gets
     * no result, and the only effect on this side is a log line.
     */
    public static void callGuardarVisita(Visita visita)
    {
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("intIdPersona", Long.toString(visita.getIdPersona()));

        // As in callGuardarRating, the four optional ids are sent only when greater than 0.
        // intIdPersona is always sent.
        if (visita.getIdEvento() > 0L)
            params.put("intIdEvento",          Long.toString(visita.getIdEvento()));

        if (visita.getIdEventoPersona() > 0L)
            params.put("intIdEventoPersona",   Long.toString(visita.getIdEventoPersona()));

        if (visita.getIdEventoEmpresa() > 0L)
            params.put("intIdEventoEmpresa",   Long.toString(visita.getIdEventoEmpresa()));

        if (visita.getIdActividad() > 0L)
            params.put("intIdActividad",       Long.toString(visita.getIdActividad()));

        params.put("strUsrCreacion",       SessionApp.Instance().getUsuario().getUsuario());
        params.put("strIpCreacion",        Utils.getIPAddress(true));
        params.put("strEstado", "Activo"); // default siempre Activo

        WSRequest request = new WSRequest();
        request.setOp("guardarVisita");
        request.setParams(params);

        Call<WSResponse> respuestaWS = personaService.procesar(request);

        respuestaWS.enqueue(new retrofit2.Callback<WSResponse>()
        {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response)
            {
                if (response != null && !response.isSuccessful() && response.errorBody() != null)
                {
                    try
                    {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                    }
                    catch (Exception e)
                    {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }

                }
                else
                {
                    WSResponse responseObject = response.body();
                    if (responseObject != null)
                    {
                        String strStatus = responseObject.getStrStatus();
                        int total = responseObject.getTotal();

                        // When the status is not PROCESS_SUCCESS or total is 0, nothing is logged
                        // at all.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0)
                        {
                            Gson gson = new Gson();
                            // Takes the first returned record as the saved visit. For example,
                            // idPersona 5, idEvento 3, the other ids 0 and cantidad 2 log
                            // "Persona: 5 Evento: 3 Cantidad: 2".
                            Visita visita = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()),
                                Visita[].class).get(0);
                            String mensajeLog;
                            mensajeLog = "Persona: "  + visita.getIdPersona();
                            mensajeLog += (visita.getIdEvento()         > 0L ? (" Evento: "  + visita.getIdEvento()) : "");
                            mensajeLog += (visita.getIdEventoPersona()  > 0L ? (" PersonaR: " + visita.getIdEventoPersona()) : "");
                            mensajeLog += (visita.getIdEventoEmpresa()  > 0L ? (" Empresa: " + visita.getIdEventoEmpresa()) : "");
                            mensajeLog += (visita.getIdActividad()      > 0L ? (" Actividad: " + visita.getIdActividad()) : "");
                            mensajeLog += " Cantidad: " + visita.getCantidad();
                            Log.i(getClass().getSimpleName(), mensajeLog);
                        }
                    }
                    else
                    {
                        Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
                    }
                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t)
            {
                call.cancel();
                // Unlike the other failure handlers, this one passes the throwable to Log.e, so
                // the stack trace is kept in the log.
                Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection), t);
            }
        });
    }
	
	
	
    /**
     * Sends the note id with operation guardarNotaEventoPersona and the given estado. The method
     * removes nothing itself: the estado chosen by the caller sets the stored state, and callback
     * sees the reply.
     */
    public static void callEliminarNota(Nota objNota, String estado, final retrofit2.Callback<WSResponse> callback)
    {
        Certificado   certificado = new Certificado();
        NotaInterface notaService = certificado.getInterface(HomeActivity.home,
            NotaInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("intIdNota", Long.toString(objNota.getId()));
        params.put("strUsrCreacion", SessionApp.Instance().getUsuario().getUsuario());
        params.put("strIpCreacion", Utils.getIPAddress(true));
        params.put("strEstado", estado);

        WSRequest request = new WSRequest();
        request.setOp("guardarNotaEventoPersona");
        request.setParams(params);

        Call<WSResponse> respuestaWS = notaService.procesar(request);

        respuestaWS.enqueue(callback);
    }



    /**
     * Sends the session user id together with HomeActivity.token using operation consultarPersona.
     * It then checks whether the returned person carries that same Android token, and only logs
     * the outcome.
     */
    public static void callObtenerPersona()
    {
        Certificado certificado = new Certificado();
        PersonaInterface personaService = certificado.getInterface(HomeActivity.home, PersonaInterface.class);
        Map<String, String> params = new HashMap<>();
        // El idPersona siempre se obtiene de la sesion
        params.put("idPersona", Long.toString(SessionApp.Instance().getUsuario().getId()));
        // The token is read here and again at the check below. Both reads come from the same
        // static field, so a null token is put in the map but never sent.
        params.put("tokenAndroid", HomeActivity.token);

        WSRequest request = new WSRequest();
        request.setOp("consultarPersona");
        request.setParams(params);

        // Solo enviamos si existe un token
        if ( HomeActivity.token != null ) {
            Call<WSResponse> respuestaWS = personaService.procesar(request);
            respuestaWS.enqueue(new retrofit2.Callback<WSResponse>() {
                @Override
                public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                    if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Log.e(getClass().getSimpleName(), jObjError.getString( "strMessageStatus"));
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                        }

                    } else {
                        WSResponse responseObject = response.body();
                        if (responseObject != null) {
                            String strStatus = responseObject.getStrStatus();
                            int total = responseObject.getTotal();

                            if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                                Gson gson = new Gson();
                                List<Persona> personas = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Persona[].class);
                                // Guards against an empty parse result before the first record is
                                // read.
                                if ( personas != null && personas.size() > 0 ){
                                    String token = personas.get(0).getTokenAndroid();
                                    // A match between the stored token and the current static
                                    // token logs the saved message, and any other value, including
                                    // null, logs the not-saved one. Both go out at error level.
                                    if ( token != null && token.equals(HomeActivity.token)) {
                                        Log.e(getClass().getSimpleName(), "Se guardó correctamente");
                                    }
                                    else {
                                        Log.e(getClass().getSimpleName(), "NO Se guardó");
                                    }
                                }
                            } else {
                                Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.nofound_register));
                            }
                        } else {
                            Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
                        }
                    }
                }

                @Override
                public void onFailure(Call<WSResponse> call, Throwable t) {
                    // Cancels the failed call, prints the cause to standard output and logs the
                    // connection-error text.
                    call.cancel();
                    System.out.println(t.getMessage());
                    Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
                }
            });
        }
    }

}
