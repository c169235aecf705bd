/*
 * Shows a fixed list of five tracking rows. Each row pairs a time string with the status string at
 * the same index. The first row is drawn with fake-bold text. getCount follows the length of
 * logistics_time, so logistics_state needs at least as many entries.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

/**
 *LogisticsAdapter
 */
//1)定义变量
public class LogisticsAdapter extends BaseAdapter{

    /**
     * Fixed time strings in row order; index i belongs with logistics_state[i].
     */
    private String[] logistics_time={"2016年8月1日 上午12：11：45","2016年8月1日 上午10：11：45","2016年8月1日 上午08：11：45",
            "2016年8月1日 上午05：11：45","2016年8月1日 上午02：11：45"};
    private String[] logistics_state={"撒as伏发电示范规范的公司受到广泛广泛大使馆嘎嘎斯蒂芬","阿斯达四方股份共发生但是公司的公司的规划非官方的歌",
            "的撒发生的股份共分红的规范化飞得很高的风格地方对方是个","和规范化飞过结构化分级打飞机道具也已经公开",
            "打手犯规发给大家根据客户锁定噶额头私房话是否更换"};
    //2)声明构造方法
    private Context context;

    public LogisticsAdapter(Context context) {
        this.context = context;

    }

    //3)重写几个方法
    @Override
    public int getCount() {
        return logistics_time == null?0:logistics_time.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the time string for the row, not its status.
        return logistics_time[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //1)获取view
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_logistics);
        // Both TextViews come from the item_logistics layout through the holder.
        TextView tv_logistics_time = holder.getView(R.id.tv_logistics_time, TextView.class);
        TextView tv_logistics_state = holder.getView(R.id.tv_logistics_state, TextView.class);
        // Only position 0 is handled here. setFakeBoldText changes the TextPaint each TextView
        // draws with, making that row's time and status appear bold.
        if (position==0){
            TextPaint tp = tv_logistics_time.getPaint();
            TextPaint paint = tv_logistics_state.getPaint();
            //添入粗体信息
            tp.setFakeBoldText(true);
            paint.setFakeBoldText(true);
        }
        // Text for both views comes from the two arrays at the same position, for example
        // logistics_time[2] with logistics_state[2].
        tv_logistics_time.setText(logistics_time[position]);
        tv_logistics_state.setText(logistics_state[position]);

        //4)返回view
        return holder.convertView;
    }
}
