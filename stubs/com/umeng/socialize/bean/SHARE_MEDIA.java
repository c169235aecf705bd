/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA (not rebuilt here): the platform the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
