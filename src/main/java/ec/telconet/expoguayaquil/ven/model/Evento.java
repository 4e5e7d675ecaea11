/*
 * Holds one event's data as a Serializable Lombok @Data bean, so getters, setters, equals,
 * hashCode and toString are generated over every field, including the nested Actividad lists and
 * Rating.
 */
package ec.telconet.expoguayaquil.ven.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Evento implements Serializable{
    private static final long serialVersionUID = 1L;

    private long id;
    private long idEventoPersona;
    private String nombre;
    private String descripcion;
    private int tiempoSplash;
    private String estado;
    private String feInicio;
    private String feFin;
    private long likes;
    private float rating;
    private long idLugar;
    private String lugar;
    private long idTipoEvento;
    private String tipo_evento;
    private long idEmpresa;
    private String empresa;
    private String imagen;
    private String portada;
    private String splash;
    private String plano;
    private String qr;
    private List<String> galeria;
    private List<String> archivos;
    /**
     * The wildcard type accepts a list of any element type on assignment, but nothing except null
     * can be added through this field's type.
     */
    private List<? extends Object> caracteristicas;
    private boolean subscribe;
    private List<Actividad> horario;
    private List<Actividad> miHorario;
    private Rating ratingPersona;
    private int numModulo;
    private int numCaracteristica;
    private long idOrdenCompra;
}
