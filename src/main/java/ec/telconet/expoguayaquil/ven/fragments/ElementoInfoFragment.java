/*
 * Shows a company's description as justified grey HTML in a WebView. onCreateView reads an
 * optional Empresa from the "objEmpresa" argument and loads its description at once. When no
 * Empresa was given and the host is ElementoActivity, onViewCreated asks that activity to fill the
 * page through setTabBiografia.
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
import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.model.Empresa;

public class ElementoInfoFragment extends Fragment {

    @BindView(R.id.id_tv_elemento_bio)
    WebView tvElementoBio;

    Empresa objEmpresa;

    public ElementoInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_elemento_info, container, false);
        ButterKnife.bind(this, view);

        // When arguments are absent, objEmpresa stays null and setContenido leaves the WebView
        // empty.
        if (getArguments() != null) {
            if (getArguments().getSerializable("objEmpresa") != null)
                objEmpresa = (Empresa) getArguments().getSerializable("objEmpresa");
        }

        setContenido();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // la biografía de una persona puede haber llegado antes de que exista esta página
        if (objEmpresa == null && getActivity() instanceof ElementoActivity)
            ((ElementoActivity) getActivity()).setTabBiografia();
    }

    private void setContenido() {
        if (objEmpresa != null) {
            tvElementoBio.loadDataWithBaseURL("x-data://base", String.format("<p style='text-align:justify; color:#757575'>%s</p>", objEmpresa.getDescripcion()), "text/html", "utf-8",null);
        }
    }
}
