/*
 * Lazily creates a single PortalLookAndFeel and installs it as Swing's look and feel, but only on
 * the first call.
 */
package wmt.common.gui.utilities;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The program's Swing look and feel, created and installed once.
 */
public class PortalLookAndFeel extends MetalLookAndFeel {
	private static PortalLookAndFeel _instance;
	public static synchronized PortalLookAndFeel instance() {
		if( _instance == null ) {
			_instance = new PortalLookAndFeel();
			try {
				UIManager.setLookAndFeel( _instance );
			} catch( UnsupportedLookAndFeelException e ) {
				// A failed install is only printed, and the instance stays cached, so later calls
				// return it without trying again.
				e.printStackTrace();
			}
		}
		return _instance;
	}
}
