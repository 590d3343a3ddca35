/*
 * Holds font file names and a folder prefix; both names share one file.
 */
package com.brilaria.indianrailwaypnrstatus.util;

public class FontConstants {
    public static final String TITLE_FONT = "description.ttf";
    public static final String HEADER_FONT = "description.ttf";
    public static final String FONTS = "fonts/";
}
