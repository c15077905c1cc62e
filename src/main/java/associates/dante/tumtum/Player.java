package associates.dante.tumtum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * TumTum. The sheet has two columns of frames by three rows, one row per state: 0 normal,
 * 1 invincibility running out, 2 invincible. A tap launches it toward the touch point, a moving
 * finger steers it, and once the finger is lifted gravity pulls it down.
 */
public class Player {

    private static final int LAUNCH_SPEED = 360; // Pixeles por segundo
    private static final int GRAVITY = 600; // Pixeles por segundo cada segundo
    private int frame = 0;
    private int state = 0;
    private int direction = 0; // 0: sin dirigir
    private boolean launched = false;
    private GameView game;
    private Bitmap bitmap;
    private float posX;
    private float posY;
    private float velX;
    private float velY;
    private int width;
    private int height;

    public Player(GameView game, Bitmap bitmap, float x, float y) {
        this.game = game;
        this.bitmap = bitmap;
        this.width = bitmap.getWidth() / 2;
        this.height = bitmap.getHeight() / 3;
        this.posX = x;
        this.posY = y;
    }

    // Sends TumTum toward the touch point and lets the finger steer it
    public void launch(int x, int y) {
        // Gravity stays off while launched is set.
        launched = true;
        // Any non-zero direction lets steerTo re-aim; 0 makes it ignore the finger.
        direction = 1;
        aimAt(x, y);
    }

    public void steerTo(float x, float y) {
        if (direction != 0) {
            aimAt(x, y);
        }
    }

    // Points the velocity from TumTum's centre to the point at the launch speed
    private void aimAt(float x, float y) {
        float dx = x - (posX + width / 2);
        float dy = y - (posY + height / 2);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // A point at the exact centre leaves the velocity as it was, instead of dividing by zero.
        if (distance > 0) {
            // A point 30 right and 40 below is 50 away, giving velX 216 and velY 288.
            velX = dx / distance * LAUNCH_SPEED;
            velY = dy / distance * LAUNCH_SPEED;
        }
    }

    public void update() {
        if (!launched) {
            // At 30 fps each frame adds 20 px/s of downward speed.
            velY += (float) GRAVITY / game.getFPSGame();
        }
        posX += velX / game.getFPSGame();
        posY += velY / game.getFPSGame();
        // Se queda dentro de la vista por los lados y arriba
        if (posX < 0) {
            posX = 0;
        }
        // Nothing stops it at the bottom; isLanded reports reaching the ground instead.
        if (posX > game.getWidth() - width) {
            posX = game.getWidth() - width;
        }
        if (posY < 0) {
            // Zeroing velY keeps it from pressing upward against the top.
            posY = 0;
            velY = 0;
        }
        frame = ++frame % 2;
    }

    public void draw(Canvas canvas) {
        update();
        // The row follows the state
        int srcX = frame * width;
        // state must stay 0 to 2, the sheet's three rows.
        int srcY = state * height;
        Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
        RectF dst = new RectF(posX, posY, posX + width, posY + height);
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    // The ground strip runs along the bottom quarter of the view
    public boolean isLanded() {
        // With a view 480 high the ground line is y 360.
        return posY + height >= (game.getHeight() / 4) * 3;
    }

    public boolean overlapsBounds(float x, float w, float y, float h) {
        // Strict comparisons: boxes that only touch at an edge do not overlap.
        return x < posX + width && x + w > posX && y < posY + height && y + h > posY;
    }

    // The same test against TumTum's box inset by a quarter of its frame on each side
    public boolean overlapsBoundsAlt(float x, float w, float y, float h) {
        // A frame 64 wide is inset 16 px on each side, leaving a box 32 wide.
        return x < posX + width - width / 4 && x + w > posX + width / 4
                && y < posY + height - height / 4 && y + h > posY + height / 4;
    }

    // Hazards hit only in state 0, so the invincible states are not hit
    public boolean canCatch(float x, float w, float y, float h) {
        return state == 0 && overlapsBounds(x, w, y, h);
    }

    public boolean canCatchAlt(float x, float w, float y, float h) {
        return state == 0 && overlapsBoundsAlt(x, w, y, h);
    }

    public void resetVelocity() {
        velX = 0;
        velY = 0;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
