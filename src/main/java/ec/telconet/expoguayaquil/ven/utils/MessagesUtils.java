/*
 * Shows blocking alert dialogs, toasts and one shared progress spinner. Each constructor builds
 * and shows its dialog at once; button clicks route to onClickNeutral, onClickPositive and
 * onClickNegative, which do nothing here, so callers override them (for example in an anonymous
 * subclass) to react. A button is added only when its label is non-null and non-empty. The spinner
 * lives in a static field shared by all callers, so launchProgressDiaglog and closeProgressDialog
 * act on the same dialog whichever activity calls them.
 */
package ec.telconet.expoguayaquil.ven.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.telconet.expoguayaquil.ven.R;

import java.util.List;

public class MessagesUtils {

    protected Activity activityG;
    /**
     * Static, so one spinner exists for the whole process; it keeps a reference to the activity it
     * was created with until replaced.
     */
    private static ProgressDialog progressDialog;

    /**
     * Gives a simple message dialog whose only button is a neutral "Cerrar".
     */
    public MessagesUtils(Activity activity, String cabecera, String mensaje, Integer icon) {
        this(activity, cabecera, mensaje, icon, "Cerrar", null, null);
        activityG = activity;
    }

    public MessagesUtils(Activity activity, String cabecera, String mensaje, Integer icon, String btnNeutral, String btnPositive, String btnNegative) {
        activityG = activity;
        simpleModal(activity, cabecera, mensaje, icon, btnNeutral, btnPositive, btnNegative);
    }

    /**
     * Dispatches on selectedModal; only Simple and SelectedModal build a dialog, so the other enum
     * values show nothing, and a null selectedModal throws NullPointerException.
     */
    public MessagesUtils(Activity activity, String cabecera, String mensaje, Integer icon, String btnNeutral, String btnPositive, String btnNegative,
                         List<String> items, MessageUtilsEnum selectedModal) {
        activityG = activity;
        switch (selectedModal) {
            case Simple:
                simpleModal(activity, cabecera, mensaje, icon, btnNeutral, btnPositive, btnNegative);
                break;
            case SelectedModal:
                selectedModal(activity, cabecera, mensaje, icon, btnNeutral, btnPositive, btnNegative, items);
                break;
        }
    }

    public MessagesUtils(Activity activity, String cabecera, View mensaje, Integer icon, String btnNeutral, String btnPositive, String btnNegative) {
        activityG = activity;
        viewModal(activity, cabecera, mensaje, icon, btnNeutral, btnPositive, btnNegative);
    }

