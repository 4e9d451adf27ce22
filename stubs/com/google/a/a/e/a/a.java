// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.e.a;

/** A JsonFactory implementation. */
public class a extends com.google.a.a.e.c {
}
