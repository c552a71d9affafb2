/*
 * Declares an empty class with no fields or methods.
 */
package com.miradex.message.client;

public class VideoCamera2 {
}
