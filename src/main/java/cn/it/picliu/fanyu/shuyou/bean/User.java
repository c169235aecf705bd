/*
 * Holds one friend's id, login name, nickname, picture URL, pinyin and first letter, with a getter
 * and setter per field and no checks on any value.
 */
package cn.it.picliu.fanyu.shuyou.bean;

/**
 * 好友列表中的一个好友: firstLetter 是昵称拼音的首字母 (A-Z 或 #), 决定所在的分组.
 */
public class User {
    private int id;
    private String username;
    private String nick_name;
    private String img;
    private String pinyin;
    /**
     * MyAdapter groups rows by charAt(0) of this value, so it must be a non-empty string before
     * the user reaches that adapter.
     */
    private String firstLetter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
