package au.com.talvirio.myPersonalAssistant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: Robolectric is the app's host, so this does the host's part. It resolves the
 * launcher activity from the manifest, starts it, prints the texts on its screen and writes a PNG
 * of the window to target/start.png. It is no test (surefire's default includes skip the name):
 * run it with mvn test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcher.asSubclass(Activity.class), main)
				.setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + ", showing:");
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window drawn to target/start.png");
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
