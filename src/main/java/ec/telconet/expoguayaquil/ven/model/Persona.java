/*
 * Describes a person record that ORMLite maps to the persona table, with Lombok @Data supplying
 * accessors, equals, hashCode and toString. Fields marked @DatabaseField are stored as columns,
 * while the unmarked ones after them stay in memory only. An age is computed on demand from the
 * birth date string.
 */
package ec.telconet.expoguayaquil.ven.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@DatabaseTable(tableName = "persona")
public class Persona implements Serializable {

    @DatabaseField
    private long id;
    @DatabaseField
    private long idPersona;
    @DatabaseField
    private String nombres;
    @DatabaseField
    private String apellidos;
    @DatabaseField
    private String identificacion;
    @DatabaseField
    private String titulo;
    @DatabaseField
    private String feNacimiento;
    @DatabaseField
    private String estado;
    @DatabaseField
    private String imagen;
    @DatabaseField
    private String idTipoPersona;
    @DatabaseField
    private String codigo;
    @DatabaseField
    private String tipoPersona;
    @DatabaseField
    private String usuario;
    @DatabaseField
    private String qr;
    @DatabaseField
    private String bio;
    @DatabaseField
    private String idPayme;
    @DatabaseField
    private String genero;
    @DatabaseField
    private String celular;
    private String tokenAndroid;
    private List<? extends Object> caracteristicas;
    private int numHorario;
    private int numCaracteristica;

    /**
     * Since this method exists, Lombok does not generate its own, and its equals accepts only
     * Persona instances.
     */
    public boolean canEqual(Object other) {
        return other instanceof Persona;
    }

    // Age derived from the birth date; 0 when the birth date is unknown
    public long getEdad() {
        long edad = 0;
        // The guard means Utils.calcularEdad is never called with a null date.
        if (this.feNacimiento != null)
            edad = Utils.calcularEdad(this.feNacimiento);
        return edad;
    }


}
