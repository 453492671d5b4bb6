package com.cyveno.android.yj.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.cyveno.android.yj.Start;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.LoginWindow;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.util.SMSBroadcastReceiver;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the app rests on: request parameters, the not-logged-in answer, SMS code parsing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void headerFieldsGoTopLevelAndTheRestIntoTheCustomObject() throws Exception {
		YjApplication.getInstance().setTag("secretkey", "T1");
		AddReplyStoryRequest r = new AddReplyStoryRequest(null, RuntimeEnvironment.getApplication());
		r.setParameter("userName", "13800000000");
		r.setParameter("__type", "GOODS");
		r.setParameter("replyContent", "好");
		r.setParameter("__storyId", "ST001");
		r.setParameter("goodsHeadIdList", Arrays.asList("G1", "G2"));
		r.setParameter("ids", Arrays.asList("a"));
		r.setParameters(new RequestParams());

		JSONObject p = new JSONObject(r.paramsJson);
		assertEquals("T1", p.getString("tgt"));
		assertEquals("13800000000", p.getString("userName"));
		assertEquals("GOODS", p.getString("type"));
		assertEquals("G2", p.getJSONArray("goodsHeadIdList").getString(1));
		JSONObject custom = p.getJSONObject("storyReplyInfo");
		assertEquals("好", custom.getString("replyContent"));
		assertEquals("ST001", custom.getString("storyId"));
		assertEquals("[\"a\"]", custom.getString("ids"));
		assertFalse(custom.has("userName"));
	}

	@Test
	public void notLoggedInAnswerDropsTheTicketAndOpensTheLoginWindow() throws Exception {
		Main main = Start.launch();
		YjApplication.getInstance().setTag("secretkey", "T1");
		main.getCurrentFragement().handleResponse(null, 0, new JSONObject("{\"type\":1,\"message\":\"库存不足\"}"));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("T1", YjApplication.getInstance().getTag("secretkey"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		main.getCurrentFragement().handleResponse(null, 0, new JSONObject("{\"type\":1,\"message\":\"用户没有登录\"}"));
		assertEquals("用户没有登录", ShadowToast.getTextOfLatestToast());
		assertNull(YjApplication.getInstance().getTag("secretkey"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof LoginWindow && popup.isShowing());
	}

	@Test
	public void smsCodeIsTakenAfterEitherMarkerFromTheShopsSenderOnly() throws Exception {
		final List<String> codes = new ArrayList<String>();
		SMSBroadcastReceiver receiver = new SMSBroadcastReceiver();
		receiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
			public void onReceived(String message) {
				codes.add(message);
			}
		});
		sms(receiver, "1069012", "[1119贷]您的验证码为：123456，请勿告诉他人");
		sms(receiver, "1069012", "[1119贷]您的验证码为654321");
		sms(receiver, "10086", "[1119贷]您的验证码为：111111");
		sms(receiver, "1069012", "[1119贷]您的验证码为：12345");
		sms(receiver, "1069012", "您的验证码为：222222");
		assertEquals(Arrays.asList("123456", "654321"), codes);
	}

	/** Delivers one SMS, as a GSM SMS-DELIVER PDU with a UCS-2 body, to the receiver. */
	private static void sms(SMSBroadcastReceiver receiver, String sender, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(0x04);
		pdu.write(sender.length());
		pdu.write(0x81);
		String digits = sender.length() % 2 == 1 ? sender + "F" : sender;
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		pdu.write(0);
		pdu.write(0x08);
		pdu.writeBytes(new byte[] { 0x52, 0x10, 0x10, 0, 0, 0, 0 });
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.writeBytes(text);
		Intent intent = new Intent(SMSBroadcastReceiver.SMS_RECEIVED_ACTION);
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
	}
}
