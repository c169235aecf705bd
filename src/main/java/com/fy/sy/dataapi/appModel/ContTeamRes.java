/*
 * Carries two int contribution totals, one for an author and one for a team, on top of whatever
 * BaseRes holds; both read 0 until set.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 作者(队伍)一剑贡献
 */
public class ContTeamRes extends BaseRes {
    private int Author_sword;
    private int Team_sword;

    public int getAuthor_sword() {
        return Author_sword;
    }

    public void setAuthor_sword(int author_sword) {
        Author_sword = author_sword;
    }

    public int getTeam_sword() {
        return Team_sword;
    }

    public void setTeam_sword(int team_sword) {
        Team_sword = team_sword;
    }


}
