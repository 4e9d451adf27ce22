/*
 * Empty type with no fields or methods, so it carries no data.
 */
package com.samsung.android.gear360manager.app.pullservice.datatype;

public class DSCNode {
}
