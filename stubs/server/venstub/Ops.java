// Stand-in/replacement for the app's backend server, used by the tests and the start command.
// Ops: the ops the app sends to ws/<endpoint>/procesar, working on the in-memory Store.
package venstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import venstub.Store.*;

class Ops {

    /** A reply other than a success: HTTP status plus the message the app shows or logs. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    /** A success: the rows of registros and strMessageStatus. No rows gives the "000" reply. */
    static class Result {
        final List<?> rows;
        final String message;
        Result(List<?> rows, String message) { this.rows = rows; this.message = message; }
    }

    /** Request params; absent, null and "" (also blanks) all mean "not given". */
    static class Params {
        final Map<String, String> map;
        Params(Map<String, String> map) { this.map = map; }

        String str(String k) {
            String v = map.get(k);
            return v == null || v.trim().isEmpty() ? null : v;
        }
        /** The param, or the default when not given. */
        String or(String k, String dflt) {
            String v = str(k);
            return v == null ? dflt : v;
        }
        String need(String k) {
            String v = str(k);
            if (v == null) throw new Fail(400, "Falta el parámetro " + k);
            return v;
        }
        /** A numeric id, 0 when not given. */
        long id(String k) {
            String v = str(k);
            if (v == null) return 0;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "Parámetro inválido: " + k);
            }
        }
        long needId(String k) {
            need(k);
            return id(k);
        }
    }

    private final Store db;

    Ops(Store db) { this.db = db; }

    static Result ok(String message, List<?> rows) { return new Result(rows, message); }
    static Result ok(String message, Object row) { List<Object> l = new ArrayList<>(); l.add(row); return new Result(l, message); }

    synchronized Result run(String endpoint, String op, Params p) {
        switch (endpoint + "/" + op) {
            case "seguridad/login": return login(p);
            case "seguridad/registrarUsuario": return registrarUsuario(p);
            case "seguridad/recuperarPassword": return recuperarPassword(p);
            case "evento/consultarEventos": return consultarEventos(p);
            case "evento/consultarPersonaEvento": return consultarPersonaEvento(p);
            case "evento/consultarEvento": return consultarEvento(p);
            case "evento/guardarPersonaEvento": return guardarPersonaEvento(p);
            case "evento/consultarModulosXEvento": return consultarModulosXEvento(p);
            case "evento/consultarModuloEvento": return consultarModuloEvento(p);
            case "evento/consultarProductos": return consultarProductos(p);
            case "evento/guardarResultadoEncuesta": return guardarResultadoEncuesta(p);
            case "evento/consultarCaracteristicas": return caracteristicasEvento(p);
            case "actividad/consultarActividadEventoPersona": return consultarActividadEventoPersona(p);
            case "actividad/guardarActividadEventoPersona": return guardarActividadEventoPersona(p);
            case "persona/consultarPersona": return consultarPersona(p);
            case "persona/actualizarPersona": return actualizarPersona(p);
            case "persona/consultarContacto": return consultarContacto(p);
            case "persona/guardarContacto": return guardarContacto(p);
            case "persona/guardarRating": return guardarRating(p);
            case "persona/guardarVisita": return guardarVisita(p);
            case "persona/consultarCaracteristicas": return caracteristicasPersona(p);
            case "persona/consultarCaracteristica": return consultarCatalogo(p);
            case "persona/guardarPersonaCaracteristica": return guardarPersonaCaracteristica(p);
            case "persona/eliminarPersonaCaracteristica": return eliminarPersonaCaracteristica(p);
            case "persona/guardarDatosFacturacion": return guardarDatosFacturacion(p);
            case "empresa/consultarCaracteristicas": return caracteristicasEmpresa(p);
            case "nota/consultarNotasEventoPersona": return consultarNotas(p);
            case "nota/guardarNotaEventoPersona": return guardarNota(p);
            case "ordencompra/guardarOrdenCompra": return guardarOrdenCompra(p);
            case "ordencompra/generarTransaccion": return generarTransaccion(p);
            case "ordencompra/actualizarOrdenCompra": return actualizarOrdenCompra(p);
            case "ordencompra/eliminarOrdenCompra": return eliminarOrdenCompra(p);
            case "ordencompra/consultarOrdenCompra": return consultarOrdenCompra(p);
            case "ordencompra/consultarOrdenCompraUnificada": return consultarOrdenCompraUnificada(p);
            default: throw new Fail(400, "Operación no soportada: " + op);
        }
    }

    // ---- lookups that fail with 404 ----
    private Persona persona(long id) {
        Persona p = db.persona(id);
        if (p == null) throw new Fail(404, "Persona no encontrada");
        return p;
    }
    private Evento evento(long id) {
        Evento e = db.evento(id);
        if (e == null) throw new Fail(404, "Evento no encontrado");
        return e;
    }

    // ---- seguridad ----
    private Result login(Params p) {
        String usuario = p.str("usuario"), password = p.str("password");
        Persona u = usuario == null ? null
                : Store.first(db.personas, x -> usuario.trim().equalsIgnoreCase(x.usuario) && Store.activo(x.estado));
        if (u == null || password == null) throw new Fail(200, "Usuario o contraseña incorrectos");
        if (password.equals(u.passwordTemporal)) {
            u.password = u.passwordTemporal;  // the temporary password becomes the password once used
            u.passwordTemporal = null;
        } else if (!password.equals(u.password)) {
            throw new Fail(200, "Usuario o contraseña incorrectos");
        }
        return ok("Bienvenido", db.json(u));
    }

    private Result registrarUsuario(Params p) {
        String usuario = p.str("strUsuario") != null ? p.str("strUsuario").trim() : p.need("strEmail").trim();
        String password = p.need("strPassword");
        String nombres = p.need("strNombres"), apellidos = p.need("strApellidos");
        if (!usuario.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Correo electrónico inválido");
        if (Store.first(db.personas, x -> usuario.equalsIgnoreCase(x.usuario)) != null) throw new Fail(409, "El usuario ya existe");
        Persona n = new Persona();
        n.id = db.nextId("personas", db.personas);
        n.usuario = usuario;
        n.password = password;
        n.nombres = nombres.trim();
        n.apellidos = apellidos.trim();
        n.celular = p.str("strCelular");
        n.genero = p.str("strGenero");
        n.imagen = "files/avatar.png";
        n.codigo = "ASSISTANT";
        n.tipoPersona = "Asistente";
        n.idTipoPersona = "2";
        n.qrCode = Store.token();
        n.estado = Store.ACTIVO;
        db.personas.add(n);
        return ok("Usuario registrado correctamente", db.json(n));
    }

    private Result recuperarPassword(Params p) {
        String email = p.need("strEmail").trim();
        Persona u = Store.first(db.personas, x -> email.equalsIgnoreCase(x.usuario) && Store.activo(x.estado));
        if (u == null) throw new Fail(404, "Correo no registrado");
        // No mail is sent: the temporary password is shown in the reply and logged. The old
        // password stays valid until the temporary one is used.
        u.passwordTemporal = Store.token().substring(0, 8);
        System.out.println("[venstub] temporary password for " + u.usuario + ": " + u.passwordTemporal);
        return ok("Su contraseña temporal es: " + u.passwordTemporal, Store.obj("usuario", u.usuario));
    }

    // ---- evento ----
    private Result consultarEventos(Params p) {
        long idEmpresa = p.id("idEmpresa"), idPersona = p.id("idPersona");
        String nombre = lower(p.str("nombre")), tipo = lower(p.str("tipoEvento"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Evento e : sortedEventos()) {
            if (!Store.activo(e.estado) || (idEmpresa > 0 && e.idEmpresa != idEmpresa)) continue;
            if ((nombre != null || tipo != null)
                    && !(nombre != null && lower(e.nombre).contains(nombre)) && !(tipo != null && lower(e.tipo_evento).contains(tipo))) continue;
            rows.add(db.json(e, idPersona, "ASSISTANT"));
        }
        return ok("OK", rows);
    }

    private Result consultarPersonaEvento(Params p) {
        long idPersona = p.needId("idPersona"), idEmpresa = p.id("idEmpresa");
        String tipo = p.or("tipoPersona", "ASSISTANT");
        persona(idPersona);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Evento e : sortedEventos()) {
            EventoPersona ep = db.inscripcion(e.id, idPersona, tipo);
            if (Store.activo(e.estado) && (idEmpresa == 0 || e.idEmpresa == idEmpresa) && ep != null && Store.activo(ep.estado)) {
                rows.add(db.json(e, idPersona, tipo));
            }
        }
        return ok("OK", rows);
    }

    private Result consultarEvento(Params p) {
        return ok("OK", db.json(evento(p.needId("idEvento")), 0, "ASSISTANT"));
    }

    private Result guardarPersonaEvento(Params p) {
        Evento e = evento(p.needId("idEvento"));
        Persona u = persona(p.needId("idPersona"));
        String tipo = p.or("tipoPersona", "ASSISTANT");
        String estado = p.need("estado");
        if (!tipo.equals("ASSISTANT") && !tipo.equals("SPEAKER")) throw new Fail(400, "Tipo de persona inválido");
        EventoPersona ep = db.inscripcion(e.id, u.id, tipo);
        if (estado.equals(Store.ACTIVO)) {
            if (ep == null) {
                ep = new EventoPersona();
                ep.id = db.nextId("eventoPersonas", db.eventoPersonas);
                ep.idEvento = e.id;
                ep.idPersona = u.id;
                ep.tipoPersona = tipo;
                db.eventoPersonas.add(ep);
            }
            ep.estado = Store.ACTIVO;
        } else if (estado.equals("Inactivo")) {
            if (ep == null || !Store.activo(ep.estado)) throw new Fail(409, "No está inscrito en este evento");
            ep.estado = "Inactivo";
        } else {
            throw new Fail(400, "Estado inválido: " + estado);
        }
        Map<String, Object> row = db.json(e, u.id, tipo);
        row.put("idEventoPersona", ep.id);
        return ok(estado.equals(Store.ACTIVO) ? "Inscripción registrada" : "Inscripción cancelada", row);
    }

    private Result consultarModulosXEvento(Params p) {
        Evento e = evento(p.needId("intIdEvento"));
        String estado = p.or("strEstado", Store.ACTIVO);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Modulo> ms = Store.all(db.modulos, m -> m.idEvento == e.id && estado.equals(m.estado));
        ms.sort(Comparator.comparingInt(m -> m.orden));
        for (Modulo m : ms) rows.add(db.json(m, null));
        return ok("OK", rows);
    }

    private Result consultarModuloEvento(Params p) {
        long id = p.needId("intIdEventoModulo");
        String estado = p.or("strEstado", Store.ACTIVO);
        Modulo m = Store.first(db.modulos, x -> x.id == id && estado.equals(x.estado));
        if (m == null || db.evento(m.idEvento) == null) throw new Fail(404, "Módulo no encontrado");
        List<Object> contenido = new ArrayList<>();
        switch (m.codigo) {
            case "SCHEDULE":
                List<Actividad> as = Store.all(db.actividades, a -> a.idEvento == m.idEvento && Store.activo(a.estado));
                as.sort(Comparator.comparing(a -> a.feInicio, Store.FECHA));
                for (Actividad a : as) contenido.add(db.json(a));
                break;
            case "SPEAKERS":
            case "NETWORK":
                String tipo = m.codigo.equals("SPEAKERS") ? "SPEAKER" : "ASSISTANT";
                for (EventoPersona ep : db.eventoPersonas) {
                    Persona x = db.persona(ep.idPersona);
                    if (ep.idEvento == m.idEvento && ep.tipoPersona.equals(tipo) && Store.activo(ep.estado) && x != null) contenido.add(db.json(x));
                }
                break;
            case "SPONSORS":
            case "EXHIBITORS":
                String codigo = m.codigo.equals("SPONSORS") ? "SPONSOR" : "EXHIBITOR";
                for (EventoEmpresa ee : db.eventoEmpresas) {
                    Empresa x = Store.first(db.empresas, c -> c.id == ee.idEmpresa && Store.activo(c.estado));
                    if (ee.idEvento == m.idEvento && ee.codigo.equals(codigo) && Store.activo(ee.estado) && x != null) contenido.add(db.json(ee, x));
                }
                break;
            case "SURVEY":
                long idPersona = p.id("intIdPersona");
                for (Encuesta e : db.encuestas) {
                    boolean respondida = Store.first(db.resultados, r -> r.idEncuesta == e.id && r.idPersona == idPersona) != null;
                    if (e.idEventoModulo == m.id && Store.activo(e.estado) && !respondida) contenido.add(db.json(e, 0));
                }
                break;
            default:
                break;  // the other modules take their content from the event itself
        }
        return ok("OK", db.json(m, contenido));
    }

    private Result consultarProductos(Params p) {
        Evento e = evento(p.needId("intIdEvento"));
        String estado = p.or("strEstado", Store.ACTIVO);
        List<Producto> ps = Store.all(db.productos, x -> x.idEvento == e.id && estado.equals(x.estado));
        ps.sort(Comparator.comparingInt(x -> x.orden));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Producto x : ps) rows.add(db.json(x));
        return ok("OK", rows);
    }

    private Result guardarResultadoEncuesta(Params p) {
        Persona u = persona(p.needId("intIdPersona"));
        long idEncuesta = p.needId("intIdEncuesta");
        Encuesta e = Store.first(db.encuestas, x -> x.id == idEncuesta && Store.activo(x.estado));
        if (e == null) throw new Fail(404, "Encuesta no encontrada");
        JsonObject json;
        try {
            json = JsonParser.parseString(p.need("strJsonRespuesta")).getAsJsonObject();
        } catch (RuntimeException ex) {
            throw new Fail(400, "Respuestas inválidas");
        }
        if (Store.first(db.resultados, r -> r.idEncuesta == e.id && r.idPersona == u.id) != null) {
            throw new Fail(409, "Ya respondió esta encuesta");
        }
        Map<String, String> respuestas = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> en : json.entrySet()) {
            Pregunta q = Store.first(e.preguntas, x -> Long.toString(x.id).equals(en.getKey()));
            if (q == null) throw new Fail(400, "Pregunta inválida: " + en.getKey());
            respuestas.put(en.getKey(), en.getValue().isJsonNull() ? "" : en.getValue().getAsString());
        }
        for (Pregunta q : e.preguntas) {
            String v = respuestas.get(Long.toString(q.id));
            boolean opciones = !q.tipo.equals("TEXTO");
            if (opciones && (q.respuestas == null || q.respuestas.isEmpty())) continue;
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "Responda la pregunta: " + q.nombre);
            if (opciones) {
                String[] elegidas = q.tipo.equals("MULTIPLE") ? v.split("\\|") : new String[]{v};
                for (String r : elegidas) {
                    if (Store.first(q.respuestas, x -> x.nombre.equals(r)) == null) throw new Fail(400, "Respuesta inválida: " + r);
                }
            }
        }
        Resultado r = new Resultado();
        r.id = db.nextId("resultados", db.resultados);
        r.idEncuesta = e.id;
        r.idPersona = u.id;
        r.respuestas = respuestas;
        r.feCreacion = Store.now();
        r.estado = Store.ACTIVO;
        db.resultados.add(r);
        return ok("Encuesta registrada", db.json(e, r.id));
    }

    private Result caracteristicasEvento(Params p) {
        Evento e = evento(p.needId("idEvento"));
        return caracteristicas(db.caracteristicasDe(c -> c.idEvento == e.id));
    }

    private Result caracteristicasPersona(Params p) {
        Persona u = persona(p.needId("idPersona"));
        return caracteristicas(db.caracteristicasDe(c -> c.idPersona == u.id));
    }

    private Result caracteristicasEmpresa(Params p) {
        long id = p.needId("idEmpresa");
        if (Store.first(db.empresas, x -> x.id == id && Store.activo(x.estado)) == null) throw new Fail(404, "Empresa no encontrada");
        return caracteristicas(db.caracteristicasDe(c -> c.idEmpresa == id));
    }

    private Result caracteristicas(List<Caracteristica> cs) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Caracteristica c : cs) rows.add(db.json(c));
        return ok("OK", rows);
    }

    // ---- actividad ----
    private Result consultarActividadEventoPersona(Params p) {
        Persona u = persona(p.needId("idPersona"));
        long idEvento = p.id("idEvento");
        List<Actividad> as;
        if ("SPEAKER".equals(p.str("codigoTipoPersona"))) {
            as = db.actividadesDeSpeaker(u.id);
        } else {
            as = new ArrayList<>();
            for (Agenda ag : db.agenda) {
                EventoPersona ep = Store.first(db.eventoPersonas, x -> x.id == ag.idEventoPersona);
                Actividad a = Store.first(db.actividades, x -> x.id == ag.idActividad && Store.activo(x.estado));
                if (Store.activo(ag.estado) && ep != null && ep.idPersona == u.id && Store.activo(ep.estado) && a != null
                        && db.evento(a.idEvento) != null) as.add(a);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        as.sort(Comparator.comparing(a -> a.feInicio, Store.FECHA));
        for (Actividad a : as) if (idEvento == 0 || a.idEvento == idEvento) rows.add(db.json(a));
        return ok("OK", rows);
    }

    /** Every failure of this op is a 200 "001": the app reads only the body and toasts its message. */
    private Result guardarActividadEventoPersona(Params p) {
        long idActividad = p.id("idActividad"), idEventoPersona = p.id("idEventoPersona");
        String estado = p.str("estado");
        if (idActividad <= 0 || idEventoPersona <= 0 || estado == null) throw new Fail(200, "Faltan datos de la actividad");
        Actividad a = Store.first(db.actividades, x -> x.id == idActividad && Store.activo(x.estado));
        if (a == null) throw new Fail(200, "La actividad no existe");
        EventoPersona ep = Store.first(db.eventoPersonas, x -> x.id == idEventoPersona && Store.activo(x.estado));
        if (ep == null) throw new Fail(200, "Debe inscribirse en el evento");
        if (ep.idEvento != a.idEvento) throw new Fail(200, "La actividad no pertenece al evento");
        Agenda ag = Store.first(db.agenda, x -> x.idActividad == idActividad && x.idEventoPersona == idEventoPersona);
        String mensaje;
        if (estado.equals(Store.ACTIVO)) {
            if (ag == null) {
                ag = new Agenda();
                ag.id = db.nextId("agenda", db.agenda);
                ag.idActividad = idActividad;
                ag.idEventoPersona = idEventoPersona;
                db.agenda.add(ag);
            }
            ag.estado = Store.ACTIVO;
            mensaje = "Actividad agregada a tu agenda";
        } else if (estado.equals("Inactivo")) {
            if (ag == null || !Store.activo(ag.estado)) throw new Fail(200, "La actividad no está en tu agenda");
            ag.estado = "Inactivo";
            mensaje = "Actividad eliminada de tu agenda";
        } else {
            throw new Fail(200, "Estado inválido: " + estado);
        }
        return ok(mensaje, Store.obj("id", ag.id, "idActividad", ag.idActividad, "idEventoPersona", ag.idEventoPersona, "estado", ag.estado));
    }

    // ---- persona ----
    private Result consultarPersona(Params p) {
        String qrCode = p.str("strQrCode");
        if (qrCode != null) {
            Persona u = Store.first(db.personas, x -> qrCode.trim().equals(x.qrCode) && Store.activo(x.estado));
            if (u == null) throw new Fail(404, "Código inválido");
            return ok("OK", db.json(u));
        }
        Persona u = persona(p.needId("idPersona"));
        Map<String, Object> row = db.json(u);
        if (p.str("tokenAndroid") != null) {
            u.tokenAndroid = p.str("tokenAndroid");
            row.put("tokenAndroid", u.tokenAndroid);
        }
        return ok("OK", row);
    }

    private Result actualizarPersona(Params p) {
        Persona u = persona(p.needId("intId"));
        String fe = p.str("strFeNacimiento");
        if (fe != null) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                f.setLenient(false);
                f.parse(fe);
            } catch (ParseException e) {
                throw new Fail(400, "Fecha de nacimiento inválida");
            }
        }
        String[][] campos = {{"strNombre"}, {"strApellido"}, {"strIdentificacion"}, {"strGenero"}, {"strFeNacimiento"}, {"strCelular"}, {"strPassword"}};
        boolean cambios = false;
        for (String[] c : campos) cambios |= p.str(c[0]) != null;
        if (!cambios) throw new Fail(400, "No hay datos para actualizar");
        if (p.str("strNombre") != null) u.nombres = p.str("strNombre").trim();
        if (p.str("strApellido") != null) u.apellidos = p.str("strApellido").trim();
        if (p.str("strIdentificacion") != null) u.identificacion = p.str("strIdentificacion").trim();
        if (p.str("strGenero") != null) u.genero = p.str("strGenero");
        if (fe != null) u.feNacimiento = fe;
        if (p.str("strCelular") != null) u.celular = p.str("strCelular").trim();
        if (p.str("strPassword") != null) {
            u.password = p.str("strPassword");
            u.passwordTemporal = null;
        }
        return ok(p.str("strPassword") != null ? "Contraseña actualizada" : "Datos actualizados correctamente", db.json(u));
    }

    private Result consultarContacto(Params p) {
        Persona u = persona(p.needId("idPersona"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Contacto c : db.contactos) {
            Persona x = db.persona(c.idPersonaContacto);
            if (c.idPersona == u.id && Store.activo(c.estado) && x != null) rows.add(db.json(x));
        }
        return ok("OK", rows);
    }

    private Result guardarContacto(Params p) {
        Persona u = persona(p.needId("idPersona"));
        Persona x = persona(p.needId("idPersonaContacto"));
        String estado = p.need("estado");
        if (u.id == x.id) throw new Fail(400, "No puede agregarse a sí mismo como contacto");
        Contacto c = Store.first(db.contactos, k -> k.idPersona == u.id && k.idPersonaContacto == x.id);
        if (estado.equals(Store.ACTIVO)) {
            if (c == null) {
                c = new Contacto();
                c.id = db.nextId("contactos", db.contactos);
                c.idPersona = u.id;
                c.idPersonaContacto = x.id;
                db.contactos.add(c);
            }
            c.idEvento = p.id("idEvento");
            c.idTipoPersona = p.or("idTipoPersona", x.idTipoPersona);
            c.estado = Store.ACTIVO;
        } else if (estado.equals("Inactivo")) {
            if (c == null || !Store.activo(c.estado)) throw new Fail(404, "El contacto no existe");
            c.estado = "Inactivo";
        } else {
            throw new Fail(400, "Estado inválido: " + estado);
        }
        return ok(estado.equals(Store.ACTIVO) ? "Contacto agregado" : "Contacto eliminado", db.json(x));
    }

    private Result guardarRating(Params p) {
        Persona u = persona(p.needId("intIdPersona"));
        long idEvento = p.id("intIdEvento"), idEventoPersona = p.id("intIdEventoPersona"), idEventoEmpresa = p.id("intIdEventoEmpresa");
        if (idEvento == 0 && idEventoPersona == 0 && idEventoEmpresa == 0) throw new Fail(400, "Falta qué calificar");
        if (idEvento != 0) evento(idEvento);
        if (idEventoPersona != 0 && Store.first(db.eventoPersonas, x -> x.id == idEventoPersona) == null) throw new Fail(404, "Inscripción no encontrada");
        if (idEventoEmpresa != 0 && Store.first(db.eventoEmpresas, x -> x.id == idEventoEmpresa) == null) throw new Fail(404, "Empresa no encontrada");
        int valor = (int) p.needId("intValor");
        if (valor < 1 || valor > 5) throw new Fail(400, "La calificación va de 1 a 5");
        Rating r = Store.first(db.ratings, x -> x.idPersona == u.id && x.idEvento == idEvento
                && x.idEventoPersona == idEventoPersona && x.idEventoEmpresa == idEventoEmpresa);
        if (r == null) {
            r = new Rating();
            r.id = db.nextId("ratings", db.ratings);
            r.idPersona = u.id;
            r.idEvento = idEvento;
            r.idEventoPersona = idEventoPersona;
            r.idEventoEmpresa = idEventoEmpresa;
            db.ratings.add(r);
        }
        r.valor = valor;
        r.comentario = p.or("strComentario", "");
        r.estado = Store.ACTIVO;
        return ok("Gracias por tu calificación", r);
    }

    private Result guardarVisita(Params p) {
        Persona u = persona(p.needId("intIdPersona"));
        long idEvento = p.id("intIdEvento"), idEventoPersona = p.id("intIdEventoPersona"),
                idEventoEmpresa = p.id("intIdEventoEmpresa"), idActividad = p.id("intIdActividad");
        if (idEvento == 0 && idEventoPersona == 0 && idEventoEmpresa == 0 && idActividad == 0) throw new Fail(400, "Falta qué se visitó");
        if (idEvento != 0) evento(idEvento);
        // The app sends the visited person's id here (Persona.id), so it is checked as a person.
        if (idEventoPersona != 0) persona(idEventoPersona);
        if (idEventoEmpresa != 0 && Store.first(db.eventoEmpresas, x -> x.id == idEventoEmpresa) == null) throw new Fail(404, "Empresa no encontrada");
        if (idActividad != 0 && Store.first(db.actividades, x -> x.id == idActividad) == null) throw new Fail(404, "Actividad no encontrada");
        Visita v = Store.first(db.visitas, x -> x.idPersona == u.id && x.idEvento == idEvento && x.idEventoPersona == idEventoPersona
                && x.idEventoEmpresa == idEventoEmpresa && x.idActividad == idActividad);
        if (v == null) {
            v = new Visita();
            v.id = db.nextId("visitas", db.visitas);
            v.idPersona = u.id;
            v.idEvento = idEvento;
            v.idEventoPersona = idEventoPersona;
            v.idEventoEmpresa = idEventoEmpresa;
            v.idActividad = idActividad;
            v.estado = Store.ACTIVO;
            db.visitas.add(v);
        }
        v.cantidad++;
        return ok("Visita registrada", v);
    }

    private Result consultarCatalogo(Params p) {
        String tipo = p.str("strCodigoTipo");
        String estado = p.or("strEstado", Store.ACTIVO);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalogo c : db.catalogo) if ((tipo == null || tipo.equals(c.codigoTipo)) && estado.equals(c.estado)) rows.add(db.json(c));
        return ok("OK", rows);
    }

    private Result guardarPersonaCaracteristica(Params p) {
        Persona u = persona(p.needId("intIdPersona"));
        long id = p.id("intId");
        String codigo = p.need("strCodigo"), valor = p.need("strValor");
        if (db.catalogo(codigo) == null) throw new Fail(400, "Característica no válida: " + codigo);
        Caracteristica c;
        if (id > 0) {
            c = Store.first(db.caracteristicas, x -> x.id == id && x.idPersona == u.id && Store.activo(x.estado));
            if (c == null) throw new Fail(404, "Característica no encontrada");
            c.codigo = codigo;
            c.valor = valor;
        } else {
            c = guardarValor(u, codigo, valor);
        }
        return ok("Característica guardada", db.json(c));
    }

    /** One value per code and person: updates the active one or adds it. */
    private Caracteristica guardarValor(Persona u, String codigo, String valor) {
        Caracteristica c = Store.first(db.caracteristicas, x -> x.idPersona == u.id && x.codigo.equals(codigo) && Store.activo(x.estado));
        if (c == null) {
            c = new Caracteristica();
            c.id = db.nextId("caracteristicas", db.caracteristicas);
            c.idPersona = u.id;
            c.codigo = codigo;
            c.etiqueta = "";
            c.estado = Store.ACTIVO;
            db.caracteristicas.add(c);
        }
        c.valor = valor;
        return c;
    }

    private Result eliminarPersonaCaracteristica(Params p) {
        Persona u = persona(p.needId("intIdPersona"));
        long id = p.needId("intId");
        Caracteristica c = Store.first(db.caracteristicas, x -> x.id == id && x.idPersona == u.id && Store.activo(x.estado));
        if (c == null) throw new Fail(404, "Característica no encontrada");
        c.estado = "Eliminado";
        return ok("Característica eliminada", db.json(c));
    }

    private Result guardarDatosFacturacion(Params p) {
        Persona u = persona(p.needId("intIdPersona"));
        JsonArray datos;
        try {
            datos = JsonParser.parseString(p.need("jsonCaracteristicas")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(400, "Datos de facturación inválidos");
        }
        if (datos.size() == 0) throw new Fail(400, "No hay datos de facturación");
        Map<String, String> valores = new LinkedHashMap<>();
        for (JsonElement el : datos) {
            JsonObject o = el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            String codigo = o.has("strCodigo") && !o.get("strCodigo").isJsonNull() ? o.get("strCodigo").getAsString() : "";
            String valor = o.has("strValor") && !o.get("strValor").isJsonNull() ? o.get("strValor").getAsString().trim() : "";
            Catalogo cat = db.catalogo(codigo);
            if (cat == null) throw new Fail(400, "Característica no válida: " + codigo);
            if (valor.isEmpty()) throw new Fail(400, "Complete el campo " + cat.nombre);
            valores.put(codigo, valor);
        }
        valores.forEach((codigo, valor) -> guardarValor(u, codigo, valor));
        return ok("Datos de facturación guardados", caracteristicas(db.caracteristicasDe(c -> c.idPersona == u.id)).rows);
    }

    // ---- nota ----
    private Result consultarNotas(Params p) {
        long idEventoPersona = p.needId("intIdEventoPersona");
        String estado = p.or("strEstado", Store.ACTIVO);
        List<Nota> ns = Store.all(db.notas, n -> n.idEventoPersona == idEventoPersona && estado.equals(n.estado));
        ns.sort(Comparator.comparingLong((Nota n) -> n.id).reversed());
        return ok("OK", ns);
    }

    private Result guardarNota(Params p) {
        long idNota = p.id("intIdNota");
        String estado = p.or("strEstado", Store.ACTIVO);
        if (!estado.equals(Store.ACTIVO) && !estado.equals("Eliminado")) throw new Fail(400, "Estado inválido: " + estado);
        Nota n;
        if (idNota > 0) {
            n = Store.first(db.notas, x -> x.id == idNota && !x.estado.equals("Eliminado"));
            if (n == null) throw new Fail(404, "Nota no encontrada");
        } else {
            if (estado.equals("Eliminado")) throw new Fail(400, "Falta el parámetro intIdNota");
            long idEventoPersona = p.needId("intIdEventoPersona");
            EventoPersona ep = Store.first(db.eventoPersonas, x -> x.id == idEventoPersona && Store.activo(x.estado));
            if (ep == null) throw new Fail(404, "Debe inscribirse en el evento para guardar notas");
            if (p.str("strTitulo") == null && p.str("strValor") == null) throw new Fail(400, "La nota está vacía");
            n = new Nota();
            n.id = db.nextId("notas", db.notas);
            n.idEventoPersona = ep.id;
            n.idEvento = ep.idEvento;
            n.evento = db.evento(ep.idEvento) == null ? "" : db.evento(ep.idEvento).nombre;
            n.titulo = "";
            n.valor = "";
            n.feCreacion = Store.now();
            db.notas.add(n);
        }
        if (p.str("strTitulo") != null) n.titulo = p.str("strTitulo");
        if (p.str("strValor") != null) n.valor = p.str("strValor");
        n.estado = estado;
        return ok(estado.equals("Eliminado") ? "Nota eliminada" : "Nota guardada", n);
    }

    // ---- ordencompra ----
    private Result guardarOrdenCompra(Params p) {
        Evento e = evento(p.needId("intIdEvento"));
        Persona u = persona(p.needId("intIdPersona"));
        JsonArray items;
        try {
            items = JsonParser.parseString(p.need("jsonProductos")).getAsJsonArray();
        } catch (RuntimeException ex) {
            throw new Fail(400, "Lista de productos inválida");
        }
        Map<Producto, Integer> cantidades = new LinkedHashMap<>();
        for (JsonElement el : items) {
            long idProducto;
            int cantidad;
            try {
                idProducto = Long.parseLong(el.getAsJsonObject().get("intId").getAsString());
                cantidad = Integer.parseInt(el.getAsJsonObject().get("intCantidad").getAsString());
            } catch (RuntimeException ex) {
                throw new Fail(400, "Lista de productos inválida");
            }
            Producto x = Store.first(db.productos, pr -> pr.id == idProducto && Store.activo(pr.estado));
            if (x == null) throw new Fail(404, "Producto no encontrado");
            if (x.idEvento != e.id) throw new Fail(400, "El producto " + x.nombre + " no es de este evento");
            if (cantidad <= 0) throw new Fail(400, "Cantidad inválida para " + x.nombre);
            cantidades.merge(x, cantidad, Integer::sum);
        }
        if (cantidades.isEmpty()) throw new Fail(400, "Seleccione al menos un producto");
        for (Map.Entry<Producto, Integer> en : cantidades.entrySet()) {
            if (en.getValue() > en.getKey().stock - en.getKey().vendido) throw new Fail(409, "Stock insuficiente para " + en.getKey().nombre);
        }
        OrdenCompra o = orden(e, u, db.nextId("ordenes", db.ordenes), Store.now());
        long idDetalle = 1 + db.ordenes.stream().mapToLong(x -> x.detalles.stream().mapToLong(d -> d.id).max().orElse(0)).max().orElse(0);
        for (Map.Entry<Producto, Integer> en : cantidades.entrySet()) {
            Producto x = en.getKey();
            OrdenDetalle d = new OrdenDetalle();
            d.id = idDetalle++;
            d.idOrdenCompra = o.id;
            d.idProducto = x.id;
            d.producto = x.nombre;
            d.tipoProducto = x.tipoProducto;
            d.icon = x.icon;
            d.iconCode = x.iconCode;
            d.precio = x.precio;
            d.cantidad = en.getValue();
            d.porcentajeIva = x.iva;
            d.subtotal = round(x.precio * d.cantidad);
            d.iva = round(d.subtotal * x.iva / 100);
            d.total = round(d.subtotal + d.iva);
            if (x.iva > 0) d.montoGravaIva = d.subtotal; else d.montoNoGravaIva = d.subtotal;
            d.feCreacion = o.feCreacion;
            d.estado = Store.ACTIVO;
            o.detalles.add(d);
            o.sumar(d);
        }
        db.ordenes.add(o);
        return ok("Orden registrada", o);
    }

    /** A new active order of the person for the event, with no lines yet. */
    private static OrdenCompra orden(Evento e, Persona u, long id, String feCreacion) {
        OrdenCompra o = new OrdenCompra();
        o.id = id;
        o.idEvento = e.id;
        o.evento = e.nombre;
        o.feInicio = e.feInicio;
        o.feFin = e.feFin;
        o.lugar = e.lugar;
        o.idPersona = u.id;
        o.cliente = u.nombres + " " + u.apellidos;
        o.identificacion = u.identificacion;
        o.feCreacion = feCreacion;
        o.estado = Store.ACTIVO;
        return o;
    }

    private OrdenCompra orden(long id) {
        OrdenCompra o = Store.first(db.ordenes, x -> x.id == id);
        if (o == null) throw new Fail(404, "Orden de compra no encontrada");
        return o;
    }

    private Result generarTransaccion(Params p) {
        OrdenCompra o = orden(p.needId("intIdOrdenCompra"));
        if (o.estado.equals("Eliminado")) throw new Fail(409, "La orden fue eliminada");
        Transaccion t = new Transaccion();
        t.id = db.nextId("transacciones", db.transacciones);
        if (t.id > 99_999_999L) throw new Fail(500, "No hay más números de transacción");
        t.idOrdenCompra = o.id;
        t.feCreacion = Store.now();
        t.estado = "Pendiente";
        db.transacciones.add(t);
        return ok("Transacción generada", t);
    }

    private Result actualizarOrdenCompra(Params p) {
        OrdenCompra o = orden(p.needId("intIdOrdenCompra"));
        long idTransaccion = p.needId("intIdTransaccion");
        Transaccion t = Store.first(db.transacciones, x -> x.id == idTransaccion);
        if (t == null) throw new Fail(404, "Transacción no encontrada");
        if (t.idOrdenCompra != o.id) throw new Fail(400, "La transacción no es de esta orden");
        long idPersona = p.id("intIdPersona");
        if (idPersona != 0 && idPersona != o.idPersona) throw new Fail(400, "La orden no pertenece al usuario");
        String codigoError = p.need("strCodigoError");
        if (o.estado.equals(PAGADO)) throw new Fail(409, "La orden ya fue pagada");
        if (o.estado.equals("Eliminado")) throw new Fail(409, "La orden fue eliminada");
        boolean pagado = codigoError.equals("000");
        t.codigoRespuesta = o.codigoRespuesta = p.str("strCodigoRespuesta");
        t.codigoError = o.codigoError = codigoError;
        t.mensajeError = o.mensajeError = p.str("strMensajeError");
        t.feRespuestaPago = o.feRespuestaPago = p.str("strFeRespuestaPago");
        t.feEnvioPago = o.feEnvioPago = p.str("strFeEnvioPago");
        t.estado = pagado ? PAGADO : "Error";
        if (pagado) {
            o.estado = PAGADO;
            t.numeroAutorizacion = o.numeroAutorizacion = String.format("%08d", t.id);
            for (OrdenDetalle d : o.detalles) {
                Producto x = Store.first(db.productos, pr -> pr.id == d.idProducto);
                if (x != null) x.vendido += d.cantidad;
            }
            Persona u = db.persona(o.idPersona);
            if (u != null && p.str("intIdPayme") != null) u.idPayme = p.str("intIdPayme");
        }
        return ok(pagado ? "Pago registrado" : "Pago no realizado: " + (o.mensajeError == null ? codigoError : o.mensajeError), o);
    }

    private static final String PAGADO = "Pagado";

    private Result eliminarOrdenCompra(Params p) {
        OrdenCompra o = orden(p.needId("intId"));
        if (o.estado.equals(PAGADO)) throw new Fail(409, "No se puede eliminar una orden pagada");
        if (o.estado.equals("Eliminado")) throw new Fail(409, "La orden ya fue eliminada");
        o.estado = "Eliminado";
        return ok("Orden eliminada", o);
    }

    private Result consultarOrdenCompra(Params p) {
        long idPersona = p.needId("intIdPersona"), idEvento = p.id("intIdEvento");
        String notIn = p.str("strEstadoNotIn") == null ? "" : "," + p.str("strEstadoNotIn").replace(" ", "") + ",";
        String estado = p.str("strEstado");
        List<OrdenCompra> os = Store.all(db.ordenes, o -> o.idPersona == idPersona && (idEvento == 0 || o.idEvento == idEvento)
                && !notIn.contains("," + o.estado + ",") && (estado == null || estado.equals(o.estado)));
        os.sort(Comparator.comparingLong((OrdenCompra o) -> o.id).reversed());
        return ok("OK", os);
    }

    /** The event ticket: the person's paid orders for the event added up, with the QR of a token. */
    private Result consultarOrdenCompraUnificada(Params p) {
        Persona u = persona(p.needId("intIdPersona"));
        Evento e = evento(p.needId("intIdEvento"));
        List<OrdenCompra> pagadas = Store.all(db.ordenes, o -> o.idPersona == u.id && o.idEvento == e.id && o.estado.equals(PAGADO));
        if (pagadas.isEmpty()) return ok("No tiene compras pagadas en este evento", new ArrayList<>());
        OrdenCompra r = orden(e, u, pagadas.get(0).id, pagadas.get(0).feCreacion);
        Map<String, OrdenDetalle> porProducto = new LinkedHashMap<>();
        for (OrdenCompra o : pagadas) {
            r.sumar(o);
            for (OrdenDetalle d : o.detalles) {
                OrdenDetalle s = porProducto.get(d.producto);
                if (s == null) {
                    s = new OrdenDetalle();
                    s.id = d.id;
                    s.idOrdenCompra = r.id;
                    s.producto = d.producto;
                    s.tipoProducto = d.tipoProducto;
                    s.icon = d.icon;
                    s.iconCode = d.iconCode;
                    s.precio = d.precio;
                    s.porcentajeIva = d.porcentajeIva;
                    s.estado = Store.ACTIVO;
                    porProducto.put(d.producto, s);
                }
                s.cantidad += d.cantidad;
                s.entregado += d.entregado;
                s.sumar(d);
            }
        }
        r.detalles.addAll(porProducto.values());
        String token = db.tokensOrden.computeIfAbsent(u.id + ":" + e.id, k -> Store.token());
        r.qr = new LinkedHashMap<>();
        r.qr.put("web", Store.url("qr/orden/" + token + ".png"));
        return ok("OK", r);
    }

    // ---- helpers ----
    private List<Evento> sortedEventos() {
        List<Evento> es = new ArrayList<>(db.eventos);
        es.sort(Comparator.comparing(e -> e.feInicio, Store.FECHA));
        return es;
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }

    static float round(double v) {
        return (float) (Math.round(v * 100) / 100.0);
    }
}
