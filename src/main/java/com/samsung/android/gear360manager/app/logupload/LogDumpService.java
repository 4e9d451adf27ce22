/*
 * Collects a diagnostics bundle: the phone's logcat buffer is dumped into a LogDump folder under
 * the app's external cache, a second log is downloaded from a given URL into that same folder, and
 * the folder is then zipped into a timestamp-named archive beside it. makeLogDump runs these steps
 * in that order and stops at the first one that fails. Each step reads mLogFileName, which is set
 * at the start of the run, so getLogDumpFileNameWithExt and removeLogDump refer to the bundle of
 * the latest run. The download runs on a worker thread that the caller joins, so makeLogDump
 * blocks until it ends.
 */
package com.samsung.android.gear360manager.app.logupload;

import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogDumpService {

    private Thread mDeviceLogDumpThread = null;
    /**
     * Base name "DumpState_" plus a timestamp, shared by the .log file inside the folder and the
     * .zip archive beside it; it is null until makeLogDump runs, so string concatenation yields
     * "null.zip" before then.
     */
    private String mLogFileName = null;
    /**
     * Written by the worker thread and read by the caller only after join, which makes the
     * worker's write visible to the caller.
     */
    private boolean mIsSuccessToDownloadLogFile = false;
    private LogDumpConst mConst;

    public LogDumpService() {
        mConst = LogDumpConst.getInstance();
    }

    /**
     * downloadPath is relative to the LogDump folder and is rejected if it escapes it: for example
     * "../x" resolves to cache/x, which fails the containment check, so nothing is downloaded.
     */
    public boolean makeLogDump(String downloadUrl, String downloadPath) {
        // Must run first, because the log file name, the archive name and a later removeLogDump
        // all read mLogFileName.
        updateLogFileName();
        Trace.d(Trace.Tag.LOG_UPLOAD, "makeLogDump(), START, mLogFileName: " + mLogFileName);

        boolean result;

        result = makePhoneLogDump();
        if(!result) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "makeLogDump(), Fail to makePhoneLogDump()");
            return false;
        }

        // The downloaded log goes into the same folder as the logcat dump so that makeZipFile
        // packs both files.
        String downloadedFilePath =
                "/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/LogDump/" + downloadPath;
        if (!isInsideDirectory("/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/LogDump/",
                downloadedFilePath)) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "makeLogDump(), Invalid downloadPath");
            return false;
        }

        result = downloadDeviceLogDump(
                downloadUrl,
                downloadedFilePath);
        if(!result) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "makeLogDump(), Fail to downloadDeviceLogDump()");
            return false;
        }

        // Zipping comes last, after both the logcat file and the downloaded file exist.
        result = makeZipFile();
        if(!result) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "makeLogDump(), Fail to makeZipFile()");
            return false;
        }

        return true;
    }

    /**
     * Returns the bare file name with no directory; the archive itself is written to the cache
     * folder by makeZipFile.
     */
    public final String getLogDumpFileNameWithExt(){
        return mLogFileName + ".zip";
    }

    /**
     * Removes the whole LogDump folder recursively, then the archive; because it uses the current
     * mLogFileName, it must be called before another makeLogDump changes that name.
     */
    public void removeLogDump() {
        Trace.d(Trace.Tag.LOG_UPLOAD, "removeLogDump()");
        removeFile("/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/LogDump/");
        removeFile("/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/" + mLogFileName + ".zip");
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links, so only real descendants pass.
     * Appending the separator stops a sibling such as "LogDumpX" from matching by prefix, and also
     * means dir itself does not count. An IOException counts as outside.
     */
    private boolean isInsideDirectory(String dirPath, String filePath) {
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String file = new File(filePath).getCanonicalPath();
            return file.startsWith(dir + File.separator);
        } catch (IOException e) {
            Trace.e(e);
            return false;
        }
    }

    private void updateLogFileName() {
        // The timestamp has one-second resolution, so two runs within the same second get the same
        // base name.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
        mLogFileName = "DumpState_" +
                currentDate;
    }

    private boolean makePhoneLogDump() {
        File directory = new File("/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/LogDump/");
        try {
            // If the target directory is exist, do not make directories.
            if (directory.mkdir() || directory.isDirectory() == true) {
                File dumpStateFile = new File("/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/LogDump/",
                        mLogFileName + ".log");
                // The result depends only on logcat finishing, not on the file's contents.
                return execLogcat(dumpStateFile.getPath());
            }
        } catch (Exception e) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "makePhoneLogDump() IOException occured");
            Trace.e(e);
        }
        Trace.e(Trace.Tag.LOG_UPLOAD, "1");

        return false;
    }

    /**
     * Blocks the caller: the worker is started and joined right away, so the thread only separates
     * the network I/O from the calling thread and does not run in parallel with the remaining
     * steps.
     */
    private boolean downloadDeviceLogDump(final String downloadUrl, final String downloadedFilePath) {

        // A new thread is created for each call once the previous download has finished. If the
        // wait was interrupted, later calls skip the download and return the current result.
        if (mDeviceLogDumpThread == null) {
            mIsSuccessToDownloadLogFile = false;
            mDeviceLogDumpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection con = null;
                    try {
                        URL url = new URL(downloadUrl);
                        // With NO_PROXY the request goes straight to the host, bypassing any
                        // system proxy settings.
                        con = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                        Trace.d(Trace.Tag.BT_COMMAND_FLOW, url.toString());

                        // Waits 5 s for the connection and 10 s for each read stall; a timeout
                        // surfaces as an exception, which leaves the result false.
                        con.setConnectTimeout(5000);
                        con.setReadTimeout(10000);
                        // Asks the server to close the connection after the response instead of
                        // keeping it alive.
                        con.setRequestProperty("connection", "close");

                        FileOutputStream fos = null;
                        try {
                            File file = new File(downloadedFilePath);
                            fos = new FileOutputStream(file);

                            InputStream is = null;
                            BufferedInputStream in = null;

                            try {
                                is = con.getInputStream();
                                in = new BufferedInputStream(is);
                                byte[] buffer = new byte[4096];
                                int byteRead;
                                // read returns -1 only at end of stream, so a zero-length read
                                // writes nothing and the loop continues.
                                while ((byteRead = in.read(buffer)) >= 0) {
                                    fos.write(buffer, 0, byteRead);
                                }
                                fos.flush();
                                // Set only after the whole body has been written and flushed; any
                                // exception earlier in the block leaves it false.
                                mIsSuccessToDownloadLogFile = true;
                            } catch (Exception e) {
                                Trace.e(Trace.Tag.LOG_UPLOAD, "onLogDumpUrlReceived() Exception occured");
                                Trace.e(e);
                            } finally {
                                // Each close has its own try, so a failure closing the buffered
                                // wrapper still lets the raw stream close.
                                try {
                                    if (in != null) {
                                        in.close();
                                    }
                                } catch (IOException ioe) {
                                    Trace.e(Trace.Tag.LOG_UPLOAD, "onLogDumpUrlReceived() Exception occured");
                                    Trace.e(ioe);
                                }
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                } catch (IOException ioe) {
                                    Trace.e(Trace.Tag.LOG_UPLOAD, "onLogDumpUrlReceived() Exception occured");
                                    Trace.e(ioe);
                                }
                            }
                        } catch (Exception e) {
                            Trace.e(Trace.Tag.LOG_UPLOAD, "onLogDumpUrlReceived() Exception occured");
                            Trace.e(e);
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ioe) {
                                    Trace.e(ioe);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Trace.e(e);
                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                }
            });

            try {
                mDeviceLogDumpThread.start();
                // After the join the field is cleared, so the next call builds a new thread.
                mDeviceLogDumpThread.join();
                mDeviceLogDumpThread = null;
            } catch (InterruptedException ie) {
                Trace.e(Trace.Tag.LOG_UPLOAD, "downloadDeviceLogDump() InterruptedException occured");
            }
        }

        return mIsSuccessToDownloadLogFile;
    }

    /**
     * With -d, logcat dumps the current buffer and exits instead of following it, which lets
     * waitFor return; -f writes the output to the file. The exit code is not checked, so true only
     * means the process ended without an exception here.
     */
    private boolean execLogcat(String saveFilePath) {
        Trace.d(Trace.Tag.LOG_UPLOAD, "execLogcat() START, sourcePath: " + saveFilePath);
        try {
            // If options of logcat is changed, logs from phone for diagnogstics file will be changed.
            Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-f", saveFilePath});
            process.waitFor();
            Trace.d(Trace.Tag.LOG_UPLOAD, "execLogcat() COMPLETE");
            return true;
        } catch (InterruptedException e) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "onLogDumpUrlReceived() InterruptedException occured");
        } catch (IOException e) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "onLogDumpUrlReceived() IOException occured");
        }

        Trace.w(Trace.Tag.LOG_UPLOAD, "execLogcat() FAIL");
        return false;
    }

    /**
     * The archive is placed one level up, in cache, so it is not inside the folder being packed
     * and is not zipped into itself.
     */
    private boolean makeZipFile() {
        return zipFileAtPath(
                "/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/LogDump/",
                "/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/" + mLogFileName + ".zip");
    }

    /**
     * Accepts either a directory, whose tree is packed with paths relative to its parent, or a
     * single file, stored under its last path component. Any exception returns false, and the
     * partly written archive is left on disk.
     */
    public boolean zipFileAtPath(String sourcePath, String toLocation) {
        Trace.d(Trace.Tag.LOG_UPLOAD, "zipFileAtPath() sourcePath: " + sourcePath);
        Trace.d(Trace.Tag.LOG_UPLOAD, "zipFileAtPath() toLocation: " + toLocation);
        final int BUFFER = 2048;

        File sourceFile = new File(sourcePath);
        FileInputStream origin = null;
        ZipOutputStream out = null;

        try {
            FileOutputStream dest = new FileOutputStream(toLocation);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            if (sourceFile.isDirectory()) {
                // If sourceFile is a directory, list files inside the directory to zip the all files inside the directory
                String parentPath = sourceFile.getParent();
                if (parentPath != null) {
                    // Entry names are taken relative to the parent path: with parent ".../cache"
                    // of length n, the file ".../cache/LogDump/a.log" becomes the entry
                    // "/LogDump/a.log" after substring(n).
                    zipSubFolder(out, sourceFile, parentPath.length());
                }
                out.close();
            } else {
                // sourceFile is not a directory, just zip the file
                byte data[] = new byte[BUFFER];

                origin = new FileInputStream(sourcePath);
                BufferedInputStream entry = new BufferedInputStream(origin, BUFFER);
                // The single file is stored without folders, named by its last path component.
                ZipEntry zipEntry = new ZipEntry(getLastPathComponent(sourcePath));
                out.putNextEntry(zipEntry);
                int count;
                while ((count = entry.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }

                out.close();
                entry.close();
            }
        } catch (Exception e) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "zipFileAtPath() Exception occured");
            Trace.e(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
            try {
                if (origin != null) {
                    origin.close();
                }
            } catch (Exception e) {
                Trace.e(e);
                Trace.e(Trace.Tag.LOG_UPLOAD, "zipFileAtPath() Exception occured");
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the tree depth-first and adds one entry for each regular file; empty subfolders
     * produce no entry. listFiles returns null when the path cannot be listed, and that folder is
     * then skipped. Entry order follows listFiles, which has no fixed order.
     */
    private void zipSubFolder(ZipOutputStream out, File folder, int basePathLength) throws IOException {
        final int BUFFER = 2048;

        File[] fileList = folder.listFiles();
        BufferedInputStream origin;

        if (fileList != null) {
            for (File file : fileList) {
                if (file.isDirectory()) {
                    zipSubFolder(out, file, basePathLength);
                } else {
                    String unmodifiedFilePath = file.getPath();
                    String relativePath = unmodifiedFilePath
                            .substring(basePathLength);
                    FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                    origin = new BufferedInputStream(fi, BUFFER);
                    try {
                        ZipEntry entry = new ZipEntry(relativePath);
                        out.putNextEntry(entry);
                        int count;
                        byte data[] = new byte[BUFFER];
                        while ((count = origin.read(data, 0, BUFFER)) != -1) {
                            out.write(data, 0, count);
                        }
                    } finally {
                        // Closes each input even when writing fails; the IOException still
                        // propagates to zipFileAtPath, which then returns false.
                        origin.close();
                    }
                }
            }
        }
    }

    /*
     * gets the last path component
     *
     * Example: getLastPathComponent("downloads/example/fileToZip");
     * Result: "fileToZip"
     */
    private String getLastPathComponent(String filePath) {
        // split drops trailing empty strings, so "a/b/" gives "b", and a path made only of slashes
        // gives an empty array, which the length check handles.
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        return segments[segments.length - 1];
    }

    /**
     * Missing paths and failed deletions are ignored silently, because the result of delete is
     * discarded.
     */
    private void removeFile(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            removeDir(file);
        } else {
            file.delete();
        }
    }

    /**
     * Files are deleted depth-first so that each folder is empty before its own delete, since
     * File.delete does not remove a non-empty directory. If listFiles returns null, dir itself is
     * left in place.
     */
    public static void removeDir(File dir) {
        File[] fileList = dir.listFiles();

        if (fileList != null) {
            for (File file : fileList) {
                if (file.isDirectory()) {
                    removeDir(file);
                } else {
                    file.delete();
                }
            }
            dir.delete();
        }
    }
}
