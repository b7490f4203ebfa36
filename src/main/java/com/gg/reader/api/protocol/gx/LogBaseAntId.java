/*
 * Reads the antenna id from the first payload byte as a signed byte, leaving antId unchanged when
 * the payload is null or empty.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 标签天线id
 */
public class LogBaseAntId extends Message {
	// // 所属天线id
	private int antId;

	public int getAntId() {
		return antId;
	}

	public void setAntId(int antId) {
		this.antId = antId;
	}

    @Override
    public void ackUnpack() {
    	if (null != cData && cData.length > 0) {
    		antId = cData[0];
    	}
    }
}
