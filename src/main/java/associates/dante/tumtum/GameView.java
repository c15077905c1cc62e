/*
 * Runs an Android arcade game on a SurfaceView: a stage string picks which screen draw() renders,
 * from the menu and instructions through play to a game-over screen, and onTouchEvent moves the
 * stage forward or steers the player. During play each drawGame call is one frame. It raises the
 * difficulty from the score and spawns missiles, asteroids, donuts and power-ups on frame timers.
 * Each spawn is capped by a live count that other objects adjust through the addContador methods.
 * It then prunes and draws the sprites and tests the single player for pickups and hits. Frame
 * counters, timers and sprite lists are shared fields read by both drawing and touch handling, and
 * reset() returns them to a new-round state.
 */
package associates.dante.tumtum;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Holds all game state in fields; the sprite lists are raw List types, so every read casts to the
 * element class.
 */
public class GameView extends SurfaceView {
    /**
     * Static, so all instances share it, and each constructor call replaces it with the
     * preferences of its own context; saveHighScore and getHighScore both use the key
     * "TumTumHighScoreMS".
     */
    private static SharedPreferences prefs;
    /**
     * Static frame-rate value exposed through getFPSGame and setFPSGame, shared by every instance.
     */
    private static long fpsGame = 1;
    private Bitmap medalBitmap;
    /**
     * Millisecond timestamp shared by two timers, the logo screen's five-second wait and the
     * score's 700 ms tick in drawGame; each timer sets it to the current time when it fires.
     */
    long lastTickTime;
    /**
     * Launch point for a new player, copied from the second menu sprite when play starts and
     * passed to the Player constructor.
     */
    private float initialTumTumX;
    private float initialTumTumY;
    private DigitCounter scoreBoard;
    private ScoreDisplay donutIcon;
    private ScoreDisplay scoreIcon;
    /**
     * Best score seen by this view; at game over drawGame compares the round's score with it and
     * stores a higher one through saveHighScore.
     */
    public int highScore = 0;
    private int difficulty = 1; // Current difficulty level (1 to 4)

    // The game loop
    GameLoop gameLoop;
    /**
     * The context is cast to Marker, so the view must be created by a Marker or the constructor
     * throws ClassCastException.
     */
    Marker activity;

    // Player objects
    private List players = new ArrayList<Player>();

    // Backgrounds object in play (moving backgrounds)
    private List backgrounds = new ArrayList<ScrollingBackground>();

    // Missile objects in play
    private List missiles = new ArrayList<Missile>();

    // Donut objects in play
    private List donuts = new ArrayList<Donut>();

    // Asteroid objects in play
    private List asteroids = new ArrayList<Asteroid>();

    // Power Up objects in play
    private List powerUps = new ArrayList<PowerUp>();

    // HUD elements shown at game over
    private List hudButtons = new ArrayList<ScoreDisplay2>();

    // Controls whether more missiles are created
    private int maxMissiles = 2;
    /**
     * missileTimer counts frames up to missileInterval; a spawn attempt happens on the frame it
     * equals the interval and then it restarts at 0, so an interval of 15 means one attempt every
     * 16 frames.
     */
    private int missileInterval = 15;
    private int missileCount = 0;
    private int missileTimer = 0;

    // Controls whether more donuts are created
    private int maxDonuts = 0;
    private int donutInterval = 20;
    private int donutCount = 0;
    private int donutTimer = 0;

    // Controls whether more asteroids are created
    private int maxAsteroids = -1;
    private int asteroidInterval = 20;
    private int asteroidCount = 0;
    private int asteroidTimer = 0;

    // Controls whether more power-ups are created
    private int maxPowerUps = 0;
    /**
     * Power-up attempts come every 181 frames, since the timer runs from 0 up to 180; drawGame
     * advances this timer only at difficulty 2 and above, and setDifficulty and reset leave it
     * alone.
     */
    private int powerUpInterval = 180;
    private int powerUpCount = 0;
    private int powerUpTimer = 0;

    // Shows a flash frame after the destroy power-up is picked up
    private boolean dying = false;

    // Controls how long the player's power-up states last
    private int longStateFrames = 120;
    /**
     * A power-up of index 1 puts the player in state 2 for longStateFrames frames, then state 1
     * for shortStateFrames frames, then state 0; stateTimer counts within the current state and is
     * reset at each change.
     */
    private int shortStateFrames = 30;
    private int stateTimer = 0;

    // Current stage of the game
    String stage = "logo";

    // Particles that appear upon successful collision
    private List explosions = new ArrayList<Particle>();

    // Sprites of the title screen
    private List menuSprites = new ArrayList<TitleBanner>();

    // Sprites of the instructions screen
    private List instructions = new ArrayList<SideSprite>();

    // Used to check the frames to hide the background animation
    int frameCounter = 0;

    // The thing that holds this surface
    private SurfaceHolder holder;

    // Bitmaps used by the screens
    private Bitmap logoBitmap;
    private Bitmap sloganBitmap;
    private Bitmap explosionBitmap;
    private Bitmap fallenTumTumBitmap;
    private Bitmap scoreBitmap;
    private Bitmap gameOverBitmap;
    private Bitmap gameOverBackgroundBitmap;
    private Bitmap startBackgroundBitmap;
    private Bitmap tumTumLogoBitmap;
    private Bitmap startBitmap;
    private Bitmap tapToStartBitmap;

