/*
 * Launches StartNewTask with various extras and checks which plug-in activity it starts and with
 * what extras. Plug-ins come from the bundled asset or from copies placed under files/. The
 * helpers here are shared with the other tests, which wait on the app's plug-in threads before
 * reading started activities.
 */
package com.gardetia.v6.dangbei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartNewTaskTest {
	/**
	 * Class name, inside the bundled launcher plug-in, of the activity that a plain or lobby
	 * launch is expected to start.
	 */
	static final String LAUNCHER_MAIN = "com.gardetia.launcher.common.MainActivity";

	/** Puts the bundled launcher plug-in APK at a path under files/, as an update would. */
	static void putPlugin(String path) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
		file.getParentFile().mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("gardetia-launcher-common.apk")) {
			// Copies without a replace option, so putting the same path twice in one test fails
			// with an existing-file error.
			Files.copy(in, file.toPath());
		}
	}

	/** Waits for the app's plug-in threads, then runs what they posted. */
	static void awaitPluginThreads() throws Exception {
		for (String name : new String[] {"mCommonApkThread", "mLobbyApkThread"}) {
			// The threads are read from static fields by name. A null field means that loader
			// never started, and each join waits at most ten seconds.
			Thread thread = ReflectionHelpers.getStaticField(GardetiaApplication.class, name);
			if (thread != null) {
				thread.join(10000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent launch(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setClass makes the given intent target StartNewTask whatever extras it carries.
		Robolectric.buildActivity(StartNewTask.class, intent.setClass(app, StartNewTask.class)).setup();
		awaitPluginThreads();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launcherCopiesTheBundledPluginAndStartsItsMainActivity() throws Exception {
		Intent started = launch(new Intent().putExtra("From", "tv"));
		assertEquals(LAUNCHER_MAIN, started.getComponent().getClassName());
		assertEquals("tv", started.getStringExtra("From"));
		// The launch is expected to add a CommonVersion extra of 3 and keep the caller's From
		// extra.
		assertEquals(3, started.getIntExtra("CommonVersion", 0));
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gardetia-launcher-common.apk").isFile());
	}

	@Test
	public void launcherPrefersThePatchedCopy() throws Exception {
		putPlugin("Patch2/Common/gardetia-launcher-common.apk");
		Intent started = launch(new Intent());
		assertEquals(LAUNCHER_MAIN, started.getComponent().getClassName());
		// With a patched copy present, the bundled asset is never copied to the files root.
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gardetia-launcher-common.apk").exists());
	}

	@Test
	public void lobbyStartsThePatchMainActivityOrTheNamedOne() throws Exception {
		putPlugin("Update/gardetia-club-javapatch.apk");
		Intent started = launch(new Intent().putExtra("ThirdGameToLobbyV6", true).putExtra("Room", 7));
		assertEquals(LAUNCHER_MAIN, started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("Room", 0));

		// An ActivityName extra picks that class inside the plug-in instead of its main activity.
		started = launch(new Intent().putExtra("ActivityName", "com.gardetia.launcher.common.GameActivity"));
		assertEquals("com.gardetia.launcher.common.GameActivity", started.getComponent().getClassName());
	}

	@Test
	public void lobbyWithoutPatchStartsNothing() throws Exception {
		// With no lobby patch on disk, the lobby launch starts nothing at all.
		assertNull(launch(new Intent().putExtra("ThirdGameToLobbyV6", true)));
	}

	@Test
	public void trampolinesFinishWhenPaused() {
		// Both activities are expected to finish as soon as they pause, even the lobby launch that
		// started nothing.
		ActivityController<StartOpenjia> openjia = Robolectric.buildActivity(StartOpenjia.class).setup().pause();
		assertTrue(openjia.get().isFinishing());
		ActivityController<StartNewTask> task = Robolectric.buildActivity(StartNewTask.class,
				new Intent().putExtra("ThirdGameToLobbyV6", true)).setup().pause();
		assertTrue(task.get().isFinishing());
	}
}
