package cn.it.picliu.fanyu.shuyou.inter;

/**
 * Callback for a full refresh, or the new sword totals of an author and their team.
 */
public interface RefreshListen {
    void refresh();
    void refreshdata(int authorSword, int teamSword);
}
