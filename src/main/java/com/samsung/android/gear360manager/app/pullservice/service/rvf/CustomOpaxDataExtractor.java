/*
 * Fetches the int values stored in the opax box of a remote MP4 file by speaking HTTP/1.1 directly
 * over a socket. setDataSource sends a GET request, uses readHeader to consume the response
 * header, and then walks atom headers along moov, udta, opax. To pass an unwanted atom, it closes
 * the connection and sends a new GET whose Range starts at the next atom's file offset, which it
 * tracks in wherein. The socket and both streams live in fields shared with readHeader, readFully
 * and release, and they are closed and cleared when the walk ends.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class CustomOpaxDataExtractor {

    private static final Trace.Tag TAG = Trace.Tag.GL;
    private static final String MOOV = "moov";
    private static final String OPAX = "opax";
    private static final String UDTA = "udta";
    private static final int BUFFER_SIZE = 768 * 1024;

    private BufferedInputStream fis;
    private ByteBuffer acgyData;

    // Path to parse to extract opax data
    private String[] path = { MOOV, UDTA, OPAX };
    private Socket sock = null;
    private BufferedOutputStream bos = null;

    private int parseintfrombyte(byte[] adder) {

        ByteBuffer bb = ByteBuffer.wrap(adder);

        bb.order(ByteOrder.BIG_ENDIAN);

        return bb.getInt();
    }

    /**
     * Decodes the opax payload values as little-endian, so bytes 02 00 00 00 give 2, while the
     * version before them is read big-endian.
     */
    private int parseintfrombytelittleendina(byte[] adder) {

        ByteBuffer bb = ByteBuffer.wrap(adder);

        bb.order(ByteOrder.LITTLE_ENDIAN);

        return bb.getInt();
    }

    private long toLong(byte[] buf, int offset, int length) {
        long value = 0;

        length = Math.min(length, 8); // max read 8 bytes
        for (int i = 0; i < length; i++) {
            value <<= 8;
            value |= (buf[offset + i] & 0x0ff);
        }
        return value;
    }

    /**
     * Reads until buf is full or the stream ends. Returns the number of bytes read.
     */
    private int readFully(byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            // A socket stream may return fewer bytes than asked for, so the loop keeps reading
            // into the unfilled part of buf from the fis field.
            int n = fis.read(buf, off, buf.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        return off;
    }

    /**
     * Reads the response header from fis one byte at a time, so the body's first byte stays unread
     * for the atom parser. chunk holds the current run of CR and LF characters, and any other
     * character resets it; the loop stops when that run is exactly CR LF CR LF. The result
     * includes that terminator, or holds whatever arrived before end of stream or a read error.
     */
    private String readHeader() {
        String st = "";
        int ch;
        String chunk = "";
        while (true) {
            try {
                ch = fis.read();
            } catch (IOException e) {
                Trace.e(e);
                break;
            }
            // Stream ended before the blank line
            if (ch == -1)
                break;
            st += (char) ch;
            if (ch == '\r' || ch == '\n') {
                chunk = chunk + (char) ch;
            } else
                chunk = "";
            if (chunk.contentEquals("\r\n\r\n"))
                break;
        }

        return st;
    }

    public ByteBuffer getACGYData() {
        return acgyData;
    }

    /**
     * Returns the opax values, or null if connecting or reading fails, if 50 headers pass without
     * reaching opax, or if opax is shorter than 12 bytes. A 12-byte opax yields an empty array.
     */
    public int[] setDataSource(String surl) {
        Trace.d(TAG, "mgk==> getting file : " + surl);

        int[] retval = null;
        String hname;
        int port;
        String filepath;
        // This is the absolute file offset of the next unread atom header, used as the Range start
        // after a reconnect.
        long wherein = 0;
        InetSocketAddress sa = null;
        try {

            // Initialise
            Trace.d(TAG, "Url: " + surl);
            StringBuilder sb = new StringBuilder();
            URL url = new URL(surl);
            hname = url.getHost();
            // The URL must name its port: otherwise getPort returns -1, InetSocketAddress rejects
            // it, and the call returns null.
            port = url.getPort();
            filepath = url.getPath();

            Trace.d(TAG, "Host: " + hname + " port: " + port + " file: " + filepath);
            // A socket is created only when the field is empty, which the cleanup below ensures
            // after a completed call; the receive buffer is sized before connecting.
            if (sock == null) {
                sock = new Socket(Proxy.NO_PROXY);

                // Change buffer size
                Trace.d(TAG, "mgk==> Buffer size: Setting Buffer size: " + BUFFER_SIZE);
                sock.setReceiveBufferSize(BUFFER_SIZE);
            }

            // Connect to location
            sa = new InetSocketAddress(hname, port);
            sock.connect(sa);

            Trace.d(TAG, "mgk==> Buffer size: Received Buffer Size: " + sock.getReceiveBufferSize());
            Trace.d(TAG, "mgk==> Buffer size: Send Buffer Size: " + sock.getSendBufferSize());
            Trace.d(TAG, "Connected Successfully");

            // QUERY HEADER.
            sb.append("GET " + filepath + " HTTP/1.1");
            // This first request has no Range, so the body starts at file offset 0, which matches
            // wherein's initial value.
            sb.append("\r\n");
            sb.append("User-Agent: Android Linux");
            sb.append("\r\n");
            sb.append("Host: " + hname + ":" + port);
            sb.append("\r\n");
            sb.append("Connection: Keep-Alive");
            sb.append("\r\n");
            sb.append("\r\n");

            bos = new BufferedOutputStream(sock.getOutputStream());

            bos.write(sb.toString().getBytes());
            bos.flush();

            // -sent header

            Trace.d(sb.toString());
            if (fis != null) {
                Trace.d(TAG, "setDataSource, fis is not null. Make it null.");
                fis.close();
                fis = null;
            }
            // Read response
            fis = new BufferedInputStream(sock.getInputStream(), BUFFER_SIZE);

            Trace.d(TAG, "Got InputStream Successfully");

            // The header text is only logged; atom parsing starts on the byte after the blank
            // line.
            String resphead = this.readHeader();

            Trace.d(TAG, resphead);

            // Read atom headers

            byte[] atomSize = new byte[4];
            byte[] atomName = new byte[4];
            int curLevel = -1;

            int safetyBreaker = 0;
            while (curLevel < 3) {
                if (safetyBreaker++ >= 50) {
                    return null;
                }

                // Each header adds 8 to wherein, and a matched atom adds nothing more because
                // parsing steps into its children.
                readFully(atomSize);

                readFully(atomName);

                // Increment Input Stream Location.
                wherein += 8;

                long size = toLong(atomSize, 0, 4); // 4 byte size value

                String name = new String(atomName);


                if (path[curLevel + 1].equals(name)) {
                    curLevel++;
                    Trace.d(TAG, "mgk==> Found : " + name + " Size: " + size);
                    if (name.equals(OPAX)) {
                        // Found opax. SAVE!
                        Trace.d(TAG, "mgk==> Found " + name + "  reading data now.... ");
                        byte[] acgyVersion = new byte[4];

                        readFully(acgyVersion);

                        int _version = parseintfrombyte(acgyVersion);
                        Trace.d(TAG, "OPAX VERSION: " + _version);

                        // The size covers the 8-byte header and the 4-byte version, so anything
                        // under 12 cannot hold a payload.
                        if (size < 12) {
                            return null;
                        }

                        // Get number of 4-byte values to read...
                        final long _cal_size = (size - 12) / 4;
                        // The payload is the rest in 4-byte units; for example, size 30 gives (30
                        // - 12) / 4 = 4 values, and the 2 leftover bytes are ignored.
                        Trace.d(TAG, "OPAX CALSIZE: " + _cal_size);

                        // The array starts with at most 1024 slots and doubles when full, so a
                        // large declared size is not allocated up front.
                        int[] values = new int[(int) Math.min(_cal_size, 1024)];
                        int count = 0;
                        for (long i = 0; i < _cal_size; i++) {
                            // Read
                            byte[] _nd = new byte[4];
                            // A short read means the stream ended, so the values gathered so far
                            // are kept.
                            if (readFully(_nd) < _nd.length) {
                                break;
                            }
                            int tempy = parseintfrombytelittleendina(_nd);
                            Trace.d(TAG, "MLPreview, Cali Data: [" + i + "] : " + tempy);
                            if (count == values.length) {
                                values = Arrays.copyOf(values, values.length * 2);
                            }
                            values[count++] = tempy;
                        }
                        // This trims the array to the values actually read.
                        retval = Arrays.copyOf(values, count);

                        Trace.d(TAG, "mgk==> OPAX Cali Data Size: " + retval.length);
                        break;
                    }
                } else {
                    Trace.d(TAG, "mgk==> Tag name: " + name + "  with size: " + size + "  LEVEL: " + curLevel);


                    long skpSize = size - 8;
                    // For example, for an ftyp atom of size 32 at offset 0, its header moved
                    // wherein to 8 and skipping adds 24, so the next request starts at byte 32.
                    wherein += skpSize;
                    Trace.d(TAG, "mgk=> skpSize: " + skpSize + "   whereto: " + wherein);
                    // CLOSE THE CONNECTION.

                    try {
                        // Instead of reading the unwanted body, the code drops the connection,
                        // opens a new socket to the same address, and closes and clears the old
                        // streams.
                        sock.close();
                    } catch (Exception e) {
                        Trace.e(e);
                    }

                    try {
                        sock = null;
                        sock = new Socket(Proxy.NO_PROXY);

                        // Change buffer size
                        Trace.d(TAG, "mgk==> Buffer size: Setting Buffer size: " + BUFFER_SIZE);
                        sock.setReceiveBufferSize(BUFFER_SIZE);
                    } catch (Exception e) {
                        Trace.e(e);
                        return null;
                    }

                    try {
                        // Connect to location
                        sock.connect(sa);
                    } catch (Exception e) {
                        Trace.e(e);
                    }

                    try {
                        // Close Outputstream.
                        bos.close();
                    } catch (Exception e) {
                        Trace.e(e);
                    }

                    bos = null;

                    try {
                        // Close Inputstream.
                        fis.close();
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                    fis = null;

                    {

                        // Initialise
                        StringBuilder sb_mw = new StringBuilder();

                        // QUERY HEADER.
                        sb_mw.append("GET " + filepath + " HTTP/1.1");
                        sb_mw.append("\r\n");
                        sb_mw.append("User-Agent: Android Linux");
                        sb_mw.append("\r\n");
                        sb_mw.append("Host: " + hname + ":" + port);
                        sb_mw.append("\r\n");

                        // Range Set!
                        sb_mw.append("Range: bytes=" + wherein + "-");
                        sb_mw.append("\r\n");
                        sb_mw.append("Connection: Keep-Alive");
                        sb_mw.append("\r\n");
                        sb_mw.append("\r\n");

                        // The new request asks for bytes from wherein onward, so after its
                        // response header is consumed, the next bytes read are the following
                        // sibling atom's header.
                        bos = new BufferedOutputStream(sock.getOutputStream());

                        bos.write(sb_mw.toString().getBytes());
                        bos.flush();

                        Trace.d(sb_mw.toString());
                        // -sent header

                        // Read response
                        fis = new BufferedInputStream(sock.getInputStream(), BUFFER_SIZE);

                        Trace.d(TAG, "Got InputStream Successfully");

                        String rsp = this.readHeader();
                        Trace.d(TAG, rsp);
                    }
                }
            }

        }catch(Exception e){
            Trace.e(e);
            return null;
        }

	    // CLEANUP.
        try {
            // Close socket.
            sock.close();
        } catch (Exception e) {
            Trace.e(e);
        }
        // Each close has its own try, so one failure does not stop the others; the fields are
        // cleared so the next setDataSource creates a new socket.
        sock = null;

        try {
            // Close Outputstream.
            bos.close();
        } catch (Exception e) {
            Trace.e(e);
        }
        bos = null;

        try {
            // Close Inputstream.
            fis.close();
        } catch (Exception e) {
            Trace.e(e);
        }
        fis = null;

        return retval;
    }

    /**
     * Closes the input, the output and the socket, and clears all three; a null field throws
     * NullPointerException, which is caught and logged, so release can be called in any state.
     */
    public void release() {
        try {
            // Close Inputstream.
            fis.close();
        } catch (Exception e) {
            Trace.e(e);
        }
        fis = null;

        try {
            // Close Outputstream.
            bos.close();
        } catch (Exception e) {
            Trace.e(e);
        }
        bos = null;

        try {
            // Close socket.
            sock.close();
        } catch (Exception e) {
            Trace.e(e);
        }
        sock = null;
    }
}
