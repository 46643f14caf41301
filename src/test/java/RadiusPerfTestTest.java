/*
 * Integration tests that start an OtpServerStandIn on a free loopback UDP port once for the class,
 * then drive RadiusClientImpl and RadiusPerfTest against it. Every parameter map comes from param,
 * which reads the shared port field, so startServer must set port before building any map.
 * serverParam is the map the running server answers from, so changing its mode changes later
 * answers. RadiusPerfTest.totalExecutionStatus is static and keeps rows across tests, so tests
 * compare sizes taken before and after a run.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the tool's own classes against the OTP server stand-in, started in this JVM on a free port
 * of 127.0.0.1.
 */
public class RadiusPerfTestTest {

	static int port;
	static Map<String, String> serverParam;
	static OtpServerStandIn server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Assigned first because param copies port into server_port.
		port = freePort();
		serverParam = param("uo");
		server = new OtpServerStandIn(serverParam);
		// Listens for authentication only, not accounting.
		server.start(true, false);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Binding to port 0 lets the system pick an unused port; the socket closes on return, so the
	 * number is free but nothing holds it.
	 */
	static int freePort() throws IOException {
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/**
	 * user1 matches the server's user_prefix followed by digits, and PIN, OTP and LDAP password
	 * equal the server's, so every mode should authenticate.
	 */
	static Map<String, String> param(String mode) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("validation_server_host", "127.0.0.1");
		param.put("server_port", String.valueOf(port));
		param.put("validation_server_shared_secret", "testing123");
		param.put("mode", mode);
		param.put("user_prefix", "user");
		param.put("user_name", "user1");
		param.put("user_pin", "1234");
		param.put("user_otp", "567890");
		param.put("user_ldap_password", "secret");
		param.put("delay_between_each_request", "0");
		param.put("chart_name", "target/test_chart");
		param.put("numberof_auth_requests1", "1");
		return param;
	}

	static Map<String, String> authenticate(Map<String, String> param) {
		return new RadiusClientImpl().InvokeRadiusTest(new RadiusRequest(param));
	}

	@Test
	public void loadRunRecordsEachIterationAndDrawsTheChart() throws IOException {
		Map<String, String> param = param("upo");
		param.put("numberof_auth_requests1", "2");
		param.put("numberof_auth_requests2", "3");
		// Rows left by earlier tests are skipped by taking only those added after this size.
		int before = RadiusPerfTest.totalExecutionStatus.size();

		FinalResult last = new RadiusPerfTest().invokeLoadTest(param);

		List<FinalResult> rows = RadiusPerfTest.totalExecutionStatus.subList(before,
				RadiusPerfTest.totalExecutionStatus.size());
		assertEquals(2, rows.size());
		assertEquals(last, rows.get(1));
		for (int i = 0; i < 2; i++) {
			// With numberof_auth_requests1 = 2 and numberof_auth_requests2 = 3, row 0 expects 2
			// authentications and row 1 expects 3.
			assertEquals(i + 1, rows.get(i).getExecutionCount());
			assertEquals(i + 2, rows.get(i).getTotalAuthenticationCount());
			assertEquals(0, rows.get(i).getNoOfNoResponse());
		}
		for (TestResult result : RadiusPerfTest.testResults) {
			assertEquals("access-accept", result.getAccessResult());
		}
		byte[] start = new byte[3];
		try (FileInputStream chart = new FileInputStream("target/test_chart.jpg")) {
			chart.read(start);
		}
		// A JPEG file begins with the bytes FF D8 FF.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF }, start);
	}

	@Test
	public void eachModeIsAcceptedAndAWrongOtpRejected() {
		for (String mode : Arrays.asList("uo", "upo", "ulo", "uol", "uluo", "ulopush", "uolpush")) {
			Map<String, String> response = authenticate(param(mode));
			assertEquals(mode, "access-accept", response.get("radius_packet_type"));
			assertEquals(mode, "Authenticated", response.get("radius_reply_message"));
		}
		// a push mode with no OTP sends the LDAP password alone
		serverParam.put("mode", "uolpush");
		// The server accepts an LDAP password alone only when its own mode ends in push; the
		// finally block restores uo because serverParam is shared with later tests.
		Map<String, String> param = param("uolpush");
		param.remove("user_otp");
		try {
			assertEquals("Push approved", authenticate(param).get("radius_reply_message"));
		} finally {
			serverParam.put("mode", "uo");
		}
		param = param("uo");
		param.put("user_otp", "000000");
		assertEquals("access-reject", authenticate(param).get("radius_packet_type"));
	}

	@Test
	public void challengeIsAnsweredOnce() {
		Map<String, String> param = param("uluo");
		// A wrong OTP after the LDAP password draws a challenge, and the answer to it is rejected.
		param.put("user_otp", "000000");
		Map<String, String> response = authenticate(param);
		assertEquals("access-reject", response.get("radius_packet_type"));
		assertEquals("Received access-reject as a response to the access-challenge request",
				response.get("additional_message"));

		// Setting the OTP to the LDAP password makes the challenge answer draw a second challenge,
		// which the client returns instead of answering again.
		param.put("user_otp", "secret");
		response = authenticate(param);
		assertEquals("access-challenge", response.get("radius_packet_type"));
		assertEquals("Enter your OTP", response.get("radius_reply_message"));
	}

	@Test
	public void requestsWithoutAnswerCountAsNoResponse() throws IOException {
		Map<String, String> param = param("uo");
		// A fresh free port has no listener, so every try times out.
		param.put("server_port", String.valueOf(freePort()));
		FinalResult result = new RadiusPerfTest().invokeLoadTest(param);
		assertEquals(1, result.getNoOfNoResponse());
		assertEquals("no_response", RadiusPerfTest.testResults.get(0).getAccessResult());
	}

	@Test(timeout = 60000)
	public void loadRunWithoutDelayCountsEveryResult() {
		Map<String, String> param = param("uo");
		param.put("numberof_auth_requests1", "300");
		FinalResult result = new RadiusPerfTest().invokeLoadTest(param);
		assertEquals(300, result.getTotalAuthenticationCount());
		assertEquals(300, RadiusPerfTest.testResults.size());
	}

	@Test(timeout = 20000)
	public void failingIterationEndsTheRun() {
		Map<String, String> param = param("uo");
		// An iteration with zero requests is expected to add no row and to stop before the second
		// iteration.
		param.put("numberof_auth_requests1", "0");
		param.put("numberof_auth_requests2", "1");
		int before = RadiusPerfTest.totalExecutionStatus.size();
		new RadiusPerfTest().invokeLoadTest(param);
		assertEquals(before, RadiusPerfTest.totalExecutionStatus.size());
	}

}
