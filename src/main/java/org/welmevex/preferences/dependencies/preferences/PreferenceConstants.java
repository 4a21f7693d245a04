/*
 * Preference keys shared by the page and the initializer, and the default extensions value, which
 * holds two names joined by a semicolon.
 */
package org.welmevex.preferences.dependencies.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {

    public static final String CHECK_DEPENDENCIES = "CHECK_DEPENDENCIES_booleanPreference";

    public static final String EXTENSIONS_PREFERENCE = "DEPENDENCIES_extensions_preference";

    public static final String EXTENSIONS_DEFAULT = "uml;ecore";
}
