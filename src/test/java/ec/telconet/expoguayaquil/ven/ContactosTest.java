/*
 * Saves three active contacts for a new user through the backend, opens the contacts screen, and
 * checks that its tab fragments stay empty until the refresh button is pressed. After refresh,
 * each tab fragment's list and side index are read: the first tab holds one row with index letter
 * "M", the second holds two rows with letters "C" and "L". Tapping the second row of the second
 * tab opens the detail activity with its remove button visible, since that person is already a
 * contact. A recreated copy of the screen is then refreshed after one contact is set inactive, and
 * its second tab shows one row.
 */
package ec.telconet.expoguayaquil.ven;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import ec.telconet.expoguayaquil.ven.activities.ContactosActivity;
import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import venhost.Host;

import static org.junit.Assert.assertEquals;

/** Contacts (drawer → ContactosActivity). */
@Config(qualifiers = "h1000dp")
public class ContactosTest extends AppTest {

    @Test
    public void refreshListsContactsByTypeWithLetterIndexAndTapOpensThePerson() throws Exception {
        HomeActivity home = AppDriver.loginNewUser();
        for (String id : new String[]{"2", "3", "4"}) {
            // Each save must return status "100"; the ids "2", "3" and "4" are the people later
            // split across the two tabs.
            assertEquals("100", AppDriver.call(PersonaInterface.class, "guardarContacto", "idEvento", "1",
                    "idPersona", AppDriver.idUsuario(), "idPersonaContacto", id, "estado", "Activo").getStrStatus());
        }
        ContactosActivity contactos = (ContactosActivity) Host.launch(new Intent(home, ContactosActivity.class));
        List<Fragment> pestanas = contactos.getSupportFragmentManager().getFragments();
        // The first tab starts with zero rows, so the contacts saved above reach the screen
        // through the refresh below and not at launch.
        assertEquals(0, ((ListView) pestanas.get(0).getView().findViewById(R.id.lv_contactos)).getAdapter().getCount());

        contactos.findViewById(R.id.btn_contactos_refresh).performClick();
        ListView asistentes = AppDriver.lista(contactos, R.id.lv_contactos, 1);   // the first tab's list
        assertEquals(Arrays.asList("María Gómez|Diseñadora de producto"), AppDriver.textos(asistentes));
        assertEquals(Arrays.asList("M"), Host.texts(pestanas.get(0).getView().findViewById(R.id.side_index)));
        View conferencistas = pestanas.get(1).getView();
        ListView speakers = conferencistas.findViewById(R.id.lv_contactos);
        assertEquals(2, speakers.getAdapter().getCount());
        assertEquals(Arrays.asList("C", "L"), Host.texts(conferencistas.findViewById(R.id.side_index)));

        AppDriver.tocarFila(speakers, 1);
        ElementoActivity lucia = AppDriver.abrir(ElementoActivity.class);
        assertEquals("Lucía Torres", AppDriver.titulo(lucia));
        assertEquals(View.VISIBLE, lucia.findViewById(R.id.btn_persona_less).getVisibility());

        // the screen turns (it is made again), a speaker is removed on the server and refresh shows it
        ContactosActivity girada = Robolectric.buildActivity(ContactosActivity.class, new Intent(home, ContactosActivity.class)).setup().recreate().get();
        // Setting contact "3" to "Inactivo" is what the final assertion expects to take the second
        // tab from two rows down to one.
        AppDriver.call(PersonaInterface.class, "guardarContacto", "idPersona", AppDriver.idUsuario(), "idPersonaContacto", "3", "estado", "Inactivo");
        girada.findViewById(R.id.btn_contactos_refresh).performClick();
        Host.waitFor(() -> true);
        View pagina = girada.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(1, ((ListView) pagina.findViewById(R.id.lv_contactos)).getAdapter().getCount());
    }
}
