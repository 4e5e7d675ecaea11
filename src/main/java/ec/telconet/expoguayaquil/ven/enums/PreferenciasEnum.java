package ec.telconet.expoguayaquil.ven.enums;

/**
 * Preferencias guardadas en el dispositivo.
 */

public enum PreferenciasEnum {
    /**
     * getValor returns these strings, not the constant names, so editing a string changes the
     * value every caller receives.
     */
    NAME_PREFERENCES("venPreferences"),
    KEY_USER("usuario"),
    KEY_TUTORIAL("tutorial_ven");
    /**
     * Valor que almacena la preferencia.
     */
    private final String valor;

    /**
     * Constructor de la clase PreferenciasEnum.
     * @param value con el valor enviado como parametro de la clase.
     */
    PreferenciasEnum(String value) {
        valor = value;
    }

    /**
     * Metodo encargado de devolver el valor de la preferencia.
     * @return valor de la preferencia.
     */
    public String getValor() {
        return valor;
    }

}
