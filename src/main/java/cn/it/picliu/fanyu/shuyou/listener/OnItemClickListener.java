/*
 * Click callback that identifies the clicked item by an int tag.
 */
package cn.it.picliu.fanyu.shuyou.listener;

public interface OnItemClickListener {
    void onItemClick(int tag);
}
