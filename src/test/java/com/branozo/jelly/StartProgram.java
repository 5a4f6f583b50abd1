/*
 * Runs the full start through GameHost with native graphics on a 360x640 dp portrait screen and
 * saves a PNG of the splash, the ad host and the game windows. It then idles five more seconds and
 * prints whether the splash finished and how many events the BI server received. The BI server
 * runs for the whole start and is stopped even if a step throws.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import biserver.BiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: starts the program from the launcher as Android would,
 * prints what reaches the engine and writes a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port")
public class StartProgram {
    @Test
    public void start() throws IOException {
        BiServer biServer = BiServer.startFromSettings();
        try {
            GameHost host = GameHost.start();
            screenshot(host.splash.get(), "1-splash");
            screenshot(host.adHost.get(), "2-ad-host");
            screenshot(host.game.get(), "3-game");
            // Gives the splash time to finish and the BI uploads time to arrive before the results
            // are printed.
            GameHost.idle(5000);
            System.out.println("splash finished: " + host.splash.get().isFinishing());
            System.out.println("BI server holds " + biServer.events().size() + " event(s)");
        } finally {
            biServer.stop();
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has width or height 0, which createBitmap rejects; the max
        // with 1 turns that case into a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The build.dir system property picks the output root, with "target" as the default.
        File file = new File(System.getProperty("build.dir", "target"), "screens/" + name + ".png");
        // Creates the screens directory if needed; a directory that already exists is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
