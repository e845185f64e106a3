/*
 * Prints the release version string, with underscores in place of dots when the single argument
 * matches the language tag constant.
 */
package wmt.common.gui.utilities;

import portal.ui.internationalisation.LanguageConstants;

public class StringDictionary {
	private StringDictionary() {
	}
	public static final String VERSION_ID = "8.3.8";
	public static void main( String[] args ) {
		if( args.length == 1 && LanguageConstants.TAG.get().equals( args[ 0 ] ) ) {
			// For example 8.3.8 prints as 8_3_8.
			System.out.println( VERSION_ID.replace( '.', '_' ) );
		} else {
			System.out.println( VERSION_ID );
		}		
	}
}