    // Audio effects
    private MediaPlayer jumpSound;
    private MediaPlayer missileSound;
    private MediaPlayer explosionSound;
    private MediaPlayer crashSound;
    private MediaPlayer pickupSound;
    private MediaPlayer powerSound;
    private MediaPlayer invincibleSound;

    /**
     * Loads every screen bitmap and sound once; the stage is set to "inicio" here, so the view
     * starts on the menu rather than on the field's initial "logo".
     */
    public GameView(Context context) {
        super(context);

        activity = (Marker) context;

        // Retrieve the shared preferences
        prefs = context.getSharedPreferences(
                "associates.dante.tumtum", Context.MODE_PRIVATE);

        // Initialize the game loop
        gameLoop = new GameLoop(this);

        // Initialize the surface holder
        holder = getHolder();
        // Surface creation and destruction events go to SurfaceCallback, which receives this view.
        holder.addCallback(new SurfaceCallback(this));

        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.valogo);
        sloganBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slogan);
        scoreBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.score);
        explosionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.explosion);
        fallenTumTumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tumtumcaida);
        gameOverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gameover);
        gameOverBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fondodestellogameover);
        startBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fondodestellocomienzo);
        tumTumLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tumtumlogo);
        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.start);
        tapToStartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taptostart);

        setEtapa("inicio");

        // Initialize our audio components
        jumpSound = MediaPlayer.create(context, R.raw.salto);
        jumpSound.setLooping(false);

        missileSound = MediaPlayer.create(context, R.raw.misil);
        missileSound.setLooping(false);

        explosionSound = MediaPlayer.create(context, R.raw.explosion);
        explosionSound.setLooping(false);

        crashSound = MediaPlayer.create(context, R.raw.choque);
        crashSound.setLooping(false);

        pickupSound = MediaPlayer.create(context, R.raw.pickup);
        pickupSound.setLooping(false);

        powerSound = MediaPlayer.create(context, R.raw.power);
        powerSound.setLooping(false);

        invincibleSound = MediaPlayer.create(context, R.raw.powerinvenciblidad);
        invincibleSound.setLooping(false);

    }

    // The sounds are released when the view leaves its window, once the surface and its loop
    // have ended
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (MediaPlayer sound : new MediaPlayer[]{jumpSound, missileSound, explosionSound,
                crashSound, pickupSound, powerSound, invincibleSound}) {
            sound.release();
        }
    }

    /**
     * Scales the image to the full view width and a quarter of its height; getWidth() and
     * getHeight() are read at call time and createScaledBitmap rejects a zero size, so this must
     * run after the view has been laid out.
     */
    private ScrollingBackground createBackground(int backgroundImageId, int xStart) {
        // Load and resize the image.
        Bitmap backgroundBitmap =
                BitmapFactory.decodeResource(this.getResources(), backgroundImageId);
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, getWidth(), getHeight()/4, false);
        return new ScrollingBackground(this, backgroundBitmap, xStart);
    }

    private void drawLogoScreen(Canvas canvas)
    {

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(startBackgroundBitmap, canvas.getWidth(), canvas.getHeight(), false);
        canvas.drawBitmap(resizedBitmap, 0, 0, null);

        // The logo is centered horizontally with its bottom edge at the vertical middle, and the
        // slogan sits 20 pixels below it with the same left edge.
        final int logoXPos = getWidth() / 2 - logoBitmap.getWidth() / 2;
        final int logoYPos = getHeight() / 2 - logoBitmap.getHeight();
        final int sloganXPos = logoXPos;
        final int sloganYPos = logoYPos + logoBitmap.getHeight() + 20;

        canvas.drawBitmap(logoBitmap, logoXPos, logoYPos, null);
        canvas.drawBitmap(sloganBitmap, sloganXPos, sloganYPos, null);

        // Move on after five seconds
        if (System.currentTimeMillis() - lastTickTime > 5000) {
            lastTickTime = System.currentTimeMillis();

            // The "transicion" stage draws the game-over background until frameCounter reaches 1
            // and then moves to "inicio"; frameCounter is not cleared here, so that screen lasts
            // one frame only if it is 0 on entry.
            setEtapa("transicion");
        }
    }

    /**
     * Draws the instructions screen in layers, each over the earlier ones: full-screen sky,
     * scrolling strips, score and donut HUD, a dashed center line, a full-screen overlay, and the
     * instruction sprites last so they stay on top. The bitmaps are decoded and scaled on every
     * call.
     */
    private void drawInstructions(Canvas canvas) {
        Bitmap back;

        back = BitmapFactory.decodeResource(getResources(), R.drawable.fondoppal);

        Bitmap.createScaledBitmap(back, canvas.getWidth(), canvas.getHeight(), false);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(back, canvas.getWidth(), canvas.getHeight(), false);
        canvas.drawBitmap(resizedBitmap, 0, 0, null);

        // Move and draw the background
        for (Object background : backgrounds) {
            ((ScrollingBackground) background).draw(canvas);
        }

        // Draw the score
        canvas.drawBitmap(scoreBitmap, 20, 20, null);
        scoreBoard.drawDigits(canvas, scoreBitmap.getHeight() + 20);

        // Draw the donut icon
        donutIcon.draw(canvas);

        // Draw the number of donuts collected
        scoreIcon.draw(canvas);

        // Draw the grid
        Paint gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        gridPaint.setColor(Color.DKGRAY);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), gridPaint);

        back = BitmapFactory.decodeResource(getResources(), R.drawable.fondoppaltransparencia);
        Bitmap.createScaledBitmap(back, canvas.getWidth(), canvas.getHeight(), false);
        Bitmap resizedOverlayBitmap = Bitmap.createScaledBitmap(back, canvas.getWidth(), canvas.getHeight(), false);
        canvas.drawBitmap(resizedOverlayBitmap, 0, 0, null);

        // draw the characters in the game
        for (Object instruction : instructions) {
            ((SideSprite) instruction).draw(canvas);
        }

    }

    /**
     * Each call decodes a new bitmap; the player starts at initialTumTumX and initialTumTumY, so
     * those must be set first, as onTouchEvent does before addPlayer.
     */
    private Player createPlayer(int drawableId) {
        // Load the player bitmap and create the player.
        Bitmap playerBitmap = BitmapFactory.decodeResource(getResources(), drawableId);

        return new Player(this, playerBitmap, initialTumTumX, initialTumTumY);
    }

    private void drawMenu(Canvas canvas) {

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fondoppal), canvas.getWidth(), canvas.getHeight(), false);
        canvas.drawBitmap(resizedBitmap, 0, 0, null);

        // The size is read once before any add, so the tests below refill the list from that size.
        // On an empty list all five banners are added (logo, tumtum, the two start banners,
        // taptostart); with one entry the last four are added; with five or more, none. On a first
        // fill the tumtum banner is at index 1, which onTouchEvent reads as the launch point.
        int listLength = menuSprites.size();

        if (listLength <= 0) {
            menuSprites.add(new TitleBanner(menuSprites, this,tumTumLogoBitmap, "logo"));
        }

        if (listLength <= 1) {
            resizedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tumtumconpoderes);
            menuSprites.add(new TitleBanner(menuSprites, this, resizedBitmap, "tumtum"));
        }

        if (listLength <= 2) {
            menuSprites.add(new TitleBanner(menuSprites, this,startBitmap, "startizq"));
            menuSprites.add(new TitleBanner(menuSprites, this,startBitmap, "startder"));
        }

        if (listLength <= 4) {
            menuSprites.add(new TitleBanner(menuSprites, this,tapToStartBitmap, "taptostart"));
        }

        // Move and draw the sprites
        for (Object menuSprite : menuSprites) {
            ((TitleBanner) menuSprite).draw(canvas);
        }

        // Move and draw the background
        for (Object background : backgrounds) {
            ((ScrollingBackground) background).draw(canvas);
        }

    }

    /**
     * The player lands at index 0, the only one drawGame tests for pickups and hits.
     */
    private void addPlayer() {
        players.add(createPlayer(R.drawable.tumtumconpoderes));
    }

    /**
     * Runs one frame of play: game-over check, difficulty and score, then for each hazard and
     * pickup kind a timed spawn, pruning of inactive ones and drawing of the rest, and last the
     * player's pickups, power-up state and hits, followed by particles and the HUD. A player
     * removed in this frame is only seen as game over on the next call.
     */
    private void drawGame(Canvas canvas) {

        Bitmap resizedBitmap;
        Bitmap skyBitmap;

        // The flash screen is drawn on its own for one frame: play keeps frameCounter at 1, so it
        // counts to 2. On the next frame frameCounter is set back to 1 and normal drawing goes on
        // in the same call.
        if (dying) {

            resizedBitmap = Bitmap.createScaledBitmap(gameOverBackgroundBitmap, canvas.getWidth(), canvas.getHeight(), false);
            canvas.drawBitmap(resizedBitmap, 0, 0, null);

            if (frameCounter < 2) {
                frameCounter++;
                return;
            } else {
                frameCounter = 1;
                dying = false;
            }
        }

        skyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fondoppal);
        resizedBitmap = Bitmap.createScaledBitmap(skyBitmap, canvas.getWidth(), canvas.getHeight(), false);
        canvas.drawBitmap(resizedBitmap, 0, 0, null);

        // When the player was removed in the previous frame the list is empty here, and the round
        // ends before anything else is drawn.
        int playersRemaining = players.size();

        // The game is over once no player is left
        if (playersRemaining <= 0) {
            // Setting frameCounter to 0 makes draw() show the game-over background for one frame
            // before drawGameOver runs.
            frameCounter = 0;
            // hudButtons indexes follow initHud's order: 1 is the score display, 2 the high-score
            // display and 3 the restart button, with the medal appended below as the fifth entry.
            setEtapa("gameover");

            ((ScoreDisplay2)hudButtons.get(1)).addScore(scoreBoard.getValue());

            ((ScoreDisplay2)hudButtons.get(1)).addCount(0);

            // add the appropriate medal bitmap
            medalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.donavacia);

            // Medal by final score: 0 to 5 keeps donavacia, 6 to 14 gives donabronce, 15 to 29
            // donaplata, and 30 and up donaoro; a score of 20, for example, gets donaplata.
            if (scoreBoard.getValue() > 5 && scoreBoard.getValue() < 15) {
                medalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.donabronce);
            } else {
                if (scoreBoard.getValue() >= 15 && scoreBoard.getValue() < 30) {
                    medalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.donaplata);
                } else {
                    if (scoreBoard.getValue() >= 30) {
                        medalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.donaoro);
                    }
                }
            }

            // Added after the four HUD entries from initHud; reset() removes it with the rest.
            hudButtons.add(new ScoreDisplay2(hudButtons, this, medalBitmap, "medalla"));

            // save high score
            if (scoreBoard.getValue() > highScore) {
                // Updated before index 2 is filled, so the high-score display shows the new best
                // when this round beats it.
                highScore = scoreBoard.getValue();
                saveHighScore(highScore);
            }

            ((ScoreDisplay2)hudButtons.get(2)).addScore(highScore);

            ((ScoreDisplay2)hudButtons.get(2)).addCount(0);

            // Nothing else is drawn this frame; from the next one draw() routes to the game-over
            // screen.
            return;
        } else {

            // Change the level of difficulty based on the user score
            if (difficulty == 1 && scoreBoard.getValue() > 25) {
                // Moves up at most one level per frame: a score of 70 seen at level 1 reaches
                // level 2 now and level 3 on the next frame. setDifficulty also restarts the
                // missile, donut and asteroid timers.
                setDifficulty(2);
            } else if (difficulty == 2 && scoreBoard.getValue() > 60) {
                setDifficulty(3);
            } else if (difficulty == 3 && scoreBoard.getValue() > 100) {
                setDifficulty(4);
            }

            // Increase the score over time
            if (System.currentTimeMillis() - lastTickTime > 700) {
                // One point per tick of more than 700 ms, measured by wall-clock time from the
                // last tick rather than by frames, so the scoring rate does not depend on the
                // frame rate.
                lastTickTime = System.currentTimeMillis();
                scoreBoard.addValue(1);
            }
        }

        // Move and draw the background
        for (Object background : backgrounds) {
            ((ScrollingBackground) background).draw(canvas);
        }

        // Create missiles that will fall from the sky
        // Create missile to be "dropped".
        if (missileTimer == missileInterval) {
            // The spawn cap is inclusive: with maxMissiles = 2 a missile is added while
            // missileCount is 0, 1 or 2. This count changes only through addContadorMisiles, so
            // the number of missiles on screen depends on that counter being kept up to date.
            if (missileCount <= maxMissiles) {
                // The bitmap is decoded anew for each missile, and the missile sound plays only
                // when one is actually added.
                Bitmap missileFlyingBitmap =
                        BitmapFactory.decodeResource(getResources(), R.drawable.misil);
                missiles.add(new Missile(this, missileFlyingBitmap));
                missileSound.start();
            }

            missileTimer = 0;
        } else {
            missileTimer++;
        }

        // Prune old missiles from list
        for (int i = missiles.size() - 1; i >= 0; i--) {
            // Pruning walks backwards so that removing an entry doesn't shift the ones still to be
            // visited.
            Missile missile = (Missile) missiles.get(i);
            if (!missile.isActive()) {
                missiles.remove(missile);
            }
        }

        // Move and draw updated sprite positions.
        for (Iterator iterator = missiles.iterator(); iterator.hasNext(); ) {
            Missile missile = (Missile) iterator.next();
            // A missile the player hits is set inactive only in the collision loop further down,
            // so it is still drawn this frame and pruned on a later one.
            if (missile.isActive()) {
                missile.draw(canvas);
            }
        }

        // Create the asteroids that will fall from the sky
        // Create asteroid to be "dropped".
        if (asteroidTimer == asteroidInterval) {
            // With maxAsteroids at -1 this test fails while asteroidCount is 0 or above, so at
            // levels 1 and 2 no asteroid is added from a zero count; setDifficulty raises the cap
            // to 0 at level 3 and 1 at level 4.
            if (asteroidCount <= maxAsteroids) {
                Bitmap asteroidBitmap =
                        BitmapFactory.decodeResource(getResources(), R.drawable.asteroide);
                asteroids.add(new Asteroid(this, asteroidBitmap));
            }

            asteroidTimer = 0;
        } else {
            asteroidTimer++;
        }

        // Prune old asteroids from list
        for (int i = asteroids.size() - 1; i >= 0; i--) {
            Asteroid asteroid = (Asteroid) asteroids.get(i);
            if (!asteroid.isActive()) {
                asteroids.remove(asteroid);
            }
        }

        // Move and draw updated sprite positions.
        for (Iterator iterator = asteroids.iterator(); iterator.hasNext(); ) {
            Asteroid asteroid = (Asteroid) iterator.next();
            if (asteroid.isActive()) {
                asteroid.draw(canvas);
            }
        }

        // Create the donuts that will drop
        // Create donuts to drop.
        if (donutTimer == donutInterval) {
            // maxDonuts is 0 at every level, so a donut is added only while donutCount is 0 or
            // below.
            if (donutCount <= maxDonuts) {
                Bitmap donutBitmap =
                        BitmapFactory.decodeResource(getResources(), R.drawable.donuts);
                donuts.add(new Donut(this, donutBitmap));
            }

            // donutInterval grows from 20 to 25 to 30 with the level, so donut attempts come every
            // 21, then 26, then 31 frames.
            donutTimer = 0;
        } else {
            donutTimer++;
        }

        // Prune old donuts from the list that are no longer needed
        for (int i = donuts.size() - 1; i >= 0; i--) {
            Donut donut = (Donut) donuts.get(i);
            if (!donut.isActive()) {
                donuts.remove(donut);
            }
        }

        // Move and draw updated sprite positions.
        for (Iterator iterator = donuts.iterator(); iterator.hasNext(); ) {
            Donut donut = (Donut) iterator.next();
            if (donut.isActive()) {
                donut.draw(canvas);
            }
        }

        // Create the power-ups
        // Start dropping power-ups from difficulty 2 on
        if (difficulty >= 2) {
            // Create power-ups to drop.
            if (powerUpTimer == powerUpInterval) {
                // maxPowerUps is 0, so a power-up is added only while powerUpCount is 0 or below.
                if (powerUpCount <= maxPowerUps) {
                    Bitmap destroyBitmap =
                            BitmapFactory.decodeResource(getResources(), R.drawable.poderdestruir);

                    Bitmap invincibleBitmap =
                            BitmapFactory.decodeResource(getResources(), R.drawable.poderinvencible);

                    // A new Random seeded with the clock picks the kind with even odds: index 0 is
                    // the destroy power-up and index 1 the invincibility one.
                    if (new Random(System.currentTimeMillis()).nextBoolean()) {
                        powerUps.add(new PowerUp(this, destroyBitmap, 0));
                    } else {
                        powerUps.add(new PowerUp(this, invincibleBitmap, 1));
                    }
                }

                powerUpTimer = 0;
            } else {
                powerUpTimer++;
            }
        }

        // Prune power-ups from the list that are no longer needed
        for (int i = powerUps.size() - 1; i >= 0; i--) {
            PowerUp powerUp = (PowerUp) powerUps.get(i);
            if (!powerUp.isActive()) {
                powerUps.remove(powerUp);
            }
        }

        // Move and draw updated sprite positions.
        for (Iterator iterator = powerUps.iterator(); iterator.hasNext(); ) {
            PowerUp powerUp = (PowerUp) iterator.next();
            if (powerUp.isActive()) {
                powerUp.draw(canvas);
            }
        }

        // Only the first player is handled, and the rest of this block may remove it, which ends
        // the round on the next frame.
        if (players.size() > 0) {
            // Move player
            Player player = (Player) players.get(0);

            // Check if player has collided with the donuts.
            for (int i = donuts.size() - 1; i >= 0; i--) {
                Donut donut = (Donut) donuts.get(i);

                if (player.overlapsBounds(donut.getX(), donut.getWidth(), donut.getY(), donut.getHeight())) {
                    // Each touching donut adds half the current score, rounded down: at 11 the
                    // score becomes 16, and a second donut in the same frame takes it to 24; at 0
                    // or 1 it adds nothing.
                    donut.setActive(false);

                    // Count the collected donut on the scoreboard
                    scoreIcon.addScore(1);

                    // Add half the score on donut collections
                    scoreBoard.addValue(scoreBoard.getValue() / 2);

                    pickupSound.start();
                }
            }

            // Check if player has collided with the power-ups.
            // The flag only reflects the last power-up checked.
            boolean powerUpTaken = false;
            int powerUpIndex = 0;
            for (int i = powerUps.size() - 1; i >= 0; i--) {
                PowerUp powerUp = (PowerUp) powerUps.get(i);

                if (player.overlapsBoundsAlt(powerUp.getX(), powerUp.getWidth(), powerUp.getY(), powerUp.getHeight())) {
                    powerUpIndex = powerUp.getIndex();
                    powerUp.setActive(false);
                    if (powerUpIndex == 0) {
                        powerSound.start();
                        powerUpTaken = true;
                    } else {
                        invincibleSound.start();
                        powerUpTaken = true;
                    }
                } else {
                    powerUpTaken = false;
                }
            }

            // Index 0 sets dying, so the next frame shows the flash, and removes all missiles and
            // asteroids at once; index 1 starts the timed state sequence at state 2 with a fresh
            // timer.
            if (powerUpTaken) {
                if (powerUpIndex == 0) {
                    dying = true;
                    clearHazards();
                } else {
                    player.setState(2);
                    stateTimer = 0;
                }
            }

            // Worked timing: stateTimer goes from 0 to 120 in state 2, so state 1 starts on the
            // 121st frame after pickup and state 0 after 31 more; another index-1 pickup in the
            // meantime restarts at state 2.
            if (player.getState() == 2) {
                if (stateTimer == longStateFrames) {
                    player.setState(1);
                    stateTimer = 0;
                } else {
                    stateTimer++;
                }
            } else if(player.getState() == 1){
                if (stateTimer == shortStateFrames) {
                    player.setState(0);
                    stateTimer = 0;
                } else {
                    stateTimer++;
                }
            }

            // Check if a missile has hit the player.
            boolean touchedMissile = false;

            // Missile hits use canCatch and asteroid hits canCatchAlt; every touching one is
            // deactivated and plays its sound, even when several hit in the same frame.
            for (int i = missiles.size() - 1; i >= 0; i--) {
                Missile missile = (Missile) missiles.get(i);
                if (player.canCatch(missile.getX(), missile.getWidth(), missile.getY(), missile.getHeight())) {
                    touchedMissile = true;
                    missile.setActive(false);
                    explosionSound.start();
                }
            }

            // Check if an asteroid has hit the player.
            boolean touchedAsteroid = false;

            for (int i = asteroids.size() - 1; i >= 0; i--) {
                Asteroid asteroid = (Asteroid) asteroids.get(i);
                if (player.canCatchAlt(asteroid.getX(), asteroid.getWidth(), asteroid.getY(), asteroid.getHeight())) {
                    touchedAsteroid = true;
                    asteroid.setActive(false);
                    crashSound.start();
                }
            }

            // Only one outcome applies per frame, checked in the order missile, asteroid, landing;
            // a missile hit shows the explosion bitmap and the other two the fallen-player bitmap,
            // and the player is not drawn on the frame it is removed.
            if (touchedMissile) {
                players.remove(player);

                // Show an explosion where the missile hit the player
                Particle particle = new Particle(explosions, this,
                        player.getX(), player.getY(), explosionBitmap, false);
                explosions.add(particle);
            } else if (touchedAsteroid) {
                players.remove(player);

                // Show the fallen player where the asteroid hit
                Particle particle = new Particle(explosions, this,
                        player.getX(), player.getY(), fallenTumTumBitmap, true);
                explosions.add(particle);
            } else if (player.isLanded()) {
                players.remove(player);

                // Create an explosion where the player landed
                Particle particle = new Particle(explosions, this,
                        player.getX(), player.getY(), fallenTumTumBitmap, true);
                explosions.add(particle);

                crashSound.start();
            } else {
                // Move and draw updated player position
                player.draw(canvas);
            }
        }

        // Move and draw the explosion particles
        for (Object explosion : explosions) {
            ((Particle) explosion).draw(canvas);
        }

        // Draw the score
        canvas.drawBitmap(scoreBitmap, 20, 20, null);
        scoreBoard.drawDigits(canvas, scoreBitmap.getHeight() + 20);

        // Draw the donut icon
        donutIcon.draw(canvas);

        // Draw the number of donuts collected
        scoreIcon.draw(canvas);

    }

    // Create the array of background bitmaps
    final void initBackgrounds() {
        // Two copies of the same strip, the second starting one view width to the right of the
        // first.
        backgrounds.add(createBackground(R.drawable.fondoanimado, 0));
        backgrounds.add(createBackground(R.drawable.fondoanimado, getWidth()));
    }

    /**
     * Freezes the last play frame: backgrounds and active sprites are drawn in place with
     * drawStatic, the score with drawDigitsNoUpdate and the donut count with drawOnly, then the
     * Game Over title and every HUD entry, including the medal.
     */
    private void drawGameOver(Canvas canvas) {

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fondoppal), canvas.getWidth(), canvas.getHeight(), false);
        canvas.drawBitmap(resizedBitmap, 0, 0, null);

        // Draw the background without moving it
        for (Object background : backgrounds) {
            ((ScrollingBackground) background).drawStatic(canvas);
        }

        // Draw the missiles without moving them.
        for (Object missile : missiles) {
            if (((Missile) missile).isActive()) {
                ((Missile) missile).drawStatic(canvas);
            }
        }

        // Draw the asteroids without moving them.
        for (Object asteroid : asteroids) {
            if (((Asteroid) asteroid).isActive()) {
                ((Asteroid) asteroid).drawStatic(canvas);
            }
        }

        // Draw the donuts without moving them
        for (Object donut : donuts) {
            if (((Donut) donut).isActive()) {
                ((Donut) donut).drawStatic(canvas);
            }
        }

        // Draw the power-ups without moving them
        for (Object powerUp : powerUps) {
            if (((PowerUp) powerUp).isActive()) {
                ((PowerUp) powerUp).drawStatic(canvas);
            }
        }

        // Move and draw the explosion particles, backwards because a finished one removes itself
        for (int i = explosions.size() - 1; i >= 0; i--) {
            ((Particle) explosions.get(i)).draw(canvas);
        }

        // Draw the score
        canvas.drawBitmap(scoreBitmap, 20, 20, null);
        scoreBoard.drawDigitsNoUpdate(canvas, scoreBitmap.getHeight() + 20);

        // Draw the donut icon
        donutIcon.draw(canvas);

        // Draw the number of donuts collected
        scoreIcon.drawOnly(canvas);

        // Draw the Game Over sprite
        canvas.drawBitmap(gameOverBitmap, canvas.getWidth() / 2 - gameOverBitmap.getWidth() / 2, canvas.getHeight() / 4 - gameOverBitmap.getHeight(), null);

        // HUD entries are drawn in list order over the title: panel, score, high score, restart,
        // then the medal.
        for (Object button : hudButtons) {
            ((ScoreDisplay2) button).draw(canvas);
        }
    }

    /**
     * Builds fresh counter objects on every call, which is how reset() starts a new round's score
     * and donut count; scoreIcon is given the same digit strip as scoreBoard.
     */
    final void initScoreboard() {
        Bitmap digits = BitmapFactory.decodeResource(getResources(), R.drawable.scoring);
        scoreBoard = new DigitCounter(this, digits);

        scoreIcon = new ScoreDisplay(this, digits, false);

        donutIcon = new ScoreDisplay(this,
                BitmapFactory.decodeResource(getResources(), R.drawable.donutscore), true);
    }

    /**
     * The add order fixes the indexes used elsewhere: 1 receives the score, 2 the high score, and
     * 3 is the restart button hit-tested in onTouchEvent. Each entry is given hudButtons itself.
     */
    final void initHud() {
        Bitmap hudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hud);
        hudButtons.add(new ScoreDisplay2(hudButtons, this, hudBitmap, "principal"));

        Bitmap digitsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scoring);
        hudButtons.add(new ScoreDisplay2(hudButtons, this, digitsBitmap, "score"));

        Bitmap highScoreDigitsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scoring);
        hudButtons.add(new ScoreDisplay2(hudButtons, this, highScoreDigitsBitmap, "highscore"));

        Bitmap restartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.restart);
        hudButtons.add(new ScoreDisplay2(hudButtons, this, restartBitmap, "restart"));
    }

    /**
     * Fills the list that drawInstructions draws on top of its overlay.
     */
    final void initInstructions() {
        Bitmap leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.instructionleft);
        instructions.add(new SideSprite(this, leftBitmap, "izquierda"));

        Bitmap rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.instructionright);
        instructions.add(new SideSprite(this, rightBitmap, "derecha"));
    }

    // Reset the game state for a new round
    public void reset() {
        // Every list is emptied back to front, and the count for each kind is zeroed with it so
        // spawning starts again from an empty field.
        for (int i = players.size() - 1; i >= 0; i--) {
            Player player = (Player) players.get(i);
            players.remove(player);
        }

        asteroidCount = 0;
        for (int i = asteroids.size() - 1; i >= 0; i--) {
            Asteroid asteroid = (Asteroid) asteroids.get(i);
            asteroids.remove(asteroid);
        }

        donutCount = 0;
        for (int i = donuts.size() - 1; i >= 0; i--) {
            Donut donut = (Donut) donuts.get(i);
            donuts.remove(donut);
        }

        powerUpCount = 0;
        for (int i = powerUps.size() - 1; i >= 0; i--) {
            PowerUp powerUp = (PowerUp) powerUps.get(i);
            powerUps.remove(powerUp);
        }

        // The HUD, medal included, is rebuilt by initHud below, which restores the index order.
        for (int i = hudButtons.size() - 1; i >= 0; i--) {
            ScoreDisplay2 hudButton = (ScoreDisplay2) hudButtons.get(i);
            hudButtons.remove(hudButton);
        }

        missileCount = 0;
        for (int i = missiles.size() - 1; i >= 0; i--) {
            Missile missile = (Missile) missiles.get(i);
            missiles.remove(missile);
        }

        for (int i = explosions.size() - 1; i >= 0; i--) {
            Particle explosion = (Particle) explosions.get(i);
            explosions.remove(explosion);
        }

        // Stage, dying, stateTimer, powerUpTimer, the backgrounds and the menu and instruction
        // sprites keep their values; onTouchEvent sets the stage after calling reset.
        frameCounter = 0;

        initScoreboard();

        initHud();

        setDifficulty(1);
    }

    /**
     * commit() writes the value to storage before returning.
     */
    public void saveHighScore(int score) {
        SharedPreferences.Editor editor = prefs.edit();

        // Save the high score
        editor.putInt("TumTumHighScoreMS", score);
        editor.commit();
    }

    /**
     * Called for the destroy power-up: missiles and asteroids go at once with their counts set
     * back to 0, while donuts and power-ups stay.
     */
    public void clearHazards() {
        asteroidCount = 0;
        for (int i = asteroids.size() - 1; i >= 0; i--) {
            Asteroid asteroid = (Asteroid) asteroids.get(i);
            asteroids.remove(asteroid);
        }

        missileCount = 0;
        for (int i = missiles.size() - 1; i >= 0; i--) {
            Missile missile = (Missile) missiles.get(i);
            missiles.remove(missile);
        }

    }

    /**
     * Any level other than 1, 2 or 3 applies the level-4 settings. Each branch restarts the
     * missile, donut and asteroid timers, so each kind's next spawn attempt comes a full interval
     * later. Missiles go from a cap of 2 every 16 frames at level 1 to a cap of 5 every 11 frames
     * from level 2 on.
     */
    public void setDifficulty(int level) {

        if (level == 1) {
            maxMissiles = 2;
            missileInterval = 15;
            missileTimer = 0;

            maxDonuts = 0;
            donutInterval = 20;
            donutTimer = 0;

            maxAsteroids = -1;
            asteroidInterval = 20;
            asteroidTimer = 0;

            difficulty = 1;
        } else if (level == 2) {
            maxMissiles = 5;
            missileInterval = 10;
            missileTimer = 0;

            maxDonuts = 0;
            donutInterval = 25;
            donutTimer = 0;

            maxAsteroids = -1;
            asteroidInterval = 20;
            asteroidTimer = 0;

            difficulty = 2;
        } else if (level == 3) {
            maxMissiles = 5;
            missileInterval = 10;
            missileTimer = 0;

            maxDonuts = 0;
            donutInterval = 30;
            donutTimer = 0;

            // Level 3 is the first level where an asteroid can spawn from a zero count; level 4
            // raises the cap to 1 and shortens attempts to every 16 frames.
            maxAsteroids = 0;
            asteroidInterval = 20;
            asteroidTimer = 0;

            difficulty = 3;
        } else {
            maxMissiles = 5;
            missileInterval = 10;
            missileTimer = 0;

            maxDonuts = 0;
            donutInterval = 30;
            donutTimer = 0;

            maxAsteroids = 1;
            asteroidInterval = 15;
            asteroidTimer = 0;

            difficulty = 4;
        }
    }

    /**
     * Returns the stored value, or 0 when nothing has been saved; the highScore field is not
     * updated here.
     */
    public int getHighScore() {
        return prefs.getInt("TumTumHighScoreMS", 0);
    }

    // This method handles all the animation/drawing
    @Override
    public void draw(Canvas canvas) {

        // A null canvas draws nothing. Stages are matched by comparing the stage reference with
        // string literals using ==, which matches as long as setEtapa is given those same
        // literals.
        if (canvas != null) {

            if (getEtapa() == "logo") {
                drawLogoScreen(canvas);

            } else if (getEtapa() == "transicion") {

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(gameOverBackgroundBitmap, canvas.getWidth(), canvas.getHeight(), false);
                canvas.drawBitmap(resizedBitmap, 0, 0, null);

                if (frameCounter < 1) {
                    frameCounter++;
                } else {
                    setEtapa("inicio");
                }
            } else if (getEtapa() == "inicio") {
                drawMenu(canvas);
            } else if (getEtapa() == "instructivo") {
                drawInstructions(canvas);

            } else if (getEtapa() == "jugando") {

                // The first play frame shows only the start background and leaves frameCounter at
                // 1, the value drawGame's flash handling counts up from.
                if (frameCounter < 1) {

                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(startBackgroundBitmap, canvas.getWidth(), canvas.getHeight(), false);
                    frameCounter++;

                    canvas.drawBitmap(resizedBitmap, 0, 0, null);
                } else {
                    drawGame(canvas);
                }
            } else if (getEtapa() == "gameover") {

                // frameCounter was set to 0 when the round ended, so one frame of the game-over
                // background comes before the frozen scene.
                if (frameCounter < 1) {

                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(gameOverBackgroundBitmap, canvas.getWidth(), canvas.getHeight(), false);
                    frameCounter++;

                    canvas.drawBitmap(resizedBitmap, 0, 0, null);
                } else {
                    drawGameOver(canvas);
                }
            }

        }
    }

    public String getEtapa() {
        return stage;
    }

    public long getFPSGame() {
        return fpsGame;
    }

    // This method handles all the touch screen events
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();

        // Locks the surface holder, so touch changes to the stage, players and HUD don't
        // interleave with other code synchronized on the same holder.
        synchronized (getHolder()) {
            // pressed the screen
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Only show the instructions after the user has pressed the start button.
                if (getEtapa() == "inicio") {
                    // Each stage change clears frameCounter so the new stage's first-frame
                    // handling runs.
                    frameCounter = 0;
                    setEtapa("instructivo");
                } else if (getEtapa() == "instructivo") {
                    frameCounter = 0;
                    // On a first fill, index 1 of menuSprites is the tumtum banner, so the player
                    // launches from where the menu showed it; drawMenu must have run at least once
                    // before this touch.
                    setEtapa("jugando");

                    // Set the init values where the player should launch
                    setxInicialTumTum(((TitleBanner) menuSprites.get(1)).getX());
                    setyInicialTumTum(((TitleBanner) menuSprites.get(1)).getY());

                    addPlayer();
                } else if (getEtapa() == "gameover") {

                    // Restart happens only when the touch lies inside the bounds of HUD index 3,
                    // edges included; after reset the stage goes straight to the instructions.
                    if (currentX >= ((ScoreDisplay2) hudButtons.get(3)).getX() &&
                            currentX <= ((ScoreDisplay2) hudButtons.get(3)).getX() + ((ScoreDisplay2) hudButtons.get(3)).getWidth() &&
                            currentY >= ((ScoreDisplay2) hudButtons.get(3)).getY() &&
                            currentY <= ((ScoreDisplay2) hudButtons.get(3)).getY() + ((ScoreDisplay2) hudButtons.get(3)).getHeight()) {
                        reset();
                        setEtapa("instructivo");
                    }

                } else {
                    // In "jugando" and any other stage, each press relaunches every player toward
                    // the touch point with the jump sound; with no players, as on the logo screen,
                    // nothing happens.
                    for (int i = players.size() - 1; i >= 0; i--) {
                        Player player = (Player) players.get(i);
                        player.resetVelocity();

                        player.resetVelocity();
                        player.launch((int) currentX, (int) currentY);

                        jumpSound.start();
                    }
                }
            }

            // moving on the screen
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                for (int i = players.size() - 1; i >= 0; i--) {
                    Player player = (Player) players.get(i);

                    // Dragging steers only a launched player; lifting the finger clears the launch
                    // flag and sets direction 0, which ends steering until the next press.
                    if (player.isLaunched()) {
                        player.steerTo(currentX, currentY);
                    }
                }
            }

            // lifted finger from the screen
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = players.size() - 1; i >= 0; i--) {
                    Player player = (Player) players.get(i);

                    if (player.isLaunched()) {
                        player.setLaunched(false);
                        player.setDirection(0);
                    }
                }
            }

            return true;
        }
    }

    /**
     * Adds to the current count; callers pass a signed delta.
     */
    public void addContadorAsteroides(int val) {
        asteroidCount += val;
    }

    /**
     * Takes a signed delta like addContadorAsteroides; the donut count gates donut spawns against
     * maxDonuts in drawGame.
     */
    public void addContadorDonuts(int val) {
        donutCount += val;
    }

    /**
     * The missile count gates missile spawns against maxMissiles, so spawning depends on callers
     * adding and removing from it.
     */
    public void addContadorMisiles(int val) {
        missileCount += val;
    }

    /**
     * The power-up count gates power-up spawns against maxPowerUps.
     */
    public void addContadorPoderes(int val) {
        powerUpCount += val;
    }

    /**
     * Stage names checked in draw() and onTouchEvent are "logo", "transicion", "inicio",
     * "instructivo", "jugando" and "gameover".
     */
    public void setEtapa(String etapaNuevo) {
        stage = etapaNuevo;
    }

    /**
     * Writes the static field, so the change applies to every instance.
     */
    public void setFPSGame(long newFPS) { fpsGame = newFPS; }

    public void setxInicialTumTum(float x) {
        initialTumTumX = x;
    }

    public void setyInicialTumTum(float y) {
        initialTumTumY = y;
    }
}
