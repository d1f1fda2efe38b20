package com.farmbase.util;

public class DeviceUtil {
    /** Tells the game that it went to the background (false) or came back to the foreground (true). */
    public static native void setBackgroundToForeground(boolean toForeground);
}
