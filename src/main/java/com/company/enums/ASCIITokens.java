/*
 * Byte codes for braces, small brackets, whitespace, colon and underscore; every value except the
 * small brackets' 1 and 2 equals its character's ASCII code.
 */
package com.company.enums;

public class ASCIITokens {

    public static final byte LEFT_LARGE_BRACKET = 123;
    public static final byte RIGHT_LARGE_BRACKET = 125;

    public static final byte LEFT_SMALL_BRACKET = 1;
    public static final byte RIGHT_SMALL_BRACKET = 2;

    public static final byte SPACE = 32;
    public static final byte HORIZONTAL_TAB = 9;
    public static final byte COLON = 58;
    public static final byte UNDER_SCORE = 95;


}
