/*
 * Feeds text replies to ResponsePacket.parse and checks which of two static sessions takes each
 * Token: Action 104 and 402 set JyDataHelper's token, while Action 100 sets JyConfig's and leaves
 * the other.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import com.dorvetia.tzt.android.jybase.JyConfig;
import com.dorvetia.tzt.android.jybase.JyDataHelper;
import com.dorvetia.tzt.android.jybase.ResponsePacket;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Each reply's Token goes to its own session: margin replies (104, 4xx) to the credit one, others to the normal one. */
public class SessionTokenTest {
	@Test
	public void marginReplyKeepsTheNormalToken() {
		// Both tokens are set first because they are static and may still hold values from other
		// tests.
		JyConfig.sessionInfo.token = "NORMAL1";
		JyDataHelper.sessionInfo.token = "";
		parse("Action=104\r\nToken=CREDIT1\r\nErrorNo=0\r\n");
		assertEquals("NORMAL1", JyConfig.sessionInfo.token);
		assertEquals("CREDIT1", JyDataHelper.sessionInfo.token);
		parse("Action=402\r\nToken=CREDIT2\r\nErrorNo=0\r\n");
		assertEquals("NORMAL1", JyConfig.sessionInfo.token);
		assertEquals("CREDIT2", JyDataHelper.sessionInfo.token);
		parse("Action=100\r\nToken=NORMAL2\r\nErrorNo=0\r\n");
		assertEquals("NORMAL2", JyConfig.sessionInfo.token);
		assertEquals("CREDIT2", JyDataHelper.sessionInfo.token);
	}

	/**
	 * Encodes the reply as UTF-8 and parses it with its full length.
	 */
	static void parse(String reply) {
		byte[] data = reply.getBytes(StandardCharsets.UTF_8);
		new ResponsePacket().parse(data, data.length);
	}
}
