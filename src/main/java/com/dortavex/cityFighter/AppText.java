/*
 * Holds two static strings set in a static initializer: the privacy policy address opened from the
 * about screen, and the touch-control help text shown on the help screen.
 */
package com.dortavex.cityFighter;

public final class AppText
{
    public static String privacyPolicyUrl;
    public static String helpText;

    static {
        AppText.privacyPolicyUrl = "http://northwindstudio.example/privacypolicy.html";
        AppText.helpText = "Touch on left side of player to move left, right side to move right, up side to shoot upwards and consecutive up to jump and touch down side to shoot downwards and consecutive down to sit and touch on button toshoot and to change weapons";
    }
}
