/*
 * Draws one fixed image at a spot chosen by the type string: "izquierda" centers it on the left
 * quarter line and "derecha" on the right quarter line, both with the bottom edge at mid-height;
 * any other type leaves it at 0, 0.
 */
package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class SideSprite {

    private GameView game;
    private Bitmap bitmap;
    private int frame = 0; // Actual frame shown in the animation
    private int height;
    private int width;
    private int posX;
    private int posY;
    private String type = "";

    public SideSprite(GameView game, Bitmap bitmap, String type) {
        this.game = game;
        this.bitmap = bitmap;
        this.width = bitmap.getWidth() / 1;
        this.height = bitmap.getHeight() / 1;
        this.type = type;
        if("izquierda".equals(this.type)){
            this.posX = (game.getWidth() / 4) - (width / 2);
            this.posY = (game.getHeight() / 2) - height;
        }else if("derecha".equals(this.type)){
            // On an 800-wide screen with a 100-wide image this gives x = 550, against 150 for
            // "izquierda".
            this.posX = game.getWidth() - (game.getWidth() / 4) - (width / 2);
            this.posY = (game.getHeight() / 2) - height;
        }
    }

    // Bitmap has a single frame
    public void advanceFrame() {

        // Taking the count modulo 1 keeps frame at 0, so the source is always the whole bitmap.
        frame = ++frame % 1;
    }

    public void draw(Canvas canvas) {
        advanceFrame();
        // Acquires the location of the frame in the bitmap
        int srcX = frame * width;

        // Source and destination are the same size, so the image is drawn unscaled.
        Rect src = new Rect(srcX, 0, srcX + width, 0 + height);
        Rect dst = new Rect(posX, posY, posX + width, posY + height);
        canvas.drawBitmap(bitmap, src, dst, null);
    }
}
