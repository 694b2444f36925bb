/*
 * Empty Application subclass that adds nothing to the base Android application.
 */
package com.melvinor.vernquicktiles;

import android.app.Application;

public class App extends Application {
}
