/*
 * An empty TrackerFragment subclass that adds no fields or methods of its own.
 */
package com.miradex.instant_transfer;

import com.miradex.analytics.TrackerFragment;

public class InstantTransferActivity extends TrackerFragment {

}
