/*
 * Adds image resource, title and a long id separate from inherited Id.
 */
package cn.it.picliu.fanyu.shuyou.utils;

public class ItemModel extends Entity {
    public int imgRes;
    public String title;
    public long id;
}
