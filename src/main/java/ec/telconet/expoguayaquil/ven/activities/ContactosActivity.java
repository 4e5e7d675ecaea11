/*
 * Shows the user's contacts in two tabs, assistants and speakers, and reloads them on demand from
 * a web service. onCreate binds the views, builds the pager adapter from the session user, sets up
 * the toolbar and wires the refresh button. A tap opens a progress dialog and asks
 * HomeActivity.home to fetch contacts through a Retrofit callback. A reply with a success status
 * and a positive total replaces the contact list kept in SessionApp and tells the adapter to
 * refresh, and each response and failure path closes the dialog.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.PagerContactosAdapter;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContactosActivity extends AppCompatActivity {


    /**
     * These fields are package-private because the binder assigns them directly.
     */
    @BindView(R.id.btn_contactos_refresh)
    Button btnContactosRefresh;
    @BindView(R.id.tabLayout_contactos)
    TabLayout tabLayoutContactos;
    @BindView(R.id.toolbar_contactos)
    Toolbar toolbarContactos;
    @BindView(R.id.pager_contactos)
    ViewPager pagerContactos;

    /**
     * Created in setTabContactosInfo and reused by the refresh callback to redraw the pages.
     */
    PagerContactosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactos);

        // Binding must happen before the two setup calls, since both use the bound views.
        ButterKnife.bind(this);
        setTabContactosInfo();
        setToolbarContactos();


        btnContactosRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrofit2.Callback<WSResponse> callback = new retrofit2.Callback<WSResponse>() {
                    @Override
                    public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                        // A response with an unsuccessful status and a non-null error body skips
                        // this branch; the else branch parses that body instead.
                        if (response == null || response.isSuccessful() ||
                                response.errorBody() == null) {
                            WSResponse responseObject = response.body();
                            if (responseObject != null) {
                                boolean success = responseObject.getSuccess();
                                String strStatus = responseObject.getStrStatus();
                                String strMessageStatus = responseObject.getStrMessageStatus();
                                int total = responseObject.getTotal();

                                // Only a trimmed success status with at least one record replaces
                                // the stored list. With a total of 0 the previous contacts stay
                                // and a not-found message is logged.
                                if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {
                                    Gson gson = new Gson();
                                    // The records are serialised back to JSON and parsed as a
                                    // Persona array, which turns the generic payload into typed
                                    // contacts.
                                    SessionApp.Instance().setMisContactosList(
                                            WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()), Persona[].class));

                                    adapter.onResume();//to refresh views
                                } else {
                                    Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.nofound_register));
                                }
                            } else {
                                Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
                            }
                            MessagesUtils.closeProgressDialog(ContactosActivity.this);
                        } else {
                            try {
                                // The error body is parsed as JSON to log its strMessageStatus;
                                // any read or parse failure is caught and its message logged
                                // instead.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Log.e(getClass().getSimpleName(), jObjError.getString("strMessageStatus"));
                            } catch (Exception e) {
                                Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                            }
                            MessagesUtils.closeProgressDialog(ContactosActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<WSResponse> call, Throwable t) {
                        // On a transport failure the call is cancelled and the dialog is closed,
                        // so the screen is not left blocked.
                        call.cancel();
                        System.out.println(t.getMessage());
                        Log.e(getClass().getSimpleName(), HomeActivity.home.getString(R.string.error_internet_conection));
                        MessagesUtils.closeProgressDialog(ContactosActivity.this);
                    }
                };

                // The dialog opens before the request starts, so every callback path has one to
                // close.
                MessagesUtils.launchProgressDiaglog(ContactosActivity.this);
                HomeActivity.home.callObtenerContactos(callback);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setToolbarContactos() {
        toolbarContactos.setTitle( getString(R.string.title_person_list_contact));
        // The toolbar's navigation icon behaves like the back button.
        toolbarContactos.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void setTabContactosInfo() {
        // The session user is passed to the adapter along with the tab count of 2.
        Persona objPersona = SessionApp.Instance().getUsuario();

        // Two tabs: assistants and speakers
        tabLayoutContactos.addTab(tabLayoutContactos.newTab());
        tabLayoutContactos.addTab(tabLayoutContactos.newTab());

        // Creating an object of our pager adapter
        adapter = new PagerContactosAdapter(getSupportFragmentManager(),tabLayoutContactos.getTabCount(),objPersona);

        // Listen for when ViewPager is scrolled or when the ViewPager is used to select a page.
        pagerContactos.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutContactos));

        pagerContactos.setAdapter(adapter);

        // Setup tabLayout with the view pager
        tabLayoutContactos.setupWithViewPager(pagerContactos);


        // setupWithViewPager rebuilds the tabs from the adapter, so titles set earlier would be
        // lost. Posting runs this after the setup, and the texts stay.
        tabLayoutContactos.post(new Runnable() {
            @Override
            public void run() {

                tabLayoutContactos.getTabAt(0).setText(getString(R.string.lb_assistants));
                tabLayoutContactos.getTabAt(1).setText(getString(R.string.lb_speakers));

            }
        });

    }
}
