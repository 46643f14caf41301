/*
 * Stand-in for the RADIUS client library that RadiusClientImpl imports and no registry here
 * serves: only the members that RadiusClientImpl calls. The protocol work (packet coding,
 * User-Password hiding, the response authenticator check, UDP, timeout and retries) is handed to
 * tinyradius.
 */
package net.sourceforge.jradiusclient;

import java.io.IOException;
import java.net.SocketException;

import org.tinyradius.packet.AccessRequest;
import org.tinyradius.util.RadiusException;

public class RadiusClient {

	private final org.tinyradius.util.RadiusClient client;

	/** Waits 3 seconds for each answer. */
	public RadiusClient(String host, int authPort, int acctPort, String sharedSecret)
			throws SocketException {
		this(host, authPort, acctPort, sharedSecret, 3);
	}

	public RadiusClient(String host, int authPort, int acctPort, String sharedSecret,
			int socketTimeoutSeconds) throws SocketException {
		client = new org.tinyradius.util.RadiusClient(host, sharedSecret);
		client.setAuthPort(authPort);
		client.setAcctPort(acctPort);
		client.setSocketTimeout(socketTimeoutSeconds * 1000);
	}

	/**
	 * Sends the Access-Request, trying at most retries times, and returns the server's answer with
	 * all its attributes. Throws when no valid answer comes.
	 */
	public RadiusPacket authenticate(RadiusPacket accessRequest, int retries)
			throws IOException, RadiusException {
		AccessRequest request = new AccessRequest();
		for (RadiusAttribute attribute : accessRequest.attributes.values()) {
			if (attribute.type == 1) {
				request.setUserName(new String(attribute.getValue(), "UTF-8"));
			} else if (attribute.type == 2) {
				request.setUserPassword(new String(attribute.getValue(), "UTF-8"));
			} else {
				request.addAttribute(new org.tinyradius.attribute.RadiusAttribute(
						attribute.type, attribute.getValue()));
			}
		}
		client.setRetryCount(retries);
		org.tinyradius.packet.RadiusPacket answer = client.authenticate(request);
		RadiusPacket response = new RadiusPacket(answer.getPacketType());
		for (Object item : answer.getAttributes()) {
			org.tinyradius.attribute.RadiusAttribute attribute = (org.tinyradius.attribute.RadiusAttribute) item;
			response.setAttribute(new RadiusAttribute(attribute.getAttributeType(),
					attribute.getAttributeData()));
		}
		return response;
	}

}
