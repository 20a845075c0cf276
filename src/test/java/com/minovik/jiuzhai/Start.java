/*
 * Launches the app's first activity and, when the screen property names a class, starts that class
 * instead. It waits, idles, draws the window's decor view into a bitmap, and writes it as a PNG.
 * It then prints the class name, the visible text and the image's path. NATIVE graphics mode makes
 * drawing produce real pixels. The qualifiers fix a 480x800 dp window at mdpi, so the image is
 * 480x800 pixels.
 */
package com.minovik.jiuzhai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the launcher under Robolectric, or the screen named by
 * -Dscreen=<activity class>, prints the screen's visible text and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = AppRun.launch();
		// The empty default means no -Dscreen was given. setClassName takes the full class name
		// inside the app's own package.
		String screen = System.getProperty("screen", "");
		if (!screen.isEmpty()) {
			activity = AppRun.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), screen));
		}
		// The half-second sleep gives work begun at launch time to finish before the looper is
		// idled and the screen is drawn.
		Thread.sleep(500);
		AppRun.idle();
		View root = activity.getWindow().getDecorView();
		// The size is the decor view's laid-out size. Bitmap.createBitmap throws for a zero width
		// or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getName() + " ==");
		System.out.println(AppRun.text(root));
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}
}
