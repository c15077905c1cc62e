/*
 * Animates one short-lived sprite: either an explosion that plays through the 16 frames of its
 * strip, or a two-frame sprite that moves down the screen. update advances the frame and, for the
 * second kind, moves it down with growing speed until it reaches the floor line; draw runs update
 * and then paints the current cell. An explosion removes itself from the list it was handed.
 */
package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

public class Particle {

    private int frame = 0; // Current animation frame
    private int width;
    private int height;
    private int speed;
    private int age = 1; // Age in frames, die if too old
    private boolean rising; // Rising particle or explosion
    private GameView game;
    private float posX;
    private float posY;
    private Bitmap bitmap;
    /**
     * The list that holds this particle; an explosion takes itself out of it during update.
     */
    private List particles;
    private static long lastFps;


    public Particle(List particles, GameView game, float x, float y,
                    Bitmap bitmap, boolean rising) {
        this.game = game;
        this.rising = rising;
        this.posX = x;
        this.posY = y;
        this.bitmap = bitmap;
        this.particles = particles;
        speed = 114;

        // Los puntos moviendose son mas grandes que las explosiones
        if (this.rising) {
            // The moving sprite's strip has two frames and the explosion's sixteen, all in one
            // row.
            this.width = bitmap.getWidth() / 2;
            this.height = bitmap.getHeight() / 1;
        }
        else {
            this.width = bitmap.getWidth() / 16;
            this.height = bitmap.getHeight() / 1;
        }

        lastFps = this.game.getFPSGame();

    }

    // Advances the animation and the position
    public void update() {
        if (!this.rising) {
            age++;
            // Removed after 16 frames
            if (age >= 16) {
                // age starts at 1, so this is reached on the 15th update; the frame still advances
                // during that same call.
                particles.remove(this);
            }
            frame = ++frame % 16;
        }
        else {
            if (frame < 1) {
                // The frame goes from 0 to 1 on the first update and then stays on 1.
                frame = ++frame % 2;
            }
            else {
                frame = 1;
            }
            // speed / lastFps is whole-number division: 114 / 30 gives 3 pixels.
            posY += speed / lastFps;
            // Speed grows by 60 per update, so at a rate of 30 the steps are 114/30 = 3, 174/30 =
            // 5, 234/30 = 7 pixels.
            speed += 60;
            if (posY > (((game.getHeight() / 4) * 3) - (height - 10) )) {
                // The clamp lets the bottom edge rest 10 pixels below the floor line at three
                // quarters of the height.
                posY = ((game.getHeight() / 4) * 3) - (height - 10);
            }
        }

    }

    public void draw(Canvas canvas) {
        update();
        int srcX = frame * width;
        Rect src = new Rect(srcX, 0, srcX + width, 0 + height);
        RectF dst = new RectF(posX, posY, posX + width, posY + height);
        canvas.drawBitmap(bitmap, src, dst, null);
    }
}
