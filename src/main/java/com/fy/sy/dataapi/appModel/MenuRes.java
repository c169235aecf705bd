package com.fy.sy.dataapi.appModel;

/**
 * 栏目列表
 */
public class MenuRes extends BaseRes {
}
