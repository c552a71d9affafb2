/*
 * Declares an empty final class with no fields or methods.
 */
package com.miradex.layer.data.provider;

public final class NetworkProvider {
}
