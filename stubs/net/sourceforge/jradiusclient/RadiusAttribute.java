/*
 * Stand-in for the RADIUS client library that RadiusClientImpl imports and no registry here
 * serves: only the members that RadiusClientImpl calls. One attribute: its type and raw bytes.
 */
package net.sourceforge.jradiusclient;

public class RadiusAttribute {

	final int type;
	private final byte[] value;

	public RadiusAttribute(int type, byte[] value) {
		this.type = type;
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}

}
