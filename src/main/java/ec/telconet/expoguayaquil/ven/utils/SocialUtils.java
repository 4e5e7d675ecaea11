/*
 * Turns a characteristic's code and value into a visible button and a click action that opens a
 * social network, a web page, a mail chooser or a phone call. launchSocialNetwork looks up the
 * button id for the code in the given map and asks getActionSocialNetwork for a listener. That
 * listener calls one launch method with the activity and value captured when it was built. The
 * Facebook, Twitter, Instagram and LinkedIn launchers ask the package manager whether the native
 * app is installed and use an app URI if so, otherwise a web link. Google+ tries its app activity
 * and falls back to the web link, while Spotify and Skype fall back to the Play Store. No state is
 * shared; the codes are the string constants at the end.
 */
package ec.telconet.expoguayaquil.ven.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;

import java.util.Map;

/**
 * Holds only static helpers and constants; every code compared in both switches must equal one of
 * the constants declared at the bottom.
 */
public class SocialUtils {

    /**
     * <p>Launch Social Network</p>
     */
    public static void launchSocialNetwork(final Activity activity, final Map<String, Integer> socialComponentList,
                                           final Caracteristica caracteristica) {
        // A component map without the characteristic's code skips all work, so no button is shown
        // or wired.
        if (activity != null && caracteristica != null && socialComponentList.get(caracteristica.getCodigo()) != null) {
            // Stays null for codes outside the six cases below, such as SPOTIFY, WEB, EMAIL, PHONE
            // or CELL, so those characteristics get no button here even when the map has an id for
            // them.
            Button btnSocial = null;
            OnClickListener action = null;
            final String objCaracterCodigo = caracteristica.getCodigo();
            final String objCaracterValor = caracteristica.getValor();

            // Every case does the same lookup and listener build, so the switch only limits which
            // codes get a button.
            switch (objCaracterCodigo) {
                case FACEBOOK:
                    btnSocial = (Button) activity.findViewById(socialComponentList.get(objCaracterCodigo));
                    // Null when the characteristic's value is null, because getActionSocialNetwork
                    // needs a non-null user id.
                    action = getActionSocialNetwork(activity, objCaracterCodigo, objCaracterValor);
                    break;
                case TWITTER:
                    btnSocial = (Button) activity.findViewById(socialComponentList.get(objCaracterCodigo));
                    action = getActionSocialNetwork(activity, objCaracterCodigo, objCaracterValor);
                    break;
                case GOOGLE:
                    btnSocial = (Button) activity.findViewById(socialComponentList.get(objCaracterCodigo));
                    action = getActionSocialNetwork(activity, objCaracterCodigo, objCaracterValor);
                    break;
                case INSTAGRAM:
                    btnSocial = (Button) activity.findViewById(socialComponentList.get(objCaracterCodigo));
                    action = getActionSocialNetwork(activity, objCaracterCodigo, objCaracterValor);
                    break;
                case LINKEDIN:
                    btnSocial = (Button) activity.findViewById(socialComponentList.get(objCaracterCodigo));
                    action = getActionSocialNetwork(activity, objCaracterCodigo, objCaracterValor);
                    break;
                case SKYPE:
                    btnSocial = (Button) activity.findViewById(socialComponentList.get(objCaracterCodigo));
                    action = getActionSocialNetwork(activity, objCaracterCodigo, objCaracterValor);
                    break;
            }

            // findViewById returns null when the id is not in the activity's current layout, and
            // then nothing is shown.
            if (btnSocial != null) {
                btnSocial.setVisibility(View.VISIBLE);
                // The button is made visible even without a listener, so a null value gives a
                // visible button that does nothing on click.
                if (action != null) {
                    btnSocial.setOnClickListener(action);
                }
            }
        }
    }

