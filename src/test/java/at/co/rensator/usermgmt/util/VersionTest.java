/*
 * Checks that Version compares its dot-separated parts as numbers and treats missing trailing
 * parts as zero.
 */
package at.co.rensator.usermgmt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

	@Test
	void comparesPartsAsNumbersWithMissingTrailingPartsAsZero() {
		// 5 is less than 10 as a number, even though "5" sorts after "1" as text.
		assertTrue(new Version("5.0").compareTo(new Version("10.220")) < 0);
		assertTrue(new Version("10.1000").compareTo(new Version("10.900.0.0")) > 0);
		assertEquals(0, new Version("10.230").compareTo(new Version("10.230.0.0")));
		assertTrue(new Version("10.230").compareTo(new Version("10.230.0.1")) < 0);
		assertTrue(new Version("0.0").compareTo(new Version("1.2")) < 0);
	}
}
