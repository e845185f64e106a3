/*
 * Checks that the launcher can start a class from its own class path by name, passing along the
 * arguments after the first.
 */
package wmt.radiodist.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wmt.Printed;

public class RadioWmtBuilderTest {
	@Test
	public void startsClassFromOwnClassPathWithRemainingArguments() throws Exception {
		String printed = Printed.by( () -> RadioWmtBuilder.main( new String[] { "wmt.common.gui.utilities.StringDictionary", "tag" } ) );
		assertEquals( "8_3_8", printed.trim() );
	}
}
