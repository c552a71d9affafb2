/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.miradex.layer.ui.listener;

public class RecyclerAnimScrollListener{
}
