package com.fy.sy.dataapi.appModel;

/**
 * 意见建议列表
 */
public class AdviseRes extends BaseRes {
}
