/*
 * Exercises Utility's file, asset, preference, manifest and system helpers against Robolectric's
 * file system and shadows.
 */
package com.gardetia.v6.dangbei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void copyMoveAndMakeDirsWalkTheTree() throws Exception {
		File root = app.getFilesDir();
		// makeDirs treats the last part of the path as a file name, so it makes only the parent
		// folders.
		Utility.makeDirs(root + "/src/sub/a.txt");
		assertTrue(new File(root, "src/sub").isDirectory());
		assertFalse(new File(root, "src/sub/a.txt").exists());
		Files.write(new File(root, "src/sub/a.txt").toPath(), "abc".getBytes());

		// copyDir leaves the source in place while moveDir removes it, and both keep nested
		// folders.
		Utility.copyDir(new File(root, "src"), new File(root, "copy"));
		assertEquals("abc", new String(Files.readAllBytes(new File(root, "copy/sub/a.txt").toPath())));
		assertTrue(new File(root, "src/sub/a.txt").exists());

		Utility.moveDir(new File(root, "src"), new File(root, "moved"));
		assertEquals("abc", new String(Files.readAllBytes(new File(root, "moved/sub/a.txt").toPath())));
		assertFalse(new File(root, "src").exists());
	}

	@Test
	public void assetsAreCopiedFileByFile() {
		File dir = new File(app.getFilesDir(), "assets");
		dir.mkdirs();
		assertTrue(Utility.copyAssetData(app, "gardetia-launcher-common.apk", dir.getPath()));
		assertTrue(new File(dir, "gardetia-launcher-common.apk").length() > 0);

		File all = new File(app.getFilesDir(), "all");
		all.mkdirs();
		Utility.copyAssetsDir(app, "", all.getPath());
		assertEquals(new File(dir, "gardetia-launcher-common.apk").length(),
				new File(all, "gardetia-launcher-common.apk").length());
	}

	@Test
	public void firstRunFlagHoldsUntilCleared() {
		// Each key has its own first-run flag, which stays true until ClearFirstRun is called for
		// that key.
		assertTrue(Utility.GetFirstRun(app, "intro"));
		Utility.ClearFirstRun(app, "intro");
		assertFalse(Utility.GetFirstRun(app, "intro"));
		assertTrue(Utility.GetFirstRun(app, "other"));
	}

	@Test
	public void channelComesFromTheManifest() {
		// GetMetaData fills the static mChannel, so it must run before that field is read.
		Utility.GetMetaData(app);
		assertEquals("kehwin", Utility.mChannel);
	}

	@Test
	public void spaceComesFromTheFileSystemFigures() {
		String path = Utility.getDefaultSDPath(app);
		// The figures are total, free and available blocks. The expected space uses only the 512
		// available blocks, so with Robolectric's 4096-byte blocks it is 2,097,152 bytes, which
		// GetSDFreeSize reports as 2 megabytes.
		ShadowStatFs.registerStats(path, 4096, 1024, 512);
		assertEquals(512L * ShadowStatFs.BLOCK_SIZE, Utility.GetSpace(path));
		assertEquals(512L * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, Utility.GetSDFreeSize(path));
	}

	@Test
	public void processNameIsKnownOnlyForRunningPids() {
		assertEquals(app.getPackageName(), Utility.getProcessName(app, Process.myPid()));
		// A pid that belongs to no running process gives null.
		assertNull(Utility.getProcessName(app, -1));
	}
}
