/*
 * Lists the files attached to the event held in HomeActivity.home.currentEvent, and downloads and
 * opens one when it is tapped. onCreateView enqueues a "consultarEvento" request for that event's
 * id, and pull-to-refresh re-runs the same request. The callback takes the first event in the
 * reply and replaces archivosLista with its file URLs. If that list is non-empty, setContenido
 * installs the adapter and the click handler; every other outcome only logs. Each branch ends by
 * stopping the refresh spinner. A tap rewrites the URL's base and downloads on a worker thread,
 * then opens a PDF viewer, or the image viewer for png files, on the UI thread.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.ImageDetailActivity;
import ec.telconet.expoguayaquil.ven.adapters.ArchivoAdapter;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.WSRequest;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Certificado;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilesFragment extends Fragment {

    @BindView(R.id.srl_files_list)
    SwipeRefreshLayout srlFilesList;
    @BindView(R.id.lv_file_list)
    ListView lvArchivoList;

    private Evento evento;
    /**
     * Starts empty and is replaced wholesale by each reply that has files; the click handler reads
     * it by row position, so it must match what the adapter shows.
     */
    private List<String> archivosLista;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_files, container, false);

        archivosLista = new ArrayList<String>();

        //Obtengo los datos a mostrar en esta vista
        callObtenerArchivos();
        // The request above only enqueues, so the views its callback touches are bound here before
        // any reply is handled.
        ButterKnife.bind(this, view);
        // Needs the bound views, so it must follow the bind.
        setContainerRefresh();

        return view;
    }

    private void setContainerRefresh() {
        // A swipe repeats the full server request; the spinner it starts is stopped by whichever
        // callback branch runs.
        srlFilesList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callObtenerArchivos();
            }
        });
        //Coloreo el control de recarga
        Utils.setColorSchemeResources(srlFilesList);
    }

    private void setContenido() {

        // Computed from the list being shown, so the viewer's image list and the clicked entry's
        // index in it come from the same data.
        final List<String> archivosImgLista = Utils.getImageList(archivosLista);

        lvArchivoList.setAdapter(new ArchivoAdapter(getActivity(), archivosLista));
        lvArchivoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String urlFile = archivosLista.get(position);

                // Every occurrence of the app_url string resource is swapped for the session's
                // base URL before downloading.
                urlFile = urlFile.replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());

                // Position is made 1-based for the name, so tapping the third row passes 3.
                String fileName = Utils.generateNameFile(HomeActivity.home.currentEvent.getNombre(), position + 1);
                String extension = Utils.getExtension(urlFile);
                String urlDescarga = urlFile;
                // Looks up the original entry, not the rewritten URL, because the image list was
                // built before the rewrite; indexOf yields -1 when the entry is not in that list.
                int posicion = archivosImgLista.indexOf(archivosLista.get(position));
                // Captured on the UI thread so the worker thread still has an activity to post
                // back to if the fragment is detached during the download.
                Activity activity = getActivity();

                // The download runs off the UI thread; the file opens on it once downloaded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File file = Utils.downloadPDF(urlDescarga, fileName, extension);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The download can outlast the fragment; once it is detached,
                                // getActivity and startActivity cannot be used, so the result is
                                // dropped.
                                if (!isAdded()) {
                                    return;
                                }
                                // The comparison is exact and case-sensitive: "pdf" opens the PDF
                                // viewer, "png" opens the image viewer, and any other extension
                                // (including "PDF") is downloaded but not opened.
                                if (!Utils.isEmpty(extension) && extension.equals("pdf")) {
                                    Utils.launchPDF(getActivity(), file);
                                } else if (!Utils.isEmpty(extension) && extension.equals("png")) {
                                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                                    String[] listaImagenes = archivosImgLista.toArray(new String[archivosImgLista.size()]);

                                    intent.putExtra("imagenSeleccionada", listaImagenes);
                                    // The viewer receives every image of the event and opens at the clicked one.
                                    intent.putExtra("posicion", posicion);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        // The list is now filled, so the spinner started by a refresh is stopped here.
        srlFilesList.setRefreshing(false);

    }

    /**
     * Asks the server for the current event's data with op "consultarEvento" and the event id as
     * the "idEvento" parameter; the reply is handled asynchronously.
     */
    private void callObtenerArchivos() {
        final Certificado certificado = new Certificado();
        final EventoInterface eventoService = certificado.getInterface(getActivity(), EventoInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("idEvento", Long.toString(HomeActivity.home.currentEvent.getId()));

        WSRequest request = new WSRequest();
        request.setOp("consultarEvento");
        request.setParams(params);

        Call<WSResponse> respuestaWS = eventoService.procesar(request);

        respuestaWS.enqueue(new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // A reply can arrive after the fragment has left its activity, when getString and
                // the bound views are no longer usable.
                if (!isAdded()) {
                    return;
                }

                // Error replies carry JSON whose "strMessageStatus" is logged; if the body is not
                // such JSON, the parse exception's message is logged instead.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    try {
                        Log.e("ERROR", new JSONObject(response.errorBody().string()).getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                    srlFilesList.setRefreshing(false);
                } else {
                    WSResponse responseObject = response.body();
                    String strStatus = responseObject.getStrStatus();
                    int total = responseObject.getTotal();

                    // Records are used only when the trimmed status equals PROCESS_SUCCESS and the
                    // reported total is positive.
                    if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                        Gson gson = new Gson();
                        // Records are re-serialized with Gson and parsed as an Evento array; only
                        // the first event is used.
                        evento = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Evento[].class).get(0);
                        if (evento.getArchivos() != null && evento.getArchivos().size() > 0) {
                            // The event's file entries are converted to a list of strings the same
                            // way and replace the previous list.
                            archivosLista = WSResponse.stringToArray(gson.toJson(evento.getArchivos()), String[].class);
                            setContenido();
                        } else {
                            Log.i("INFO", getString(R.string.nofound_register));
                            srlFilesList.setRefreshing(false);
                        }
                    } else {
                        Log.i("INFO", getString(R.string.nofound_register));
                        srlFilesList.setRefreshing(false);
                    }

                }
            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // Cancels the failed call, then stops the spinner so the user can retry with
                // another swipe.
                call.cancel();
                srlFilesList.setRefreshing(false);
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", getString(R.string.error_internet_conection));
            }
        });

    }
}
