// Stand-in for the application that the launcher decompresses out of /application.jar.lzma: outside
// code that this project does not hold. It prints what the launcher hands it and where it was loaded from.
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Application {
	private String[] _args = new String[ 0 ];
	private final List<String> _arguments = new ArrayList<String>();
	public static void main( String[] args ) {
		System.out.println( "main " + Arrays.toString( args ) + " from " + source() );
	}
	public void setArgs( String[] args ) {
		_args = args;
	}
	public void addCommandLineArgument( String key, String value ) {
		_arguments.add( key + "=" + value );
	}
	public void run() {
		System.out.println( "run " + Arrays.toString( _args ) + " " + _arguments + " from " + source() );
	}
	private static String source() {
		return Application.class.getProtectionDomain().getCodeSource().getLocation().toString();
	}
}
