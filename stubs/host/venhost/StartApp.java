// The start command's program: runs the app's launcher under Robolectric (the host here) against
// the replacement servers, lets the splash pass and prints the screen it reached and its texts.
// Run it with: mvn -B -q test -Dtest=StartApp
package venhost;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Host.startApp();
        System.out.println("Screen reached: " + screen.getClass().getName());
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
