// Stand-in for the ads SDK's AdRequest: ad services are not rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {
    /** The SDK's "no fill" error code, the one every stand-in load reports. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
