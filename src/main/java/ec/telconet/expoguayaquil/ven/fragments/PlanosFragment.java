/*
 * Inflates the floor plan page and reads the "url_planos" argument. When that value is non-blank,
 * it replaces the app URL prefix with the session's base URL and loads the image into the zoomable
 * view. With no arguments or a blank URL, the view is returned with no image.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;
import ec.telconet.expoguayaquil.ven.utils.ZoomableImageView;

/**
 * Muestra el plano del evento (argumento "url_planos"), ampliable.
 */
public class PlanosFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_planos, container, false);
        ZoomableImageView ivPlanos = (ZoomableImageView) view.findViewById(R.id.iv_planos);

        Bundle bundle = getArguments();
        String urlPlanos = bundle != null ? bundle.getString("url_planos") : null;
        if (!Utils.isEmpty(urlPlanos)) {
            // la URL de la aplicación se cambia por la del servidor de la sesión
            urlPlanos = urlPlanos.replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            // false keeps this large image out of the memory cache; it is still cached on disk.
            Utils.loadImage(urlPlanos, ivPlanos, false);
        }
        return view;
    }
}
