package wmt.radiodist.app;

import java.util.Arrays;

/**
 * The program's start: loads the class named by the first argument through BZipedMainProxy and runs
 * its main with the remaining arguments.
 */
public class RadioWmtBuilder {
	public static void main( String[] args ) throws Exception {
		new BZipedMainProxy( args[ 0 ] ).main( Arrays.copyOfRange( args, 1, args.length ) );
	}
}
