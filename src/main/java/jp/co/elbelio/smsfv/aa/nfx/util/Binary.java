/*
 * Static helpers that read a whole file into a byte array and write a byte array out to a file.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Operation class of binary data.
 * 
 */
public class Binary {

    /**
	 * Private Constructor.
	 */
    private Binary() {
    }

    /**
	 * Read binary data.
     * 
     * @param aReadFile
	 *            binary file
	 * @return binary data, or null if reading failed
	 */
	public static byte[] readBytes(File aReadFile) {
		byte[] readBuffer = null;
		FileInputStream in = null;
		BufferedInputStream bin = null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
		int availableSize = 0;

		try {
			in = new FileInputStream(aReadFile);
			bin = new BufferedInputStream(in, 4 * 0x400);

			// Each chunk is sized from the buffered stream's available count but read from the
			// underlying file stream. Only readSize bytes are kept, and the loop ends when nothing
			// more is available or read returns -1.
			while ((availableSize = bin.available()) > 0) {
				byte[] chunk = new byte[availableSize];

				int readSize = in.read(chunk);
				if (readSize < 0) {
					break;
				}
				baos.write(chunk, 0, readSize);
			}
			// An empty file gives an empty array. Any IOException, including a missing file, is
			// printed, and null is returned.
			readBuffer = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return readBuffer;
	}

    /**
	 * Write binary data.
     * 
     * @param aWriteFile
     *            File.
	 * @param aDataBytes
     *            Bytes to output.
	 * @throws IOException
	 *             Raised if I/O error.
	 */
	public static void write(File aWriteFile, byte[] aDataBytes) throws IOException {
        FileOutputStream fos = null;
        IOException propergationE = null;

        try {
            fos = new FileOutputStream(aWriteFile);
            fos.write(aDataBytes);
        } catch (IOException e) {
            propergationE = e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // An exception from close replaces the one from write, so when both fail the
                    // close failure is thrown, and only after the stream has been closed.
                    propergationE = e;
                }
            }
            if (propergationE != null) {
                throw propergationE;
            }
        }
    }
}
