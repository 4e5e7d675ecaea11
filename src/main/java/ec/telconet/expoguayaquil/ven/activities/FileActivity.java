/*
 * Displays a file inside a WebView. The address comes from the 'archivoSeleccionado' extra, and
 * the app_url string in it is replaced by the session base URL. The page is then loaded with
 * JavaScript enabled.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.session.SessionApp;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FileActivity extends AppCompatActivity {

    @BindView(R.id.wv_file_content)
    WebView wvFileContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        ButterKnife.bind(FileActivity.this);
        Intent iin = getIntent();
        Bundle b = iin.getExtras();
        // With no extras at all nothing is loaded and the WebView stays blank.
        if (b != null) {
            String urlFile = (String) b.get("archivoSeleccionado");
            String archivoNombre = (String) b.get("archivoNombre");

            urlFile = urlFile.replace(getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            // JavaScript is switched on before loadUrl so the page's scripts run from the first
            // load.
            wvFileContent.getSettings().setJavaScriptEnabled(true);
            wvFileContent.loadUrl(urlFile);
        }

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
