/*
 * Single-method callback that hands received socket data, a contact list, identifiers and a sent
 * flag to a listener.
 */
package com.miradex.yoapp.interfaces;

import com.miradex.yoapp.adapters.datamodel.ContactModelNew;

import java.util.ArrayList;

public interface CallBackListener {
    public void CallBack(String socketData, String receivedBy, String isQueueOneMessage, ArrayList<ContactModelNew> itemList,
                         String coId, String cid, boolean isSent);
}
