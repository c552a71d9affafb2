/*
 * Holds two constants: a boolean set true and SESSION_DEAD_LINE_NUMBER, three.
 */
package com.miradex.yoapp.architecture.constant;

public interface RegiConstant {
        
    public static final boolean mContactToCompare = true;
    public static final int SESSION_DEAD_LINE_NUMBER = 3;
}
