/*
 * Carries raw input data as Bundle extras in broadcasts with the JInputManager_RawData_Action
 * action. A JRawDataSender wraps a bundle in an intent and sends it from the stored context, and a
 * JRawDataReceiver registers a BroadcastReceiver on that same context and forwards each non-null
 * bundle to its RawDataListener. Both helpers are created lazily and cached, so one manager has at
 * most one sender and one receiver. StartServer must run before data can arrive, and StopServer
 * unregisters the receiver.
 */
package com.gardetia.v6.dangbei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public class JInputManager {
	public JInputManager(Context context)
	{
		if(D) Log.e(TAG, " +++ JInputManager +++ ");
		mContext = context;
	}
	private static boolean D = false;
	private static String TAG = "++Jinput_Manager++";
	public static  final  String JInputManager_RawData_Action = "JInputManager_RawData_Action";
	private Context mContext = null;
	private JRawDataSender mJRawDataSender = null;
	private JRawDataReceiver mJRawDataReceiver = null;
		
	public JRawDataSender GetRawDataSender(){
		if(null == mJRawDataSender) mJRawDataSender = new JRawDataSender();
		return mJRawDataSender;
	}
	public void SendBundleBroadcast(Bundle bundle){
		GetRawDataSender().SendDataBroadcast(bundle);
	}
	public class JRawDataSender{
		public JRawDataSender(){}
		public void SendDataBroadcast(Bundle data){
			Intent BroadIntent = new Intent();
			BroadIntent.setAction(JInputManager_RawData_Action);
			BroadIntent.putExtras(data);
			mContext.sendBroadcast(BroadIntent);
		}
	}
	/////////////////////////////////////////////////////////
	///////////	JRawDataReceiver   Function	/////////////
	////////////////////////////////////////////////////////
	public JRawDataReceiver GetRawDataReceiver(RawDataListener listen){
		// Cached on the first call: a later call with a different listener still returns the first
		// receiver, which keeps its original listener.
		if(null == mJRawDataReceiver) mJRawDataReceiver = new JRawDataReceiver(listen);
		return mJRawDataReceiver;
	}
	
	public class JRawDataReceiver{
		public RawDataListener mRawDataListener = null;
		public JRawDataReceiver(RawDataListener listen){
			mRawDataListener = listen;
		}
		public BroadcastReceiver mBroadcastReceiver = null;
		public void StartServer(){
			mBroadcastReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// The action is checked again, and intents without extras or with no listener
					// are dropped.
					if (null != action && action.equals(JInputManager_RawData_Action)) {
						Bundle bundle = intent.getExtras();
						if (null != bundle && null != mRawDataListener) {
							if(D) Log.e(TAG, " ----- BroadcastReceiver --- mDataRawListener");
							mRawDataListener.onReceiveRawData(bundle);
						}
					}
				}	
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(JInputManager_RawData_Action);
			// With no handler given, onReceive runs on the main thread of the registering context.
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);
		}
		public void StopServer(){
			if(D) Log.e(TAG, " ----- BroadcastReceiver --- StopServer");
			try {
				// Any exception from unregistering, for example when StartServer never ran or the
				// receiver was already removed, is ignored.
				mContext.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {}
		}
}
	public interface RawDataListener {
		void onReceiveRawData(Bundle data);
	}
}
