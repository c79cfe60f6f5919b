/*
 * Fetches a resource bundle from AppConfig.resUrl plus AppConfig.appVersion on its own thread and
 * saves each entry in a record store named after it. The stream holds repeated entries of an int
 * length, a UTF name and that many bytes. A LicenseAgreement entry also updates
 * Constants.licenseAgreement. MainController.loadResources runs afterwards whether the download
 * succeeded or failed.
 */
package com.miravio.ui.midlets;

import com.miravio.utils.AppConfig;
import com.miravio.utils.LoggerRegistry;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

import unnamed.AccountManager;
import unnamed.Constants;
import unnamed.MainController;
import unnamed.RecordStoreWrapper;
import unnamed.Storage;

final class ResourceDownloader
	extends Thread {
	ResourceDownloader (MiravioMIDlet miravioMIDlet) {
	}

    public final void run() {
		try {
			InputConnection conn = null;
			InputStream inputStream = null;
			try {
				String url = AppConfig.resUrl + AppConfig.appVersion;

				conn = (InputConnection)Connector.open(url, Connector.READ);
				inputStream = conn.openInputStream();
				DataInputStream dataInputStream = new DataInputStream(inputStream);

				boolean more = true;
				// Any exception, including the ordinary end of the stream, ends the loop; entries
				// saved before it stay stored.
				do {
					try {
						int length = dataInputStream.readInt();
						LoggerRegistry.getLogger().log("FileLen -> " + length);

						String name = dataInputStream.readUTF();
						byte[] data = readBytes(dataInputStream, length);

						//save to records
						RecordStoreWrapper rs = Storage.open(name, true);

						rs.addRecord(data, length);

						rs.close();

						if (name.equals("LicenseAgreement")) {
							Constants.licenseAgreement = new String(data);
						}
					} catch (Exception e) {
						more = false;
					}
				} while (more);

				inputStream.close();
				conn.close();
				AccountManager.openResourceStore();
			} catch (Exception e) {
				LoggerRegistry.getLogger().log("Exception -> "+e);
				e.printStackTrace();
				if (conn != null) { // a connection that the failure left open is closed; the resources still load
					try {
						conn.close();
					} catch (IOException ce) {
					}
				}
			}
            MainController.loadResources();
		} catch (Exception e) {
			LoggerRegistry.getLogger().logWithThrowable("Exception -> " + e, e);
		}
	}

	/**
	 * Reads exactly length bytes in chunks of at most 4096, so 10000 bytes take at least three
	 * reads of 4096, 4096 and 1808. Zero returns an empty array; a negative length or an early end
	 * of stream throws.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length " + length);
		}
		int chunkSize = Math.min(length, 4096);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
