package ec.telconet.expoguayaquil.ven.enums;

/**
 * Tipos de Respuestas que se aplican en los cuestionarios.
 */

public enum TipoRespuestaEnum {
    /**
     * Each string equals its constant name, so getValor() and name() give the same text for every
     * type.
     */
    OPCION("OPCION"),
    MULTIPLE("MULTIPLE"),
    TEXTO("TEXTO");
    /**
     * Valor del tipo de respuesta.
     */
    private final String valor;

    /**
     * Constructor de la clase TipoRespuestaEnum.
     * @param value con el valor enviado como parametro de la clase.
     */
    TipoRespuestaEnum(String value) {
        valor = value;
    }

    /**
     * Metodo encargado de devolver el valor del tipo de respuesta.
     * @return valor del tipo de respuesta.
     */
    public String getValor() {
        return valor;
    }

}
