/*
 * Moves a collectible sprite straight left from the right edge at a random constant speed,
 * toggling two frames from a one-row sheet. The constructor registers it with the game's power-up
 * counter, stores the given type as index and reads the frame rate that scales movement. draw
 * moves and paints it, while drawStatic paints it without moving. Once x drops below 0, update
 * marks it inactive, which lowers the counter.
 */
package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class PowerUp {

    private int frame = 0;
    private int index = 0;
    private boolean active;
    /**
     * Static, so the most recently built power-up sets the rate for all of them.
     */
    private static long lastFps;
    private GameView game;
    private Bitmap bitmap;
    private float posX;
    private float posY;
    private float velX;
    private float velY;
    private int halfWidth;
    private int height;


    public PowerUp(GameView game, Bitmap bitmap, int tipoPower) {
        this.game = game;
        this.bitmap = bitmap;
        this.halfWidth = bitmap.getWidth() / 2;
        this.height = bitmap.getHeight() / 1;

        Random generator = new Random();
        this.posX = game.getWidth() - halfWidth;
        // Random y in [0, three quarters of the height minus height) keeps the sprite above the
        // floor line.
        this.posY = generator.nextInt(((game.getHeight() / 4) * 3) - height);

        // 60 to 114, then negated, so it always moves left; velY stays 0 and update never applies
        // it.
        this.velX = generator.nextInt(55) + 60;
        this.velY = 0;
        this.velX = -this.velX;

        this.setActive(true);
        this.setIndex(tipoPower);
        lastFps = this.game.getFPSGame();
    }


    public int getIndex() {
        return this.index;
    }

    public void setIndex(int tipo) {
        this.index = tipo;
    }

    public void draw(Canvas canvas) {
        update();

        // The frame alternates 0 and 1, so srcX is either 0 or halfWidth.
        int srcX = frame * halfWidth;
        int srcY = 0; // Aqui seleccionas el renglon
        Rect src = new Rect(srcX, 0, srcX + halfWidth, srcY + height);
        RectF dst = new RectF(posX, posY, posX + halfWidth, posY + height);
        canvas.drawBitmap(bitmap, src, dst, null);

    }


    public void setActive(boolean status) {
        this.active = status;
        // Debes incrementar o decrementar el powerup cada vez
        if (this.active) {
            this.game.addContadorPoderes(1);
        }
        else {
            this.game.addContadorPoderes(-1);
        }
    }

    public void drawStatic(Canvas canvas) {
        int srcX = frame * halfWidth;
        int srcY = 0; // Aqui seleccionas el renglon
        Rect src = new Rect(srcX, 0, srcX + halfWidth, srcY + height);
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
        // Update the position according to it's vector
        posX += (velX/ lastFps);
        if (posX < 0) {
            // While x stays below 0, each later update calls this again and passes -1 to the
            // counter again.
            setActive(false);
        }
        frame = ++frame % 2;

    }
}
