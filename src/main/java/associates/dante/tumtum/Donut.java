package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

/**
 * A donut that drifts left in a straight line, alternating the two frames of its sheet.
 */
public class Donut {

    private int frame = 0;
    private boolean active;
    private GameView game;
    private Bitmap bitmap;
    private float posX;
    private float posY;
    private float velX;
    private int halfWidth;
    private int height;

    public Donut(GameView game, Bitmap bitmap) {
        this.game = game;
        this.bitmap = bitmap;
        // The sheet holds two frames side by side, so one frame, and what getWidth returns, is
        // half the bitmap.
        this.halfWidth = bitmap.getWidth() / 2;
        this.height = bitmap.getHeight() / 1;

        Random generator = new Random();
        // It enters at the right edge at a random height inside the top three quarters of the view
        this.posX = game.getWidth() - halfWidth;
        // The top three quarters must be taller than the donut, or nextInt throws. For a view 480
        // high and a donut 40 high, y is 0 to 319.
        this.posY = generator.nextInt(((game.getHeight() / 4) * 3) - height);

        // It moves leftward at 60 to 114 pixels per second
        this.velX = -(generator.nextInt(55) + 60);

        this.setActive(true);
    }

    public void draw(Canvas canvas) {
        update();
        drawStatic(canvas);
    }

    /**
     * Every call adjusts the game's donut counter by one, whether or not the status changed.
     */
    public void setActive(boolean status) {
        this.active = status;
        if (this.active) {
            this.game.addContadorDonuts(1);
        }
        else {
            this.game.addContadorDonuts(-1);
        }
    }

    public void drawStatic(Canvas canvas) {
        // Frame 0 is the left half of the sheet, frame 1 the right.
        int srcX = frame * halfWidth;
        Rect src = new Rect(srcX, 0, srcX + halfWidth, height);
        RectF dst = new RectF(posX, posY, posX + halfWidth, posY + height);
        canvas.drawBitmap(bitmap, src, dst, null);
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
        return halfWidth;
    }

    public void update() {
        posX += (velX / game.getFPSGame());
        // Past the left edge it turns inactive
        if (posX < 0) {
            // As with every setActive call, each update past the edge lowers the counter by one.
            setActive(false);
        }
        // The new value is assigned, so frame goes 0, 1, 0, ... once per update.
        frame = ++frame % 2;
    }
}
