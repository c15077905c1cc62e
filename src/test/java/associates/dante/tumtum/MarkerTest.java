/*
 * Launches the app with a saved high score of 42 and checks the first frame and the lifecycle. The
 * test expects the menu stage, the sky and logo colours, and the score read back. It also expects
 * the loop running at 30 frames a second while the surface exists, and ended once the surface is
 * destroyed.
 */
package associates.dante.tumtum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerTest {

    @Test
    public void startShowsTheMenuWithTheSavedHighScore() throws Exception {
        // commit writes the value before Host is built, so the getHighScore call in surfaceCreated
        // sees 42.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("associates.dante.tumtum", Context.MODE_PRIVATE)
                .edit().putInt("TumTumHighScoreMS", 42).commit();

        Host host = new Host();
        Bitmap frame = host.draw(1);
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals("inicio", host.view.getEtapa());
        assertEquals(MenuTest.SKY, frame.getPixel(5, 5));
        TitleBanner logo = (TitleBanner) ((List) Host.get(host.view, "menuSprites")).get(0);
        // The pixel 15 px inside the logo's top-left corner must have the logo's colour.
        assertEquals(0xffff8c00, frame.getPixel(logo.getX() + 15, logo.getY() + 15));
        assertEquals(42, host.view.highScore);
        assertTrue(host.view.gameLoop.isAlive());
        // The GameLoop constructor sets this rate on the view.
        assertEquals(30, host.view.getFPSGame());
        host.stop();
        // surfaceDestroyed stops the loop and joins it, so the thread has ended by the time stop
        // returns.
        assertFalse(host.view.gameLoop.isAlive());
    }
}
