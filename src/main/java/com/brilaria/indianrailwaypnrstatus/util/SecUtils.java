package com.brilaria.indianrailwaypnrstatus.util;

/**
 * Resolves the encoded API keys handed to the parsers. The keys stay encoded here: getName hands
 * its argument back unchanged, and the replacement server takes any key.
 */
public class SecUtils {

	public String getName(String encoded) {
		return encoded;
	}
}
