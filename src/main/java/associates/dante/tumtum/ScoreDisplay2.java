/*
 * Draws one element of a score screen chosen by the type string: a single image for "principal",
 * "medalla" and "restart", or a right-aligned number for "score" and "highscore". The three item
 * types other than "principal" place themselves relative to the first element of the list they are
 * given. For the number types, addScore raises the target, and each draw calls updateDigits, which
 * moves displayedScore toward it in steps sized to what is still pending and splits it into
 * per-place cell indices. addCount shifts the displayed value directly without touching the
 * target.
 */
package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

public class ScoreDisplay2 {

    private GameView game;
    private Bitmap bitmap;
    private List items;
    private int elapsed = 0;
    private boolean running = true;
    private String type = "";
    private int frame = 0;
    private int spacingX; // Espacio entre digitos
    private int spacingY;
    private int onesIndex = 0; // Columna en la imagen digitos
    private int tensIndex = 0;
    private int hundredsIndex = 0;
    private int thousandsIndex = 0;
    private int tenThousandsIndex = 0;
    private int hundredThousandsIndex = 0;
    private int millionsIndex = 0;
    private int targetScore = 0;
    private int displayedScore = 0; // Puntaje real que se esta acumulando
    private int increment = 0;
    private int pendingScore = 0;
    private int digitWidth;
    private int digitHeight;
    private int posX;
    private int posY;

