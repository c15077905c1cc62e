/*
 * Exercises a round of play under Robolectric with native graphics by driving a GameView through a
 * Host that draws frames and feeds touches. Setup leaves the menu with two taps, then pushes back
 * the missile timer and parks the last tick time far in the future so frames can be drawn without
 * the score stepping on its own. Tests read and write private fields by name through Host.get and
 * Host.set, place sprites directly on TumTum, advance frames and check collisions, pick-ups, spawn
 * caps, timers and difficulty steps.
 */
package associates.dante.tumtum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    private Host host;
    /**
     * The view belongs to the host, so frames drawn by host change the state read here.
     */
    private GameView view;
    /**
     * Taken once in setup, so tests keep using this object even after a hit removes it from the
     * players list.
     */
    private Player player;

    // Starts a round from the menu and draws its first frames, with no hazard spawned yet
    @Before
    public void start() {
        host = new Host();
        view = host.view;
        host.draw(1);
        host.tap(160, 200);
        host.tap(160, 200);
        Host.set(view, "missileTimer", -1000);
        // With the tick time in the future, the elapsed time is negative, so the 0.7-second score
        // step checked below cannot fire.
        view.lastTickTime = Long.MAX_VALUE / 2;
        host.draw(2);
        player = (Player) list("players").get(0);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Returns the view's own list, so tests that add or clear entries change what the next frame
     * sees.
     */
    private List list(String name) {
        return (List) Host.get(view, name);
    }

    private Bitmap bitmap(int id) {
        return BitmapFactory.decodeResource(view.getResources(), id);
    }

    // Puts a hazard or a pick-up on TumTum
    private <T> T onPlayer(T sprite, String listName) {
        Host.set(sprite, "posX", player.getX());
        Host.set(sprite, "posY", player.getY());
        // The check lets a test move one sprite onto TumTum every frame without adding it twice.
        if (!list(listName).contains(sprite)) {
            list(listName).add(sprite);
        }
        return sprite;
    }

    /**
     * Launched with zero velocity, TumTum neither falls nor climbs away during the frames that
     * follow.
     */
    private void hover() {
        player.setLaunched(true);
        player.resetVelocity();
    }

    private int score() {
        return ((DigitCounter) Host.get(view, "scoreBoard")).getValue();
    }

    @Test
    public void tapLaunchesDragSteersLiftFallsAndTheGroundEndsTheRound() {
        float x = player.getX();
        float y = player.getY();
        // A press up and to the right both launches TumTum and starts the jump sound.
        host.touch(MotionEvent.ACTION_DOWN, 300, 0);
        assertTrue(player.isLaunched());
        assertTrue(((MediaPlayer) Host.get(view, "jumpSound")).isPlaying());
        host.draw(3);
        assertTrue(player.getX() > x && player.getY() < y);

        x = player.getX();
        // Dragging to x 0 at TumTum's height steers it left without changing the vertical aim.
        host.touch(MotionEvent.ACTION_MOVE, 0, player.getY());
        host.draw(3);
        assertTrue(player.getX() < x);

        // Release ends the launch, and the later move with no press leaves TumTum falling.
        host.touch(MotionEvent.ACTION_UP, 0, player.getY());
        assertFalse(player.isLaunched());
        host.touch(MotionEvent.ACTION_MOVE, 300, 0);
        y = player.getY();
        host.draw(20);
        assertTrue(player.getY() > y);

        // The 100-frame bound keeps a round that never lands from looping forever.
        for (int i = 0; i < 100 && view.getEtapa() == "jugando"; i++) {
            host.draw(1);
        }
        assertTrue(player.isLanded());
        assertEquals("gameover", view.getEtapa());
    }

    @Test
    public void missileHitEndsTheRoundWithAnExplosion() {
        onPlayer(new Missile(view, bitmap(R.drawable.misil)), "missiles");
        host.draw(1);
        assertTrue(list("players").isEmpty());
        // The explosion is added in the hit frame, and the stage only becomes gameover on the next
        // frame.
        assertEquals(false, Host.get(list("explosions").get(0), "rising"));
        host.draw(1);
        assertEquals("gameover", view.getEtapa());
    }

    @Test
    public void asteroidHitEndsTheRoundWithTheFallenSprite() {
        view.setDifficulty(3);
        onPlayer(new Asteroid(view, bitmap(R.drawable.asteroide)), "asteroids");
        host.draw(1);
        assertTrue(list("players").isEmpty());
        Object particle = list("explosions").get(0);
        // assertSame checks identity, so the particle must hold the very same fallen bitmap
        // object.
        assertSame(Host.get(view, "fallenTumTumBitmap"), Host.get(particle, "bitmap"));
        host.draw(1);
        assertEquals("gameover", view.getEtapa());
    }

    @Test
    public void caughtDonutCountsAndAddsHalfTheScore() {
        hover();
        ((DigitCounter) Host.get(view, "scoreBoard")).addValue(20);
        onPlayer(new Donut(view, bitmap(R.drawable.donuts)), "donuts");
        // With 20 on the board, the donut adds 20 / 2 = 10, giving 30.
        host.draw(2);
        assertEquals(30, score());
        assertEquals(1, Host.get(Host.get(view, "scoreIcon"), "displayedScore"));
        assertEquals(0, Host.get(view, "donutCount"));
        assertEquals("jugando", view.getEtapa());
    }

    @Test
    public void destroyPowerUpClearsMissilesAndAsteroids() {
        hover();
        list("missiles").add(new Missile(view, bitmap(R.drawable.misil)));
        list("asteroids").add(new Asteroid(view, bitmap(R.drawable.asteroide)));
        onPlayer(new PowerUp(view, bitmap(R.drawable.poderdestruir), 0), "powerUps");
        host.draw(1);
        assertTrue(list("missiles").isEmpty());
        assertTrue(list("asteroids").isEmpty());
        assertEquals(0, Host.get(view, "missileCount"));
        // the next frame is the flash alone, and play is drawn again after it
        assertEquals(0xffff5252, host.draw(1).getPixel(5, 5));
        // One frame later the pixel is back to the sky colour of play.
        assertEquals(MenuTest.SKY, host.draw(1).getPixel(5, 5));
    }

    @Test
    public void invinciblePowerUpKeepsHazardsOffUntilStateZeroComesBack() {
        hover();
        onPlayer(new PowerUp(view, bitmap(R.drawable.poderinvencible), 1), "powerUps");
        host.draw(1);
        assertEquals(2, player.getState());

        // A missile on TumTum every frame hits only once state 0 is back: state 2 lasts
        // 121 frames with the pick-up frame, then state 1 31 frames.
        Missile missile = new Missile(view, bitmap(R.drawable.misil));
        int frames = 0;
        // The 300-frame bound stops the loop if the hit never comes.
        while (!list("players").isEmpty() && frames < 300) {
            onPlayer(missile, "missiles");
            host.draw(1);
            frames++;
            if (frames == 119) {
                assertEquals(2, player.getState());
            }
            if (frames == 120) {
                assertEquals(1, player.getState());
            }
        }
        // Loop frame 120 is the first in state 1, its 31 frames run through frame 150, and frame
        // 151 is the hit that empties players.
        assertEquals(151, frames);
        assertEquals(0, player.getState());
    }

    @Test
    public void spawnCapsKeepMissilesOneDonutAndAsteroidsFromDifficultyThree() {
        // Slots hold the largest counts seen: 0 missiles at level 1, 1 donuts at either level, 2
        // asteroids at level 1, 3 asteroids at level 3, 4 missiles at level 3.
        int[] most = new int[5];
        for (int level : new int[] {1, 3}) {
            view.setDifficulty(level);
            for (int i = 0; i < 400; i++) {
                // invincible and still, so the round goes on
                hover();
                player.setState(2);
                // Resetting the timer every frame keeps state 2 from running out across 400
                // frames.
                Host.set(view, "stateTimer", 0);
                host.draw(1);
                most[level == 1 ? 0 : 4] = Math.max(most[level == 1 ? 0 : 4], list("missiles").size());
                most[1] = Math.max(most[1], list("donuts").size());
                most[level == 1 ? 2 : 3] = Math.max(most[level == 1 ? 2 : 3], list("asteroids").size());
            }
        }
        assertEquals(3, most[0]);
        assertEquals(1, most[1]);
        assertEquals(0, most[2]);
        assertEquals(1, most[3]);
        assertEquals(6, most[4]);
    }

    @Test
    public void scoreStepsEveryPointSevenSecondsAndDifficultyRisesPast25And60And100() {
        hover();
        int start = score();
        // A tick time of now gives no step, while 701 ms ago passes the 700 ms mark and adds
        // exactly one point.
        view.lastTickTime = System.currentTimeMillis();
        host.draw(1);
        assertEquals(start, score());
        view.lastTickTime = System.currentTimeMillis() - 701;
        host.draw(1);
        assertEquals(start + 1, score());

        // Parked in the future again, so in the loop the score changes only through addValue.
        view.lastTickTime = Long.MAX_VALUE / 2;
        DigitCounter board = (DigitCounter) Host.get(view, "scoreBoard");
        // Each pair is a score and its expected difficulty: 25 stays at 1 and 26 gives 2, so each
        // rise needs a score strictly above 25, 60 or 100.
        int[][] steps = {{25, 1}, {26, 2}, {60, 2}, {61, 3}, {100, 3}, {101, 4}};
        for (int[] step : steps) {
            // Adding the difference sets the board to exactly step[0], for example 26 - 25 = 1.
            board.addValue(step[0] - board.getValue());
            hover();
            player.setState(2);
            host.draw(1);
            assertEquals("score " + step[0], step[1], Host.get(view, "difficulty"));
        }
    }
}
