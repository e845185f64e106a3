package wmt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a start and returns what it printed, on standard output and error alike.
 */
public class Printed {
	public interface Start {
		void run() throws Exception;
	}
	public static String by( Start start ) throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream both = new PrintStream( printed, true );
		System.setOut( both );
		System.setErr( both );
		try {
			start.run();
		} finally {
			System.setOut( out );
			System.setErr( err );
		}
		return printed.toString();
	}
}
