/*
 * Compiles Application.java to a temporary directory, builds a jar of it in memory and writes that
 * jar LZMA-compressed as the bundle. The tests then start it through RadioWmtBuilder or
 * BZipedMainProxy and read back what it prints: its arguments and the jar it was loaded from. They
 * also check the extracted jar's content, that an existing extract is not rewritten, and that an
 * unknown class only prints its error.
 */
package wmt.radiodist.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import wmt.Printed;

/**
 * Bundles the stand-in application, compiled here and kept off the test class path, as
 * /application.jar.lzma, and starts it through the launcher.
 */
public class CompressedApplicationTest {
	private static final File RESOURCE = new File( "target/test-classes/application.jar.lzma" );
	/**
	 * This is where the launcher is expected to extract the jar, relative to the working
	 * directory; tests both check it and delete it.
	 */
	private static final File EXTRACTED = new File( "extracted/radio8.3.8.jar" );
	/**
	 * These are the uncompressed jar bytes, used to compare against the extracted file and to
	 * pre-seed it in existingExtractedJarIsUsedAsItIs.
	 */
	private static byte[] _jar;

	@BeforeClass
	public static void bundleApplication() throws IOException {
		File classes = Files.createTempDirectory( "application" ).toFile();
		// Any non-zero compiler exit fails the whole class setup; the null streams let compiler
		// messages go to the default output.
		assertEquals( 0, ToolProvider.getSystemJavaCompiler().run( null, null, null, "-d", classes.getPath(), "stubs/application/Application.java" ) );
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try( JarOutputStream out = new JarOutputStream( jar ) ) {
			// The class sits at the jar's root, matching the default-package name "Application"
			// that the tests pass to the launcher.
			out.putNextEntry( new ZipEntry( "Application.class" ) );
			out.write( Files.readAllBytes( new File( classes, "Application.class" ).toPath() ) );
		}
		_jar = jar.toByteArray();
		// Passing the uncompressed length records the size in the .lzma header.
		try( OutputStream out = new LZMAOutputStream( new FileOutputStream( RESOURCE ), new LZMA2Options(), _jar.length ) ) {
			out.write( _jar );
		}
	}
	@After
	public void removeExtracted() {
		EXTRACTED.delete();
		// A directory is deleted only once it is empty, so this must follow the jar's removal.
		EXTRACTED.getParentFile().delete();
	}
	@AfterClass
	public static void removeBundle() {
		RESOURCE.delete();
	}
	/**
	 * Reads each entry as ISO-8859-1, which turns every byte into one char, so comparing the maps
	 * compares contents exactly.
	 */
	private static Map<String, String> entries( InputStream jar ) throws IOException {
		Map<String, String> entries = new HashMap<String, String>();
		try( ZipInputStream in = new ZipInputStream( jar ) ) {
			for( ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry() ) {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buffer = new byte[ 4096 ];
				// On a ZipInputStream, read returns -1 at the end of the current entry, so this
				// loop collects one entry at a time.
				for( int read = in.read( buffer ); read != -1; read = in.read( buffer ) ) {
					content.write( buffer, 0, read );
				}
				entries.put( entry.getName(), content.toString( "ISO-8859-1" ) );
			}
		}
		return entries;
	}
	@Test
	public void runsBundledClassOutOfTheExtractedJar() throws Exception {
		String printed = Printed.by( () -> RadioWmtBuilder.main( new String[] { "Application", "one", "two" } ) );
		// Application prints its code source location, which shows it ran from the extracted jar.
		assertTrue( printed, printed.startsWith( "main [one, two] from file:" ) );
		assertTrue( printed, printed.trim().endsWith( "/extracted/radio8.3.8.jar" ) );
		assertEquals( entries( new ByteArrayInputStream( _jar ) ), entries( Files.newInputStream( EXTRACTED.toPath() ) ) );
	}
	@Test
	public void existingExtractedJarIsUsedAsItIs() throws Exception {
		EXTRACTED.getParentFile().mkdirs();
		Files.write( EXTRACTED.toPath(), _jar );
		// A fixed old timestamp exposes any rewrite, because extracting again would change it.
		EXTRACTED.setLastModified( 1000 );
		String printed = Printed.by( () -> RadioWmtBuilder.main( new String[] { "Application" } ) );
		assertTrue( printed, printed.startsWith( "main [] from file:" ) );
		assertEquals( 1000, EXTRACTED.lastModified() );
	}
	@Test
	public void callsReachTheLoadedInstance() throws Exception {
		BZipedMainProxy proxy = new BZipedMainProxy( "Application" );
		Object instance = proxy.newInstance();
		proxy.setArgs( instance, new String[] { "a", "b" } );
		proxy.addCommandLineArgument( instance, "key", "value" );
		// The printed args and key=value show that setArgs and addCommandLineArgument reached the
		// same instance that run uses.
		String printed = Printed.by( () -> proxy.run( instance ) );
		assertTrue( printed, printed.startsWith( "run [a, b] [key=value] from file:" ) );
	}
	@Test
	public void unknownClassPrintsItsErrorAndMakesNoInstance() throws Exception {
		Object[] instance = new Object[ 1 ];
		// The array lets the lambda keep the result; newInstance is expected to print the
		// exception and return null instead of throwing.
		String printed = Printed.by( () -> instance[ 0 ] = new BZipedMainProxy( "NoSuchApplication" ).newInstance() );
		assertTrue( printed, printed.startsWith( "java.lang.ClassNotFoundException: NoSuchApplication" ) );
		assertNull( instance[ 0 ] );
	}
}
