package ec.telconet.expoguayaquil.ven.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.SpinnerCaracteristicaAdapter;
import ec.telconet.expoguayaquil.ven.model.Caracteristica;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.session.SessionApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Utilitarios generales de la aplicación: fechas, imágenes, red, archivos, características y
 * componentes de pantalla.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    // Las fechas del servidor vienen como yyyy-MM-dd HH:mm:ss; se aceptan también sin segundos o sin hora
    private static final String[] FORMATOS_SERVIDOR = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    // Nombres de meses y días en español
    private static final Locale LOCALE = new Locale("es");

    // Imágenes que se muestran en el visor de imágenes
    private static final List<String> EXTENSIONES_IMAGEN = Arrays.asList("png", "jpg", "jpeg", "gif");

    //region Textos

    /**
     * true si el texto es null, vacío o solo espacios.
     */
    public static boolean isEmpty(String texto) {
        return texto == null || texto.trim().isEmpty();
    }

    /**
     * Completa el texto por la izquierda con el carácter hasta la longitud indicada (lo alinea a
     * la derecha): RPad("123", 8, '0') = "00000123". Si es más largo, quedan los últimos
     * caracteres.
     */
    public static String RPad(String texto, int longitud, char caracter) {
        if (texto == null)
            texto = "";
        StringBuilder sb = new StringBuilder();
        for (int i = texto.length(); i < longitud; i++) {
            sb.append(caracter);
        }
        sb.append(texto);
        return sb.substring(sb.length() - longitud);
    }

    //endregion

    //region Fechas

    /**
     * Convierte una fecha del servidor en Date; null si viene vacía o no se puede leer.
     */
    public static Date stringToDate(String fecha) {
        if (isEmpty(fecha))
            return null;
        for (String formato : FORMATOS_SERVIDOR) {
            Date date = parsear(fecha.trim(), formato);
            if (date != null)
                return date;
        }
        return null;
    }

    private static Date parsear(String fecha, String formato) {
        SimpleDateFormat sdf = new SimpleDateFormat(formato, LOCALE);
        sdf.setLenient(false);
        try {
            return sdf.parse(fecha);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Da formato a una fecha del servidor. Nunca devuelve null: si la fecha viene vacía o no se
     * puede leer devuelve el mismo patrón (así lo reconoce ProfileInfoFragment como "sin fecha").
     */
    public static String getFormatDate(String fecha, String patron) {
        return getFormatDate(stringToDate(fecha), patron);
    }

    /**
     * Da formato a una fecha; para null devuelve el mismo patrón.
     */
    public static String getFormatDate(Date fecha, String patron) {
        if (fecha == null)
            return patron;
        return new SimpleDateFormat(patron, LOCALE).format(fecha);
    }

    /**
     * Cambia el formato de una fecha (p.ej. dd/MM/yyyy → yyyy-MM-dd HH:mm:ss); si no se puede
     * leer con el patrón de entrada devuelve el patrón de salida.
     */
    public static String getFormatDate(String fecha, String patronEntrada, String patronSalida) {
        Date date = isEmpty(fecha) ? null : parsear(fecha.trim(), patronEntrada);
        return getFormatDate(date, patronSalida);
    }

    /**
     * Hora (HH:mm) de una fecha del servidor.
     */
    public static String getHour(String fecha) {
        return getFormatDate(fecha, "HH:mm");
    }

    /**
     * Fecha corta para cabeceras, p.ej. "Lunes, 12 de marzo"; "" si la fecha no se puede leer.
     */
    public static String getSimpleDate(String fecha) {
        return getDiaTexto(stringToDate(fecha));
    }

    private static String getDiaTexto(Date fecha) {
        if (fecha == null)
            return "";
        String texto = new SimpleDateFormat("EEEE, d 'de' MMMM", LOCALE).format(fecha);
        return texto.substring(0, 1).toUpperCase(LOCALE) + texto.substring(1);
    }

    /**
     * Un elemento por cada día entre las dos fechas (ambas incluidas), en orden: clave yyyy-MM-dd,
     * valor el nombre del día (como getSimpleDate). Vacío si alguna fecha no se puede leer.
     */
    public static Map<String, String> getFechaList(String feInicio, String feFin) {
        Map<String, String> fechas = new LinkedHashMap<>();
        Date inicio = stringToDate(feInicio);
        Date fin = stringToDate(feFin);
        if (inicio == null || fin == null)
            return fechas;

        Calendar dia = inicioDelDia(inicio);
        Calendar ultimo = inicioDelDia(fin);
        while (!dia.after(ultimo)) {
            fechas.put(getFormatDate(dia.getTime(), "yyyy-MM-dd"), getDiaTexto(dia.getTime()));
            dia.add(Calendar.DAY_OF_MONTH, 1);
        }
        return fechas;
    }

    private static Calendar inicioDelDia(Date fecha) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Edad en años cumplidos a la fecha de hoy; 0 si la fecha no se puede leer.
     */
    public static long calcularEdad(String feNacimiento) {
        Date nacimiento = stringToDate(feNacimiento);
        if (nacimiento == null)
            return 0;
        Calendar nac = Calendar.getInstance();
        nac.setTime(nacimiento);
        Calendar hoy = Calendar.getInstance();
        long edad = hoy.get(Calendar.YEAR) - nac.get(Calendar.YEAR);
        if (hoy.get(Calendar.MONTH) < nac.get(Calendar.MONTH)
                || (hoy.get(Calendar.MONTH) == nac.get(Calendar.MONTH)
                && hoy.get(Calendar.DAY_OF_MONTH) < nac.get(Calendar.DAY_OF_MONTH))) {
            edad--;
        }
        return Math.max(edad, 0);
    }

    //endregion

    //region Valores de pago

    /**
     * Corta (sin redondear) el valor a la cantidad de decimales indicada: 11.239 → 11.23.
     */
    public static BigDecimal truncateDecimal(float valor, int decimales) {
        return new BigDecimal(Float.toString(valor)).setScale(decimales, RoundingMode.DOWN);
    }

    /**
     * Monto para la pasarela de pago: en centavos y sin separador decimal, 11.20 → "1120".
     */
    public static String parsearValorPagoWeb(BigDecimal valor) {
        return valor.setScale(2, RoundingMode.DOWN).movePointRight(2).toBigInteger().toString();
    }

    //endregion

    //region Imágenes

    /**
     * Carga la imagen de la URL con Glide.
     */
    public static void loadImage(RequestManager glide, String url, ImageView imageView) {
        glide.load(url).dontAnimate().into(imageView);
    }

    /**
     * Carga la imagen de la URL con Universal Image Loader (configurado en SessionApp). Con
     * enMemoria la imagen además se guarda en la caché de memoria (imágenes pequeñas como el QR);
     * las imágenes grandes de la galería solo van a la caché de disco.
     */
    public static void loadImage(String url, ImageView imageView, boolean enMemoria) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        DisplayImageOptions opciones = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(enMemoria)
                .cacheOnDisk(true)
                .build();
        imageLoader.displayImage(url, imageView, opciones);
    }

    /**
     * Descarga una imagen (se llama fuera del hilo principal); null si falla.
     */
    public static Bitmap downloadImageFromUrl(String url) {
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setDoInput(true);
            conexion.connect();
            InputStream input = conexion.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "No se pudo descargar la imagen " + url, e);
            return null;
        } finally {
            if (conexion != null)
                conexion.disconnect();
        }
    }

    //endregion

    //region Red

    /**
     * Dirección IP del dispositivo (IPv4 o IPv6); "" si no tiene.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress())
                        continue;
                    String sAddr = addr.getHostAddress();
                    boolean isIPv4 = sAddr.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4)
                            return sAddr;
                    } else if (!isIPv4) {
                        // se quita el sufijo de zona (%wlan0)
                        int delim = sAddr.indexOf('%');
                        return delim < 0 ? sAddr.toUpperCase(Locale.ROOT) : sAddr.substring(0, delim).toUpperCase(Locale.ROOT);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "No se pudo obtener la dirección IP", e);
        }
        return "";
    }

    /**
     * Dirección MAC de la interfaz Wi-Fi; "" si no se puede leer.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return "";
        WifiInfo info = wifiManager.getConnectionInfo();
        String mac = info != null ? info.getMacAddress() : null;
        return mac != null ? mac : "";
    }

    /**
     * true si el dispositivo está conectado a la red Wi-Fi con ese SSID.
     */
    public static boolean isConnectingToWIFI(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled())
            return false;
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && ssid != null && ssid.equals(sinComillas(info.getSSID()));
    }

    /**
     * Conecta (conectar = true) a la red WPA con ese SSID y clave, o se desconecta de ella
     * (conectar = false). Devuelve si el cambio se realizó.
     */
    public static boolean connectWifi(Context context, String ssid, String password, boolean conectar) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return false;
        String ssidConComillas = "\"" + ssid + "\"";
        int idRed = buscarRed(wifiManager, ssidConComillas);

        if (!conectar) {
            if (idRed == -1) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && ssid.equals(sinComillas(info.getSSID())))
                    idRed = info.getNetworkId();
            }
            boolean desconectado = idRed != -1 && wifiManager.disableNetwork(idRed);
            return wifiManager.disconnect() || desconectado;
        }

        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
        if (idRed == -1) {
            WifiConfiguration configuracion = new WifiConfiguration();
            configuracion.SSID = ssidConComillas;
            configuracion.preSharedKey = "\"" + password + "\"";
            configuracion.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            idRed = wifiManager.addNetwork(configuracion);
            if (idRed == -1)
                return false;
        }
        wifiManager.disconnect();
        boolean habilitada = wifiManager.enableNetwork(idRed, true);
        wifiManager.reconnect();
        return habilitada;
    }

    private static int buscarRed(WifiManager wifiManager, String ssidConComillas) {
        List<WifiConfiguration> redes = wifiManager.getConfiguredNetworks();
        if (redes != null) {
            for (WifiConfiguration red : redes) {
                if (ssidConComillas.equals(red.SSID))
                    return red.networkId;
            }
        }
        return -1;
    }

    private static String sinComillas(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\""))
            return ssid.substring(1, ssid.length() - 1);
        return ssid;
    }

    //endregion

    //region Archivos

    /**
     * Nombre con el que se muestra y se guarda el archivo n de un evento: "Nombre evento_n".
     */
    public static String generateNameFile(String nombreEvento, int numero) {
        String nombre = isEmpty(nombreEvento) ? "archivo" : nombreEvento.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        return nombre + "_" + numero;
    }

    /**
     * Extensión (sin el punto) del último segmento de la URL; "" si no tiene.
     */
    public static String getExtension(String url) {
        if (isEmpty(url))
            return "";
        String ruta = url;
        int fin = ruta.indexOf('?');
        if (fin >= 0)
            ruta = ruta.substring(0, fin);
        String nombre = ruta.substring(ruta.lastIndexOf('/') + 1);
        int punto = nombre.lastIndexOf('.');
        return punto < 0 ? "" : nombre.substring(punto + 1);
    }

    /**
     * Solo las URL de imágenes (png, jpg, jpeg, gif).
     */
    public static List<String> getImageList(List<String> urls) {
        List<String> imagenes = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                if (EXTENSIONES_IMAGEN.contains(getExtension(url).toLowerCase(Locale.ROOT)))
                    imagenes.add(url);
            }
        }
        return imagenes;
    }

    /**
     * Descarga el archivo (en el hilo actual) a la carpeta de archivos externa de la aplicación,
     * o a su caché si no hay almacenamiento externo. Devuelve el archivo, o null si falló.
     */
    public static File downloadPDF(String url, String nombre, String extension) {
        Context context = SessionApp.Instance();
        File carpeta = context.getExternalFilesDir(null);
        if (carpeta == null)
            carpeta = context.getCacheDir();
        File archivo = new File(carpeta, isEmpty(extension) ? nombre : nombre + "." + extension);

        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.connect();
            if (conexion.getResponseCode() / 100 != 2)
                throw new IOException("HTTP " + conexion.getResponseCode());
            InputStream input = conexion.getInputStream();
            OutputStream output = new FileOutputStream(archivo);
            try {
                byte[] buffer = new byte[8192];
                int leidos;
                while ((leidos = input.read(buffer)) != -1) {
                    output.write(buffer, 0, leidos);
                }
            } finally {
                output.close();
                input.close();
            }
            return archivo;
        } catch (Exception e) {
            Log.e(TAG, "No se pudo descargar el archivo " + url, e);
            archivo.delete();
            return null;
        } finally {
            if (conexion != null)
                conexion.disconnect();
        }
    }

    /**
     * Abre el PDF con la aplicación que el usuario tenga para verlo.
     */
    public static void launchPDF(Activity activity, File archivo) {
        if (activity == null || archivo == null || !archivo.exists())
            return;
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", archivo);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No hay una aplicación para abrir PDF", e);
            MessagesUtils.toastLong(activity, activity.getString(R.string.utils_sin_visor_pdf));
        }
    }

    //endregion

    //region Base de datos

    /**
     * Elimina de la base local las personas con ese usuario.
     */
    public static void deletePerson(Dao<Persona, Integer> dao, String usuario) throws SQLException {
        if (usuario == null)
            return;
        DeleteBuilder<Persona, Integer> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("usuario", new SelectArg(usuario));
        deleteBuilder.delete();
    }

    //endregion

    //region Características

    /**
     * Mapa de las características por su código.
     */
    public static Map<String, Caracteristica> parseListToMapCaracteristica(List<Caracteristica> lista) {
        Map<String, Caracteristica> mapa = new HashMap<>();
        if (lista != null) {
            for (Caracteristica caracteristica : lista) {
                if (caracteristica != null)
                    mapa.put(caracteristica.getCodigo(), caracteristica);
            }
        }
        return mapa;
    }

    /**
     * Valor de la característica con ese código; "" si no está o no tiene valor.
     */
    public static String getValorCaracteristicaFromMap(Map<String, Caracteristica> mapa, String codigo) {
        if (mapa == null)
            return "";
        Caracteristica caracteristica = mapa.get(codigo);
        if (caracteristica == null || caracteristica.getValor() == null)
            return "";
        return caracteristica.getValor();
    }

    /**
     * Copia de la lista sin las características de esos códigos.
     */
    public static List<Caracteristica> excluirCaracteristicasXCodigo(List<Caracteristica> lista, List<String> codigos) {
        List<Caracteristica> resultado = new ArrayList<>();
        if (lista != null) {
            for (Caracteristica caracteristica : lista) {
                if (caracteristica != null && (codigos == null || !codigos.contains(caracteristica.getCodigo())))
                    resultado.add(caracteristica);
            }
        }
        return resultado;
    }

    /**
     * Diálogo con el icono, nombre y valor de una característica. Si hay acción, el botón "Abrir"
     * la ejecuta sobre la vista pulsada.
     */
    public static void ShowAlertDialog(final View view, int icono, String nombre, String valor, final View.OnClickListener accion) {
        Context context = view.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(nombre);
        builder.setMessage(valor);
        if (icono != 0)
            builder.setIcon(icono);
        if (accion != null) {
            builder.setPositiveButton(R.string.utils_abrir, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    accion.onClick(view);
                }
            });
        }
        builder.setNegativeButton(R.string.close, null);
        builder.show();
    }

    //endregion

    //region Componentes de pantalla

    /**
     * Muestra u oculta la opción del menú; no hace nada si aún no existe.
     */
    public static void setMenuItemVisible(MenuItem item, boolean visible) {
        if (item != null)
            item.setVisible(visible);
    }

    /**
     * Vista de una pestaña con el icono FontAwesome del texto indicado.
     */
    public static View getTabIcon(Context context, Typeface typeface, int icono) {
        TextView tvIcono = (TextView) LayoutInflater.from(context).inflate(R.layout.utils_tab_icon, null);
        tvIcono.setTypeface(typeface);
        tvIcono.setText(icono);
        return tvIcono;
    }

    /**
     * Colores del indicador de recarga.
     */
    public static void setColorSchemeResources(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
    }

    /**
     * Pone en el texto la primera opción que no esté vacía ("" si ninguna).
     */
    public static void setTextOptions(TextView textView, List<String> opciones) {
        String texto = "";
        if (opciones != null) {
            for (String opcion : opciones) {
                if (!isEmpty(opcion)) {
                    texto = opcion;
                    break;
                }
            }
        }
        textView.setText(texto);
    }

    /**
     * Selecciona en el spinner la primera opción que esté en el adaptador; si ninguna está, deja
     * la selección como estaba.
     */
    public static void setSpinnerOptions(Spinner spinner, ArrayAdapter<CharSequence> adapter, List<String> opciones) {
        if (opciones == null)
            return;
        for (String opcion : opciones) {
            if (!isEmpty(opcion)) {
                int posicion = adapter.getPosition(opcion);
                if (posicion >= 0) {
                    spinner.setSelection(posicion);
                    return;
                }
            }
        }
    }

    /**
     * Selecciona en el spinner esa característica, o la primera si no está.
     */
    public static void setSpinnerOptions(Spinner spinner, SpinnerCaracteristicaAdapter adapter, Caracteristica caracteristica) {
        int posicion = caracteristica != null ? adapter.getPosition(caracteristica) : -1;
        if (adapter.getCount() > 0)
            spinner.setSelection(posicion >= 0 ? posicion : 0);
    }

    /**
     * Texto de un campo: el elemento seleccionado de un Spinner o el texto de un TextView/EditText.
     */
    public static String getVewValue(View view) {
        if (view instanceof Spinner) {
            Object seleccionado = ((Spinner) view).getSelectedItem();
            return seleccionado != null ? seleccionado.toString() : "";
        }
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        return "";
    }

    /**
     * Copia modificable (LinkedList) de la lista; vacía si es null.
     */
    public static <T> List<T> getLinkedList(List<T> lista, Class<T> clase) {
        return lista != null ? new LinkedList<>(lista) : new LinkedList<T>();
    }

    //endregion

    //region Redes sociales

    /**
     * Abre la aplicación en Play Store (o en la web si no hay Play Store).
     */
    public static void launchPlayStore(Activity activity, String paquete) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paquete)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + paquete)));
        }
    }

    /**
     * Enlace al perfil: el valor si ya es una URL (con o sin http), si no la URL base seguida del
     * usuario.
     */
    public static String getSocialLink(String urlBase, String valor) {
        if (valor == null)
            valor = "";
        valor = valor.trim();
        if (esUrl(valor))
            return valor.toLowerCase(Locale.ROOT).startsWith("www.") ? "https://" + valor : valor;
        return urlBase + quitarPrefijos(valor);
    }

    /**
     * Usuario de la red social: el valor sin la URL base (o el último segmento de otra URL), sin
     * "@" ni barras.
     */
    public static String getSocialUserId(String urlBase, String valor) {
        if (valor == null)
            return "";
        valor = valor.trim();
        if (esUrl(valor)) {
            String sinProtocolo = valor.replaceFirst("(?i)^(https?://)?(www\\.)?", "");
            String baseSinProtocolo = urlBase == null ? "" : urlBase.replaceFirst("(?i)^(https?://)?(www\\.)?", "");
            if (!baseSinProtocolo.isEmpty() && sinProtocolo.toLowerCase(Locale.ROOT).startsWith(baseSinProtocolo.toLowerCase(Locale.ROOT))) {
                valor = sinProtocolo.substring(baseSinProtocolo.length());
            } else {
                valor = sinProtocolo.substring(sinProtocolo.indexOf('/') + 1);
            }
            int fin = valor.indexOf('?');
            if (fin >= 0)
                valor = valor.substring(0, fin);
            while (valor.endsWith("/"))
                valor = valor.substring(0, valor.length() - 1);
            if (valor.contains("/"))
                valor = valor.substring(valor.lastIndexOf('/') + 1);
        }
        return quitarPrefijos(valor);
    }

    private static boolean esUrl(String valor) {
        String minusculas = valor.toLowerCase(Locale.ROOT);
        return minusculas.startsWith("http://") || minusculas.startsWith("https://") || minusculas.startsWith("www.");
    }

    private static String quitarPrefijos(String valor) {
        while (valor.startsWith("@") || valor.startsWith("/"))
            valor = valor.substring(1);
        return valor;
    }

    //endregion
}
