package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

/**
 * Muestra la imagen del código QR del argumento "url_qr" (de una persona, empresa o evento).
 */
public class QrFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr, container, false);
        ImageView ivQr = (ImageView) view.findViewById(R.id.iv_qr_fragment);

        Bundle bundle = getArguments();
        String urlQr = bundle != null ? bundle.getString("url_qr") : null;
        if (!Utils.isEmpty(urlQr)) {
            // la URL de la aplicación se cambia por la del servidor de la sesión
            urlQr = urlQr.replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            Utils.loadImage(Glide.with(this), urlQr, ivQr);
        }
        return view;
    }
}
