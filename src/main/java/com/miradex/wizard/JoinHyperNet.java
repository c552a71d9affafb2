/*
 * Callback that receives a refreshed list of found local networks.
 */
package com.miradex.wizard;

import com.miradex.layer.data.model.LocalNetwork;

import java.util.List;

public interface JoinHyperNet {
    void onFoundNetwork(List<LocalNetwork> networks);
}
