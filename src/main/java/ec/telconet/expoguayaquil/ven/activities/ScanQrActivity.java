/*
 * Screen with a toolbar and two tabs over a ViewPager whose pages come from PagerScanAdapter,
 * built with the logged-in Persona from SessionApp. onCreate binds the views first, then sets up
 * the tabs and the toolbar, both of which use the bound fields. Text is drawn through a
 * Calligraphy-wrapped context.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.PagerScanAdapter;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.session.SessionApp;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ScanQrActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_scan)
    Toolbar toolbarScan;
    @BindView(R.id.tabLayout_scan)
    TabLayout tabLayoutScan;
    @BindView(R.id.pager_scan)
    ViewPager pagerScan;
    @BindView(R.id.btn_scan_option)
    Button btnScanOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        ButterKnife.bind(this);
        setTabScanInfo();
        setToolbarScan();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Setea la toolbar para scanear el codigo QR
     */
    private void setToolbarScan() {
        toolbarScan.setTitle(getString(R.string.title_person_code_contact));
        toolbarScan.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanQrActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Setea el Tab para mostrar los fragmentos y el ViewPager para adaptar
     */
    private void setTabScanInfo() {

        Persona objPersona = SessionApp.Instance().getUsuario();

        // Two blank tabs are added only so getTabCount() returns 2 when the adapter is built.
        // setupWithViewPager below replaces them with tabs derived from the adapter.
        tabLayoutScan.addTab(tabLayoutScan.newTab());
        tabLayoutScan.addTab(tabLayoutScan.newTab());

        final PagerScanAdapter adapter = new PagerScanAdapter(getSupportFragmentManager(), tabLayoutScan.getTabCount(), objPersona);
        // Keeps the selected tab in step with swipes between pages.
        pagerScan.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutScan));

        pagerScan.setAdapter(adapter);
        tabLayoutScan.setupWithViewPager(pagerScan);

        // Titles are set in a posted Runnable, after setupWithViewPager has rebuilt the tabs.
        // Index 0 is the user's own QR and index 1 the scanner, so the adapter must supply at
        // least two pages.
        tabLayoutScan.post(new Runnable() {
            @Override
            public void run() {
                tabLayoutScan.getTabAt(0).setText(getString(R.string.lb_myQr));
                tabLayoutScan.getTabAt(1).setText(getString(R.string.lb_scan));
            }
        });

    }

}
