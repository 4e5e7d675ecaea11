/*
 * Shows a rating bar, a comment box and a send button for an item passed in the fragment
 * arguments, and for an event posts the user's rating to the server. onCreateView binds the views,
 * reads "tipo" and lets setObjetoPrincipal pick the matching serialized object; only the "EVENTO"
 * case sets up the controls. If the activity's current event already holds the user's rating, the
 * form is filled and locked and the button hidden. Otherwise a click builds a Rating, shows a
 * progress dialog and sends it through HomeActivity.callGuardarRating. The callback then locks the
 * form, updates the activity's rating views and stores the saved rating on the current event.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.model.Empresa;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.Rating;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingFragment extends Fragment {

    @BindView(R.id.rb_rating_event)
    RatingBar rbRatingEvent;
    @BindView(R.id.et_evento_comentario)
    EditText etEventoComentario;
    @BindView(R.id.bt_enviar_rating)
    Button btEnviarRating;

    /**
     * The value of tipo decides which of the three objects below gets filled; the other two stay
     * null.
     */
    String tipo = null;
    Evento objEvento = null;
    Persona objPersona = null;
    Empresa objEmpresa = null;
    /**
     * The click handler creates and shows this dialog, and the request callback dismisses it on
     * each outcome, so the two share it through this field.
     */
    ProgressDialog mProgressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating, container, false);

        ButterKnife.bind(this, view);

        // The fragment needs an arguments bundle; a missing "tipo" entry gives null, and then
        // nothing below is set up.
        tipo = getArguments().getString("tipo");
        // This must follow ButterKnife.bind, because the event case writes to the bound views.
        setObjetoPrincipal();

        return view;
    }

    private void setObjetoPrincipal() {
        // A null or empty tipo, or a value other than the three cases, leaves every object null
        // and gives the button no listener.
        if (tipo != null && !tipo.isEmpty()) {
            switch (tipo) {
                case "EVENTO":
                    objEvento = (Evento) getArguments().getSerializable("objEvento");
                    // The existing rating is read from the event HomeActivity holds, not from
                    // objEvento.
                    Rating rating = HomeActivity.home.currentEvent.getRatingPersona();


                    // A rating that has already been saved makes the form read-only, so a second
                    // rating cannot be sent from it.
                    if (rating != null) {

                        rbRatingEvent.setRating(rating.getValor());
                        rbRatingEvent.setEnabled(false);
                        etEventoComentario.setText(rating.getComentario());
                        etEventoComentario.setEnabled(false);
                        btEnviarRating.setVisibility (View.GONE);
                    }

                    // While the comment box has focus, the activity's cover container is hidden
                    // and the soft keyboard is requested; losing focus shows the container again
                    // and hides the keyboard.
                    etEventoComentario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            InputMethodManager imm = (InputMethodManager)HomeActivity.home.getSystemService (Context.INPUT_METHOD_SERVICE);
                            if (hasFocus) {
                                HomeActivity.llEventPortadaContainer.setVisibility(View.GONE);
                                imm.showSoftInput (etEventoComentario, InputMethodManager.SHOW_IMPLICIT);
                            }
                            else{
                                HomeActivity.llEventPortadaContainer.setVisibility(View.VISIBLE);
                                imm.hideSoftInputFromWindow (etEventoComentario.getWindowToken (), 0);
                            }
                        }
                    });
                    // The listener is attached even when the button was hidden above.
                    setButtonRatingEvento();

                    break;
                case "PERSONA":
                    objPersona = (Persona) getArguments().getSerializable("objPersona");
                    break;
                case "EMPRESA":
                    objEmpresa = (Empresa) getArguments().getSerializable("objEmpresa");
                    break;
            }
        }
    }

    private void setButtonRatingEvento() {

        btEnviarRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Zero stars are checked first and an empty comment second, and nothing is sent
                // until both are given. For example, 3 stars with empty text only shows the
                // rating_no_comentario toast.
                if (rbRatingEvent.getRating() == 0) {
                    MessagesUtils.toastLong(HomeActivity.home, getString(R.string.rating_no_valor));
                } else if (etEventoComentario.getText().toString().isEmpty()) {
                    MessagesUtils.toastLong(HomeActivity.home, getString(R.string.rating_no_comentario));
                } else {
                    // The dialog is created only when the application context is non-null; without
                    // it, the request is still sent.
                    if (getActivity().getApplicationContext() != null) {
                        mProgressDialog = new ProgressDialog(HomeActivity.home);
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setMessage("Cargando...");
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                    }

                    Rating rating = new Rating();
                    rating.setIdPersona(SessionApp.Instance().getUsuario().getId());
                    rating.setIdEvento(objEvento.getId());
                    // The bar's float value is truncated, so 3.5 stars would be stored as 3.
                    rating.setValor((int)rbRatingEvent.getRating());
                    rating.setComentario(etEventoComentario.getText().toString());

                    Callback<WSResponse> callback = getCallbackButtonEvento();
                    HomeActivity.callGuardarRating(rating, callback);

                }
            }
        });
    }


    /**
     * Each call returns a new callback that works on this fragment's views and on mProgressDialog.
     */
    public Callback<WSResponse> getCallbackButtonEvento() {
        return new Callback<WSResponse>() {
            @Override
            public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {
                // Once the fragment is detached, only the dialog is dismissed and no view is
                // touched.
                if (!isAdded()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    return;
                }
                // A successful response, or one without an error body, takes this branch. Only an
                // unsuccessful response that carries an error body goes to the error branch below.
                if (response == null || response.isSuccessful()
                        || response.errorBody() == null) {

                    WSResponse responseObject = response.body();

                    if (responseObject != null) {
                        Boolean success = responseObject.getSuccess();
                        String strStatus = responseObject.getStrStatus();
                        String strMessageStatus = responseObject.getStrMessageStatus();
                        int total = responseObject.getTotal();

                        // The form and the activity change only for the success status with at
                        // least one record; in every other case the server message is just logged.
                        if (strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0) {

                            Gson gson = new Gson();

                            // The records are turned back into JSON and parsed as a Rating array,
                            // and the first entry is taken as the saved rating.
                            List<Rating> lstRatings = WSResponse.stringToArray(gson.toJson(responseObject.getRegistros()),
                                    Rating[].class);

                            Rating ratingTemp = lstRatings.get(0);

                            rbRatingEvent.setEnabled (false);
                            etEventoComentario.setEnabled (false);
                            btEnviarRating.setVisibility (View.GONE);

                            TextView tvEventRating = (TextView) getActivity().findViewById (R.id.tv_event_rating);

                            // The text shows the bar's current value truncated to an int, not the
                            // value the server returned.
                            tvEventRating.setText (Integer.toString ((int)rbRatingEvent.getRating ()));

                            HomeActivity.home.currentEvent.setRatingPersona(ratingTemp);

                            TextView tvEventRatingIcon = (TextView) getActivity().findViewById(R.id.tv_event_rating_icon);

                            // A value above 0 and below 2.5 gets a half star, and one above 2.5
                            // gets a full star. For example, 2 gives a half star and 4 a full one,
                            // while 0 or exactly 2.5 leaves the icon as it was.
                            if (ratingTemp.getValor () > 0 && ratingTemp.getValor () < 2.5) {
                                tvEventRatingIcon.setText (getString (R.string.ic_star_half));
                            } else if (ratingTemp.getValor () > 2.5) {
                                tvEventRatingIcon.setText (getString (R.string.ic_star_fill));
                            }
                        }

                        Log.i("INFO", strMessageStatus);
                    } else {
                        Log.e("ERROR", HomeActivity.home.getString(R.string.error_internet_conection));
                    }
                    // The dialog is dismissed whether or not a body arrived.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    try {
                        // The error body is read as JSON with a "strMessageStatus" field, and any
                        // read or parse failure is logged instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("ERROR", jObjError.getString("strMessageStatus"));
                    } catch (Exception e) {
                        Log.e("ERROR", String.valueOf(e.getMessage()));
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Call<WSResponse> call, Throwable t) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // The dialog is closed first, so it never outlives a failed call.
                call.cancel();
                Log.e("ERROR", String.valueOf(t.getMessage()));
                Log.e("ERROR", HomeActivity.home.getString(R.string.error_internet_conection));
            }
        };
    }
}
