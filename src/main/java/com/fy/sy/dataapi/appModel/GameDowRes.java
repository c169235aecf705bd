package com.fy.sy.dataapi.appModel;

/**
 * 某用户下载过的游戏列表 (getGameDowListByUid)
 */
public class GameDowRes extends BaseRes {
}
