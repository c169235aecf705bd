package com.fy.sy.dataapi.appModel;

/**
 * 意见反馈结果
 */
public class UserSuggest extends BaseRes {
}
