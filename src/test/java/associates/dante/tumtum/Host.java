/*
 * Builds a started Marker activity under Robolectric, finds its GameView and fires each surface
 * callback the view registered, so the game is set up and its loop thread started as it would be
 * on a device. Tests then drive the view by hand: draw calls view.draw on a canvas over one bitmap
 * of the view's size, touch and tap send MotionEvents to onTouchEvent, and get and set reach
 * private fields by reflection. stop must be called to end the loop thread and the activity.
 */
package associates.dante.tumtum;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test helper: does the device's part under Robolectric. It starts Marker, fires the surface
 * callbacks, draws frames on a canvas of its own and sends touches.
 */
final class Host {

    final ActivityController<Marker> controller;
    final GameView view;
    final Bitmap frame;
    private final ShadowSurfaceView.FakeSurfaceHolder holder;

    Host() {
        // MediaPlayer.create gives null until the shadow knows the sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // setup and visible give the view a layout, so its width and height are not zero;
        // Bitmap.createBitmap below throws on a zero size.
        controller = Robolectric.buildActivity(Marker.class).setup().visible();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        view = (GameView) content.getChildAt(0);
        holder = shadowOf(view).getFakeSurfaceHolder();
        // SurfaceCallback is among these, and its surfaceCreated sets the game up once and starts
        // the loop thread.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    }

    void stop() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // The surface callbacks go first, so the loop thread is joined before the activity is torn
        // down.
        controller.pause().stop().destroy();
    }

    Bitmap draw(int frames) {
        // Every call wraps the same bitmap, so new frames paint over the last one and any bitmap
        // returned earlier changes too.
        Canvas canvas = new Canvas(frame);
        for (int i = 0; i < frames; i++) {
            view.draw(canvas);
        }
        return frame;
    }

    void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        // recycle hands the event back to the pool, so the view must not keep a reference to it.
        event.recycle();
    }

    void tap(float x, float y) {
        // A tap is a down and an up at the same point, with no move in between.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    static Object get(Object target, String name) {
        return field(target, name, null, false);
    }

    static void set(Object target, String name, Object value) {
        field(target, name, value, true);
    }

    private static Object field(Object target, String name, Object value, boolean write) {
        try {
            // getDeclaredField searches only the target's own class, so a field declared in a
            // superclass is not found and the test fails with an AssertionError.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            if (write) {
                field.set(target, value);
            }
            // For a write, the value just set is read back and returned.
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
