package cn.it.picliu.fanyu.shuyou.inter;

/**
 * Callback for a full refresh, or an update of one journal at a position.
 */
public interface RefreshListen {
    void refresh();
    void refreshdata(int journalId, int pos);
}
