package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/**
 * One banner of the title menu, placed by its type. The "tumtum" banner shows one frame of the
 * player's sheet of two columns by three rows; the others show their whole image.
 */
public class TitleBanner {

    private Bitmap bitmap;
    private String type = "";
    private int width;
    private int height;
    private int posX;
    private int posY;

    /**
     * "startizq" and "startder" are placed from the banners before them in items, so the list
     * must already hold the "tumtum" banner at index 1 and, for "startder", "startizq" at index 2.
     */
    public TitleBanner(List items, GameView game, Bitmap bitmap, String type) {
        this.bitmap = bitmap;
        this.type = type;
        this.width = bitmap.getWidth() / 1;
        this.height = bitmap.getHeight() / 1;
        // equals compares contents, so a type string built at run time places the banner like the
        // literal. Any other type leaves the banner at 0, 0.
        if ("logo".equals(type)) {
            posX = (game.getWidth() / 2) - width / 2;
            posY = game.getHeight() / 8;
        } else if ("tumtum".equals(type)) {
            // Una sola imagen de la hoja de dos columnas por tres renglones
            width = bitmap.getWidth() / 2;
            height = bitmap.getHeight() / 3;
            posX = (game.getWidth() / 2) - width / 2;
            // Its bottom edge sits at the middle of the view.
            posY = (game.getHeight() / 2) - height;
        } else if ("startizq".equals(type)) {
            // A la izquierda de tumtum, a su altura
            posX = ((TitleBanner) items.get(1)).getX() - width - 10;
            posY = ((TitleBanner) items.get(1)).getY();
        } else if ("startder".equals(type)) {
            // Reflejo de startizq del otro lado
            posX = game.getWidth() - ((TitleBanner) items.get(2)).getX() - width;
            posY = ((TitleBanner) items.get(2)).getY();
        } else if ("taptostart".equals(type)) {
            posX = (game.getWidth() / 2) - width / 2;
            posY = (game.getHeight() / 8) * 5;
        }
    }

    public void draw(Canvas canvas) {
        // For tumtum this is the top-left frame, column 0 of the normal row.
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(posX, posY, posX + width, posY + height);
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }
}
