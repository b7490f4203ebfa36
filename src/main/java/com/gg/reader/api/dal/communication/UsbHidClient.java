/*
 * Connects to one USB HID reader device through hid4java, splitting outgoing messages into fixed
 * 64-byte reports and feeding incoming reports into the shared ring buffer that the processing
 * thread reads. The constructor starts the HID services and registers this object as their
 * listener, so detach events are forwarded from then on. open(HidDevice) accepts only a matching
 * device, sets keepReceived and starts the receive and process loops. close() sets isClose, and
 * the receive thread then closes the device and ends its loop. The other open overloads, receive,
 * setBufferSize and dispose do nothing for this transport.
 */
package com.gg.reader.api.dal.communication;

import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.utils.GLog;
import com.gg.reader.api.utils.ThreadPoolUtils;

import java.net.Socket;
import java.util.Arrays;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;
import org.hid4java.HidServices;
import org.hid4java.HidServicesListener;
import org.hid4java.HidServicesSpecification;
import org.hid4java.event.HidServicesEvent;

public class UsbHidClient extends CommunicationInterface implements HidServicesListener {

    /**
     * open(HidDevice) compares a device's vendor and product ids against these two values and
     * rejects any device where either differs.
     */
    private Integer VENDOR_ID = 0x000003EB ;
    private Integer PRODUCT_ID = 0x00002421 ;
    /**
     * Every report written or read is this many bytes, whatever the length of the payload.
     */
    private  int PACKET_LENGTH = 64 ;
    private String SERIAL_NUMBER = "123123123123" ;
    private String KBD = "kbd" ;
    /*
     * Hid Services
     */
    private HidServices  hidServices ;

    //连接
    private HidDevice hidDevice;

    /**
     * Written by close() on the caller's thread and read by the receive thread, hence volatile;
     * the receive thread resets it to false once it has closed the device.
     */
    private volatile boolean isClose=false;


    public UsbHidClient()
    {
        // Services are started here, so detach and failure callbacks can arrive before any device
        // is opened.
        HidServicesSpecification hidServicesSpecification = new HidServicesSpecification() ;
        hidServices = HidManager.getHidServices(hidServicesSpecification) ;
        hidServices.addHidServicesListener(this);
        hidServices.start();
    }

    @Override
    public void hidDeviceAttached(HidServicesEvent hidServicesEvent) {

    }


    @Override
    public void hidDeviceDetached(HidServicesEvent event) {

        // Detach events are passed on only when onUsbHidRemoved has been set; otherwise they are
        // dropped.
        if (onUsbHidRemoved!=null)
            onUsbHidRemoved.hidDeviceDetached(event);
    }

    @Override
    public void hidFailure(HidServicesEvent hidServicesEvent) {
        System.err.println("hidFailure-->" + hidServicesEvent.toString());
    }



