package ro.lanbelia.android.chinesepoker.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs the game server stand-in on 127.0.0.1, starts MyActivity against it
 * until the login screen shows, prints the texts on screen and writes target/start.png. Its name
 * keeps it out of a plain "mvn test"; run it with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StandInCase {

    @Test
    public void start() throws Exception {
        launch();
        View root = activity.getWindow().getDecorView();
        idle();
        System.out.println("Connected to the stand-in on 127.0.0.1:" + server.getPort() + "; on screen:");
        print(root);
        // The bitmap matches the decor view's size; NATIVE graphics mode makes the PNG hold real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does after a Maven build, or this throws.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to target/start.png");
    }

    private void print(View view) {
        // Hidden views are skipped with their whole subtree, so only what shows is printed, and
        // empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
