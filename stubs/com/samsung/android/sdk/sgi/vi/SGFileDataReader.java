// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import java.io.FileInputStream;

public class SGFileDataReader extends SGDataReader {
    FileInputStream mFileInputStream;

    public SGFileDataReader(FileInputStream fileInputStream) {
        mFileInputStream = fileInputStream;
    }
}
