package associates.dante.tumtum;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The thread that redraws the game about thirty times a second until it is told to stop.
 */
public class GameLoop extends Thread {

    static final long FPS = 30;
    private GameView game;
    /**
     * Set from the surface callback's thread and read by this loop, so it is volatile.
     */
    private volatile boolean running = false;

    public GameLoop(GameView game) {
        this.game = game;
        // Missile, PowerUp and Particle divide their pixels per second by this rate
        game.setFPSGame(FPS);
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        // Integer division gives 33 ms per frame, a little over 30 frames a second.
        long ticksPS = 1000 / FPS;
        long startTime;
        long sleepTime;
        SurfaceHolder holder = game.getHolder();
        while (running) {
            Canvas canvas = null;
            startTime = System.currentTimeMillis();
            try {
                canvas = holder.lockCanvas();
                // onTouchEvent locks the same holder
                synchronized (holder) {
                    game.draw(canvas);
                }
            } finally {
                // lockCanvas gives null when the surface is not ready, and only a locked canvas
                // may be posted.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
            try {
                // A frame that overran still sleeps 10 ms.
                sleep(sleepTime > 0 ? sleepTime : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
