/*
 * For adapter getView: a null convertView inflates a new row and its holder, while a recycled row
 * gives back the holder stored in its tag. getView(id, cls) looks up each view once per row and
 * then serves it from the SparseArray.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 通用 ViewHolder: inflates a row once, keeps itself as the row's tag and caches the row's views.
 */
public class CommonViewHolder {
    public View convertView;
    private SparseArray<View> views = new SparseArray<View>();

    private CommonViewHolder(Context context, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        convertView.setTag(this);
    }

    public static CommonViewHolder getCommonViewHolder(View convertView, Context context, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, layoutId);
        }
        // The recycled view must have been made by this class, or this cast throws
        // ClassCastException.
        return (CommonViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int id, Class<T> cls) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // A wrong class throws ClassCastException; an id that is not in the row returns null.
        return cls.cast(view);
    }
}
