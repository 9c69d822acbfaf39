/*
 * Boundary codes 40 and 41, the values GoTokens gives BOUND_LEFT and BOUND_RIGHT.
 */
package com.company.enums;

public class CommonTokens {

    public static final byte BOUND_LEFT = 40;
    public static final byte BOUND_RIGHT = 41;

}
