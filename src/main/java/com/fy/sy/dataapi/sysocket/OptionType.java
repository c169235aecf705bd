/*
 * Names the five operations a message may request, as plain constants.
 */
package com.fy.sy.dataapi.sysocket;

public enum OptionType {

    login,
    p2p,
    p2g,
    outlogin,
    broadcast

}
