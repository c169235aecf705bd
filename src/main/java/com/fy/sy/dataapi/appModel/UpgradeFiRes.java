package com.fy.sy.dataapi.appModel;

/**
 * 兴盛升级结果
 */
public class UpgradeFiRes extends BaseRes {
}
