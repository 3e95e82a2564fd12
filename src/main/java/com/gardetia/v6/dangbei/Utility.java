/*
 * Static helpers for copying directory trees, moving files, extracting assets into app storage,
 * measuring free space, keeping first-run flags in shared preferences and reading the channel from
 * manifest meta-data. copyDir and moveDir walk a tree recursively, and copyAssetsDir recurses over
 * the asset tree and hands each file to copyAssetData. makeDirs, copyDir and moveDir are
 * synchronized on the class, so only one of them runs at a time. The one shared state is the
 * static mChannel set by GetMetaData, and failures are printed or swallowed rather than thrown.
 */
package com.gardetia.v6.dangbei;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Utility {

	/**
	 * Stays null until GetMetaData finds a UMENG_CHANNEL value; a missing key leaves any earlier
	 * value in place.
	 */
	public static String mChannel;
	/**
	 * Creates only the parent of fileName, so a/b/c.txt yields a/b; a bare name has no parent, and
	 * the resulting exception is caught and printed.
	 */
	public synchronized static void makeDirs(String fileName) {
		try {
			File parent = new File(fileName).getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursively copies source to target, creating destination directories and overwriting existing
	 * files. An error is printed and ends the walk at that point.
	 */
	public synchronized static void copyDir(File source, File target){
        try {
            if (source.isDirectory()){
                if (!target.exists()) {
                	target.mkdirs();
                }
                String[] filelist = source.list();
                for (int i = 0; i < filelist.length; i++){
                	File sourceChild = new File(source, filelist[i]);
                	File targetChild = new File(target, filelist[i]);
                	copyDir(sourceChild, targetChild);
                }
            } else {
                Log.e("", target.getPath());
                try (InputStream inputStream = new FileInputStream(source);
                        OutputStream fs = new FileOutputStream(target)) {
                    byte[] buffer = new byte[1024];
                    int byteread = 0;
                    // The loop ends when read returns -1 at end of file, and each pass writes only
                    // the bytes actually read into the buffer.
                    while ((byteread = inputStream.read(buffer)) > 0) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
	/**
	 * Moves a tree by renaming each file into place and deleting each source directory after its
	 * children; File.delete fails on a non-empty directory, so a directory whose files were not
	 * all renamed stays behind.
	 */
	public synchronized static void moveDir(File source, File target){
        try {
            if (source.isDirectory()){
                if (!target.exists()) {
                	target.mkdirs();
                }
                String[] filelist = source.list();
                for (int i = 0; i < filelist.length; i++){
                	File sourceChild = new File(source, filelist[i]);
                	File targetChild = new File(target, filelist[i]);
                	moveDir(sourceChild, targetChild);
                }
                // Runs after the loop so the directory's children have already been moved out.
                source.delete();
            } else {
            	source.renameTo(target);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Returns the app's internal files directory, not external storage.
	 */
	public static String getDefaultSDPath(Context mContext) {
		return mContext.getFilesDir().getAbsolutePath();
	}
	/**
	 * Defaults to true, so a flag never cleared reads as a first run, while a failure reading the
	 * preferences reports false.
	 */
	public static boolean GetFirstRun(Context mContext, String Flag)
	{
		try
		{
			return mContext.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getBoolean(Flag, true);
		}
		catch (Exception e)
		{
		}
		return false;
	}
	public static void ClearFirstRun(Context mContext, String Flag)
	{
		try
		{
			// commit writes synchronously, so a GetFirstRun call with the same flag straight after
			// returns false.
			mContext.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putBoolean(Flag, false).commit();
		}
		catch (Exception e)
		{
		}
	}
	
	public static void GetMetaData(Context mContext) {

		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			
			// With no meta-data block in the manifest, metaData is null, the exception is caught
			// below, and mChannel is left unchanged.
			String UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
			Log.e("", "GetMetaData UMENG_CHANNEL = " + UMENG_CHANNEL);
			
			if(UMENG_CHANNEL != null) {
				mChannel = UMENG_CHANNEL;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Writes the asset to dirname plus the same relative path, so a/b.png lands at
	 * dirname/a/b.png; that parent directory must already exist, which copyAssetsDir ensures.
	 * Returns true only if the copy finished without an IOException.
	 */
	public static boolean copyAssetData(Context context, String filename, String dirname) {

		boolean bDone = false;
		try {
			Log.e("", "copyAssetData " + filename + " " + dirname);
			InputStream myInput = context.getAssets().open(filename);
			String outFileName = dirname + File.separator + filename;
			// Both streams are closed here even when a read or write fails partway.
			try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {
				byte[] buffer = new byte[10240];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
			}
			bDone = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bDone;
	}
	public static void copyAssetsDir(Context context, String rootdir,String dstdir) {
		AssetManager mAssetManager = context.getAssets();
		String[] assetList = null;
		try {
			assetList = mAssetManager.list(rootdir);
			for (String filename : assetList) {
				// At the root the empty rootdir is not prefixed, so entries read x rather than /x.
				String fullfilename = rootdir.isEmpty() ? filename : rootdir
						+ File.separator + filename;
				// An asset that cannot be opened as a file is treated as a directory
				try {
					mAssetManager.open(fullfilename).close();
					Log.e("", "create assets file " + fullfilename);
					copyAssetData(context, fullfilename, dstdir);
				} catch(Exception e) {
					// The mirror directory is created before recursing so that copyAssetData can
					// write files into it.
					File dir = new File(dstdir + File.separator + fullfilename);
					if (!dir.exists() || !dir.isDirectory())
						dir.mkdirs();
					Log.e("", "create assets dir " + fullfilename);
					copyAssetsDir(context, fullfilename, dstdir);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Available bytes are available blocks times block size in long arithmetic, e.g. 1000 blocks
	 * of 4096 bytes give 4096000; any failure building StatFs returns 0.
	 */
	public static long GetSpace(String path) {
		long availableSize = 0;

		final StatFs stat;
		try {

			stat = new StatFs(path);

			final long blockCount = stat.getAvailableBlocks();// 返回此Path上可用的块数

			final long blockSizeInBytes = stat.getBlockSize();// 返回块的大小，以字节为单位
			Log.e("TAG", "GetSpace size :" + path + "/" + blockCount
					* blockSizeInBytes);

			availableSize = blockCount * blockSizeInBytes;

		} catch (Exception e) {

		}

		return availableSize;

	}
	
	/**
	 * get the Process Name
	 * */

	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A null list or a pid with no matching entry both yield null.
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
	
	/**
	 * Returns whole megabytes free, or 0 when StatFs fails for the path.
	 */
	public static long GetSDFreeSize(String sdcardpath) {
		long blockSize;
		long availableBlocks;
		try {
			File path = new File(sdcardpath);
			StatFs sf = new StatFs(path.getPath());
			blockSize = sf.getBlockSize();
			availableBlocks = sf.getAvailableBlocks();
			// sd卡可以用的空间
			availableBlocks = blockSize * availableBlocks / 1024 / 1024;
			return availableBlocks;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}
}
