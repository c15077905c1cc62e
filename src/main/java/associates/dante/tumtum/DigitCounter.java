/*
 * Keeps an integer counter and draws it as a fixed row of seven digits cut from a strip of digit
 * images. addValue changes the running total, and updateDigits splits that total into one field
 * per decimal place. The two draw methods turn each place field into a cell of the bitmap and a
 * box on the canvas. drawDigits recomputes the places before painting, while drawDigitsNoUpdate
 * paints whatever the last split produced, so an addition only shows once updateDigits has run.
 */
package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class DigitCounter {

    private GameView game;
    private Bitmap bitmap;
    /**
     * The bitmap is read as ten equal cells side by side, one per digit from 0 to 9, so a
     * 300-pixel-wide strip gives 30-pixel cells and digit 7 starts at x = 210.
     */
    private int cellWidth;
    /**
     * The strip has a single row, so a cell is the full bitmap height.
     */
    private int cellHeight;
    private int value = 0;
    private int posX;
    private int posY;
    /**
     * Each place field holds the digit used to pick its cell in the strip; only updateDigits
     * writes them.
     */
    private int onesDigit = 0;
    private int tensDigit = 0;
    private int hundredsDigit = 0;
    private int thousandsDigit = 0;
    private int tenThousandsDigit = 0;
    private int hundredThousandsDigit = 0;
    private int millionsDigit = 0;

    public DigitCounter(GameView game, Bitmap bitmap) {
        this.game = game;
        this.bitmap = bitmap;
        this.cellWidth = bitmap.getWidth() / 10;
        this.cellHeight = bitmap.getHeight() / 1;
        this.posX = 60;
        this.posY = 20;
    }

    /**
     * Returns the raw total, which can be above 9999999 until the next updateDigits folds it back
     * to 0.
     */
    public int getValue() { // Acceso al valor del contador
        return value;
    }

    /**
     * The sum is stored as it is; the seven-digit limit and the split into places are applied only
     * by the next updateDigits, so the drawn number lags until then.
     */
    public void addValue(int extra) {
        this.value = value + extra;
    }

    // Drawing digits and incrementing counter
    // Método para actualizar y dibujar puntaje en pantalla
    public void drawDigits(Canvas canvas, int hudEndY) {

        // Places are refreshed first so this frame shows the current total.
        updateDigits();
        // The row's top sits 5 pixels below the bottom of the HUD; this local value, not the field
        // set in the constructor, places the row.
        int posY = hudEndY + 5;

        int srcX = 0;
        int srcY = 0;
        int digitLeft = 0;
        int digitTop = 0;
        int digitRight = 0;
        int digitBottom = 0;

        //Millones
        srcX = millionsDigit * this.cellWidth;
        srcY = 0;
        // The source box is the millions digit's cell: x from digit times cellWidth, the full
        // height of the strip.
        Rect millionsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        // The row starts 20 pixels from the left and each later place moves one cellWidth right,
        // so with 30-pixel cells the seven digits span x 20 to 230, millions first and ones last.
        digitLeft = 20;
        digitTop = posY;
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect millionsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, millionsSrcRect, millionsDigRect, null);
        // Moves to the next slot while the top stays at posY, so all seven digits share one line.
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Centenas de millar
        srcX = hundredThousandsDigit * this.cellWidth;
        srcY = 0;
        // The remaining places repeat the same steps, each one cell further right.
        Rect hundredThousandsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect hundredThousandsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, hundredThousandsSrcRect, hundredThousandsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Decenas de millar
        srcX = tenThousandsDigit * this.cellWidth;
        srcY = 0;
        Rect tenThousandsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect tenThousandsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, tenThousandsSrcRect, tenThousandsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Millares
        srcX = thousandsDigit * this.cellWidth;
        srcY = 0;
        Rect thousandsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect thousandsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, thousandsSrcRect, thousandsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Centenas
        srcX = hundredsDigit * this.cellWidth;
        srcY = 0;
        Rect hundredsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect hundredsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, hundredsSrcRect, hundredsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Decenas
        srcX = tensDigit * this.cellWidth;
        srcY = 0;
        Rect tensSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect tensDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, tensSrcRect, tensDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Unidades
        srcX = onesDigit * this.cellWidth;
        srcY = 0;
        Rect onesSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect onesDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        // Every place is painted whatever the value, so small totals show leading zeros, for
        // example 42 as 0000042.
        canvas.drawBitmap(this.bitmap, onesSrcRect, onesDigRect, null);
    }

    // Método para dibujar puntaje en pantalla sin actualizarlo
    public void drawDigitsNoUpdate(Canvas canvas, int hudEndY) {

        // Uses the same layout as drawDigits but skips updateDigits, so it shows the places stored
        // by the last update and not any value added since.
        int posY = hudEndY + 5;

        int srcX = 0;
        int srcY = 0;
        int digitLeft = 0;
        int digitTop = 0;
        int digitRight = 0;
        int digitBottom = 0;

        //Millones
        srcX = millionsDigit * this.cellWidth;
        srcY = 0;
        Rect millionsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        // The same 20-pixel start and one-cell step as drawDigits, so both methods place the row
        // identically.
        digitLeft = 20;
        digitTop = posY;
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect millionsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, millionsSrcRect, millionsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Centenas de millar
        srcX = hundredThousandsDigit * this.cellWidth;
        srcY = 0;
        Rect hundredThousandsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect hundredThousandsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, hundredThousandsSrcRect, hundredThousandsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Decenas de millar
        srcX = tenThousandsDigit * this.cellWidth;
        srcY = 0;
        Rect tenThousandsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect tenThousandsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, tenThousandsSrcRect, tenThousandsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Millares
        srcX = thousandsDigit * this.cellWidth;
        srcY = 0;
        Rect thousandsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect thousandsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, thousandsSrcRect, thousandsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Centenas
        srcX = hundredsDigit * this.cellWidth;
        srcY = 0;
        Rect hundredsSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect hundredsDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, hundredsSrcRect, hundredsDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Decenas
        srcX = tensDigit * this.cellWidth;
        srcY = 0;
        Rect tensSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect tensDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, tensSrcRect, tensDigRect, null);
        digitLeft += this.cellWidth;
        digitTop = posY;
        //Unidades
        srcX = onesDigit * this.cellWidth;
        srcY = 0;
        Rect onesSrcRect = new Rect(srcX, srcY, srcX + this.cellWidth, srcY + this.cellHeight);
        digitRight = digitLeft + this.cellWidth;
        digitBottom = digitTop + this.cellHeight;
        Rect onesDigRect = new Rect(digitLeft, digitTop, digitRight, digitBottom);
        canvas.drawBitmap(this.bitmap, onesSrcRect, onesDigRect, null);
    }

    // Método para actualizar los índices para cada digito del valor
    public void updateDigits() {

        // Si pasa a 10 millones se resetea a cero
        if (this.value > 9999999) {
            // Past seven digits the total wraps to 0 and every place is cleared, so 10000000 is
            // drawn as 0000000.
            this.value = 0;
            this.onesDigit = 0;
            this.tensDigit = 0;
            this.hundredsDigit = 0;
            this.thousandsDigit = 0;
            this.tenThousandsDigit = 0;
            this.hundredThousandsDigit = 0;
            this.millionsDigit = 0;
        }

        // Los valores se corren del ultimo digito al primero
        if (this.value < 10) { // declara los índices basados en el valor del score
            // Values 0 to 9 go straight into the ones place.
            this.onesDigit = this.value;
        }
        else if (this.value >= 10 && this.value < 100) {
            // For 47: tens = 4, ones = 7.
            this.tensDigit = this.value / 10;
            this.onesDigit = this.value % 10;
        }
        else if (this.value >= 100 && this.value < 1000) {
            this.hundredsDigit = this.value / 100;
            this.tensDigit = (this.value % 100) / 10;
            this.onesDigit = (this.value % 100) % 10;
        }
        else if (this.value >= 1000 && this.value < 10000) {
            // For 4305: thousands = 4, (4305 % 1000) / 100 = 3, (4305 % 100) / 10 = 0, ones = 5;
            // tens and ones always come from the last two digits via value % 100.
            this.thousandsDigit = this.value / 1000;
            this.hundredsDigit = (this.value % 1000) / 100;
            this.tensDigit = (this.value % 100) / 10;
            this.onesDigit = (this.value % 100) % 10;
        }
        else if (this.value >= 10000 && this.value < 100000) {
            this.tenThousandsDigit = this.value / 10000;
            this.thousandsDigit = (this.value % 10000) / 1000;
            this.hundredsDigit = ((this.value % 10000) % 1000) / 100;
            this.tensDigit = (this.value % 100) / 10;
            this.onesDigit = (this.value % 100) % 10;
        }
        else if (this.value >= 100000 && this.value < 1000000) {
            this.hundredThousandsDigit = this.value / 100000;
            this.tenThousandsDigit = (this.value % 100000) / 10000;
            this.thousandsDigit = ((this.value % 100000) % 10000) / 1000;
            this.hundredsDigit = (((this.value % 100000) % 10000) % 1000) / 100;
            this.tensDigit = (this.value % 100) / 10;
            this.onesDigit = (this.value % 100) % 10;
        }
        else if (this.value >= 1000000 && this.value < 10000000) {
            // For 1234567 the repeated remainders peel off one place each: 1234567 % 1000000 =
            // 234567, % 100000 = 34567, % 10000 = 4567, % 1000 = 567, so hundreds = 567 / 100 = 5.
            this.millionsDigit = this.value / 1000000;
            this.hundredThousandsDigit = (this.value % 1000000) / 100000;
            this.tenThousandsDigit = ((this.value % 1000000) % 100000) / 10000;
            this.thousandsDigit = (((this.value % 1000000) % 100000) % 10000) / 1000;
            this.hundredsDigit = ((((this.value % 1000000) % 100000) % 10000) % 1000) / 100;
            this.tensDigit = (this.value % 100) / 10;
            this.onesDigit = (this.value % 100) % 10;
        }
    }
}
