/*
 * Shows GameDownRes.InfoBean entries in item_hisgame rows. Each row has a title, a type, an image
 * loaded from the platform host plus the entry's img_url, and a player-count line. The list is
 * given at construction and kept by reference. getCount reads it without a null check, so a
 * non-null list is required.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.GameDownRes;
import com.loopj.android.image.SmartImageView;

import java.util.List;

//1)定义变量
public class HisAdapter extends BaseAdapter {

        private  Context context;
        /**
         * The caller's list, read on every getCount, getItem and getView call.
         */
        private List<GameDownRes.InfoBean>listinfo;
        //构造方法
        public HisAdapter(Context context,List<GameDownRes.InfoBean> Listinfo) {
            this.context = context;
            this.listinfo = Listinfo;
        }

        //2)返回数据的个数
        @Override
        public int getCount() {
            return  listinfo.size();
        }

        //3)返回指定位置的item
        @Override
        public GameDownRes.InfoBean getItem(int position) {
            return listinfo.get(position);
        }

        //4)返回指定位置item的ID
        @Override
        public long getItemId(int position) {
            return position;
        }

        //5)返回指定位置处的view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //1)获取paweView
            CommonViewHolder holder=CommonViewHolder.getCommonViewHolder(convertView,context,R.layout.item_hisgame);
            //2)返回控件
            SmartImageView iv_hisgame_image=holder.getView(R.id.iv_hisgame_image,SmartImageView.class);
            TextView tv_game_name=holder.getView(R.id.tv_hisgame_name,TextView.class);
            TextView tv_game_style =holder.getView(R.id.tv_hisgame_style,TextView.class);
            TextView tv_count_channge=holder.getView(R.id.tv_count_channge_hisgame,TextView.class);

            //3)填充数据
            GameDownRes.InfoBean infoBean = getItem(position);
            tv_game_name.setText(infoBean.getTitle());
            tv_game_style.setText(infoBean.getG_type());
            // The URL is the host string concatenated directly with img_url, with no separator
            // inserted.
            iv_hisgame_image.setImageUrl(SyPlatform.getHost() + infoBean.getImg_url());
            // Concatenation turns the number into text, so setText(CharSequence) is used rather
            // than setText(int). For example, ACU 3 shows "3万人在挑战".
            tv_count_channge.setText(infoBean.getACU()+"万人在挑战");
            //4)返回view
            return holder.convertView;
        }
}
