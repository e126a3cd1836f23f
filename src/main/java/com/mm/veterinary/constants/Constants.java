package com.mm.veterinary.constants;

/**
 * App-wide flags.
 */
public class Constants {
    /**
     * Set once the stored night mode has been applied, so a recreate does not apply it again.
     */
    public static boolean isAppLoaded;
}
