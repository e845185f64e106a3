/*
 * Checks what StringDictionary.main prints: dots when it gets no arguments, underscores when "tag"
 * is its only argument, and dots again when another argument follows "tag".
 */
package wmt.common.gui.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wmt.Printed;

public class StringDictionaryTest {
	/**
	 * Captures both output streams and trims the trailing line break.
	 */
	private static String version( String... args ) throws Exception {
		return Printed.by( () -> StringDictionary.main( args ) ).trim();
	}
	@Test
	public void printsVersionDottedOrWithUnderscoresForTheTagWord() throws Exception {
		assertEquals( "8.3.8", version() );
		assertEquals( "8_3_8", version( "tag" ) );
	}
	@Test
	public void tagWordBesideAnotherArgumentKeepsTheDots() throws Exception {
		assertEquals( "8.3.8", version( "tag", "more" ) );
	}
}
