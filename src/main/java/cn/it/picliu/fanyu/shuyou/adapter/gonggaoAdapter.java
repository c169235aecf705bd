/*
 * Shows article rows from the list given to the constructor. Each row gets the article's title,
 * update time and summary, and the title is drawn in fake bold.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.appModel.ArticleRes;

import java.util.List;

public class gonggaoAdapter extends BaseAdapter {

    private List<ArticleRes.ArticleInfo> infos;
    private final Context context;

    public gonggaoAdapter(List<ArticleRes.ArticleInfo> info, Context context) {
        this.infos = info;
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.gonggaolistitem);
        TextView title = viewHolder.getView(R.id.title, TextView.class);
        TextView shijian = viewHolder.getView(R.id.shijian, TextView.class);
        TextView xiaotitle = viewHolder.getView(R.id.xiaotitle, TextView.class);
        // This is set on every bind because the paint belongs to the view, which may be recycled.
        // Fake bold thickens the strokes without needing a bold typeface.
        title.getPaint().setFakeBoldText(true);
        ArticleRes.ArticleInfo info = infos.get(position);
        title.setText(info.getTitle());
        shijian.setText(info.getUpdate_time());
        xiaotitle.setText(info.getZhaiyao());
        return viewHolder.convertView;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public int getCount() {
        // An empty list gives no rows; each row maps to the list index of the same number.
        return infos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
