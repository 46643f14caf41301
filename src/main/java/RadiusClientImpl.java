/*
 * Sends one RADIUS authentication for a load-test request and reports the outcome as a map of
 * strings. InvokeRadiusTest builds an Access-Request whose User-Password text depends on the mode,
 * sends it, and answers at most one Access-Challenge with the OTP and the server's State. The map
 * carries radius_packet_type, additional_message and radius_reply_message. Any exception ends the
 * call, so the map can come back partial or empty.
 */
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.jradiusclient.RadiusAttribute;
import net.sourceforge.jradiusclient.RadiusClient;
import net.sourceforge.jradiusclient.RadiusPacket;

import org.apache.log4j.Logger;

public class RadiusClientImpl {

	public static Logger logger = RadiusPerfTest.logger;
	static Map<String, String> radiusResponse = new HashMap<String, String>();
	Map<String, String> out = new HashMap<String, String>();

	public Map<String, String> InvokeRadiusTest(RadiusRequest radReq) {
		// This local shadows the static field of the same name; only the local is filled and
		// returned.
		Map<String, String> radiusResponse = new HashMap<String, String>();

		String server = radReq.getServerHost();
		int serverPort = radReq.getServerPort();
		String user = radReq.getUserName();
		String ldapPassword = radReq.getUserLdapPassword();
		String sharedSecret = radReq.getSharedSecret();
		String otp = radReq.getUserOTP();
		String pin = radReq.getUserPIN();
		String mode = radReq.getMode();
		RadiusClient rc = null;
		RadiusPacket accessRequest = null;
		String uoPassword = otp;
		// Every candidate password is built up front. Java concatenation writes a null part as
		// "null": pin "1234" with otp "567890" gives "1234567890", but a null pin gives
		// "null567890".
		String upoPassword = pin + otp;
		String uloPassword = ldapPassword + otp;
		String uluoPassword = ldapPassword;
		RadiusAttribute passwordAttribute = null;

		String replyMessage = "empty";

		try {

			accessRequest = new RadiusPacket(RadiusPacket.ACCESS_REQUEST);
			// attribute type 1: User-Name
			RadiusAttribute userNameAttribute = new RadiusAttribute(
					1, user.getBytes("UTF-8"));

			// Create the Password attribute (type 2: User-Password) based on the mode
			if (mode.equals("uo")) {
				// uo sends the OTP alone.
				passwordAttribute = new RadiusAttribute(
						2, uoPassword.getBytes("UTF-8"));
				System.out.println("Sending request to UO Mode Server");
			} else if (mode.equals("upo")) {
				// upo sends the PIN immediately followed by the OTP.
				passwordAttribute = new RadiusAttribute(
						2,
						upoPassword.getBytes("UTF-8"));
				System.out.println("Sending request to UPO Mode Server");
			} else if (mode.equals("ulo") || mode.equals("uol")) {
				// ulo and uol send the LDAP password followed by the OTP; these mode checks are
				// case-sensitive, unlike the push-mode check below.
				passwordAttribute = new RadiusAttribute(
						2,
						uloPassword.getBytes("UTF-8"));
				System.out.println("Sending request to ULO or UOL Mode Server");
			} else if (mode.equals("uluo")) {
				passwordAttribute = new RadiusAttribute(
						2,
						uluoPassword.getBytes("UTF-8"));
				System.out.println("Sending request to ULUO Mode Server");
			} else if (mode.equals("ulopush") || mode.equals("uolpush")) {

				System.out.println("Sending request to a push mode server");
				// Push modes allow a missing OTP and then send the LDAP password alone.
				if (otp != null)
					uloPassword = ldapPassword + otp;
				else if (otp == null)
					uloPassword = ldapPassword;
				passwordAttribute = new RadiusAttribute(
						2,
						uloPassword.getBytes("UTF-8"));

			}

			// Radius User Name attribute
			accessRequest.setAttribute(userNameAttribute);
			// Radius Password attribute
			accessRequest.setAttribute(passwordAttribute);
			// Send the request
			if (mode.equalsIgnoreCase("uolpush")
					|| mode.equalsIgnoreCase("ulopush")) {
				// Only push modes pass the extra fifth argument.
				rc = new RadiusClient(server, serverPort, 1813, sharedSecret,
						61);
			} else {
				rc = new RadiusClient(server, serverPort, 1813, sharedSecret);
			}

			RadiusPacket accessResponse = null;

			// Connect to radius server and send access request
			accessResponse = rc.authenticate(accessRequest, 1);

			// Depending on the response generated take corresponding action
			switch (accessResponse.getPacketType()) {
			case RadiusPacket.ACCESS_ACCEPT:
				logger.info("Received Access-Accept from Server");
				System.out.println("Received access-accept");
				radiusResponse.put("radius_packet_type", "access-accept");
				radiusResponse.put("additional_message",
						"Received access-accept as immediate response from server");
				break;

			case RadiusPacket.ACCESS_REJECT:
				logger.info("Received Access-Reject from Server");
				radiusResponse.put("radius_packet_type", "access-reject");
				radiusResponse.put("additional_message",
						"Received access-reject as immediate response from server");
				break;

			// The challenge is answered on the same client with the OTP as User-Password; State is
			// copied back so the server can tie the answer to its challenge.
			case RadiusPacket.ACCESS_CHALLENGE:
				// Access challenge received. Respond with OTP
				logger.info("Received Access-Challange from Server");
				logger.info("Responing to Access Challenge");
				accessRequest = new RadiusPacket(RadiusPacket.ACCESS_REQUEST);
				// A null OTP throws here; the catch logs it and the map gets no packet type.
				RadiusAttribute otpAttribute = new RadiusAttribute(
						2, otp.getBytes("UTF-8"));
				// attribute type 24: State
				RadiusAttribute stateAttribute = accessResponse
						.getAttribute(24);
				accessRequest.setAttribute(userNameAttribute);
				accessRequest.setAttribute(otpAttribute);
				accessRequest.setAttribute(stateAttribute);
				// Sending access challenge request
				accessResponse = rc.authenticate(accessRequest, 1);

				// A second challenge is reported, not answered again.
				switch (accessResponse.getPacketType()) {
				case RadiusPacket.ACCESS_ACCEPT:
					logger.info("Received Access-Accept after responding to access-challenge");
					System.out.println("Received access-accept");
					radiusResponse.put("radius_packet_type", "access-accept");
					radiusResponse
							.put("additional_message",
									"Received access-accept as a response to the access-challenge request");
					break;

				case RadiusPacket.ACCESS_REJECT:
					logger.info("Received Access-Reject after responding to access-challenge");
					radiusResponse.put("radius_packet_type", "access-reject");
					radiusResponse
							.put("additional_message",
									"Received access-reject as a response to the access-challenge request");
					break;
				case RadiusPacket.ACCESS_CHALLENGE:
					logger.info("Received Access-Challenge after responding to access-challenge");
					System.out
							.println("Received Access challenge again after sending the first challenge");
					radiusResponse
							.put("radius_packet_type", "access-challenge");
					radiusResponse
							.put("additional_message",
									"Received Access challenge again after sending the first challenge");

					break;

				}
				break;
			}

			// attribute type 18: Reply-Message
			replyMessage = new String(
					accessResponse.getAttribute(18)
							.getValue());
			// This reads the last response, which after a challenge is the answer to it. The bytes
			// are decoded with the platform default charset; if Reply-Message is absent this step
			// fails and the map keeps only the entries already set.
			radiusResponse.put("radius_reply_message", replyMessage);

		} catch (Exception e) {
			System.out.println("Unable to connect to RADIUS Server");
			e.printStackTrace();
			logger.error(Stack2string(e));
		}

		return radiusResponse;
	}

	/**
	 * Frames the stack trace between dashed CRLF lines for the log and falls back to a fixed
	 * marker if rendering fails.
	 */
	public String Stack2string(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return "------\r\n" + sw.toString() + "------\r\n";
		} catch (Exception e2) {
			return "bad stack2string";
		}
	}

}
