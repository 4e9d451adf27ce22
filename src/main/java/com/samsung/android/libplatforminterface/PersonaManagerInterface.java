/*
 * Builds a list of Bundles for the move-to menu, using the given Context.
 */
package com.samsung.android.libplatforminterface;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public interface PersonaManagerInterface {
    public ArrayList<Bundle> getMoveToKnoxMenuList(Context context);
}
