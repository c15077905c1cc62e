/*
 * Checks the menu, instructions and play stages by drawing frames and reading pixels. It covers
 * the banners and ground, the stage changes caused by a tap at (160, 200), where TumTum starts,
 * the scrolling ground and the donut counter's digits. SKY and GROUND are the ARGB values expected
 * for sky and ground pixels, and MarkerTest uses SKY as well.
 */
package associates.dante.tumtum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    static final int SKY = 0xff87ceeb;
    static final int GROUND = 0xff4caf50;
    private Host host;

    @Before
    public void start() {
        host = new Host();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void menuShowsBannersAndGroundAndATapShowsTheInstructions() {
        Bitmap frame = host.draw(1);
        List banners = (List) Host.get(host.view, "menuSprites");
        assertEquals(5, banners.size());
        for (Object banner : banners) {
            TitleBanner b = (TitleBanner) banner;
            // A pixel 15 px inside each banner's top-left corner must not be sky, which shows that
            // each banner was drawn where its coordinates say.
            assertNotEquals(SKY, frame.getPixel(b.getX() + 15, b.getY() + 15));
        }
        assertEquals(SKY, frame.getPixel(5, 5));
        assertEquals(GROUND, frame.getPixel(160, 469));

        host.tap(160, 200);
        assertEquals("instructivo", host.view.getEtapa());
    }

    @Test
    public void instructionsShowAndATapStartsTumTumWhereItsBannerWas() {
        host.draw(1);
        host.tap(160, 200);
        Bitmap frame = host.draw(1);
        // the two instruction images, over the half-transparent overlay
        assertEquals(0xfffff3c4, frame.getPixel(25, 160));
        assertEquals(0xfffff3c4, frame.getPixel(185, 160));

        host.tap(160, 200);
        assertEquals("jugando", host.view.getEtapa());
        TitleBanner banner = (TitleBanner) ((List) Host.get(host.view, "menuSprites")).get(1);
        Player player = (Player) ((List) Host.get(host.view, "players")).get(0);
        // TumTum starts exactly at the top-left of the tumtum banner, which is index 1; the delta
        // of 0 allows no rounding.
        assertEquals(banner.getX(), player.getX(), 0);
        assertEquals(banner.getY(), player.getY(), 0);
    }

    @Test
    public void bannersAndInstructionsTypedByStringsMadeAtRunTimeStandWhereTheLiteralsPutThem() {
        host.draw(1);
        List copies = new ArrayList();
        for (Object banner : (List) Host.get(host.view, "menuSprites")) {
            // The copies are built in order into copies, because TitleBanner reads indexes 1 and 2
            // of that list for startizq and startder. Each new String is a distinct object with
            // the same content, and TitleBanner compares types with equals, so every copy should
            // land where the original did.
            copies.add(new TitleBanner(copies, host.view, (Bitmap) Host.get(banner, "bitmap"),
                    new String((String) Host.get(banner, "type"))));
            TitleBanner copy = (TitleBanner) copies.get(copies.size() - 1);
            assertEquals(((TitleBanner) banner).getX(), copy.getX());
            assertEquals(((TitleBanner) banner).getY(), copy.getY());
        }

        List instructions = (List) Host.get(host.view, "instructions");
        for (int i = 0; i < instructions.size(); i++) {
            Object sprite = instructions.get(i);
            // The instruction sprites are replaced the same way, and the tap below must still show
            // their pixels.
            instructions.set(i, new SideSprite(host.view, (Bitmap) Host.get(sprite, "bitmap"),
                    new String((String) Host.get(sprite, "type"))));
        }
        host.tap(160, 200);
        Bitmap frame = host.draw(1);
        assertEquals(0xfffff3c4, frame.getPixel(25, 160));
        assertEquals(0xfffff3c4, frame.getPixel(185, 160));
    }

    @Test
    public void groundKeepsCoveringTheBottomQuarterAsItScrollsPastAFullWidth() {
        int width = host.view.getWidth();
        int[] row = new int[width];
        // at 4 px a frame, 100 frames scroll past more than one width
        for (int i = 0; i < 100; i++) {
            // ScrollingBackground moves 120 / 30 = 4 px per frame, and both rows are checked on
            // every frame, including the frames where a copy at -W jumps forward to +W.
            Bitmap frame = host.draw(1);
            // These are the first row of the bottom quarter and the last row; for a view 480 tall
            // they are rows 360 and 479.
            for (int y : new int[] {host.view.getHeight() - host.view.getHeight() / 4, host.view.getHeight() - 1}) {
                frame.getPixels(row, 0, width, 0, y, width, 1);
                for (int x = 0; x < width; x++) {
                    assertEquals("frame " + i + " x " + x + " y " + y, GROUND, row[x]);
                }
            }
        }
    }

    @Test
    public void donutCounterShowsTheNumberCaught() {
        host.draw(1);
        host.tap(160, 200);
        host.tap(160, 200);
        ScoreDisplay counter = (ScoreDisplay) Host.get(host.view, "scoreIcon");
        // addScore raises only the target, and ScoreDisplay.update raises the shown count by one
        // per call, so reaching 12 takes 12 updates out of the 20 frames drawn.
        counter.addScore(12);
        Bitmap frame = host.draw(20);

        Bitmap digits = BitmapFactory.decodeResource(host.view.getResources(), R.drawable.scoring);
        int cell = digits.getWidth() / 10;
        // ScoreDisplay puts the ones digit at width - 20 - cell; for 12 it draws 2 there, then 1
        // one cell to the left.
        int right = host.view.getWidth() - 20 - cell;
        assertCell(digits, 2, frame, right);
        assertCell(digits, 1, frame, right - cell);
    }

    private static void assertCell(Bitmap digits, int digit, Bitmap frame, int x) {
        int cell = digits.getWidth() / 10;
        int h = digits.getHeight();
        int[] expected = new int[cell * h];
        int[] shown = new int[cell * h];
        // The expected pixels are digit column digit * cell of the sheet at full height, and the
        // shown pixels are read at y 20, which is ScoreDisplay's posY. Every pixel must match, so
        // anything drawn over the counter fails the test.
        digits.getPixels(expected, 0, cell, digit * cell, 0, cell, h);
        frame.getPixels(shown, 0, cell, x, 20, cell, h);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("digit " + digit + " pixel " + i, expected[i], shown[i]);
        }
    }
}
