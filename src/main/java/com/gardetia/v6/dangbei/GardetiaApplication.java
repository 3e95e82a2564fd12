/*
 * Sets up the application process and launches plugin APKs. In the main process only, onCreate
 * starts and binds remoteService, asks it over IRemoteServiceApi to load the dex file named by the
 * static mPluginApkDexFile and mPluginApkDexPath pair, starts the payment and raw-input broadcast
 * receivers, and registers a permission-guarded receiver for restart and lobby-start requests.
 * StartLauncherActivity and StartLobbyActivity each load an APK through the PluginManager
 * singleton on a background thread and start an activity from it. The static fields tie these
 * paths together: onCreate must set mApplication before the bind helpers run, and
 * StartLobbyActivity rewrites the dex pair so a later reconnect loads the lobby patch instead of
 * the common one.
 */
package com.gardetia.v6.dangbei;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.pluginmgr.PluginManager;
import androidx.pluginmgr.environment.PlugInfo;

import com.gardetia.launcher.IRemoteServiceApi;
import com.gardetia.launcher.remoteService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GardetiaApplication extends Application{
	private static final String TAG = "GardetiaApplication";
	private String mProcessName;
	/**
	 * Only assigned in onCreate of the main process, before bindRemoteService is called; the
	 * static bind and unbind helpers dereference it, so they depend on that having run.
	 */
	private static Context mApplication;
	private static String mLobbyPackageName = "";
	/**
	 * Dex file name and directory handed to LoadDexFile on every connection: onCreate sets the
	 * common launcher APK under files/Patch2/Common/, and StartLobbyActivity replaces them with
	 * the club patch under files/Update/.
	 */
	private static String mPluginApkDexFile = "";
	private static String mPluginApkDexPath = "";
	/**
	 * No shown code sets this to false, so every disconnect leads to a rebind.
	 */
	private static boolean mNeedRebindRemoteService = true;
	/**
	 * Proxy from the latest connection; null until the first onServiceConnected, and
	 * StartLobbyActivity skips QuitService while it is still null.
	 */
	private static IRemoteServiceApi mRemoteServiceApi = null;
	
	private static ServiceConnection mRemoteServiceConnection= new ServiceConnection() { 
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) { 
			
			Log.e(TAG, "remoteService bind Connected"); 
			
            try { 
            	// Converts the binder into the AIDL proxy and at once asks the service to load
            	// whichever dex pair is current, so a reconnect after StartLobbyActivity loads the
            	// club patch rather than the common APK.
            	mRemoteServiceApi = IRemoteServiceApi.Stub.asInterface(service);
            	mRemoteServiceApi.LoadDexFile(mPluginApkDexFile,mPluginApkDexPath);
            } catch (RemoteException e1) { 
                e1.printStackTrace(); 
            }  

		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			 
			Log.e(TAG, "remoteService bind Disconnected"); 
			if(mNeedRebindRemoteService)
			{
				// Binding again with BIND_AUTO_CREATE recreates the service if it went away, and
				// the new connection reloads the dex file in onServiceConnected.
				bindRemoteService();
			}

		}
	};
	
	public static void bindRemoteService() {
		try {
			// The service is started as well as bound, so it stays running after the connection is
			// unbound instead of stopping with its last client.
			mApplication.getApplicationContext().startService(
					new Intent(mApplication, remoteService.class));
			Intent intent = new Intent(mApplication.getApplicationContext(),
					remoteService.class);
            mApplication.getApplicationContext().bindService(intent,
    				mRemoteServiceConnection, Context.BIND_AUTO_CREATE);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	public static void unBindRemoteService()
	{
		try 
		{ 
			// unbindService throws IllegalArgumentException when the connection is not bound; the
			// catch absorbs it.
			mApplication.getApplicationContext().unbindService(mRemoteServiceConnection); 
		} 
        catch (Exception e) 
        { 
              e.printStackTrace(); 
        }        
	}
	private JPaymentManager mPaymentManager = null;
	private JPaymentManager.JPaymentListener mPaymentListener = null;
	
	private JInputManager mInputManager = null;
	private JInputManager.RawDataListener mRawDataListener = null;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(){
		super.onCreate();
		Log.e(TAG, "Application onCreate " + this.toString());
        
		
        // The Application object is created in every process of the app, so the process name is
        // compared with the package name to keep the setup below to the main process.
        mProcessName = Utility.getProcessName(this, android.os.Process.myPid());
        // Only the main process starts the services and receivers
        if (mProcessName.equalsIgnoreCase(getPackageName())) {
        	
            try {
            	Intent intent = new Intent(this,remoteService.class);
    			this.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        	mApplication = this;
        	// The common launcher APK is the first dex pair the service loads; the directory
        	// matches where StartLauncherActivity looks for a patched copy.
        	mPluginApkDexFile = "gardetia-launcher-common.apk";
        	mPluginApkDexPath = getFilesDir().getAbsolutePath() + File.separator + "Patch2" + File.separator + "Common" +File.separator;
        	bindRemoteService();
        	
        	mPaymentManager = new JPaymentManager(this);
        	mPaymentListener = new JPaymentManager.JPaymentListener(){
				@Override
				public void onRequestPayment(JPaymentManager.JPaymentOrder data) {
					if( null != mPaymentManager && null != mPaymentListener )
					{
						Log.e(TAG, "GardetiaApplication RequestPayment goodsid=" + data.m_GoodsId);
					}
				}
				@Override
				public void onReplyPayment(JPaymentManager.JPaymentOrder data) {
					
				}	
        	};
        	// GetPaymentReceiver returns a new receiver, and StartServer registers it on this
        	// application context; no shown code stops it, so it stays registered for the life of
        	// the process.
        	mPaymentManager.GetPaymentReceiver(mPaymentListener).StartServer();
        	
        	mInputManager = new JInputManager(this);
        	mRawDataListener = new JInputManager.RawDataListener(){		
				@Override
				public void onReceiveRawData(Bundle data) {
    			    Log.e(TAG, "++ GardetiaApplication onReceiveRawData ++");
				}
        	};
        	// JInputManager caches its receiver, so this listener stays in use for as long as
        	// mInputManager exists; incoming bundles are only logged.
        	mInputManager.GetRawDataReceiver(mRawDataListener).StartServer();
			
        	mBroadcastReceiver = new BroadcastReceiver(){
    			
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (null != action){
						Log.e(TAG, "GardetiaApplication onReceive broadcast action=" + action);
						if(action.equals("Gardetia_Request_Restart_Application"))
						{

							// All loaded plugins are exited before the Restart activity launches;
							// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
							// non-activity context.
							PluginManager.getSingleton().exit();
							Intent activityintent = new Intent();
							activityintent.setClass(GardetiaApplication.this, Restart.class);
							activityintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(activityintent);
						}else if(action.equals("Gardetia_Request_Load_Yundonghui"))
						{
						}else if(action.equals("Gardetia_Request_Start_Yundonghui"))
						{
							// The broadcast's extras become the lobby activity's extras, and the
							// null activityname makes StartLobbyActivity start the plugin's main
							// activity.
							Bundle bundle = intent.getExtras();
							StartLobbyActivity(GardetiaApplication.this, null, bundle);
						}
					}
				}	
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Gardetia_Request_Restart_Application");
            intentFilter.addAction("Gardetia_Request_Start_Yundonghui");
            intentFilter.addAction("Gardetia_Request_Load_Yundonghui");
            // Only senders holding the named permission can deliver these actions; with a null
            // scheduler, onReceive runs on the main thread.
            this.registerReceiver(mBroadcastReceiver, intentFilter, "com.gardetia.v6.kehwin.permission.REQUEST", null);
        }
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e(TAG, "Application onConfigurationChanged uiMode=" + newConfig.uiMode);
	}
	


	/**
	 * Locates or copies the common launcher APK and starts its main activity through PluginManager
	 * on a new thread, so the caller returns at once. The caller's intent extras and the APK's
	 * versionCode, as CommonVersion, are forwarded, and failures inside the thread are only
	 * printed.
	 */
	public static void StartLauncherActivity(final Activity context)
	{


		try {

			Log.e(TAG, "StartLauncherActivity ");
			// Initialised on the caller's thread before the worker thread starts using
			// getSingleton.
			PluginManager.init(context.getApplicationContext());
	
				mCommonApkThread = new Thread(){
					@Override
					public void run() {
						try {
							String PluginApkName = "gardetia-launcher-common.apk";
							String PluginApkPath = context.getFilesDir().getAbsolutePath() +File.separator + "Patch2" + File.separator + "Common" + File.separator + PluginApkName;
				        	File patchFile = new File(PluginApkPath);
							// Fall back to the bundled asset when no patched copy is present
							if(patchFile.exists() == false || patchFile.isDirectory() )
							{
				        		Log.e(TAG, "GetPluginApkPath copyAssetData " + PluginApkName);
				        		// The asset is copied to a .tmp file and then renamed, so an
				        		// exception during the copy skips the rename and leaves no partial
				        		// APK under the final name.
				        		File storeFile = new File(context.getFilesDir().getAbsolutePath() +File.separator + PluginApkName);
								File storeFileTmp = new File(context.getFilesDir().getAbsolutePath() +File.separator + PluginApkName + ".tmp");		
								try (FileOutputStream os = new FileOutputStream(storeFileTmp);
										InputStream is = context.getAssets().open(PluginApkName)) {
									byte[] buf = new byte[1024*10];
									int count = 0;
									// Stops at the end of the stream, where read returns -1.
									while((count = is.read(buf)) > 0){
									    os.write(buf, 0, count);
						    		}
								}
								storeFileTmp.renameTo(storeFile);
								storeFile.setReadable(true);
								storeFile.setWritable(true);
								patchFile = storeFile;	
				        	}
							PluginManager mgr = PluginManager.getSingleton();
				    		// Only the first plugin in the result is used; an empty result makes
				    		// next() throw NoSuchElementException, which the outer catch prints,
				    		// and no activity starts.
				    		PlugInfo plug = mgr.loadPlugin(patchFile).iterator().next();
				    		
    						// Stays 0 when the archive can't be parsed, and the launched activity
    						// then receives CommonVersion 0.
    						int versioncode = 0;
    						try {
    							PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(patchFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
    							if(pi != null)
    							{
    								versioncode = pi.versionCode;
    							}
    						} catch (Exception e) {
    						}  	
    	
    						Intent intent = new Intent();
	        				if(context.getIntent() != null && context.getIntent().getExtras() != null)
	        				{
	        					intent.putExtras(context.getIntent().getExtras());
	        				}
    						intent.putExtra("CommonVersion", versioncode);
				    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    		mgr.startMainActivity(context, plug, intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
			    		
					}
				};
				mCommonApkThread.start();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Hold only the most recent worker threads; each call overwrites the field without waiting for
	 * a previous thread.
	 */
	private static Thread mLobbyApkThread = null;
	private static Thread mCommonApkThread = null;

	
	/**
	 * Switches the service's dex pair to the club patch, asks the remote service to quit, then on
	 * a new thread loads files/Update/gardetia-club-javapatch.apk and starts either its main
	 * activity or the named one with extra. Nothing is copied from assets: if the file is missing
	 * or is a directory, only an error is logged.
	 */
	public static void StartLobbyActivity(final Context context, final String activityname, final Bundle extra)
	{
	
		mPluginApkDexFile = "gardetia-club-javapatch.apk";
    	mPluginApkDexPath = context.getFilesDir().getAbsolutePath() + File.separator + "Update" + File.separator;

	    Log.e(TAG, "StartLobbyActivity unbindService");
		try {
			if(mRemoteServiceApi != null)
			{
				// The dex pair is rewritten before this call, so if the service then drops the
				// connection, the rebind in onServiceDisconnected loads the club patch.
				mRemoteServiceApi.QuitService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		


		Log.e(TAG, "StartLobbyActivity " + mPluginApkDexFile);	
		PluginManager.init(context.getApplicationContext());
		mLobbyApkThread = new Thread(){
			@Override
			public void run() {
				
				String PluginApkName = "gardetia-club-javapatch.apk";
				String PluginApkPath = context.getFilesDir().getAbsolutePath() +File.separator + "Update" + File.separator + PluginApkName;
	        	File patchFile = new File(PluginApkPath);
	    		Log.e(TAG, "patchFile.exists(): " + patchFile.exists() + "patchFile.isDirectory(): " + patchFile.isDirectory());
				if(patchFile.exists() == true && patchFile.isDirectory() == false  )
				{
					// Locking on the class keeps two lobby threads from loading and starting the
					// plugin at the same time.
					synchronized (GardetiaApplication.class) {
		        		try {
							Log.e(TAG, "GetPluginApkPath " + PluginApkName + " " + mLobbyPackageName);       				
							PluginManager mgr = PluginManager.getSingleton();
				    		PlugInfo plug = mgr.loadPlugin(patchFile).iterator().next();
				    		// In the shown code this package name is only read by the log lines.
				    		mLobbyPackageName = plug.getPackageName();
				    		Log.e(TAG, "StartLobbyActivity GetPluginApkInfo " + plug);
				    		
				    		Intent intent = new Intent();
				    		if(extra!=null)
				    		{
				    			intent.putExtras(extra);
				    		}
				    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A null or empty activityname starts the plugin's main activity; any
                            // other value starts that named activity inside the same plugin.
                            if(activityname==null || activityname.isEmpty())
                            {
                                mgr.startMainActivity(context, plug, intent); 
                            }
                            else
                            {
                            		Log.e(TAG, "zedKillThirdGame: StartLobbyActivity " + activityname );
                                mgr.startActivity(context, plug, activityname, intent);
                            }
						
				    		
						} catch (Exception e) {
							e.printStackTrace();
						}
		        		Log.e(TAG, "GetPluginApkPath " + PluginApkName + " " + mLobbyPackageName);
						
					}
				}else
				{
	       			Log.e(TAG, "GetPluginApkPath error not exists " + PluginApkName + " " + mLobbyPackageName);
				}

			}
		};
		
		mLobbyApkThread.start();
	}
}
