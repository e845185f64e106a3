// Stand-in for the outside lzma library's LzmaInputStream, which no registry serves: it hands the
// decompression of a classic .lzma stream on to org.tukaani.xz.
package lzma;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tukaani.xz.LZMAInputStream;

public class LzmaInputStream extends LZMAInputStream {
	public LzmaInputStream( InputStream in ) throws IOException {
		super( new BufferedInputStream( in ) );
	}
}
