/*
 * Starts an application class that may be packed as an LZMA-compressed jar resource, unpacking
 * that jar on first use into a versioned file and loading the class through a class loader that
 * searches it first. The constructor resolves the class once. The other public methods then reach
 * its static main, a no-argument constructor, and the run, addCommandLineArgument and setArgs
 * methods by reflection. So a caller constructs the proxy, then either calls main or creates an
 * instance and passes that instance to the other calls.
 */
package wmt.radiodist.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import lzma.LzmaInputStream;

import wmt.common.gui.utilities.PortalLookAndFeel;
import wmt.common.gui.utilities.StringDictionary;

public class BZipedMainProxy {
	/**
	 * Stays null if loading fails in the constructor, since that exception is only printed.
	 */
	private Class _mainClass;
	private static final String COMPRESSED_APPLICATION = "/application.jar.lzma";
	/**
	 * Constructor which loads the named class, first uncompressing the bundled jar
	 * into the "extracted" directory if a compressed application is present.
	 * @param className
	 */
	public BZipedMainProxy( String className ) {
		File extractedJar = extractedJarFile();
		try {
			InputStream bzFile = RadioWmtBuilder.class.getResourceAsStream( COMPRESSED_APPLICATION );
			if( null == bzFile ) {
				_mainClass = RadioWmtBuilder.class.getClassLoader().loadClass( className );
			} else {
				// The stream only tests whether the resource exists; extractJar opens its own
				// copy.
				bzFile.close();
				extractJar( extractedJar );
				URLClassLoader loader = makeClassLoader( extractedJar );
				_mainClass = loader.loadClass( className );
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	/**
	 * The new loader drops the launching loader and takes that loader's parent, so the extracted
	 * jar comes first in lookup. For example, two parent URLs become three, with the jar at index
	 * 0.
	 */
	private static URLClassLoader makeClassLoader( File extractedJar ) throws MalformedURLException {
		ClassLoader parent = RadioWmtBuilder.class.getClassLoader();
		if( parent instanceof URLClassLoader ) {
			// Prepend our local jar to the list of URL's
			URLClassLoader urlParent = (URLClassLoader) parent;
			URL[] parentURLs = urlParent.getURLs();
			URL[] urls = new URL[ parentURLs.length + 1 ];
			System.arraycopy( parentURLs, 0, urls, 1, parentURLs.length );
			urls[ 0 ] = extractedJar.toURL();
			return new URLClassLoader( urls, parent.getParent() );
		}
		// Otherwise the launching loader is the parent and is asked first, so the jar only
		// supplies classes that the parent lacks.
		return new URLClassLoader( new URL[] { extractedJar.toURL() }, parent );
	}
	/**
	 * Extract the jar to the given location, unless it already exists.
	 * @param extractedJar - where to extract the jar
	 * @throws IOException
	 */
	private static void extractJar( File extractedJar ) throws IOException {
		if( extractedJar.exists() ) {
			return;
		}
		// The temporary file is created in this same directory, so the final step is a rename
		// within one folder.
		extractedJar.getParentFile().mkdirs();

		byte[] buffer = new byte[ 1024 * 1024 ];
		ZipEntry nextEntry;
		JDialog dlog = createProgressDialog();
		ZipInputStream zipIn = null;
		File tmpFile = null;
		ZipOutputStream out = null;
		// Entries are rewritten into a temporary zip so that a partial jar is never left at the
		// final path, which would be skipped by the exists check on later runs.
		try {
			zipIn = new ZipInputStream( new LzmaInputStream( RadioWmtBuilder.class.getResourceAsStream( COMPRESSED_APPLICATION ) ) );
			tmpFile = File.createTempFile( extractedJar.getName(), ".tmp", extractedJar.getParentFile() );
			out = new ZipOutputStream( new FileOutputStream( tmpFile ) );
			nextEntry = zipIn.getNextEntry();
			while( nextEntry != null ) {
				writeZipEntry( nextEntry, out, zipIn, buffer );
				nextEntry = zipIn.getNextEntry();
			}
		} catch( IOException ioe ) {
			if( tmpFile != null ) {
				tmpFile.delete();
			}
			// A failure leaves no temporary file and is passed to the caller, whose constructor
			// only prints it.
			throw ioe;
		} finally {
			// Closing happens after the copy whether it succeeded or not; on success tmpFile is
			// always set here.
			showDialog( dlog, false );
			if( out != null ) {
				out.close();
			}
			if( zipIn != null ) {
				zipIn.close();
			}
		}
		// If another process placed the jar meanwhile, that copy is kept and this one is
		// discarded.
		if( extractedJar.exists() ) {
			tmpFile.delete();
		} else if( !tmpFile.renameTo( extractedJar ) ) {
			tmpFile.delete();
		}
	}
	private static JDialog createProgressDialog() {
		PortalLookAndFeel.instance();
		JDialog dlog = new JDialog( (Frame) null, "Decompressing" );
		dlog.getContentPane().setLayout( new BorderLayout( 6, 6 ) );
		JLabel progress = new JLabel( "Decompressing, Please Wait ..." );
		progress.setHorizontalAlignment( SwingConstants.CENTER );
		dlog.getContentPane().add( progress );
		dlog.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dlog.setLocation( new Point( (screenSize.width - dlog.getWidth()) / 2, (screenSize.height - dlog.getHeight()) / 2 ) );
		showDialog( dlog, true );
		return dlog;
	}
	private static void showDialog( JDialog dlog, final boolean show ) {
		// Visibility is changed on the event dispatch thread; queued calls run in order, so hiding
		// follows showing. A hidden dialog is disposed, so AWT no longer keeps the JVM alive.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				dlog.setVisible( show );
				if( !show ) {
					dlog.dispose();
				}
			}
		} );
	}

