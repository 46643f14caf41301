/*
 * Stand-in for the OTP RADIUS server that the tool load-tests, which cannot be had here. It
 * listens on 127.0.0.1 only, on server_port of the tool's parameters file, and answers from the
 * same file: a user name other than <user_prefix><number> is rejected; the OTP, PIN+OTP or LDAP
 * password+OTP is accepted; the LDAP password alone meets an Access-Challenge with a fresh State,
 * or is accepted in a push mode (the push stands approved); anything else is rejected. Every
 * answer carries a Reply-Message.
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Pattern;

import org.tinyradius.attribute.RadiusAttribute;
import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusServer;

public class OtpServerStandIn extends RadiusServer {

	private final Map<String, String> testParam;
	private final SecureRandom random = new SecureRandom();

	public OtpServerStandIn(Map<String, String> testParam) throws IOException {
		this.testParam = testParam;
		setListenAddress(InetAddress.getByName("127.0.0.1"));
		setAuthPort(Integer.parseInt(testParam.get("server_port")));
		// Binds here, so a taken port fails at once and no request comes before the socket is bound.
		getAuthSocket();
	}

	public static void main(String[] args) throws IOException {
		OtpServerStandIn server = new OtpServerStandIn(RadiusPerfTest.loadTestParam(args[0]));
		server.start(true, false);
		System.out.println("OTP server stand-in listening on 127.0.0.1:" + server.getAuthPort());
	}

	@Override
	public String getSharedSecret(InetSocketAddress client) {
		return testParam.get("validation_server_shared_secret");
	}

	/** Not asked: accessRequestReceived below checks the password itself. */
	@Override
	public String getUserPassword(String userName) {
		return null;
	}

	@Override
	public RadiusPacket accessRequestReceived(AccessRequest request, InetSocketAddress client) {
		String password = request.getUserPassword();
		String otp = testParam.get("user_otp");
		String ldapPassword = testParam.get("user_ldap_password");
		int type = RadiusPacket.ACCESS_REJECT;
		String message = "Wrong password";
		if (!request.getUserName().matches(Pattern.quote(testParam.get("user_prefix")) + "\\d+")) {
			message = "Unknown user";
		} else if (password.equals(otp) || password.equals(testParam.get("user_pin") + otp)
				|| password.equals(ldapPassword + otp)) {
			type = RadiusPacket.ACCESS_ACCEPT;
			message = "Authenticated";
		} else if (password.equals(ldapPassword) && testParam.get("mode").endsWith("push")) {
			type = RadiusPacket.ACCESS_ACCEPT;
			message = "Push approved";
		} else if (password.equals(ldapPassword)) {
			type = RadiusPacket.ACCESS_CHALLENGE;
			message = "Enter your OTP";
		}
		RadiusPacket answer = new RadiusPacket(type, request.getPacketIdentifier());
		answer.addAttribute("Reply-Message", message);
		if (type == RadiusPacket.ACCESS_CHALLENGE) {
			byte[] state = new byte[16];
			random.nextBytes(state);
			answer.addAttribute(new RadiusAttribute(24, state));
		}
		return answer;
	}

}
