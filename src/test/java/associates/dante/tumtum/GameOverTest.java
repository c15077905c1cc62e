/*
 * Plays rounds from the instructions stage and checks what the game-over stage shows and does: the
 * panel counts, the medal chosen by score, the restart button and the saved high score. start
 * draws the menu once and taps it, which leaves the instructions showing. playTo then starts a
 * round with a second tap, forces the score and puts a missile on TumTum to end the round.
 */
package associates.dante.tumtum;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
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
public class GameOverTest {

    private Host host;

    @Before
    public void start() {
        host = new Host();
        host.draw(1);
        host.tap(160, 200);
    }

    @After
    public void stop() {
        host.stop();
    }

    private List hud() {
        return (List) Host.get(host.view, "hudButtons");
    }

    // From the instructions: plays a round that a missile ends at the given score
    private Bitmap playTo(int score) {
        GameView view = host.view;
        host.tap(160, 200);
        view.lastTickTime = Long.MAX_VALUE / 2;
        host.draw(2);
        DigitCounter board = (DigitCounter) Host.get(view, "scoreBoard");
        // Adding the difference sets the board to the target whatever it held; a board at 3 aiming
        // for 37 gets 34 added.
        board.addValue(score - board.getValue());
        Player player = (Player) ((List) Host.get(view, "players")).get(0);
        Missile missile = new Missile(view, BitmapFactory.decodeResource(view.getResources(), R.drawable.misil));
        // The missile is placed at TumTum's own position, so the two are together when the next
        // frames are drawn.
        Host.set(missile, "posX", player.getX());
        Host.set(missile, "posY", player.getY());
        ((List) Host.get(view, "missiles")).add(missile);
        host.draw(2);
        assertEquals("gameover", view.getEtapa());
        // Forty more frames let the panel counts settle; the bitmap returned is Host's single
        // frame, which later draw calls paint over.
        return host.draw(40);
    }

    private void restart() {
        // Index 3 of the HUD list is the restart button, and the tap lands on its centre.
        ScoreDisplay2 button = (ScoreDisplay2) hud().get(3);
        host.tap(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
    }

    @Test
    public void gameOverCountsThePanelUpAndRestartStartsANewRound() throws Exception {
        Bitmap frame = playTo(37);
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/gameover.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(37, ((ScoreDisplay2) hud().get(1)).getDisplayedScore());
        assertEquals(37, ((ScoreDisplay2) hud().get(2)).getDisplayedScore());
        assertEquals(0, ((List) Host.get(host.view, "explosions")).size());

        // After a restart the round goes back to the instructions with the board at 0, and the HUD
        // list shrinks to four entries, dropping the entry at index 4 that game over adds.
        restart();
        assertEquals("instructivo", host.view.getEtapa());
        assertEquals(0, ((DigitCounter) Host.get(host.view, "scoreBoard")).getValue());
        assertEquals(4, hud().size());
    }

    @Test
    public void panelTypedByStringsMadeAtRunTimeStandsAndCountsLikeTheLiterals() {
        List copies = new ArrayList();
        for (Object entry : hud()) {
            // Each type is a new String equal in content to the original, so a copy lands and
            // counts like the original only if the type is compared by content; passing copies as
            // the list lets each copy see only the entries built before it.
            copies.add(new ScoreDisplay2(copies, host.view, (Bitmap) Host.get(entry, "bitmap"),
                    new String((String) Host.get(entry, "type"))));
            ScoreDisplay2 copy = (ScoreDisplay2) copies.get(copies.size() - 1);
            assertEquals(((ScoreDisplay2) entry).getX(), copy.getX());
            assertEquals(((ScoreDisplay2) entry).getY(), copy.getY());
        }
        // The copies replace the originals, so the round below runs on them.
        hud().clear();
        hud().addAll(copies);
        playTo(37);
        assertEquals(37, ((ScoreDisplay2) hud().get(1)).getDisplayedScore());
    }

    @Test
    public void medalFollowsTheScoreAndTapsOutsideRestartAreIgnored() {
        // Each pair is a score and the ARGB pixel expected at (20, 20) of the medal image at HUD
        // index 4; the scores sit on both sides of each change (5 and 6, 14 and 15, 29 and 30), so
        // moving a threshold by one fails.
        int[][] medals = {{5, 0xffb0b0b0}, {6, 0xffcd7f32}, {14, 0xffcd7f32},
                {15, 0xffe0e0e8}, {29, 0xffe0e0e8}, {30, 0xffffd700}};
        for (int[] medal : medals) {
            playTo(medal[0]);
            Bitmap bitmap = (Bitmap) Host.get(hud().get(4), "bitmap");
            assertEquals("score " + medal[0], medal[1], bitmap.getPixel(20, 20));

            // A tap in the corner, away from the restart button, must leave the stage at game
            // over.
            host.tap(5, 5);
            assertEquals("gameover", host.view.getEtapa());
            restart();
        }
    }

    @Test
    public void highScoreIsKeptOnlyWhenBeatenAndReadBackAfterAStart() {
        // The second, lower round must leave both the field and the panel's count at index 2 at
        // 20.
        playTo(20);
        restart();
        playTo(12);
        assertEquals(20, host.view.highScore);
        assertEquals(20, ((ScoreDisplay2) hud().get(2)).getDisplayedScore());
        // The first host is stopped so its loop thread ends before a second activity is built;
        // @After then stops the new host.
        host.stop();

        host = new Host();
        // SurfaceCallback sets highScore from getHighScore on the first surfaceCreated, so a new
        // host reads back what the first one stored; the preferences are also read directly.
        assertEquals(20, host.view.highScore);
        assertEquals(20, host.view.getContext()
                .getSharedPreferences("associates.dante.tumtum", Context.MODE_PRIVATE)
                .getInt("TumTumHighScoreMS", 0));
    }
}
