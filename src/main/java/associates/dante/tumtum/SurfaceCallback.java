package associates.dante.tumtum;

import android.view.SurfaceHolder;

/**
 * Sets the game up once the surface, and so the view, has its size, and starts and stops the
 * game loop with the surface.
 */
public class SurfaceCallback implements SurfaceHolder.Callback {

    private GameView game;
    private boolean initialised = false;

    public SurfaceCallback(GameView game) {
        this.game = game;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface made again after the app comes back keeps the round that is in play
        if (!initialised) {
            game.initBackgrounds();
            game.initScoreboard();
            game.initHud();
            game.initInstructions();
            // The saved high score is read once, with the rest of the setup.
            game.highScore = game.getHighScore();
            initialised = true;
        }

        // A thread runs only once, so a loop that has ended is replaced
        if (game.gameLoop.getState() == Thread.State.TERMINATED) {
            game.gameLoop = new GameLoop(game);
        }
        game.gameLoop.setRunning(true);
        game.gameLoop.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag first lets run leave its loop; without it the join below would wait
        // forever.
        game.gameLoop.setRunning(false);
        boolean retry = true;
        while (retry) {
            try {
                // join returns only after run has returned, so nothing draws on the surface once
                // this callback ends.
                game.gameLoop.join();
                retry = false;
            } catch (InterruptedException e) {
                // try again until the loop has ended
            }
        }
    }
}
