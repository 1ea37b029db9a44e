// Stand-in for Fabric's IdManager (io.fabric.sdk.android.services.common): the device identifier kinds.
package io.fabric.sdk.android.services.common;

public class IdManager {
    public enum DeviceIdentifierType {
        ANDROID_ID(100);

        /** The kind's number in the session report. */
        public final int protobufIndex;

        DeviceIdentifierType(int protobufIndex) {
            this.protobufIndex = protobufIndex;
        }
    }
}
