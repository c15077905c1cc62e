package associates.dante.tumtum;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity; the manifest's theme makes it full screen, and it shows the game view.
 */
public class Marker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game's setup waits for the surface callback, once the view has its size.
        setContentView(new GameView(this));
    }
}
