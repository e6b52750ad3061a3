// Stand-in for the Baidu Location SDK (com.baidu.location): the listener that receives a fix. Written from this app's calls.
package com.baidu.location;

public interface BDLocationListener {

    /** Called on the main thread with one fix (or failure) per start() / requestLocation(). */
    void onReceiveLocation(BDLocation location);
}
