/*
 * Opens the first attached USB HID reader, sends a synchronous stop and prints its result code. If
 * the device is unplugged, the client is closed and, after five seconds, reopened once.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerUsbHidEvent;
import com.gg.reader.api.protocol.gx.MsgBaseStop;
import com.gg.reader.api.utils.UsbHidUtils;

import java.util.List;

import org.hid4java.HidDevice;
import org.hid4java.event.HidServicesEvent;

public class Test1 {

    public static void main(String[] args) {
        GClient client = new GClient();
        List<HidDevice> hidDevices = UsbHidUtils.getAttachedHidDevices();
        System.err.println("hidsize=>"+hidDevices.size());
        // With no attached device the list is empty, and get(0) throws IndexOutOfBoundsException.
        boolean b = client.openUsbHid(hidDevices.get(0));
        if (b) {
            client.onUsbHidRemoved = new HandlerUsbHidEvent() {
                @Override
                public void hidDeviceDetached(HidServicesEvent hidServicesEvent) {
                    System.err.println("HandlerUsbHidEvent1");
                    client.close();
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // Reopens with the HidDevice found at startup rather than a freshly fetched
                    // list.
                    boolean b1 = client.openUsbHid(hidDevices.get(0));
                    if(b1){
                        System.err.println("openUsbHid2");
                        // On success the removal handler is replaced by one that only prints, so a
                        // second unplug triggers no further reopen.
                        client.onUsbHidRemoved = new HandlerUsbHidEvent() {
                            @Override
                            public void hidDeviceDetached(HidServicesEvent hidServicesEvent) {
                                System.err.println("onUsbHidRemoved2");
                            }
                        };
                    }

                }
            };
            // The stop needs only the first open to have succeeded; it does not wait for any
            // removal event.
            MsgBaseStop msgBaseStop = new MsgBaseStop();
            client.sendSynMsg(msgBaseStop);
            System.err.println(msgBaseStop.getRtCode());





        }else{
            System.err.println("connect failed");
        }


    }
}
