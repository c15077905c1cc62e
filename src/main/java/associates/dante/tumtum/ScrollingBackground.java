package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One copy of the ground strip along the bottom of the view. Two copies one strip width apart
 * scroll left, and a copy that has left the screen comes back in behind the other.
 */
public class ScrollingBackground {

    private static final int SPEED = 120; // Pixeles por segundo
    private GameView game;
    private Bitmap bitmap;
    private float posX;
    private float posY;

    public ScrollingBackground(GameView game, Bitmap bitmap, int xStart) {
        this.game = game;
        this.bitmap = bitmap;
        this.posX = xStart;
        // Its bottom edge sits on the bottom of the view.
        this.posY = game.getHeight() - bitmap.getHeight();
    }

    public void update() {
        // 120 / 30 = 4 px a frame.
        posX -= (float) SPEED / game.getFPSGame();
        // Vuelve detras de la otra copia
        if (posX <= -bitmap.getWidth()) {
            // Two widths forward puts it right behind the other copy and keeps any overshoot: a
            // 320-wide strip at -322 moves to 318.
            posX += 2 * bitmap.getWidth();
        }
    }

    public void draw(Canvas canvas) {
        update();
        drawStatic(canvas);
    }

    public void drawStatic(Canvas canvas) {
        canvas.drawBitmap(bitmap, posX, posY, null);
    }
}