    /**
     * Dialogs are non-cancelable, so the back key does not close them and the user must press a
     * button.
     */
    private void simpleModal(Activity activity, String cabecera, String mensaje, Integer icon, String btnNeutral, String btnPositive, String btnNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(cabecera);
        builder.setMessage(mensaje);
        builder.setCancelable(false);

        if (btnNeutral != null && btnNeutral.length() > 0)
            builder.setNeutralButton(btnNeutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickNeutral(dialog);
                }
            });

        if (btnPositive != null && btnPositive.length() > 0)
            builder.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickPositive(dialog);
                }
            });

        if (btnNegative != null && btnNegative.length() > 0)
            builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickNegative(dialog);
                }
            });

        AlertDialog alertDialog = builder.create();

        if (icon != null)
            alertDialog.setIcon(icon);

        // show() comes before resizeModal and findViewById because the dialog's window and message
        // view are set up when it is shown.
        alertDialog.show();
        resizeModal(alertDialog);

        TextView messageText = alertDialog.findViewById(android.R.id.message);
        // Centers the message text; findViewById on android.R.id.message relies on the standard
        // AlertDialog layout.
        messageText.setGravity(Gravity.CENTER);

    }

    /**
     * Same as simpleModal but with a single-choice list instead of a message text; items must be
     * non-null.
     */
    private void selectedModal(Activity activity, String cabecera, String mensaje, Integer icon, String btnNeutral, String btnPositive, String btnNegative,
                               List<String> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(cabecera);

        // Item 0 starts checked and the listener is null, so this class is not told which item the
        // user picks.
        builder.setSingleChoiceItems(items.toArray(new String[items.size()]), 0, null);

        builder.setCancelable(false);

        if (btnNeutral != null && btnNeutral.length() > 0) {
            builder.setNeutralButton(btnNeutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickNeutral(dialog);
                }
            });
        }

        if (btnPositive != null && btnPositive.length() > 0)
            builder.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickPositive(dialog);
                }
            });

        if (btnNegative != null && btnNegative.length() > 0)
            builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickNegative(dialog);
                }
            });

        AlertDialog alertDialog = builder.create();

        if (icon != null)
            alertDialog.setIcon(icon);

        alertDialog.show();

        resizeModal(alertDialog);

    }

    private ListView lv;

    /**
     * Shows an arbitrary view as the body; unlike the other dialogs it is not resized.
     */
    private void viewModal(Activity activity, String cabecera, View mensaje, Integer icon, String btnNeutral, String btnPositive, String btnNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        //sin titulo si la cabecera esta vacia
        if (cabecera != null && !cabecera.isEmpty())
            builder.setTitle(cabecera);

        builder.setView(mensaje);
        builder.setCancelable(false);

        if (btnNeutral != null && btnNeutral.length() > 0)
            builder.setNeutralButton(btnNeutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickNeutral(dialog);
                }
            });

        // A null listener here lets the onShow hook below replace the button's click handling.
        if (btnPositive != null && btnPositive.length() > 0)
            builder.setPositiveButton(btnPositive, null);

        if (btnNegative != null && btnNegative.length() > 0)
            builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickNegative(dialog);
                }
            });

        final AlertDialog mAlertDialog = builder.create();

        // el boton positivo no cierra el dialogo por si solo
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickPositive(mAlertDialog);
                    }
                });

            }
        });

        mAlertDialog.show();
    }

    /**
     * dialogAlert, dialogError and dialogSuccess differ only in title; all three use the same
     * system alert icon and a single "Cerrar" button.
     */
    public static void dialogAlert(Activity activity, String mensaje) {
        new MessagesUtils(activity, "Alerta", mensaje, android.R.drawable.ic_dialog_alert);
    }

    public static void dialogError(Activity activity, String mensaje) {
        new MessagesUtils(activity, "Error", mensaje, android.R.drawable.ic_dialog_alert);
    }

    public static void dialogSuccess(Activity activity, String mensaje) {
        new MessagesUtils(activity, "Mensaje", mensaje, android.R.drawable.ic_dialog_alert);
    }

    /**
     * The constructor's switch handles only Simple and SelectedModal.
     */
    public enum MessageUtilsEnum {
        Simple,
        SelectedModal,
        SelectedFilterModal,
        selectedFilterModalSimpleItem,
        ViewModal
    }

    /**
     * Empty hooks for subclasses; for buttons set through the Builder, the dialog dismisses itself
     * after the hook returns.
     */
    public void onClickNeutral(DialogInterface dialog) {
    }

    public void onClickPositive(DialogInterface dialog) {
    }

    public void onClickNegative(DialogInterface dialog) {
    }

    public static void toastShort(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the window's current attributes, then widens the dialog to the screen width while
     * height follows content; getWindow() must be non-null, so call it after show.
     */
    public static void resizeModal(AlertDialog alertDialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setLayout(lp.width, lp.height);
    }

    /**
     * A new spinner is created only when none is showing, so repeated calls while one is visible
     * do not stack dialogs; any exception, such as showing for a finishing activity, is logged
     * under the activity's class name instead of thrown.
     */
    public static void launchProgressDiaglog(Activity activity) {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.e(activity.getClass().getName(), String.valueOf(e.getMessage()));
        }
    }

    /**
     * Dismisses the shared spinner regardless of which activity launched it; the activity argument
     * only supplies the log tag.
     */
    public static void closeProgressDialog(Activity activity) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(activity.getClass().getName(), String.valueOf(e.getMessage()));
        }
    }


}