	private static void writeZipEntry( ZipEntry nextEntry, ZipOutputStream out, ZipInputStream zipIn, byte[] buffer ) throws IOException {
		// Only the name, comment, extra data and time are carried over, so the output stream works
		// out the size and checksum again.
		ZipEntry outEntry = new ZipEntry( nextEntry.getName() );
		outEntry.setComment( nextEntry.getComment() );
		outEntry.setExtra( nextEntry.getExtra() );
		outEntry.setTime( nextEntry.getTime() );
		out.putNextEntry( outEntry );
		int bytesRead = zipIn.read( buffer );
		// The read returns -1 at the end of the current entry, not at the end of the archive.
		while( bytesRead != -1 ) {
			out.write( buffer, 0, bytesRead );
			bytesRead = zipIn.read( buffer );
		}
		out.closeEntry();
		zipIn.closeEntry();
	}
	private static File extractedJarFile() {
		// For version 8.3.8 this gives extracted/radio8.3.8.jar, relative to the working
		// directory, so each version unpacks its own jar.
		return new File( "extracted", "radio" + StringDictionary.VERSION_ID + ".jar" );
	}
	/**
	 * Reflective calls print any failure, including a missing method, and do not throw it.
	 */
	public void run( Object instance ) {
		try {
			Method method = _mainClass.getMethod( "run" );
			method.invoke( instance );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	public void addCommandLineArgument( Object instance, String key, String value ) {
		Method method = null;
		try {
			method = _mainClass.getMethod( "addCommandLineArgument", new Class[] { String.class, String.class } );
			method.invoke( instance, key, value );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	public void setArgs( Object instance, String[] args ) {
		Method method = null;
		try {
			method = _mainClass.getMethod( "setArgs", new Class[] { String[].class } );
			// Wrapping args in an Object array passes the array as one argument instead of
			// spreading it across parameters.
			method.invoke( instance, new Object[] { args } );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	public void main( String[] args ) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Method method = _mainClass.getMethod( "main", new Class[] { String[].class } );
		// The null receiver requires main to be static; unlike the other calls, failures propagate
		// to the caller.
		method.invoke( null, new Object[] { args } );
	}
	public Object newInstance() {
		try {
			return _mainClass.newInstance();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		// Callers get null when the class can't be instantiated.
		return null;
	}
}
