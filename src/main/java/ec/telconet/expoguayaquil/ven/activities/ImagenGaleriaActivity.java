/*
 * Shows one image with zoom support. Its address comes from the 'imagenSeleccionada' extra as a
 * single string, and the app_url string in it is replaced by the session base URL. Utils.loadImage
 * then draws it into the bound ZoomableImageView. Binding runs right after setContentView so the
 * view exists before the image loads.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;
import ec.telconet.expoguayaquil.ven.utils.ZoomableImageView;

public class ImagenGaleriaActivity extends VenAppCompatActivity {

    @BindView(R.id.iv_show_imagen_galeria)
    ZoomableImageView ivShowImagenGaleria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagen_galeria);
        ButterKnife.bind(ImagenGaleriaActivity.this);
        Intent iin = getIntent();
        Bundle b = iin.getExtras();
        // Without extras nothing is loaded and the view stays empty.
        if (b != null) {
            String urlImagen = (String) b.get("imagenSeleccionada");
            urlImagen = urlImagen.replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            Utils.loadImage(Glide.with(this), urlImagen, ivShowImagenGaleria);

        }
    }
}
