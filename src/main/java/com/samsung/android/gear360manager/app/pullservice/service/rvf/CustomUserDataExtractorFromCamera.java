package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Trace.Tag;
import com.samsung.android.meta360.udtadata.UserDataBox;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the udta box of a video file served by the camera over HTTP.
 */

public class CustomUserDataExtractorFromCamera {
	private static final Tag TAG = Tag.GL;
	private final static String UDTA = "udta", MOOV = "moov";
	private static final int BUFFER_SIZE = 786432;
	private BufferedInputStream fis;
	private ByteBuffer acgyData;
	private String[] path = {MOOV, UDTA};
	private Socket sock = null;
	private BufferedOutputStream bos = null;

	private int parseintfrombyte(byte[] buffer) {
		return ByteBuffer.wrap(buffer).order(ByteOrder.BIG_ENDIAN).getInt();
	}

	private int parseintfrombytelittleendina(byte[] buffer) {
		return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/**
	 * Big-endian unsigned read of up to 8 bytes; bytes 00 00 01 00 with length 4 give 256.
	 */
	private long toLong(byte[] intBytes, int offset, int length) {
		long value = 0;

		int maxLength = Math.min(length, 8);

		for (int i = 0; i < maxLength; i++)
			value = (value << 8) | (intBytes[offset + i] & 0xff);

		return value;
	}

	/**
	 * Consumes bytes until four consecutive CR/LF bytes or end of stream and returns them all,
	 * blank line included; a read error returns what was read so far.
	 */
	private String readHeader() {
		String header = "", suffix = "";
		char b;
		try {
			while (true) {
				int read = this.fis.read();
				if (read < 0) {
					break;
				}
				b = (char) read;
				header += b;
				if (b == '\r' || b == '\n') {
					suffix += b;
				} else {
					suffix = "";
				}
				if (suffix.contentEquals("\r\n\r\n")) {
					break;
				}
			}
		} catch (IOException ex) {
			Trace.e(ex);
		}

		return header;
	}

	public ByteBuffer getACGYData() {
		return acgyData;
	}

	public UserDataBox setDataSource(String filepath) {
		Trace.d(TAG, "UDTAEXTRACT filepath : " + filepath);

		try {
			StringBuilder sb = new StringBuilder();
			URL aURL = new URL(filepath);
			String host = aURL.getHost();
			int port = aURL.getPort();
			String file = aURL.getPath();
			Trace.d(TAG, "UDTAEXTRACT Host: " + host + " port: " + port + " file: " + file);
			// The receive buffer size is set before connect so it applies to the connection.
			if (sock == null) {
				sock = new Socket(Proxy.NO_PROXY);
				Trace.d(TAG, "UDTAEXTRACT Buffer size: Setting Buffer size: " + BUFFER_SIZE);
				sock.setReceiveBufferSize(BUFFER_SIZE);
			}
			InetSocketAddress serverAddr = new InetSocketAddress(host, port);

			sock.connect(serverAddr);
			Trace.d(TAG, "UDTAEXTRACT Buffer size: Received Buffer Size: " + sock.getReceiveBufferSize());
			Trace.d(TAG, "UDTAEXTRACT Buffer size: Send Buffer Size: " + sock.getSendBufferSize());

			Trace.d(TAG, "UDTAEXTRACT Connected Successfully");

			sb.append("GET " + file + " HTTP/1.1");
			sb.append("\r\n");
			sb.append("User-Agent: Android Linux");
			sb.append("\r\n");
			sb.append("Host: " + host + ":" + port);
			sb.append("\r\n");
			sb.append("Connection: Keep-Alive");
			sb.append("\r\n");
			sb.append("\r\n");
			bos = new BufferedOutputStream(sock.getOutputStream());
			bos.write(sb.toString().getBytes());
			bos.flush();
			Trace.d(sb.toString());
			if (fis != null) {
				Trace.d(TAG, "UDTAEXTRACT setDataSource, fis is not null. Make it null.");
				try {
					fis.close();
				} catch (IOException e) {
					Trace.e(e);
				}
				fis = null;
			}
			fis = new BufferedInputStream(sock.getInputStream(), BUFFER_SIZE);

			Trace.d(TAG, "UDTAEXTRACT Got InputStream Successfully");
			String dbg = this.readHeader();
			Trace.d(TAG, dbg);

			// level -1 matches "moov", level 0 matches "udta"; whereTo tracks the file offset of
			// the next unread byte.
			int level = -1;
			byte[] buffer4 = new byte[4];
			byte[] buffer3 = new byte[4];
			long whereTo = 0;
			String tagName;
			int counter = 0;
			// At most 50 box headers are read, so a file without a matching udta ends the search.
			while (true) {
				if (level >= 2 || counter >= 50)
					break;
				counter++;
				this.fis.read(buffer3);
				this.fis.read(buffer4);
				// Each box header is a 4-byte size plus a 4-byte type.
				whereTo += 8;
				long len = toLong(buffer3, 0, 4);
				tagName = new String(buffer4);
				if (this.path[level + 1].equals(tagName)) {
					// if its udta, reading udta data and parsing
					Trace.d(TAG, "UDTAEXTRACT UDTAEXTRACT Found : " + tagName + " Size: " + len);
					if(tagName.equals(UDTA)) {
						Trace.d(TAG, "UDTAEXTRACT UDTAEXTRACT Found " + tagName + "  reading data now.... ");
						// The size includes the 8-byte header, and the payload must fit one byte
						// array.
						if (len < 8 || len - 8 > Integer.MAX_VALUE) {
							Trace.d(Trace.Tag.GL, "UDTAEXTRACT, returning null. Invalid box size: " + len);
							return null;
						}
						UserDataBox udtaBox = new UserDataBox(len, tagName);
						int sizeRemaining = (int) (len - 8);
						ByteArrayOutputStream udtaStream = new ByteArrayOutputStream(Math.min(sizeRemaining, BUFFER_SIZE));
						byte[] chunk = new byte[Math.min(sizeRemaining, BUFFER_SIZE)];
						// read may return fewer bytes than asked, so loop until the payload is
						// complete; end of stream returns null.
						while (sizeRemaining > 0) {
							int c = fis.read(chunk, 0, Math.min(sizeRemaining, chunk.length));
							if (c < 0) {
								Trace.d(Trace.Tag.GL, "UDTAEXTRACT, returning null. C: " + c);
								return null;
							}
							udtaStream.write(chunk, 0, c);
							sizeRemaining -= c;
						}
						// Holds the payload only; the box itself was given the full size.
						byte[] udtaData = udtaStream.toByteArray();
						udtaBox.setData(udtaData);

						try {
							sock.close();
						} catch (Exception e) {
							Trace.e(e);
						}
						sock = null;
						Trace.d(Tag.GL, "UDTAEXTRACT CLOSING SOCKET.");

						try {
							bos.close();
						} catch (Exception e) {
							Trace.e(e);
						}
						bos = null;
						Trace.d(Tag.GL, "UDTAEXTRACT CLOSING OUTPUT BUFFER.");
						try {
							fis.close();
						} catch (Exception e) {
							Trace.e(e);
						}
						fis = null;
						Trace.d(Tag.GL, "UDTAEXTRACT CLOSING INPUT BUFFER.");
						Trace.d(Tag.GL, "UDTAEXTRACT returning valid udta. " + udtaBox);
						return udtaBox;
					} else {
						// Descend into moov: its children start right after its header, so no new
						// request is needed.
						level++;
					}

				} else {
					Trace.d(TAG, "UDTAEXTRACT Tag name: " + tagName + "  with size: " + len + "  LEVEL: " + level);
					// Box at offset 0 with size 32: whereTo becomes 8 + 24 = 32, the next sibling.
					long skpSize = len - 8;
					whereTo += skpSize;
					Trace.d(TAG, "UDTAEXTRACT skpSize: " + skpSize + "   whereto: " + whereTo);

					// reconnect and request the file from the next box on
					try {
						sock.close();
					} catch (Exception e) {
						Trace.e(e);
					}
					sock = null;

					sock = new Socket(Proxy.NO_PROXY);
					Trace.d(TAG, "UDTAEXTRACT Buffer size: Setting Buffer size: " + BUFFER_SIZE);
					sock.setReceiveBufferSize(BUFFER_SIZE);
					// A failed connect is only logged; the following getOutputStream throws and
					// the outer catch returns null.
					try {
						sock.connect(serverAddr);
					} catch (Exception e) {
						Trace.e(e);
					}
					try {
						bos.close();
					} catch (Exception e) {
						Trace.e(e);
					}
					bos = null;

					try {
						fis.close();
					} catch (Exception e) {
						Trace.e(e);
					}
					fis = null;

					sb = new StringBuilder();
					sb.append("GET " + file + " HTTP/1.1");
					sb.append("\r\n");
					sb.append("User-Agent: Android Linux");
					sb.append("\r\n");
					sb.append("Host: " + host + ":" + port);
					sb.append("\r\n");
					sb.append("Range: bytes=" + whereTo + "-");
					sb.append("\r\n");
					sb.append("Connection: Keep-Alive");
					sb.append("\r\n");
					sb.append("\r\n");
					bos = new BufferedOutputStream(sock.getOutputStream());
					bos.write(sb.toString().getBytes());
					bos.flush();
					Trace.d(sb.toString());

					fis = new BufferedInputStream(sock.getInputStream(), BUFFER_SIZE);
					Trace.d(TAG, "Got InputStream Successfully");
					String dbg2 = this.readHeader();
					Trace.d(TAG, dbg2);
				}
			}
		} catch (FileNotFoundException e) {
			Trace.e(e);
		} catch (Exception exception) {
			Trace.d(Tag.GL, "UDTAEXTRACT GOT EXCEPTION. "+exception.getMessage());
			Trace.e(exception);
		}
		Trace.d(Tag.GL, "UDTAEXTRACT returning null. Did not find anything. ");
		return null;
	}

	/**
	 * Any field may already be null; the resulting exception is caught and logged.
	 */
	public void release() {
		try {
			this.fis.close();
		} catch (Exception e) {
			Trace.e(e);
		}
		this.fis = null;
		try {
			this.bos.close();
		} catch (Exception e) {
			Trace.e(e);
		}
		this.bos = null;
		try {
			this.sock.close();
		} catch (Exception e) {
			Trace.e(e);
		}
		this.sock = null;
	}
}
