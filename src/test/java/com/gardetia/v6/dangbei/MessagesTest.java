/*
 * Checks that the payment and input managers' broadcasts carry every field to a registered
 * listener, and that a stopped receiver gets nothing. Broadcasts are delivered only when the main
 * looper runs, hence the idle after each send.
 */
package com.gardetia.v6.dangbei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the order's fields in the same order as the send calls take their arguments, so the
	 * expected list below also checks that no two fields are swapped.
	 */
	private static List<String> fields(JPaymentManager.JPaymentOrder order) {
		return Arrays.asList(order.m_OrderId, order.m_UserId, order.m_ItemName, order.m_ItemDescribe,
				order.m_HttpCallback, order.m_Price, order.m_GoodsId, order.m_SkuId, order.m_Status);
	}

	@Test
	public void paymentRequestAndReplyReachTheListenerWithAllFields() {
		final List<String> got = new ArrayList<String>();
		JPaymentManager manager = new JPaymentManager(app);
		manager.GetPaymentReceiver(new JPaymentManager.JPaymentListener() {
			@Override
			public void onRequestPayment(JPaymentManager.JPaymentOrder data) {
				got.add("request");
				got.addAll(fields(data));
			}
			@Override
			public void onReplyPayment(JPaymentManager.JPaymentOrder data) {
				got.add("reply");
				got.addAll(fields(data));
			}
		}).StartServer();
		manager.SendRequestPayBroadCast("1", "2", "3", "4", "5", "6", "7", "8", "9");
		shadowOf(Looper.getMainLooper()).idle();
		manager.SendReplyPayBroadCast("a", "b", "c", "d", "e", "f", "g", "h", "i");
		shadowOf(Looper.getMainLooper()).idle();
		// Every field gets a distinct value, 1 to 9 and then a to i, which shows that each
		// argument lands in its own field and that the request is handled before the reply.
		assertEquals(Arrays.asList("request", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"reply", "a", "b", "c", "d", "e", "f", "g", "h", "i"), got);
	}

	@Test
	public void rawDataReachesTheListenerUntilStopped() {
		final Bundle[] got = new Bundle[1];
		JInputManager manager = new JInputManager(app);
		JInputManager.JRawDataReceiver receiver = manager.GetRawDataReceiver(new JInputManager.RawDataListener() {
			@Override
			public void onReceiveRawData(Bundle data) {
				got[0] = data;
			}
		});
		receiver.StartServer();
		Bundle data = new Bundle();
		data.putInt("key", 66);
		manager.SendBundleBroadcast(data);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(66, got[0].getInt("key"));

		// Clearing the slot first means a null afterwards can only come from the second broadcast
		// not being delivered.
		got[0] = null;
		receiver.StopServer();
		manager.SendBundleBroadcast(data);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(got[0]);
	}
}
