/*
 * Full-screen image gallery. An array of image addresses and a starting index arrive as the
 * 'imagenSeleccionada' and 'posicion' extras and feed an ImagenGaleriaAdaptador inside a
 * GaleriaViewPager. A text view shows which page is current. The adapter takes HomeActivity.home
 * as its context instead of this activity, so the gallery depends on that static field being set.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.ImagenGaleriaAdaptador;
import ec.telconet.expoguayaquil.ven.utils.GaleriaViewPager;

public class ImageDetailActivity extends FragmentActivity {

    GaleriaViewPager imagenPager;
    ImagenGaleriaAdaptador imagenGaleriaAdaptador;
    TextView textPagination;
    private String urlimage;
    private int position;
    private String[] images;

    View v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagedetail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("posicion");
            images = extras.getStringArray("imagenSeleccionada");
        }

        imagenGaleriaAdaptador =  new ImagenGaleriaAdaptador(HomeActivity.home, images);

        textPagination = (TextView) findViewById(R.id.textPagination);
        imagenPager = (GaleriaViewPager) findViewById(R.id.image_viewer_gallery);
        imagenPager.setAdapter(imagenGaleriaAdaptador);
        // Opens on the passed index, or on page 0 when there were no extras.
        imagenPager.setCurrentItem(position);
        imagenPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows a one-based counter over the array length. At index 2 of a five-image
                // array it reads '3 / 5'. It is updated from onPageScrolled, which fires
                // repeatedly during a swipe, while the other two callbacks do nothing.
                textPagination.setText((position + 1) + " / " + images.length);
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

}
