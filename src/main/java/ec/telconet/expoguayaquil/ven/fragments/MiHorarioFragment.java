/*
 * Shows the user's own agenda for the current event, grouped under a header for each start day.
 * The data comes from the session's agenda map, keyed by event id, with no server call.
 * setContenido rebuilds the list on every onResume and every pull-to-refresh. It also stores the
 * event's activity list back on HomeActivity.home.currentEvent.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.ActividadAdapter;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Modulo;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.List;
import java.util.Map;

public class MiHorarioFragment extends Fragment {

    @BindView(R.id.srl_mihorario_list)
    SwipeRefreshLayout srlMihorarioList;
    @BindView(R.id.lista_mi_horario)
    ListView listaMiHorario;
    long idEventoModulo;
    List<Actividad> listaActividades;
    private Modulo modulo;
    private ActividadAdapter actividadAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mi_horario, container, false);
        ButterKnife.bind(this, view);

        //Obtengo el id de referencia recibido en los argumentos
        idEventoModulo = getArguments().getLong("idReferencia");

        setContainerRefresh();

        return view;
    }

    private void setContainerRefresh() {
        srlMihorarioList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setContenido();
            }
        });
        //Coloreo el control de recarga
        Utils.setColorSchemeResources(srlMihorarioList);
    }

    private void setContenido() {

        // Holds the day of the last header added; it starts empty, so the first activity opens a
        // header unless its formatted day is also empty.
        String fechaInicioTmp = "";
        Map<Long, List<Actividad>> mapAgenda = SessionApp.getMiAgenda();

        if (mapAgenda != null) {

            // A fresh adapter on each call keeps a refresh from appending to the rows of the
            // previous one.
            actividadAdapter = new ActividadAdapter(getActivity(), true);

            listaActividades = mapAgenda.get(HomeActivity.home.currentEvent.getId());

            if (mapAgenda != null && listaActividades != null) {

                HomeActivity.home.currentEvent.setMiHorario(listaActividades);

                // A header is added only when the day changes between consecutive entries, so days
                // A, A, B give header A, two rows, header B, one row; the list is expected to be
                // ordered by start, and an unordered list repeats headers.
                for (int i = 0; i < listaActividades.size(); i++) {
                    Actividad actividad = listaActividades.get(i);

                    // Activities the adapter already reports as present are skipped, so duplicates
                    // in the session list show once.
                    if (!actividadAdapter.existItem(actividad)) {

                        String fechaInicio = Utils.getFormatDate(actividad.getFeInicio(), "yyyy-MM-dd");
                        if (!fechaInicioTmp.equals(fechaInicio)) {
                            fechaInicioTmp = fechaInicio;
                            // The header row is a blank Actividad that carries only the start date
                            // the adapter shows for that day.
                            Actividad actividadHeader = new Actividad();
                            actividadHeader.setFeInicio(actividad.getFeInicio());
                            actividadAdapter.addSectionHeaderItem(actividadHeader);
                        }
                        actividadAdapter.addItem(actividad);
                    }
                }

                listaMiHorario.setAdapter(actividadAdapter);
                listaMiHorario.setClickable(false);

            }
        }

        // Runs whether or not the agenda held entries for this event, so a refresh always ends.
        srlMihorarioList.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume makes agenda changes made elsewhere in the session show up on
        // return.
        setContenido();
    }
}
