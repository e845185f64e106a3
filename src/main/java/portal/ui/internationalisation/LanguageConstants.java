package portal.ui.internationalisation;

import java.util.ResourceBundle;

/**
 * Words of the user interface, each read in the user's language from the LanguageConstants bundle
 * under the constant's name.
 */
public enum LanguageConstants {
	TAG;
	public String get() {
		return ResourceBundle.getBundle( LanguageConstants.class.getName() ).getString( name() );
	}
}
