/*
 * An empty public class with no fields or methods.
 */
package com.miradex.layer.api.builder;

public class ContentParser {
}