    /**
     * <p>Return action through of social network</p>
     */
    public static OnClickListener getActionSocialNetwork(final Activity activity, String socialNetwork, final String userId) {
        // Remains null when any argument is null or the code matches no case, so callers must
        // handle a null result.
        OnClickListener onClickListenerSN = null;
        if (activity != null && socialNetwork != null && userId != null) {
            switch (socialNetwork) {
                case FACEBOOK:
                    // The anonymous listener captures activity and userId, so a click launches
                    // with the values passed now and keeps a reference to the activity for as long
                    // as the button holds the listener.
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchFacebook(activity, userId);
                        }
                    };
                    break;

                case TWITTER:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchTwitter(activity, userId);
                        }
                    };
                    break;

                case GOOGLE:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchGooglePlus(activity, userId);
                        }
                    };
                    break;

                case INSTAGRAM:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchInstagram(activity, userId);
                        }
                    };
                    break;

                case LINKEDIN:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchLinkedin(activity, userId);
                        }
                    };
                    break;

                case SKYPE:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchSkype(activity, userId);
                        }
                    };
                    break;

                case SPOTIFY:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchSpotify(activity, userId);
                        }
                    };
                    break;

                case WEB:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchWeb(activity, userId);
                        }
                    };
                    break;

                case EMAIL:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchEmail(activity, userId);
                        }
                    };
                    break;

                case PHONE:
                // PHONE and CELL share one listener because both simply dial the value.
                case CELL:
                    onClickListenerSN = new OnClickListener() {
                        public void onClick(View v) {
                            launchCall(activity, userId);
                        }
                    };
                    break;
            }
        }
        return onClickListenerSN;
    }

    /**
     * <p>Launch Facebook social network</p>
     */
    public static void launchFacebook(final Activity activity, final String objCaracterValor) {
        // A null activity turns this and every other launcher into a no-op.
        if (activity != null) {

            // Web link built from the Facebook base URL resource and the stored value; it is used
            // unchanged when the app is not installed.
            String facebookUrl = Utils.getSocialLink(activity.getString(R.string.url_facebbok), objCaracterValor);
            try {
                // getPackageInfo throws NameNotFoundException when the app is absent, which skips
                // both rewrites below and leaves the web link in place.
                int versionCode = activity.getApplicationContext().getPackageManager()
                        .getPackageInfo("com.facebook.katana", 0).versionCode;
                // App versions at or above this version code get the web link wrapped in a
                // facewebmodal URI; older ones get a page URI built from Utils.getSocialUserId's
                // result for the same base URL and value.
                if (versionCode >= 3002850) {
                    facebookUrl = "fb://facewebmodal/f?href=" + facebookUrl;
                } else {
                    facebookUrl = "fb://page/" +
                            Utils.getSocialUserId(activity.getString(R.string.url_facebbok), objCaracterValor);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("FACEBOOK api",  String.valueOf(e.getLocalizedMessage()));
            }
            // One ACTION_VIEW intent serves both outcomes; the URI scheme decides whether the app
            // or a browser handles it.
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            activity.startActivity(facebookIntent);
        }
    }

    /**
     * <p>Launch Twitter social network</p>
     */
    public static void launchTwitter(final Activity activity, final String objCaracterValor) {
        if (activity != null) {
            String twitterUrl = Utils.getSocialLink(activity.getString(R.string.url_twitter), objCaracterValor);
            try {
                // Only checks that the app is installed and discards the returned info; a missing
                // app throws before the twitter URI replaces the web link.
                activity.getApplicationContext().getPackageManager()
                        .getPackageInfo("com.twitter.android", 0);
                twitterUrl = "twitter://user?screen_name="+
                        Utils.getSocialUserId(activity.getString(R.string.url_twitter), objCaracterValor);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("TWITTER api",  String.valueOf(e.getLocalizedMessage()));
            }
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
            activity.startActivity(twitterIntent);
        }
    }

    /**
     * <p>Launch GooglePlus social network</p>
     */
    public static void launchGooglePlus(final Activity activity, final String objCaracterValor) {
        if (activity != null) {
            // Built before the try so the catch can open it in a browser when the app activity
            // cannot be started.
            String socialUrl = Utils.getSocialLink(activity.getString(R.string.url_googleplus), objCaracterValor);
            try {
                Intent googleplusintent = new Intent(Intent.ACTION_VIEW);
                // Targets an explicit app activity, so startActivity throws
                // ActivityNotFoundException when it is not installed, and that exception drives
                // the web fallback.
                googleplusintent.setClassName("com.google.android.apps.plus",
                        "com.google.android.apps.plus.phone.UrlGatewayActivity");
                // The app receives the user id as a customAppUri extra, not as intent data.
                googleplusintent.putExtra("customAppUri",
                        Utils.getSocialUserId(activity.getString(R.string.url_googleplus), objCaracterValor));
                activity.startActivity(googleplusintent);
            } catch (ActivityNotFoundException e) {
                Log.d("GOOGLEPLUS api",  String.valueOf(e.getLocalizedMessage()));
                Intent socialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialUrl));
                activity.startActivity(socialIntent);
            }
        }
    }

    /**
     * <p>Launch Instagram social network</p>
     */
    public static void launchInstagram(final Activity activity, final String objCaracterValor) {
        if (activity != null) {
            // Starts from the bare base URL rather than a full link, because the app path appends
            // "_u/" and the user id while the fallback builds the full link through
            // Utils.getSocialLink.
            String socialUrl = activity.getString(R.string.url_instagram);
            try {
                activity.getApplicationContext().getPackageManager()
                        .getPackageInfo("com.instagram.android", 0);
                String socialUserId = Utils.getSocialUserId(activity.getString(R.string.url_instagram),
                        objCaracterValor);
                // Appends "_u/" and the id directly onto the base URL string with no separator
                // added.
                socialUrl = socialUrl + "_u/"+socialUserId;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("INSTAGRAM api",  String.valueOf(e.getLocalizedMessage()));
                // Without the app, the full web link is built from the base URL and value instead
                // of the "_u/" form.
                socialUrl = Utils.getSocialLink(socialUrl, objCaracterValor);
            }
            Intent socialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialUrl));
            activity.startActivity(socialIntent);
        }
    }

    /**
     * <p>Launch Linkedin social network</p>
     */
    public static void launchLinkedin(final Activity activity, final String objCaracterValor) {
        if (activity != null) {
            // The "in/" suffix is added to the base URL resource before both the web link and the
            // user id are derived, so both use the same prefix.
            String socialUrl = Utils.getSocialLink(activity.getString(R.string.url_linkedin)
                    + "in/", objCaracterValor);
            try {
                activity.getApplicationContext().getPackageManager()
                        .getPackageInfo("com.linkedin.android", 0);
                // When the app is installed, the web link is replaced by a linkedin profile URI
                // built from the same user id.
                socialUrl = "linkedin://profile/" +
                        Utils.getSocialUserId(activity.getString(R.string.url_linkedin) + "in/", objCaracterValor);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("linkedin api",  String.valueOf(e.getLocalizedMessage()));
            }
            Intent socialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialUrl));
            activity.startActivity(socialIntent);
        }
    }

    /**
     * <p>Launch Spotify application</p>
     */
    public static void launchSpotify(final Activity activity, String objCaracterValor) {
        if (activity != null) {
            try {
                // A missing app makes getPackageInfo throw, and the catch sends the user to the
                // app's Play Store listing instead.
                activity.getApplicationContext().getPackageManager().getPackageInfo(
                        "com.spotify.music", 0);
                // The value is used directly as the URI with no prefix, and is also passed as a
                // query extra; setData repeats the data already given to the constructor.
                Intent spotifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objCaracterValor));
                spotifyIntent.putExtra("query", objCaracterValor);
                spotifyIntent.setData(Uri.parse(objCaracterValor));
                activity.startActivity(spotifyIntent);
            } catch (Exception e) {
                Log.d("SPOTIFY launch",  String.valueOf(e.getLocalizedMessage()));
                Utils.launchPlayStore(activity, "com.spotify.music");
            }
        }
    }

    /**
     * <p>Launch Web application</p>
     */
    public static void launchWeb(final Activity activity, String objCaracterValor) {
        // The value must already be a full URI, since no scheme is added; any failure, such as no
        // activity able to handle it, is only logged.
        if (activity != null) {
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objCaracterValor));
                webIntent.putExtra("query", objCaracterValor);
                webIntent.setData(Uri.parse(objCaracterValor));
                activity.startActivity(webIntent);
            } catch (Exception e) {
                Log.d("WEB launch",  String.valueOf(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * <p>Launch Email application</p>
     */
    public static void launchEmail(final Activity activity, String objCaracterValor) {
        if (activity != null) {
            try {
                // ACTION_SEND with the message/rfc822 type and the address in EXTRA_EMAIL targets
                // mail-capable apps, with the value as the single recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{objCaracterValor});
                emailIntent.setType("message/rfc822");
                // Wrapping the intent in a chooser lets the user pick the mail app each time
                // instead of a default one.
                activity.startActivity(Intent.createChooser(emailIntent, "Enviar Correo Electrónico..."));
            } catch (Exception e) {
                Log.d("EMAIL launch",  String.valueOf(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * <p>Launch Call phonecall</p>
     */
    public static void launchCall(final Activity activity, String objCaracterValor) {
        if (activity != null) {
            try {
                // ACTION_CALL places the call directly rather than opening the dialer; the value
                // gets a "tel:" prefix, so "123" becomes "tel:123", and any exception is only
                // logged.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + objCaracterValor));
                activity.startActivity(callIntent);
            } catch (Exception e) {
                Log.d("CALL launch",  String.valueOf(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * <p>Launch Skype application</p>
     */
    public static void launchSkype(final Activity activity, String objCaracterValor) {
        if (activity != null) {
            try {
                // Checks only that the app is installed; a missing app throws into the catch,
                // which opens the Play Store.
                activity.getApplicationContext().getPackageManager().getPackageInfo(
                        "com.skype.raider", 0);

                Intent skypeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objCaracterValor));

                // Pins the intent to the app's main activity, so no chooser appears; if that
                // activity cannot be started, the broad catch falls back to the Play Store.
                skypeIntent.setClassName("com.skype.raider", "com.skype.raider.Main");

                // Replaces the constructor's data with a "skype:" URI, so the value "user1" is
                // sent as "skype:user1".
                skypeIntent.setData(Uri.parse("skype:" + objCaracterValor));
                activity.startActivity(skypeIntent);
            } catch (Exception e) {
                Log.d("SKYPE launch",  String.valueOf(e.getLocalizedMessage()));
                Utils.launchPlayStore(activity, "com.skype.raider");
            }
        }
    }

    //Social codes
    public static final String FACEBOOK = "FACEBOOK";
    /**
     * The switch cases compare with equals, so a code in the data must match these values exactly,
     * including case.
     */
    public static final String TWITTER = "TWITTER";
    public static final String GOOGLE = "GOOGLE";
    public static final String INSTAGRAM = "INSTAGRAM";
    public static final String LINKEDIN = "LINKEDIN";
    public static final String SKYPE = "SKYPE";
    public static final String SPOTIFY = "SPOTIFY";
    public static final String WEB = "WEB";
    public static final String EMAIL = "EMAIL";
    public static final String PHONE = "PHONE";
    public static final String CELL = "CELL";
}
