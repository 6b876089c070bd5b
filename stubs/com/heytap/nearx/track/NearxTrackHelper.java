// Stand-in for the vendor tracking SDK 2.0's com.heytap.nearx.track.NearxTrackHelper. The app never
// initialises that SDK, so it reads as not initialised.
package com.heytap.nearx.track;

public class NearxTrackHelper {
    public static volatile boolean hasInit = false;
}
