package com.fy.sy.dataapi.appModel;

/**
 * 私信列表
 */
public class MessageRes extends BaseRes {
}
