package com.gg.reader.api.dal;

import org.hid4java.event.HidServicesEvent;

/**
 * USB连接断开
 */
public interface HandlerUsbHidEvent {
    /**
     *@param hidServicesEvent hidDevice In the event {@link HidDevice} .
     */
    void hidDeviceDetached(HidServicesEvent hidServicesEvent);

}
