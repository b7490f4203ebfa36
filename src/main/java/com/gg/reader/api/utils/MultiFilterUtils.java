/*
 * Uploads, reads back and resets a reader's multi-rule EPC filter list as numbered packets over
 * synchronous GClient messages. The values 0xFFFFFFFE and 0xFFFFFFFF are special packet numbers,
 * not rule indexes.
 */
package com.gg.reader.api.utils;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.protocol.gx.MsgBaseGetMultiMatchRule;
import com.gg.reader.api.protocol.gx.MsgBaseSetMultiMatchRule;
import com.gg.reader.api.protocol.gx.ParamEpcFilter;

import java.util.ArrayList;
import java.util.List;

public class MultiFilterUtils {

    /**
     * Returns true only if every rule was acknowledged with code 0. An empty list sends nothing
     * and returns true.
     */
    public static boolean set(GClient client,List<ParamEpcFilter> epcFilters) {
        for (long i = 0; i < epcFilters.size(); i++) {
            MsgBaseSetMultiMatchRule msg = new MsgBaseSetMultiMatchRule();
            msg.setPacketNumber(i);
            // the last rule is sent with the end-of-list packet number
            if(i == (epcFilters.size()-1)){
                // For three filters the packet numbers are 0, 1 and then 0xFFFFFFFE. A single
                // filter is sent only with 0xFFFFFFFE.
                msg.setPacketNumber(0XFFFFFFFEL);
            }
            msg.setFilter(epcFilters.get((int)i));
            client.sendSynMsg(msg);
            // Stops at the first failure, so the rules before it have already been sent.
            if (msg.getRtCode() != 0) {
                System.err.println("SetMultiMatchRule[" + i +"]"+ msg.getRtMsg());
                return false;
            }
        }
        return true;
    }

    public static List<ParamEpcFilter> get(GClient client){
         List<ParamEpcFilter> epcFilters = new ArrayList<>();
         long index = 0;
         // the reader answers with the next packet number until the end-of-list marker
         while (index != 0XFFFFFFFEL){
             MsgBaseGetMultiMatchRule msg = new MsgBaseGetMultiMatchRule();
             msg.setPacketNumber(index);
             client.sendSynMsg(msg);
                if (msg.getRtCode() != 0) {
                    System.err.println("GetMultiMatchRule["+index +"]"+ msg.getRtCode());
                    // Breaks out and returns the rules collected so far, so a failure gives a
                    // partial list, not an error.
                    break;
                }
                // The reply's packet number becomes the index for the next request.
                index = msg.getPacketNumber();
                if(msg.getPacketNumber() != 0XFFFFFFFEL){
                    epcFilters.add(msg.getFilter());
                }
         }
         return epcFilters;
    }

    public static boolean clean( GClient client) {
        MsgBaseSetMultiMatchRule msg = new MsgBaseSetMultiMatchRule();
        // Sends the reserved number 0xFFFFFFFF with no filter, and returns whether the reply code
        // was 0.
        msg.setPacketNumber(0XFFFFFFFFL);
        msg.setFilter(null);
        client.sendSynMsg(msg);
        return (msg.getRtCode() == 0);
    }
}
