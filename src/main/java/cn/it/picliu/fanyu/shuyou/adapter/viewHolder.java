/*
 * Plain field holder for the views of a player ranking row: rank, head image, name, power, friend
 * buttons and level icon.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class viewHolder {
    TextView tv_ranking;
    ImageView ranking;
    SmartImageView head;
    TextView name;
    TextView power;
    Button cancelfirend;
    Button addfirend;
    ImageView Im_player_lv;
    RelativeLayout playitem;
}
