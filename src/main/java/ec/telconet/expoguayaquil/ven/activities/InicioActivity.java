/*
 * Chooses the first screen at launch and then closes itself. It reads the stored user name from
 * shared preferences and looks up the matching Persona in the local database. It copies that
 * Persona's fields into a new Usuario, sets it as the session user and opens HomeActivity. A
 * missing name or missing Persona opens LoginActivity instead, and finish() runs afterwards on
 * every path.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ec.telconet.expoguayaquil.ven.LoginActivity;
import ec.telconet.expoguayaquil.ven.enums.PreferenciasEnum;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.Usuario;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.SharedPreferencesManager;

import java.sql.SQLException;

public class InicioActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String usuario = SharedPreferencesManager.getValorEsperado(this, PreferenciasEnum.NAME_PREFERENCES.getValor(), PreferenciasEnum.KEY_USER.getValor());
        try {
            if (usuario != null) {
                // queryForFirst returns the first row whose usuario column equals the stored name,
                // or null when none matches, which routes to login.
                Persona persona = SessionApp.Instance().getPersonaDao().queryBuilder().where().eq("usuario", usuario).queryForFirst();
                if (persona != null) {
                    Usuario user = new Usuario();
                    user.setId(persona.getId());
                    user.setIdPersona(persona.getIdPersona());
                    user.setNombres(persona.getNombres());
                    user.setApellidos(persona.getApellidos());
                    user.setIdentificacion(persona.getIdentificacion());
                    user.setTitulo(persona.getTitulo());
                    user.setFeNacimiento(persona.getFeNacimiento());
                    user.setEstado(persona.getEstado());
                    user.setImagen(persona.getImagen());
                    user.setIdTipoPersona(persona.getIdTipoPersona());
                    user.setCodigo(persona.getCodigo());
                    user.setUsuario(persona.getUsuario());
                    user.setIdPayme(persona.getIdPayme());
                    user.setGenero(persona.getGenero());

                    // Stored in the session singleton before HomeActivity starts, so the session
                    // user is in place when the next screen opens.
                    SessionApp.Instance().setUsuario(user);

                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        finish();
    }
}
