/*
 * Tests the application's wiring under Robolectric: the remote service bind made at start-up, the
 * broadcast actions it listens to, and the payment listener. Binds and broadcasts are delivered
 * only when posted work runs, so each test idles the main looper before asserting.
 */
package com.gardetia.v6.dangbei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GardetiaApplicationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * True when any log entry under the tag contains the text, so an assertion can match a message
	 * prefix plus a path rather than the whole line.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startBindsTheRemoteServiceWhichPreloadsTheLauncherPlugin() throws Exception {
		// Running the looper completes the bind made at start-up; with no plug-in copied yet, the
		// service is expected to log the launcher path as missing.
		shadowOf(Looper.getMainLooper()).idle();
		String launcher = new File(app.getFilesDir(), "Patch2/Common/gardetia-launcher-common.apk").getPath();
		assertTrue(logged("remoteService", "LoadDexFile not exists " + launcher));

		// Once the patched launcher exists, a fresh bind is expected to load it from that same
		// path.
		StartNewTaskTest.putPlugin("Patch2/Common/gardetia-launcher-common.apk");
		GardetiaApplication.bindRemoteService();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("remoteService", "LoadDexFile loaded " + launcher));

		// Starting the lobby is expected to end this process, which the shadow records rather than
		// actually dying.
		GardetiaApplication.StartLobbyActivity(app, null, null);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void restartBroadcastStartsRestartWhichStartsTheLauncher() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		// The same action sent from another package's context must start nothing; only the app's
		// own broadcast below starts Restart.
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("Gardetia_Request_Restart_Application"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent("Gardetia_Request_Restart_Application"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(Restart.class.getName(), restart.getComponent().getClassName());

		Robolectric.buildActivity(Restart.class, restart).setup();
		// Joining the plug-in threads first lets any launch they post reach the shadow before it
		// is read.
		StartNewTaskTest.awaitPluginThreads();
		assertEquals(StartNewTaskTest.LAUNCHER_MAIN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startYundonghuiBroadcastStartsTheLobbyPatch() throws Exception {
		StartNewTaskTest.putPlugin("Update/gardetia-club-javapatch.apk");
		app.sendBroadcast(new Intent("Gardetia_Request_Start_Yundonghui").putExtra("Room", 9));
		shadowOf(Looper.getMainLooper()).idle();
		StartNewTaskTest.awaitPluginThreads();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(StartNewTaskTest.LAUNCHER_MAIN, started.getComponent().getClassName());
		// The Room extra of the broadcast is expected to reach the started activity unchanged.
		assertEquals(9, started.getIntExtra("Room", 0));
	}

	@Test
	public void paymentRequestReachesTheAppListener() {
		new JPaymentManager(app).SendRequestPayBroadCast("o", "u", "i", "d", "h", "1", "goods-5", "s", "ok");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("GardetiaApplication", "RequestPayment goodsid=goods-5"));
	}
}
