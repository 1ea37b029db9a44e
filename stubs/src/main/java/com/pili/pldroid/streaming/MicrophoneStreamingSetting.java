// Stand-in for the Pili streaming SDK's MicrophoneStreamingSetting (com.pili.pldroid.streaming).
package com.pili.pldroid.streaming;

public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        bluetoothSCOEnabled = enabled;
        return this;
    }
}
