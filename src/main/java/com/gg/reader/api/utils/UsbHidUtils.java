/*
 * Lists attached HID devices that match one vendor and product ID pair, using hid4java, and leaves
 * out devices whose path ends in the keyboard suffix.
 */
package com.gg.reader.api.utils;

import java.util.ArrayList;
import java.util.List;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;
import org.hid4java.HidServices;

public class UsbHidUtils {

    public static Integer VENDOR_ID = 0x03EB;
    public static Integer PRODUCT_ID = 0x2421;
    /**
     * This suffix is compared against the lower-cased device path, so it must stay lower case.
     */
    public static String KBD = "kbd";

    private static List<HidDevice> findDevices(){
        HidServices hidServices = HidManager.getHidServices();
        return hidServices.getAttachedHidDevices();
    }

    public static List<HidDevice> getAttachedHidDevices(){
        List<HidDevice> hidDeviceList = new ArrayList<>();
        List<HidDevice> attachedHidDevices = findDevices();
        for(HidDevice hidDevice:attachedHidDevices){
            // skip the keyboard interface of the reader
            if(hidDevice.getVendorId() == VENDOR_ID && hidDevice.getProductId() == PRODUCT_ID && !hidDevice.getPath().toLowerCase().endsWith(KBD)){
                hidDeviceList.add(hidDevice);
            }
        }
        return hidDeviceList;
    }
}