    /**
     * A type other than the five handled here leaves posX and posY at 0, and the image keeps the
     * full bitmap size.
     */
    public ScoreDisplay2(List items, GameView game, Bitmap bitmap, String type) {
        this.game = game;
        this.bitmap = bitmap;
        this.items = items;
        this.type = type;
        spacingX = 2;
        spacingY = 2;
        digitWidth = bitmap.getWidth() / 1;
        digitHeight = bitmap.getHeight() / 1;
        // The main image is centered horizontally with its top at a third of the screen height.
        if("principal".equals(type)){
            posX = (this.game.getWidth() / 2) - bitmap.getWidth() / 2;
            posY = this.game.getHeight() / 3;
        }else if ("score".equals(type)){
            // Las coordenadas se sacan en base al primer objeto de la lista
            digitWidth = bitmap.getWidth() / 10;
            // items must be non-empty with a ScoreDisplay2 first, or the get or the cast throws;
            // the digit strip has ten cells, so a digit is a tenth of the bitmap width.
            int itemX = ((ScoreDisplay2)items.get(0)).getX();
            int itemWidth = ((ScoreDisplay2)items.get(0)).getWidth();
            // The ones digit starts one digit plus an eighth of the item's width in from the
            // item's right edge: item at x 100, 400 wide, 20-pixel digits gives 400 - (50 + 20) +
            // 100 = 430.
            posX = itemWidth - (itemWidth / 8 + digitWidth) + itemX;
            int itemY = ((ScoreDisplay2)items.get(0)).getY();
            int itemHeight = ((ScoreDisplay2)items.get(0)).getHeight();
            // Centers the number vertically a quarter of the item's height above the item's
            // bottom.
            posY = itemY + itemHeight - ((itemHeight / 4) + digitHeight / 2);
        }else if ("highscore".equals(type)) {
            digitWidth = bitmap.getWidth() / 10;
            int itemX = ((ScoreDisplay2)items.get(0)).getX();
            int itemWidth = ((ScoreDisplay2)items.get(0)).getWidth();
            posX = itemWidth - (itemWidth / 8 + digitWidth) + itemX;
            int itemY = ((ScoreDisplay2)items.get(0)).getY();
            int itemHeight = ((ScoreDisplay2)items.get(0)).getHeight();
            // Puts the number's top half a digit below the line a quarter of the way down the
            // item.
            posY = itemHeight / 4 + digitHeight / 2 + itemY;
        }else if("medalla".equals(type)){
            int itemX = ((ScoreDisplay2)items.get(0)).getX();
            int itemWidth = ((ScoreDisplay2)items.get(0)).getWidth();
            // Centers the medal image at a quarter of the item's width and half its height.
            posX = itemWidth / 4 - digitWidth / 2 + itemX;
            int itemY = ((ScoreDisplay2)items.get(0)).getY();
            int itemHeight = ((ScoreDisplay2)items.get(0)).getHeight();
            posY = itemHeight / 2 - digitHeight / 2 + itemY;
        }else if("restart".equals(type)){
            posX = (game.getWidth() / 2) - digitWidth / 2;
            // Centered horizontally, with its bottom on the floor line at three quarters of the
            // height.
            posY = (game.getHeight()/ 4)* 3 - digitHeight;
        }
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    // Se agrega el puntaje al objetivo y al pendiente
    public void addScore(int amount) {

        // Both grow by the same amount; pendingScore is what updateDigits still has to count up.
        this.targetScore += amount;
        this.pendingScore += amount;
    }

    // Se agrega al puntaje que muestran los digitos, desde el que se cuenta
    public void addCount(int amount) {

        // Only the shown value moves; the next updateDigits still steps toward targetScore from
        // here, or snaps to it if within one step.
        this.displayedScore += amount;
    }

    public void draw(Canvas canvas) {
        updateDigits();
        int srcX = 0;
        int srcY = 0;
        // Pone el marcador principal
        srcX = frame * digitWidth;
        // For these types digitWidth is the full bitmap width and frame is never changed from 0,
        // so the whole image is drawn at posX, posY.
        if("principal".equals(type) || "medalla".equals(type) || "restart".equals(type)){
            Rect src = new Rect(srcX, srcY, srcX + digitWidth, srcY + digitHeight);
            Rect dst = new Rect(this.posX, this.posY, this.posX + digitWidth, this.posY + digitHeight);
            canvas.drawBitmap(this.bitmap, src, dst, null);
        }else if("score".equals(type) || "highscore".equals(type)){
            // Los digitos se dibujan de derecha a izquierda
            int spacerX = this.posX;
            // The ones digit goes at posX and each higher place one digit further left, only once
            // the shown value reaches it, so 305 draws three digits from posX - 2 * digitWidth and
            // no leading zeros.
            int spacerY = this.posY;
            int srcX2 = 0;
            int srcY2 = 0;

            srcX2 = onesIndex * digitWidth;
            srcY2 = 0;
            Rect src2 = new Rect(srcX2, srcY2, srcX2 + digitWidth, srcY2 + this.digitHeight);
            Rect dst2 = new Rect(spacerX, spacerY, spacerX + this.digitWidth, spacerY + this.digitHeight);
            canvas.drawBitmap(this.bitmap, src2, dst2, null);

            if (this.getDisplayedScore() > 9) {
                spacerX -= digitWidth;
                srcX2 = tensIndex * digitWidth;
                srcY2 = 0;
                src2 = new Rect(srcX2, srcY2, srcX2 + digitWidth, srcY2 + this.digitHeight);
                dst2 = new Rect(spacerX, spacerY, spacerX + this.digitWidth, spacerY + this.digitHeight);
                canvas.drawBitmap(this.bitmap, src2, dst2, null);
            }
            if (this.getDisplayedScore() > 99) {
                spacerX -= digitWidth;
                srcX2 = hundredsIndex * digitWidth;
                srcY2 = 0;
                src2 = new Rect(srcX2, srcY2, srcX2 + digitWidth, srcY2 + this.digitHeight);
                dst2 = new Rect(spacerX, spacerY, spacerX + this.digitWidth, spacerY + this.digitHeight);
                canvas.drawBitmap(this.bitmap, src2, dst2, null);
            }
            if (this.getDisplayedScore() > 999) {
                spacerX -= digitWidth;
                srcX2 = thousandsIndex * digitWidth;
                srcY2 = 0;
                src2 = new Rect(srcX2, srcY2, srcX2 + digitWidth, srcY2 + this.digitHeight);
                dst2 = new Rect(spacerX, spacerY, spacerX + this.digitWidth, spacerY + this.digitHeight);
                canvas.drawBitmap(this.bitmap, src2, dst2, null);
            }
            if (this.getDisplayedScore() > 9999) {
                spacerX -= digitWidth;
                srcX2 = tenThousandsIndex * digitWidth;
                srcY2 = 0;
                src2 = new Rect(srcX2, srcY2, srcX2 + digitWidth, srcY2 + this.digitHeight);
                dst2 = new Rect(spacerX, spacerY, spacerX + this.digitWidth, spacerY + this.digitHeight);
                canvas.drawBitmap(this.bitmap, src2, dst2, null);
            }
            if (this.getDisplayedScore() > 99999) {
                spacerX -= digitWidth;
                srcX2 = hundredThousandsIndex * digitWidth;
                srcY2 = 0;
                src2 = new Rect(srcX2, srcY2, srcX2 + digitWidth, srcY2 + this.digitHeight);
                dst2 = new Rect(spacerX, spacerY, spacerX + this.digitWidth, spacerY + this.digitHeight);
                canvas.drawBitmap(this.bitmap, src2, dst2, null);
            }
            if (this.getDisplayedScore() > 999999) {
                spacerX -= digitWidth;
                srcX2 = millionsIndex * digitWidth;
                srcY2 = 0;
                src2 = new Rect(srcX2, srcY2, srcX2 + digitWidth, srcY2 + this.digitHeight);
                dst2 = new Rect(spacerX, spacerY, spacerX + this.digitWidth, spacerY + this.digitHeight);
                canvas.drawBitmap(this.bitmap, src2, dst2, null);
            }
        }
    }

    public int getHeight() {

        return digitHeight;
    }

    public int getWidth() {
        return digitWidth;
    }

    public int getTargetScore() {

        return targetScore;
    }

    public int getDisplayedScore() {

        return displayedScore;
    }

    // Método para actualizar los índices para cada digito del score
    // cuando cambie el puntaje
    public void updateDigits() {
        if("score".equals(type) || "highscore".equals(type)){
            // El puntaje mostrado sube por pasos segun lo que falta por sumar
            pendingScore -= increment;
            // The step applied last call is subtracted first so pending tracks the remaining gap,
            // then the step becomes the largest power of ten not above it: pending 250 gives 100,
            // pending 50 gives 10.
            if(pendingScore > 999999){
                increment = 1000000;
            }else if(pendingScore > 99999){
                increment = 100000;
            }else if(pendingScore > 9999){
                increment = 10000;
            }else if(pendingScore > 999){
                increment = 1000;
            }else if(pendingScore > 99){
                increment = 100;
            }else if(pendingScore > 9){
                increment = 10;
            }else{
                increment = 1;
            }
            // Once the gap is no more than one step, the value snaps to the target, so it never
            // passes it, and nothing is left pending for later frames to count down.
            if (displayedScore < getTargetScore()-increment){
                // From 0 to a target of 250 the shown values run 100, 200, 210, 220, 230, 240,
                // then snap to 250.
                displayedScore += increment;
            }else if(displayedScore >= getTargetScore()-increment){
                displayedScore = getTargetScore();
                pendingScore = 0;
                increment = 0;
            }
            // Beyond seven digits the shown value wraps to 0 and every place index is cleared.
            if (displayedScore > 9999999) {
                displayedScore = 0;
                onesIndex = 0;
                tensIndex = 0;
                hundredsIndex = 0;
                thousandsIndex = 0;
                tenThousandsIndex = 0;
                hundredThousandsIndex = 0;
                millionsIndex = 0;
            }

            // The split works as in a plain digit counter: 4305 gives thousands 4, hundreds 3,
            // tens 0, ones 5.
            if (displayedScore < 10) { // declara los índices basados en el valor del score
                onesIndex = displayedScore;
            } else if (displayedScore >= 10 && displayedScore < 100) {
                tensIndex = displayedScore / 10;
                onesIndex = displayedScore % 10;
            } else if (displayedScore >= 100 && displayedScore < 1000) {
                hundredsIndex = displayedScore / 100;
                tensIndex = (displayedScore % 100) / 10;
                onesIndex = (displayedScore % 100) % 10;
            } else if (displayedScore >= 1000 && displayedScore < 10000) {
                thousandsIndex = displayedScore / 1000;
                hundredsIndex = (displayedScore % 1000) / 100;
                tensIndex = (displayedScore % 100) / 10;
                onesIndex = (displayedScore % 100) % 10;
            } else if (displayedScore >= 10000 && displayedScore < 100000) {
                tenThousandsIndex = displayedScore / 10000;
                thousandsIndex = (displayedScore % 10000) / 1000;
                hundredsIndex = ((displayedScore % 10000) % 1000) / 100;
                tensIndex = (displayedScore % 100) / 10;
                onesIndex = (displayedScore % 100) % 10;
            } else if (displayedScore >= 100000 && displayedScore < 1000000) {
                hundredThousandsIndex = displayedScore / 100000;
                tenThousandsIndex = (displayedScore % 100000) / 10000;
                thousandsIndex = ((displayedScore % 100000) % 10000) / 1000;
                hundredsIndex = (((displayedScore % 100000) % 10000) % 1000) / 100;
                tensIndex = (displayedScore % 100) / 10;
                onesIndex = (displayedScore % 100) % 10;
            } else if (displayedScore >= 1000000 && displayedScore < 10000000) {
                millionsIndex = displayedScore / 1000000;
                hundredThousandsIndex = (displayedScore % 1000000) / 100000;
                tenThousandsIndex = ((displayedScore % 1000000) % 100000) / 10000;
                thousandsIndex = (((displayedScore % 1000000) % 100000) % 10000) / 1000;
                hundredsIndex = ((((displayedScore % 1000000) % 100000) % 10000) % 1000) / 100;
                tensIndex = (displayedScore % 100) / 10;
                onesIndex = (displayedScore % 100) % 10;
            }
        }
    }
}
