/*
 * Moves payment orders between components as broadcasts. An order's nine string fields are set in
 * a JPaymentOrder, flattened into a Bundle keyed by the JPaymentManager_Order_ constants, and sent
 * through a JPaymentSender with the Request or Reply action. A JPaymentReceiver registered by
 * StartServer rebuilds the order from the extras and calls onRequestPayment or onReplyPayment on
 * its listener. Unlike JInputManager, every getter here returns a new object, so each
 * GetPaymentReceiver call yields a separate receiver with its own registration.
 */
package com.gardetia.v6.dangbei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public class JPaymentManager {
	public JPaymentManager(Context context)
	{
		if(D) Log.e(TAG, " +++ JPaymentManager +++ ");
		mContext = context;
	}
	/**
	 * D is true here, so the constructor, SetPaymentData and StopServer all log.
	 */
	private static boolean D = true;
	private static String TAG = "++JPaymentManager++";
	/**
	 * Bundle keys for the order fields; Order_Request and Order_Reply below are the two broadcast
	 * actions rather than keys.
	 */
	public static  final  String JPaymentManager_Order_OrderId = "JPaymentManager_Order_OrderId";
	public static  final  String JPaymentManager_Order_UserId = "JPaymentManager_Order_UserId";
	public static  final  String JPaymentManager_Order_ItemName = "JPaymentManager_Order_ItemName";
	public static  final  String JPaymentManager_Order_ItemDescribe = "JPaymentManager_Order_ItemDescribe";
	public static  final  String JPaymentManager_Order_HttpCallback = "JPaymentManager_Order_HttpCallback";	
	public static  final  String JPaymentManager_Order_Price = "JPaymentManager_Order_Price";
	public static  final  String JPaymentManager_Order_GoodsId = "JPaymentManager_Order_GoodsId";	
	public static  final  String JPaymentManager_Order_SkuId = "JPaymentManager_Order_SkuId";	
	public static  final  String JPaymentManager_Order_Status = "JPaymentManager_Order_Status";	
	public static  final  String JPaymentManager_Order_Request = "JPaymentManager_Order_Request";	
	public static  final  String JPaymentManager_Order_Reply = "JPaymentManager_Order_Reply";
	
	private Context mContext = null;
	public JPaymentOrder GetPaymentOrder(){
		return new JPaymentOrder();
	}
	public JPaymentSender GetPaymentSender(){
		return new JPaymentSender();
	}
	
	/**
	 * Builds a fresh order from the arguments and broadcasts it with the request action; the log
	 * line leaves out Status.
	 */
	public void SendRequestPayBroadCast(String OrderID,String UserID,String ItemName,String ItemDescribe,String HttpCallback,String  Price ,String  GoodsID,String  SkuID,String  Status)
	{
		JPaymentOrder pay_data = GetPaymentOrder();
		Log.e(TAG, "OrderID : " + OrderID + " UserID : " + UserID + " ItemName : " +ItemName + " ItemDescribe : " + ItemDescribe + " HttpCallback : " + HttpCallback + " Price " + Price + " GoodsID " + GoodsID + " SkuID " + SkuID);
		pay_data.SetPaymentData(OrderID, UserID, ItemName, ItemDescribe, HttpCallback, Price, GoodsID, SkuID,Status);	
		GetPaymentSender().SendPaymentRequest(pay_data);
		
	}
	/**
	 * Same as SendRequestPayBroadCast but sent with the reply action, so receivers route it to
	 * onReplyPayment.
	 */
	public void SendReplyPayBroadCast(String OrderID,String UserID,String ItemName,String ItemDescribe,String HttpCallback,String  Price ,String  GoodsID,String  SkuID,String  Status)
	{
		JPaymentOrder pay_data = GetPaymentOrder();
		Log.e(TAG, "OrderID : " + OrderID + " UserID : " + UserID + " ItemName : " +ItemName + " ItemDescribe : " + ItemDescribe + " HttpCallback : " + HttpCallback + " Price " + Price + " GoodsID " + GoodsID + " SkuID " + SkuID);
		pay_data.SetPaymentData(OrderID, UserID, ItemName, ItemDescribe, HttpCallback, Price, GoodsID, SkuID,Status);	
		GetPaymentSender().SendPaymentReply(pay_data);				
	}
	public JPaymentReceiver GetPaymentReceiver(JPaymentListener listen){
		return new JPaymentReceiver(listen);
	}
	public interface JPaymentListener {
		void onRequestPayment(JPaymentOrder data);
		void onReplyPayment(JPaymentOrder data);
	}
	public class JPaymentOrder{
		/**
		 * Fields default to empty strings, but SetPaymentData copies whatever it is given,
		 * including nulls, which ToBundle then stores as null values.
		 */
		public String  m_OrderId = "";
		public String  m_UserId = "";
		public String  m_ItemName = "";
		public String  m_ItemDescribe = "";
		public String  m_HttpCallback = "";
		public String  m_Price = "";
		public String  m_GoodsId = ""; 
		public String  m_SkuId = "";
		public String  m_Status = "";
		
		public void SetPaymentData(String OrderID,String UserID,String ItemName,String ItemDescribe,String HttpCallback,String  Price ,String  GoodsID,String  SkuID,String  Status){
			m_OrderId = OrderID;
			m_UserId = UserID;
			m_ItemName = ItemName;
			m_ItemDescribe = ItemDescribe;
			m_HttpCallback = HttpCallback;
			m_Price = Price;
			m_GoodsId = GoodsID;
			m_SkuId = SkuID;
			m_Status = Status;
			if(D) Log.e(TAG, "OrderID : " + OrderID + " UserID : " + UserID + " ItemName : " +ItemName + " ItemDescribe : " + ItemDescribe + " HttpCallback : " + HttpCallback + " Price " + Price + " GoodsID " + GoodsID + " SkuID " + SkuID);
		}
		public Bundle ToBundle(){
			Bundle bundle = new Bundle();
			bundle.putString(JPaymentManager_Order_OrderId, m_OrderId);
			bundle.putString(JPaymentManager_Order_UserId, m_UserId);
			bundle.putString(JPaymentManager_Order_ItemName, m_ItemName);
			bundle.putString(JPaymentManager_Order_ItemDescribe, m_ItemDescribe);
			bundle.putString(JPaymentManager_Order_HttpCallback, m_HttpCallback);
			bundle.putString(JPaymentManager_Order_Price, m_Price);
			bundle.putString(JPaymentManager_Order_GoodsId, m_GoodsId);
			bundle.putString(JPaymentManager_Order_SkuId, m_SkuId);
			bundle.putString(JPaymentManager_Order_Status, m_Status);
			return bundle;
		}
		/**
		 * Bundle.getString with a default returns it both for missing keys and for stored nulls,
		 * so a rebuilt order never has null fields: an order sent with m_Price null arrives with
		 * m_Price "".
		 */
		public void FromBundle(Bundle bundle){
			m_OrderId = bundle.getString(JPaymentManager_Order_OrderId, "");
			m_UserId = bundle.getString(JPaymentManager_Order_UserId, "");
			m_ItemName = bundle.getString(JPaymentManager_Order_ItemName, "");
			m_ItemDescribe =  bundle.getString(JPaymentManager_Order_ItemDescribe, "");
			m_HttpCallback =  bundle.getString(JPaymentManager_Order_HttpCallback, "");
			m_Price =  bundle.getString(JPaymentManager_Order_Price, "");
			m_GoodsId =  bundle.getString(JPaymentManager_Order_GoodsId, "");
			m_SkuId = bundle.getString(JPaymentManager_Order_SkuId, "");
			m_Status = bundle.getString(JPaymentManager_Order_Status, "");
		}
	}
	
	public class JPaymentSender{
		public void SendPaymentRequest(JPaymentOrder data){

			Intent BroadIntent = new Intent();
			BroadIntent.setAction(JPaymentManager_Order_Request);
			// Every order field travels as a top-level extra, which is where the receiver's
			// FromBundle reads them back.
			BroadIntent.putExtras(data.ToBundle());
			mContext.sendBroadcast(BroadIntent);
		}
		public void SendPaymentReply(JPaymentOrder data){
			Intent BroadIntent = new Intent();
			BroadIntent.setAction(JPaymentManager_Order_Reply);
			BroadIntent.putExtras(data.ToBundle());
			mContext.sendBroadcast(BroadIntent);
		}	
	}
	public class JPaymentReceiver{
		public JPaymentReceiver(JPaymentListener listen){
			mPaymentListener = listen;
		}
		public JPaymentListener mPaymentListener;
		public BroadcastReceiver mBroadcastReceiver = null;
		/**
		 * One receiver handles both actions on the manager's context; onReceive runs on the main
		 * thread, dispatches by action and skips intents without extras.
		 */
		public void StartServer(){
			mBroadcastReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (null != action) {
						if (action.equals(JPaymentManager_Order_Request)) {
							Bundle bundle = intent.getExtras();
							if (null != bundle) {
								JPaymentOrder data = new JPaymentOrder();
								data.FromBundle(bundle);
								if(null != mPaymentListener) mPaymentListener.onRequestPayment(data);
							}
						}else if (action.equals(JPaymentManager_Order_Reply)) {
							Bundle bundle = intent.getExtras();
							if (null != bundle) {
								JPaymentOrder data = new JPaymentOrder();
								data.FromBundle(bundle);
								if(null != mPaymentListener) mPaymentListener.onReplyPayment(data);
							}
						}
					}
				}	
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(JPaymentManager_Order_Request);
			intentFilter.addAction(JPaymentManager_Order_Reply);
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);
		}
		public void StopServer(){
			if(D) Log.e(TAG, " ----- BroadcastReceiver --- StopServer");
			// Unregisters the receiver made by StartServer on the same context, so StartServer
			// must have run first.
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
}

}
