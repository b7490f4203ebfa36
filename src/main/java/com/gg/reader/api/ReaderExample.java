/*
 * Connects to a reader over TCP and runs a fixed sequence of synchronous commands: set, read,
 * clear and re-read filter rules; run power calibration, then set and read back a calibration
 * base; run one single-mode inventory each for EPC, 6B and GB on antennas 1 and 2; drive GPO1 high
 * then low; request cached tag data; close. Each sendSynMsg blocks until its reply arrives or 3000
 * ms pass. Tag and antenna reports arrive on the client's event thread in the meantime.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.protocol.gx.EnumG;
import com.gg.reader.api.protocol.gx.MsgAppGetCacheTagData;
import com.gg.reader.api.protocol.gx.MsgAppSetGpo;
import com.gg.reader.api.protocol.gx.MsgBaseInventory6b;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryGb;
import com.gg.reader.api.protocol.gx.MsgTestAutoCalibrationOperate;
import com.gg.reader.api.protocol.gx.MsgTestPowerAutoCalibration;
import com.gg.reader.api.protocol.gx.ParamEpcFilter;
import com.gg.reader.api.utils.MultiFilterUtils;

import java.util.Arrays;
import java.util.List;

/**
 * README 的示例：全部事件处理器、多条过滤规则、功率校准，以及 EPC、6B、GB 各盘存一次。
 */
public class ReaderExample {

    public static void main(String[] args) throws InterruptedException {
        GClient client = new GClient();
        if (!client.openTcp(System.getProperty("reader.address", "127.0.0.1:8160"), 3000)) {
            System.err.println("连接失败");
            return;
        }
        Test2.subscribeHandler(client);
        // This is assigned after Test2.subscribeHandler, so it replaces any antenna handler set
        // there.
        client.onAntIdLog = (readerName, antId) -> System.err.println("天线=>" + antId);

        List<ParamEpcFilter> filters = Arrays.asList(filter(EnumG.ParamFilterArea_EPC, 32, "E200"),
                filter(EnumG.ParamFilterArea_TID, 0, "E0"));
        System.err.println("设置规则=>" + MultiFilterUtils.set(client, filters) + " " + filters);
        System.err.println("读取规则=>" + MultiFilterUtils.get(client));
        System.err.println("清除规则=>" + MultiFilterUtils.clean(client));
        System.err.println("读取规则=>" + MultiFilterUtils.get(client));

        MsgTestPowerAutoCalibration calibration = new MsgTestPowerAutoCalibration();
        client.sendSynMsg(calibration);
        System.err.println("功率自动校准=>" + calibration.getRtCode());
        MsgTestAutoCalibrationOperate setBase = new MsgTestAutoCalibrationOperate();
        setBase.buildSetCalibrateBase(EnumG.FrequencyRange_FCC902_928, 1500);
        client.sendSynMsg(setBase);
        MsgTestAutoCalibrationOperate getBase = new MsgTestAutoCalibrationOperate();
        getBase.buildGetCalibrateBase(EnumG.FrequencyRange_FCC902_928);
        client.sendSynMsg(getBase);
        System.err.println("设置校准基础值=>" + setBase.getRtCode() + " 读取=>" + getBase.getCalibrationBase());

        // The list compiles only because MsgBaseInventory6b and MsgBaseInventoryGb are
        // MsgBaseInventoryEpc subtypes, so all three share these setters. The antenna mask is the
        // bitwise OR of antennas 1 and 2.
        for (MsgBaseInventoryEpc msg : Arrays.asList(new MsgBaseInventoryEpc(), new MsgBaseInventory6b(), new MsgBaseInventoryGb())) {
            msg.setAntennaEnable(EnumG.AntennaNo_1 | EnumG.AntennaNo_2);
            msg.setInventoryMode(EnumG.InventoryMode_Single);
            client.sendSynMsg(msg);
            System.err.println(msg.getClass().getSimpleName() + "=>" + msg.getRtCode());
            Thread.sleep(500);
        }

        // level takes the value 1 and then 0, so GPO1 is set high, held for about 300 ms, then set
        // low.
        for (int level = 1; level >= 0; level--) {
            MsgAppSetGpo gpo = new MsgAppSetGpo();
            gpo.setGpo1(level);
            client.sendSynMsg(gpo);
            Thread.sleep(300);
        }
        // The 500 ms pause gives reports from this request time to arrive before close stops
        // reception.
        client.sendSynMsg(new MsgAppGetCacheTagData());
        Thread.sleep(500);
        client.close();
    }

    /**
     * The bit length comes from the hex text at 4 bits per digit. So "E200" matches 16 bits from
     * bit 32, and "E0" matches 8 bits from bit 0.
     */
    private static ParamEpcFilter filter(int area, int bitStart, String hexData) {
        ParamEpcFilter filter = new ParamEpcFilter();
        filter.setArea(area);
        filter.setBitStart(bitStart);
        filter.setBitLength(hexData.length() * 4);
        filter.setHexData(hexData);
        return filter;
    }
}
