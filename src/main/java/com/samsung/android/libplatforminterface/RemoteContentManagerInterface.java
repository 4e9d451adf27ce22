/*
 * Moves files from a list of source paths to a list of destination URIs. It takes int flag and
 * action codes and returns a long result.
 */
package com.samsung.android.libplatforminterface;

import android.content.Context;

import java.util.List;

public interface RemoteContentManagerInterface {
    public long moveFiles(Context context, int flag, List<String> sourcepaths, List<String> destinationuris,
            int action);
}
