// Stand-in for the VasDolly channel reader: not the vendor's code. The library reads a channel
// name that a packaging tool writes into a signed APK; an APK built here carries none, so
// getChannel answers null and the caller uses its default channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
