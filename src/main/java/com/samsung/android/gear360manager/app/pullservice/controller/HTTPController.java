/*
 * Declares an empty controller class with no fields or methods.
 */
package com.samsung.android.gear360manager.app.pullservice.controller;

public class HTTPController {
}
