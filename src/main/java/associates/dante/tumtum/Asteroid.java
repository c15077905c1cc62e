package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

/**
 * An asteroid, one whole image, that falls down and to the left from the top of the view.
 */
public class Asteroid {

    private boolean active;
    private GameView game;
    private Bitmap bitmap;
    private float posX;
    private float posY;
    private float velX;
    private float velY;
    private int width;
    private int height;

    public Asteroid(GameView game, Bitmap bitmap) {
        this.game = game;
        this.bitmap = bitmap;
        this.width = bitmap.getWidth() / 1;
        this.height = bitmap.getHeight() / 1;

        // The view must be wider than the image, since nextInt throws IllegalArgumentException for
        // a bound of zero or less.
        Random generator = new Random();
        // It enters at a random place along the top of the view
        this.posX = generator.nextInt(game.getWidth() - width);
        this.posY = 0;

        // 30 to 84 pixels per second leftward, 60 to 114 downward
        this.velX = -(generator.nextInt(55) + 30);
        this.velY = generator.nextInt(55) + 60;

        // Being born active counts this asteroid once in the game's counter.
        this.setActive(true);
    }

    public void draw(Canvas canvas) {
        // Each draw moves the asteroid one frame before painting it; drawStatic paints without
        // moving.
        update();
        drawStatic(canvas);
    }

    /**
     * Every call adjusts the game's asteroid counter by one, whether or not the status changed.
     */
    public void setActive(boolean status) {
        this.active = status;
        if (this.active) {
            this.game.addContadorAsteroides(1);
        }
        else {
            this.game.addContadorAsteroides(-1);
        }
    }

    public void drawStatic(Canvas canvas) {
        canvas.drawBitmap(bitmap, posX, posY, null);
    }

    public boolean isActive() {
        return this.active;
    }

    public float getX() {
        return this.posX;
    }

    public float getY() {
        return this.posY;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void update() {
        // Speeds are per second, so each frame moves a thirtieth of them at 30 fps: velY 90 gives
        // 3 px a frame.
        posX += (velX / game.getFPSGame());
        posY += (velY / game.getFPSGame());
        // It turns inactive on reaching the ground or leaving the view
        if (posY + height >= (game.getHeight() / 4) * 3 || posX + width < 0) {
            // This runs again on each later update past the bound, and each run lowers the counter
            // by one.
            setActive(false);
        }
    }
}
