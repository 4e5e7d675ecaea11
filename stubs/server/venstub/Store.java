// Stand-in/replacement for the app's backend server, used by the tests and the start command.
// Store: the in-memory data (seeded from data/seed.json, never written back) and the JSON shapes
// of the app's model classes built from it.
package venstub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {

    static final String ACTIVO = "Activo";

    /** Prefix of every absolute URL the server hands out; the app rewrites it to its base URL. */
    static final String PUBLIC_URL = System.getProperty("ven.publicUrl", "http://app.example");

    // ---- entities (field names of seed.json) ----
    static class Persona { long id; String usuario, password, passwordTemporal, nombres, apellidos, identificacion, titulo,
            feNacimiento, genero, celular, imagen, bio, codigo, tipoPersona, idTipoPersona, qrCode, idPayme, tokenAndroid, estado; }
    static class Evento { long id, idEmpresa, idLugar, idTipoEvento; int tiempoSplash; String nombre, descripcion, feInicio, feFin,
            lugar, tipo_evento, empresa, imagen, portada, splash, plano, estado; List<String> galeria, archivos; }
    static class EventoPersona { long id, idEvento, idPersona; String tipoPersona, estado; }
    static class Modulo { long id, idEvento; int orden; String codigo, nombre, alias, estado; }
    static class Actividad { long id, idEvento; String nombre, descripcion, feInicio, feFin, lugar, estado; List<Long> speakers; }
    static class Agenda { long id, idActividad, idEventoPersona; String estado; }
    static class Empresa { long id; String ruc, razonSocial, descripcion, imagen, estado; }
    static class EventoEmpresa { long id, idEvento, idEmpresa, idTipoEmpresa; String codigo, tipoEmpresa, estado; }
    static class Catalogo { long id; String codigo, nombre, iconCode, codigoTipo, estado; }
    /** A characteristic value of a person, a company or an event (exactly one owner id is set). */
    static class Caracteristica { long id, idPersona, idEmpresa, idEvento; String codigo, valor, etiqueta, estado; }
    static class Encuesta { long id, idEventoModulo; String codigo, nombre, descripcion, estado; List<Pregunta> preguntas; }
    static class Pregunta { long id; String nombre, tipo, descripcion; List<Respuesta> respuestas; }
    static class Respuesta { long id; String nombre; }
    static class Resultado { long id, idEncuesta, idPersona; Map<String, String> respuestas; String feCreacion, estado; }
    static class Contacto { long id, idPersona, idPersonaContacto, idEvento; String idTipoPersona, estado; }
    static class Producto { long id, idEvento, idTipoProducto; int orden, stock, vendido; float precio, iva;
            String nombre, descripcion, icon, iconCode, codigoTipoProducto, tipoProducto, imagen, estado; }
    // The entities below have exactly the app's model fields, so Gson writes them as they are.
    static class Nota { long id, idEventoPersona, idEvento; String evento, titulo, valor, feCreacion, estado; }
    static class Rating { long id, idPersona, idEvento, idEventoPersona, idEventoEmpresa; int valor; String comentario, estado; }
    static class Visita { long id, idPersona, idEvento, idEventoPersona, idEventoEmpresa, idActividad; int cantidad; String estado; }
    static class Transaccion { long id, idOrdenCompra; String feEnvioPago, feRespuestaPago, codigoRespuesta, numeroAutorizacion,
            codigoError, mensajeError, bin, brand, paymentReferenceCode, type, feCreacion, estado; }
    /** The amounts an order and its lines add up. */
    static class Montos { float subtotal, iva, montoGravaIva, montoNoGravaIva, total;
        void sumar(Montos m) {
            subtotal = Ops.round(subtotal + m.subtotal);
            iva = Ops.round(iva + m.iva);
            total = Ops.round(total + m.total);
            montoGravaIva = Ops.round(montoGravaIva + m.montoGravaIva);
            montoNoGravaIva = Ops.round(montoNoGravaIva + m.montoNoGravaIva);
        } }
    static class OrdenCompra extends Montos { long id, idEvento, idPersona; String evento, feInicio, feFin, cliente, identificacion;
            float impuesto, servicio, descuento;
            String feEnvioPago, feRespuestaPago, codigoRespuesta, numeroAutorizacion, codigoError, mensajeError, feCreacion, estado, lugar;
            Map<String, String> qr; List<OrdenDetalle> detalles = new ArrayList<>(); }
    static class OrdenDetalle extends Montos { transient long idProducto; long id, idOrdenCompra; String producto, tipoProducto, icon, iconCode;
            float precio; int cantidad, entregado; float impuesto, descuento;
            String feCreacion, estado; float porcentajeIva; }

    // ---- tables (seed.json has the first eleven) ----
    List<Persona> personas = new ArrayList<>();
    List<Evento> eventos = new ArrayList<>();
    List<EventoPersona> eventoPersonas = new ArrayList<>();
    List<Modulo> modulos = new ArrayList<>();
    List<Actividad> actividades = new ArrayList<>();
    List<Empresa> empresas = new ArrayList<>();
    List<EventoEmpresa> eventoEmpresas = new ArrayList<>();
    List<Catalogo> catalogo = new ArrayList<>();
    List<Caracteristica> caracteristicas = new ArrayList<>();
    List<Encuesta> encuestas = new ArrayList<>();
    List<Producto> productos = new ArrayList<>();
    List<Agenda> agenda = new ArrayList<>();
    List<Resultado> resultados = new ArrayList<>();
    List<Contacto> contactos = new ArrayList<>();
    List<Nota> notas = new ArrayList<>();
    List<Rating> ratings = new ArrayList<>();
    List<Visita> visitas = new ArrayList<>();
    List<OrdenCompra> ordenes = new ArrayList<>();
    List<Transaccion> transacciones = new ArrayList<>();
    /** Ticket token of the unified order, per "idPersona:idEvento". */
    Map<String, String> tokensOrden = new HashMap<>();

    private transient Map<String, Long> lastIds = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static Store load(Path seed) throws IOException {
        Store s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        s.lastIds = new HashMap<>();
        return s;
    }

    /** Next id for a table: one more than the largest id it has held. */
    synchronized long nextId(String table, List<?> rows) {
        long max = lastIds.getOrDefault(table, 0L);
        for (Object o : rows) {
            try {
                max = Math.max(max, o.getClass().getDeclaredField("id").getLong(o));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        lastIds.put(table, max + 1);
        return max + 1;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        return sb.toString();
    }

    static String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return PUBLIC_URL + "/" + path;
    }

    static boolean activo(String estado) {
        return ACTIVO.equals(estado);
    }

    static <T> T first(List<T> rows, Predicate<T> p) {
        for (T t : rows) if (p.test(t)) return t;
        return null;
    }

    static <T> List<T> all(List<T> rows, Predicate<T> p) {
        return rows.stream().filter(p).collect(Collectors.toList());
    }

    /** Dates as yyyy-MM-dd HH:mm:ss sort as text; an empty date (to be confirmed) goes last. */
    static final Comparator<String> FECHA = Comparator.comparing((String f) -> f == null || f.isEmpty()).thenComparing(f -> f == null ? "" : f);

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- lookups ----
    Persona persona(long id) { return first(personas, p -> p.id == id && activo(p.estado)); }
    Evento evento(long id) { return first(eventos, e -> e.id == id && activo(e.estado)); }
    Catalogo catalogo(String codigo) { return first(catalogo, c -> c.codigo.equals(codigo) && activo(c.estado)); }

    EventoPersona inscripcion(long idEvento, long idPersona, String tipo) {
        return first(eventoPersonas, ep -> ep.idEvento == idEvento && ep.idPersona == idPersona && ep.tipoPersona.equals(tipo));
    }

    List<Actividad> actividadesDeSpeaker(long idPersona) {
        return all(actividades, a -> activo(a.estado) && a.speakers != null && a.speakers.contains(idPersona) && evento(a.idEvento) != null);
    }

    /** Characteristic values of one owner, in id order. */
    List<Caracteristica> caracteristicasDe(Predicate<Caracteristica> owner) {
        return all(caracteristicas, c -> owner.test(c) && activo(c.estado));
    }

    /** The ones an app list shows: neither the biography nor billing data. */
    static int visibles(List<Caracteristica> cs) {
        return (int) cs.stream().filter(c -> !c.codigo.equals("BIO") && !c.codigo.startsWith("BILLING_")).count();
    }

    // ---- JSON shapes of the app's model classes ----

    /** Persona, written the same way by every op (the app compares persons field by field). */
    Map<String, Object> json(Persona p) {
        return obj("id", p.id, "idPersona", p.id, "nombres", p.nombres, "apellidos", p.apellidos,
                "identificacion", p.identificacion, "titulo", p.titulo, "feNacimiento", p.feNacimiento, "estado", p.estado,
                "imagen", url(p.imagen), "idTipoPersona", p.idTipoPersona, "codigo", p.codigo, "tipoPersona", p.tipoPersona,
                "usuario", p.usuario, "qr", url("qr/persona/" + p.qrCode + ".png"), "bio", p.bio, "idPayme", p.idPayme,
                "genero", p.genero, "celular", p.celular,
                "numHorario", "SPEAKER".equals(p.codigo) ? actividadesDeSpeaker(p.id).size() : 0,
                "numCaracteristica", visibles(caracteristicasDe(c -> c.idPersona == p.id)));
    }

    /** Evento; idPersona > 0 adds that person's subscription and rating. */
    Map<String, Object> json(Evento e, long idPersona, String tipoPersona) {
        EventoPersona ep = idPersona > 0 ? inscripcion(e.id, idPersona, tipoPersona) : null;
        boolean inscrito = ep != null && activo(ep.estado);
        Rating propio = idPersona > 0 ? first(ratings, r -> r.idEvento == e.id && r.idPersona == idPersona && activo(r.estado)) : null;
        List<Rating> rs = all(ratings, r -> r.idEvento == e.id && activo(r.estado));
        Map<String, Object> m = obj("id", e.id, "idEventoPersona", inscrito ? ep.id : 0L, "nombre", e.nombre,
                "descripcion", e.descripcion, "tiempoSplash", e.tiempoSplash, "estado", e.estado,
                "feInicio", e.feInicio, "feFin", e.feFin,
                "likes", all(eventoPersonas, x -> x.idEvento == e.id && x.tipoPersona.equals("ASSISTANT") && activo(x.estado)).size(),
                "rating", rs.isEmpty() ? 0f : (float) rs.stream().mapToInt(r -> r.valor).average().getAsDouble(),
                "idLugar", e.idLugar, "lugar", e.lugar, "idTipoEvento", e.idTipoEvento, "tipo_evento", e.tipo_evento,
                "idEmpresa", e.idEmpresa, "empresa", e.empresa, "imagen", url(e.imagen), "portada", url(e.portada),
                "splash", e.splash == null ? "" : url(e.splash), "plano", e.plano == null ? "" : url(e.plano),
                "qr", url("qr/evento/" + e.id + ".png"),
                "galeria", e.galeria == null ? new ArrayList<>() : e.galeria.stream().map(Store::url).collect(Collectors.toList()),
                "archivos", e.archivos == null ? new ArrayList<>() : e.archivos.stream().map(Store::url).collect(Collectors.toList()),
                "subscribe", inscrito,
                "numModulo", all(modulos, m2 -> m2.idEvento == e.id && activo(m2.estado)).size(),
                "numCaracteristica", visibles(caracteristicasDe(c -> c.idEvento == e.id)));
        if (propio != null) m.put("ratingPersona", propio);
        return m;
    }

    Map<String, Object> json(Modulo m, List<?> contenido) {
        Map<String, Object> r = obj("id", m.id, "idEvento", m.idEvento, "codigo", m.codigo, "nombre", m.nombre,
                "alias", m.alias, "orden", m.orden, "estado", m.estado);
        if (contenido != null) r.put("contenido", contenido);
        return r;
    }

    Map<String, Object> json(Actividad a) {
        List<Map<String, Object>> speakers = new ArrayList<>();
        if (a.speakers != null) for (long id : a.speakers) { Persona p = persona(id); if (p != null) speakers.add(json(p)); }
        return obj("id", a.id, "idActividad", a.id, "idEvento", a.idEvento, "nombre", a.nombre, "descripcion", a.descripcion,
                "feInicio", a.feInicio == null ? "" : a.feInicio, "feFin", a.feFin == null ? "" : a.feFin,
                "lugar", a.lugar, "estado", a.estado, "speakers", speakers);
    }

    /** Empresa as shown in an event: id is the event-company link, idEmpresa the company. */
    Map<String, Object> json(EventoEmpresa ee, Empresa e) {
        return obj("id", ee.id, "idEvento", ee.idEvento, "idEmpresa", e.id, "ruc", e.ruc, "razonSocial", e.razonSocial,
                "descripcion", e.descripcion, "idTipoEmpresa", ee.idTipoEmpresa, "codigo", ee.codigo,
                "tipoEmpresa", ee.tipoEmpresa, "estado", ee.estado, "imagen", url(e.imagen),
                "qr", url("qr/empresa/" + e.id + ".png"), "numCaracteristica", visibles(caracteristicasDe(c -> c.idEmpresa == e.id)));
    }

    Map<String, Object> json(Caracteristica c) {
        Catalogo cat = catalogo(c.codigo);
        return obj("id", c.id, "codigo", c.codigo, "nombre", cat == null ? c.codigo : cat.nombre, "valor", c.valor,
                "etiqueta", c.etiqueta == null ? "" : c.etiqueta, "iconCode", cat == null ? "" : cat.iconCode);
    }

    Map<String, Object> json(Catalogo c) {
        return obj("id", c.id, "codigo", c.codigo, "nombre", c.nombre, "iconCode", c.iconCode);
    }

    Map<String, Object> json(Encuesta e, long idResultado) {
        List<Map<String, Object>> ps = new ArrayList<>();
        for (Pregunta p : e.preguntas) {
            ps.add(obj("id", p.id, "nombre", p.nombre, "tipo", p.tipo, "descripcion", p.descripcion,
                    "respuestas", p.respuestas == null ? new ArrayList<>() : p.respuestas));
        }
        return obj("id", e.id, "codigo", e.codigo, "nombre", e.nombre, "descripcion", e.descripcion,
                "preguntas", ps, "idResultadoEncuesta", idResultado);
    }

    Map<String, Object> json(Producto p) {
        return obj("id", p.id, "nombre", p.nombre, "descripcion", p.descripcion, "idEvento", p.idEvento,
                "idTipoProducto", p.idTipoProducto, "icon", p.icon, "iconCode", p.iconCode, "codigoTipoProducto", p.codigoTipoProducto,
                "tipoProducto", p.tipoProducto, "orden", p.orden, "stock", p.stock, "precio", p.precio, "vendido", p.vendido,
                "estado", p.estado, "iva", p.iva, "imagen", url(p.imagen));
    }
}
