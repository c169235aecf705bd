/*
 * Stand-in for the Umeng share SDK's SnsPlatform (not rebuilt here): only its type is used.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
