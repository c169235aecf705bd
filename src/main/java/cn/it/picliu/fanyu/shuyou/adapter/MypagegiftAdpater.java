/*
 * Reports zero rows, so a list using this adapter stays empty. A list never calls getItem or
 * getView when the count is zero, which is why they can return null and the given view unchanged.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 仓库里一款游戏的礼包列表. SrehouserAdapter gives it no gifts, so it has no rows.
 */
public class MypagegiftAdpater extends BaseAdapter {

    public MypagegiftAdpater(Context context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