    /**
     * Writes one fixed 64-byte report and then reads 64-byte reports with a 500 ms timeout until a
     * read returns 0; a result of -1 is logged and the loop keeps reading, and data read here is
     * discarded.
     */
    private void sendMessage(HidDevice hidDevice) {

        if (!hidDevice.isOpen()) {
            hidDevice.open() ;
        }
        //指定使用第一个报告ID
        byte[] message = new byte[PACKET_LENGTH];
        message[0] = 0x3F;
        message[1] = 0x23;
        message[2] = 0x23;
        message[3] = 0;

        int val = hidDevice.write(message, PACKET_LENGTH, (byte) 0);
        if (val >= 0) {
            System.out.println("> [" +val + "]");
        }else{
            System.err.println(hidDevice.getLastErrorMessage());
        }

        boolean moreData=true;

        //开始读取数据
        while (moreData) {
            byte[] data2 = new byte[PACKET_LENGTH];
            val = hidDevice.read(data2,500);
            switch (val) {
                case -1:
                    GLog.e(hidDevice.getLastErrorMessage());
                    break;
                case 0:
                    moreData = false;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean open(String device_name, int port) {
        return false;
    }

    @Override
    public boolean open(Socket sConn) {
        return false;
    }

    @Override
    public boolean open(String device_name, int port, int timeout) {
        return false;
    }

    @Override
    public boolean open(String param) {

        return false;
    }

    @Override
    public boolean open(HidDevice hidDevice) {
        try {
            if (hidDevice==null)
                return false;
            // Devices are rejected when their ids differ, when their path ends in "kbd", or when
            // they are already open, so a second client cannot take a device that is in use.
            if(hidDevice.getVendorId() != VENDOR_ID || hidDevice.getProductId() != PRODUCT_ID
              || hidDevice.getPath().endsWith(KBD) || hidDevice.isOpen()) {
                return false;
            }
            this.hidDevice=hidDevice;
            if (!this.hidDevice.open())
                return false;
            // keepReceived must be true before startReceive(), because the receive loop exits as
            // soon as it sees false.
            keepReceived = true;
            startReceive();
            startProcess();
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void close() {
        try {
            // Only the flag is set here; the device itself is closed by the receive thread the
            // next time its loop checks isClose.
            isClose = true;
            hidServices.shutdown();
            synchronized (lockRingBuffer){
                // Wakes one thread waiting on lockRingBuffer, such as a receive thread blocked
                // because the buffer is full.
                lockRingBuffer.notify();
                ringBuffer = null;
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void send(byte[] data) {
        // Locks on the class rather than the instance, so the reports of one message are never
        // interleaved with another send from any UsbHidClient.
        synchronized (UsbHidClient.class) {
            try {
                //发送分包
                int dataLen = data.length;
                // Rounds up to whole reports: 100 bytes gives 100 / 64 = 1 plus 1 for the
                // remainder, so 2 reports, and an empty array gives 0 reports and writes nothing.
                int size = dataLen / PACKET_LENGTH;//64

                if (dataLen % PACKET_LENGTH != 0)
                    size++;

                for (int i = 0; i < size; i++)
                {
                    // Arrays.copyOfRange pads with zeros past the end of data, so for 100 bytes
                    // the second report holds bytes 64 to 99 followed by 28 zero bytes.
                    byte[] newBuffer = Arrays.copyOfRange(data,i * PACKET_LENGTH , PACKET_LENGTH + i * PACKET_LENGTH);//数据根据每包的数据长度分包
                    hidDevice.write(newBuffer, PACKET_LENGTH, (byte) 0);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 打包并发送消息
     * @param msg 要发送的消息
     */
    @Override
    public void send(Message msg) {
        synchronized (UsbHidClient.class) {
            try {
                // In RS485 mode the type bit and address must be set before pack(), because pack()
                // and toBytes() build the frame from them.
                if (isRs485) {
                    msg.msgType.mt_13 = "1";
                    msg.rs485Address = getRs485Address();
                }
                msg.pack();
                byte[] sendData = msg.toBytes(isRs485);
                send(sendData);
            } catch (Exception ex) {
                GLog.e("[UsbHidClient]send error:" + ex.getMessage());
            }
        }
    }

    @Override
    public int receive(byte[] buffer) {
        return 0;
    }

    @Override
    public boolean setBufferSize(int size) {
        return false;
    }


    @Override
    public void dispose() {

    }

    /**
     * Runs on a pool thread and polls the device with a 100 ms read timeout; a result of zero or
     * less means no data and the loop tries again.
     */
    public void startReceive() {
        ThreadPoolUtils.run(new Runnable() {
            @Override
            public void run() {

                while (keepReceived) {
                    if(isClose){
                        isClose = false;
                        keepReceived = false;
                        if (hidDevice!=null){
                            hidDevice.close();
                        }
                    }
                    try {
                        byte[] bytes = new byte[PACKET_LENGTH];
                        int ret = hidDevice.read(bytes, 100);
                        if (ret <= 0) {
                            continue;
                        }
                        synchronized (lockRingBuffer){

                            // 缓冲区满时等待处理线程取走数据
                            while (ret + ringBuffer.getDataCount() > 1048576) {
                                lockRingBuffer.wait(10000);
                            }
                            ringBuffer.WriteBuffer(bytes, 0, ret);
                            // Wakes the processing thread waiting on the same lock so that it
                            // parses the new bytes.
                            lockRingBuffer.notify();
                        }

                    } catch (Exception e) {
                        // Any failure in a pass pauses the loop for 3 seconds before the next
                        // read, which keeps a failing device from spinning the thread.
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
