package com.obsanix.ads;

import java.util.ArrayList;

final class VpaidLayout$5 implements AdCallback {
    final VpaidLayout layout;

    VpaidLayout$5(VpaidLayout vpaidlayout) {
        layout = vpaidlayout;
    }

    /**
     * Posts a snapshot of the collected tracking params to the videostat URL on a thread named
     * vast_report. The server reply arrives in onResult.
     */
    public final void prepare() {
        Url.init(layout.activity);
        try {
            String s = Url.getUrl(Url.UrlKey.videostat, decodeString(encodedBytes[53]).intern());
            ArrayList arraylist = new ArrayList();
            // The copy isolates the request from later additions to layout.trackingParams.
            arraylist.addAll(layout.trackingParams);
            PostRequest postrequest = new PostRequest(layout.activity, this, arraylist, s, 0L, false);
            new Thread(postrequest, "vast_report").start();
        }
        catch(Exception e) {
            AdLog.warnWithException("Error occurred while sending data: ", e);
        }
    }

    public final void onResult(Object obj) {
        AdLog.info((new StringBuilder("Vast log: ")).append((String)obj).toString());
    }

    // Decodes the stored path from encodedBytes
    private static String decodeString(int key) {
        // Output length is 2*(key+1)+64 bytes. Each next byte adds the following table entry plus
        // 3, starting at index key+5. new String(out, 0) maps every byte to a char with a zero
        // high byte.
        int length = 2 * (key + 1) + 64;
        int current = 97 - 4 * (key + 1);
        int index = key + 4;
        byte[] out = new byte[length];
        int pos = 0;
        while (true) {
            out[pos++] = (byte) current;
            if (pos == length) {
                return new String(out, 0);
            }
            index++;
            current = current + encodedBytes[index] + 3;
        }
    }

    private static final byte encodedBytes[] = {
        115, 121, -109, -95, -28, 7, -37, 48, -30, 2, 
        -26, 19, 42, -67, 44, -8, -31, 33, 7, -31, 
        -5, 18, 10, -25, -30, 11, 33, -28, -33, -17, 
        50, -11, -51, -5, 67, -35, 20, -42, 49, -25, 
        -36, -13, 51, -25, -5, -37, 51, -12, -30, 12, 
        13, -15, -5, -1, 15, -13, 9, -31, 37, -49, 
        31, -47, 42, -15, -37, -7, -3
    };
    private static int seed = 49;
}
