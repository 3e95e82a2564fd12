/*
 * Drives one app launch by hand: it can install a patch file, starts StartNewTask with extras
 * chosen by system properties, waits for the plug-in threads and prints every activity the app
 * started.
 */
package com.gardetia.v6.dangbei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start: runs the app in its host, Robolectric, as the OS would launch it, and prints what it does.
 * mvn -q test -Dtest=LaunchApp [-Dlaunch.lobby=true] [-Dlaunch.activityName=NAME] [-Dlaunch.patch=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		// The app started before this method: print its log so far, then stream the rest.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		// Setting the stream only now keeps earlier entries from printing twice, since they were
		// already printed from the stored log above.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		String patch = System.getProperty("launch.patch", "");
		if (!patch.isEmpty()) {
			File target = new File(app.getFilesDir(), "Update/gardetia-club-javapatch.apk");
			target.getParentFile().mkdirs();
			// Overwrites any file already at the patch path instead of failing.
			Files.copy(new File(patch).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Intent intent = new Intent(app, StartNewTask.class);
		// Boolean.getBoolean reads the system property and is true only when it equals "true",
		// ignoring case.
		if (Boolean.getBoolean("launch.lobby")) {
			intent.putExtra("ThirdGameToLobbyV6", true);
		}
		String activityName = System.getProperty("launch.activityName", "");
		if (!activityName.isEmpty()) {
			intent.putExtra("ActivityName", activityName);
		}
		Robolectric.buildActivity(StartNewTask.class, intent).setup();
		StartNewTaskTest.awaitPluginThreads();
		Intent started;
		// Each call removes one started intent, so the loop prints them all in start order and
		// ends on null.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("Started activity: " + started + " extras=" + started.getExtras());
		}
	}
}
