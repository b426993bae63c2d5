// Stand-in for the phone maker's UI API (com.nokia.mid.ui), which no registry serves. The
// emulated phone has no light or motor, so both calls do nothing.
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, long duration) {
    }
}
