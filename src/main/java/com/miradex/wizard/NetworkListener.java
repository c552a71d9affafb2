/*
 * Callback receiving scanned networks; CreateHyperNetActivity forwards them onward.
 */
package com.miradex.wizard;

import com.miradex.layer.data.model.LocalNetwork;

import java.util.List;

public interface NetworkListener {

    void onFoundNetwork(List<LocalNetwork> networks);
}
