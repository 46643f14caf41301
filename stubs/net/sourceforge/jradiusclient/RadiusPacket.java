/*
 * Stand-in for the RADIUS client library that RadiusClientImpl imports and no registry here
 * serves: only the members that RadiusClientImpl calls. A packet type and its attributes, at most
 * one of each type.
 */
package net.sourceforge.jradiusclient;

import java.util.LinkedHashMap;
import java.util.Map;

public class RadiusPacket {

	public static final int ACCESS_REQUEST = 1;
	public static final int ACCESS_ACCEPT = 2;
	public static final int ACCESS_REJECT = 3;
	public static final int ACCESS_CHALLENGE = 11;

	private final int packetType;
	final Map<Integer, RadiusAttribute> attributes = new LinkedHashMap<Integer, RadiusAttribute>();

	public RadiusPacket(int packetType) {
		this.packetType = packetType;
	}

	public void setAttribute(RadiusAttribute attribute) {
		attributes.put(attribute.type, attribute);
	}

	/** Returns null when the packet has no attribute of this type. */
	public RadiusAttribute getAttribute(int type) {
		return attributes.get(type);
	}

	public int getPacketType() {
		return packetType;
	}

}
