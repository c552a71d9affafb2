/*
 * Declares an empty interface in this package, with no constants or methods.
 */
package com.miradex.layer.library.util;

public interface Constant {
}
