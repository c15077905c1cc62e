/*
 * Moves one sprite in from the right edge toward the left, bouncing between the top of the screen
 * and a floor line three quarters of the way down, and animates it from a two-by-two sprite sheet.
 * The constructor picks a random start height and speeds, registers the missile with the game's
 * missile counter and reads the game's frame rate. draw moves it through update and paints it;
 * drawStatic paints the current state without moving. Crossing the left edge marks it inactive,
 * which lowers the counter.
 */
package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class Missile {

    private int frame = 0;
    private int rowIndex = 0;
    private boolean active;
    /**
     * Shared by every Missile, and each constructor overwrites it with the game's current rate,
     * which turns the velocities into per-update steps.
     */
    private static long lastFps;
    private GameView game;
    private Bitmap bitmap;
    private float posX;
    private float posY;
    private float velX;
    private float velY;
    /**
     * The sheet is two frames wide and two rows tall, so half the bitmap size is one cell and also
     * the drawn size.
     */
    private int halfWidth;
    private int halfHeight;


    public Missile(GameView game, Bitmap bitmap) {
        this.game = game;
        this.bitmap = bitmap;
        this.halfWidth = bitmap.getWidth() / 2;
        this.halfHeight = bitmap.getHeight() / 2;

        Random generator = new Random();
        this.posX = game.getWidth() - halfWidth;
        // Start y is random in [0, three quarters of the height minus halfHeight), which keeps the
        // sprite above the floor line.
        this.posY = generator.nextInt(((game.getHeight() / 4) * 3) - halfHeight);

        int initialRowSelector = 0;
        // Starting in the lower half of the play area picks row 0 with an upward velocity;
        // starting in the upper half picks row 1 moving down.
        if(this.posY > ((game.getHeight() / 4) * 3) / 2){
            //La fila 0 va hacia arriba
            initialRowSelector = 0;
        }else{
            initialRowSelector = 1;
        }

        // Speeds range from 60 to 114, divided by lastFps in update, so 90 at a rate of 30 moves 3
        // pixels per update.
        this.velX = generator.nextInt(55) + 60;
        this.velX = -this.velX;

        this.velY = generator.nextInt(55) + 60;
        if(initialRowSelector == 0){
            //La fila 0 va hacia arriba
            this.velY = -this.velY;
            rowIndex = 0;
        }else{
            rowIndex = 1;
        }

        this.setActive(true);
        lastFps = this.game.getFPSGame();
    }

    // Draw the missile and increment frame
    public void draw(Canvas canvas) {
        update();

        // Column comes from frame and row from rowIndex: frame 1 in row 0 reads x from halfWidth
        // to the full width and y from 0 to halfHeight.
        int srcX = frame * halfWidth;
        int srcY = rowIndex * halfHeight;
        Rect src = new Rect(srcX, srcY, srcX + halfWidth, srcY + halfHeight);
        RectF dst = new RectF(posX, posY, posX + halfWidth, posY + halfHeight);
        canvas.drawBitmap(bitmap, src, dst, null);

    }


    public void setActive(boolean status) {
        this.active = status;
        // Incrementa o decrementa el contador de misiles
        if (this.active) {
            game.addContadorMisiles(1);
        }
        else {
            game.addContadorMisiles(-1);
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public float getX() {
        return this.posX;
    }

    public void drawStatic(Canvas canvas) {
        int srcX = frame * halfWidth;
        int srcY = rowIndex * halfHeight;
        Rect src = new Rect(srcX, srcY, srcX + halfWidth, srcY + halfHeight);
        RectF dst = new RectF(posX, posY, posX + halfWidth, posY + halfHeight);
        canvas.drawBitmap(bitmap, src, dst, null);
    }


    public float getY() {
        return this.posY;
    }

    public int getHeight() {
        return halfHeight;
    }

    public int getWidth() {
        return halfWidth;
    }

    public void update() {
        // Update the missile's position according to it's vector
        posX += (velX/ lastFps);
        if (posX > game.getWidth() - halfWidth) {
            posX = game.getWidth() - halfWidth;
            velX = -velX;
        }
        if (posX < 0) {
            posX = 0;
            setActive(false);
        }
        posY += (velY/ lastFps);
        // Hitting the floor line or the top flips velY and swaps the row, so the row drawn always
        // follows the vertical direction.
        if (posY > ((game.getHeight() / 4) * 3) - halfHeight) {
            posY = ((game.getHeight() / 4) * 3) - halfHeight;
            velY = -velY;
            if(rowIndex == 1){
                rowIndex = 0;
            }else{
                rowIndex = 1;
            }
        }
        if (posY < 0) {
            posY = 0;
            velY = -velY;
            if(rowIndex == 1){
                rowIndex = 0;
            }else{
                rowIndex = 1;
            }
        }
        // Alternates between the two frames of the row
        frame = ++frame % 2;

    }
}
