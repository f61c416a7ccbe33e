package com.easemob;

/**
 * Stand-in for Easemob's EMConnectionListener: told when the IM client connects or loses its
 * connection.
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
