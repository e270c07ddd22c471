/*
 * Boots the app under Robolectric the way the launcher would, and as a test it captures the first
 * screen. launch first registers a binder for each service that the manifest lists, so that binds
 * made while the activity starts find their service. It then builds the launcher activity. start
 * draws the window, and any dialog that is showing, to PNG files and prints their visible texts.
 */
package com.cydebex.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does: the launcher activity that the manifest names, with the app's
 * own Application. Run alone, it writes the screen to target/app-start.png and prints the texts
 * on it: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	/**
	 * Resolves the launcher activity from the manifest, then creates, starts and resumes it. The
	 * manifest's services answer bindService with their own binder, as Android makes them do.
	 */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		// GET_SERVICES fills the package info's services array from the manifest.
		for (ServiceInfo info : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
			Intent bind = new Intent().setClassName(app, info.name);
			@SuppressWarnings("unchecked")
			Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), bind)
					.create().get();
			// Each service is created once and its onBind result is registered, so a bindService
			// call for an intent naming that class receives this binder.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
					service.onBind(bind));
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		// The main launcher intent resolves to the activity that the manifest marks as the
		// launcher.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		// Idling the main looper runs the messages that were queued while the activity started.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("Started " + activity.getClass().getName() + " in "
				+ RuntimeEnvironment.getApplication().getClass().getName());
		View decor = activity.getWindow().getDecorView();
		File png = write(decor, "target/app-start.png");
		System.out.println("Screen: " + png.getAbsolutePath());
		printTexts(decor);
		// A dialog shown at start covers the screen, so it gets its own file and its own listing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			write(dialog.getWindow().getDecorView(), "target/app-start-dialog.png");
			System.out.println("Dialog over it:");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static File write(View view, String path) throws Exception {
		// Bitmap.createBitmap rejects sizes of zero, so a view that has not been laid out still
		// gets a 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets, so input fields still appear in the
			// listing.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println("  " + shown);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
