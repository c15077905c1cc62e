package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The donut counter near the top right: either the donut icon (one whole image) or the number of
 * donuts caught, drawn right to left from a bitmap of ten columns, one per digit 0 to 9.
 */
public class ScoreDisplay {

    private Bitmap bitmap;
    private boolean icon;
    private int targetScore = 0;
    private int displayedScore = 0; // Cuenta que muestran los digitos
    private int digitWidth;
    private int digitHeight;
    private int posX;
    private int posY;

    public ScoreDisplay(GameView game, Bitmap bitmap, boolean icon) {
        this.bitmap = bitmap;
        this.icon = icon;
        this.digitHeight = bitmap.getHeight() / 1;
        this.posY = 20;
        if (icon) {
            digitWidth = bitmap.getWidth() / 1;
            // The icon's right edge sits at three quarters of the view width.
            posX = (game.getWidth() / 4) * 3 - digitWidth;
        } else {
            // The ones digit sits 20 px from the right edge, and more digits grow leftward
            digitWidth = bitmap.getWidth() / 10;
            posX = game.getWidth() - 20 - digitWidth;
        }
    }

    public void addScore(int amount) {
        // The target can jump by any amount; the shown count catches up one per frame, so adding
        // 12 shows 12 after 12 frames.
        this.targetScore += amount;
    }

    // The shown count steps up by one per frame until it reaches the target
    public void update() {
        // A target below the shown count is not followed down.
        if (displayedScore < targetScore) {
            displayedScore++;
        }
    }

    public void draw(Canvas canvas) {
        update();
        drawOnly(canvas);
    }

    public void drawOnly(Canvas canvas) {
        if (icon) {
            canvas.drawBitmap(bitmap, posX, posY, null);
            return;
        }
        // Los digitos se dibujan de derecha a izquierda
        int spacerX = posX;
        int rest = displayedScore;
        // A do-while, so a score of 0 still draws one "0".
        do {
            // For 37, the 7 goes at posX and the 3 one digit width to its left.
            int srcX = (rest % 10) * digitWidth;
            Rect src = new Rect(srcX, 0, srcX + digitWidth, digitHeight);
            Rect dst = new Rect(spacerX, posY, spacerX + digitWidth, posY + digitHeight);
            canvas.drawBitmap(bitmap, src, dst, null);
            spacerX -= digitWidth;
            rest /= 10;
        } while (rest > 0);
    }
}
