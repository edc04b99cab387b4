/*
 * Casts the single callback value to Byte and returns what DeviceInfoActivity.byteToHex gives for
 * it.
 */
package com.solvizo.setting;

import functions.Function1;

public final class DeviceInfoActivityHexFunction implements Function1 {
    public DeviceInfoActivityHexFunction() {}

    @Override
    public final Object invoke(Object value) {
        return DeviceInfoActivity.byteToHex((Byte) value);
    }

    public DeviceInfoActivityHexFunction(int i) {}
}
