/*
 * Lists game gift entries, one row per element of the list given to the constructor. Each row
 * shows the title, game type and a count from its entry, and takes an icon from a three-slot array
 * by position. It also hosts a nested list view that gets a fresh MypagegiftAdpater on every bind.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.appModel.GiftKey;

import java.util.List;

public class SrehouserAdapter extends BaseAdapter {

    private Context context;
    /**
     * Three launcher icons, taken in turn by row position.
     */
    private int[] pic = {R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher};
    private List<GiftKey.Gameinfo> giftkey;

    public SrehouserAdapter(Context context, List<GiftKey.Gameinfo> giftkey) {
        this.context = context;
        this.giftkey = giftkey;
    }

    @Override
    public int getCount() {
        // pic is set at declaration and is not null, so the count is the size of the gift list.
        return pic == null ? 0 : giftkey.size();
    }

    @Override
    public GiftKey.Gameinfo getItem(int position) {
        return giftkey.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_srehouse);
        ListView lv_mypagegift = viewHolder.getView(R.id.lv_mypagegift, ListView.class);
        // A new inner adapter is built on each bind, so a recycled row's inner list does not keep
        // the previous row's adapter.
        MypagegiftAdpater mypagegiftAdpater = new MypagegiftAdpater(context);
        lv_mypagegift.setAdapter(mypagegiftAdpater);

        ImageView iv_gamer_srehouse_image = viewHolder.getView(R.id.iv_gamer_srehouse_image, ImageView.class);
        TextView tv_srehouse_name = viewHolder.getView(R.id.tv_srehouse_name, TextView.class);
        TextView tv_game_srehose_style = viewHolder.getView(R.id.tv_game_srehose_style, TextView.class);
        TextView tv_count_channge1 = viewHolder.getView(R.id.tv_count_channge1, TextView.class);
        ImageView ishot = viewHolder.getView(R.id.iv_srehouse_ishot, ImageView.class);
        GiftKey.Gameinfo info = getItem(position);
        // The modulo cycles through the three icons: position 4 gives 4 % 3 = 1.
        iv_gamer_srehouse_image.setImageResource(pic[position % pic.length]);
        tv_srehouse_name.setText(info.getTitle());
        tv_game_srehose_style.setText(info.getGametype());
        // Appending an empty string makes the count a String, so setText shows it as text.
        tv_count_channge1.setText(info.getACU() + "");
        return viewHolder.convertView;
    }
}
