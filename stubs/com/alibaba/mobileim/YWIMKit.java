/*
 * Stand-in for the Alibaba IM SDK's YWIMKit (a sign-in and chat service, not rebuilt here): a plain
 * kit object that lets the app's code run.
 */
package com.alibaba.mobileim;

public class YWIMKit {
}
