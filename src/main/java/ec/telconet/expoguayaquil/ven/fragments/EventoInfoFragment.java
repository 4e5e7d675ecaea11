/*
 * Shows one event's description as justified grey HTML text. onCreateView inflates the layout,
 * binds the WebView, reads the Evento from the fragment arguments under "objEvento", then renders
 * it. Binding must come before rendering, because the WebView field is null until ButterKnife
 * fills it.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.model.Evento;

public class EventoInfoFragment extends Fragment{

    @BindView(R.id.id_tv_evento_description)
    WebView idTvEventoDescription;


    Evento objEvento;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_evento_info,container,false);
        ButterKnife.bind(this, view);
        // The caller must set arguments holding an Evento under this key, since getArguments() and
        // the cast result are used without checks.
        objEvento = (Evento) getArguments().getSerializable("objEvento");
        setEventoInfoView();
        return view;
    }


    private void setEventoInfoView(){
        // The description goes into the paragraph as-is, so any HTML tags inside it render as
        // markup rather than as text.
        idTvEventoDescription.loadDataWithBaseURL("x-data://base", String.format("<p style='text-align:justify; color:#757575'>%s</p>",objEvento.getDescripcion()), "text/html", "utf-8", null);
    }

}
