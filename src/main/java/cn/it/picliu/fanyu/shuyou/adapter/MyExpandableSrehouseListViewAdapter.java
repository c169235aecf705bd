/*
 * Lists games as expandable groups, with the gift codes the user has received for each game as
 * children. Group rows show a game's title, image, type and a count; child rows show a gift's
 * title, receive time and code. The use button copies the code to the clipboard. When the game's
 * title is found in appnames, it also launches the package at the same index in installedPackages;
 * otherwise it asks the user to download the game. The constructor keeps the caller's lists, and
 * the launch step depends on appnames and installedPackages lining up by index.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.GiftKey;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableSrehouseListViewAdapter extends BaseExpandableListAdapter {

    private List<GiftKey.Gameinfo> gameinfos;
    private Context context;
    private List<Integer> group_list_head;
    private ArrayList<String> group_list_style;
    private ArrayList<String> group_list_channgenum;
    private ArrayList<List<String>> tmp_list_gettime;
    private ArrayList<List<String>> tmp_list_number;
    private ArrayList<String> appnames;
    private List<ApplicationInfo> installedPackages;

    /**
     * Holds a group row's views in the row's tag, so a reused row is rebound without any
     * findViewById calls.
     */
    public class GroupHolder {
        public ImageView img;
        public TextView txt;
        public TextView style;
        public TextView channgenum;
        public SmartImageView iv_game_image_srehouse;
    }

    public class ItemHolder {
        public TextView gift_name;
        public TextView get_time;
        public TextView tostart;
        public RelativeLayout bt_touse;
    }

    private List<List<String>> item_list;
    /**
     * Fetched again on every child bind; the click handlers copy codes through it.
     */
    private ClipboardManager clip;
    /**
     * Holds the game from the most recent child bind; the click handler reads gameinfos by its
     * captured position instead.
     */
    private GiftKey.Gameinfo ginfo;

    /**
     * The name at index i in appname must belong to the package at index i in installedPackages,
     * because the click handler turns a title into a package by indexOf.
     */
    public MyExpandableSrehouseListViewAdapter(Context context, List<GiftKey.Gameinfo> gameinfos,ArrayList<String> appname,List<ApplicationInfo> installedPackages) {
        this.context = context;
        this.gameinfos = gameinfos;
        this.appnames = appname;
        this.installedPackages = installedPackages;

    }

    @Override
    public int getGroupCount() {
        return gameinfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A game's children are its getListGift entries, and getChild and getChildView index them
        // in that same order.
        return gameinfos.get(groupPosition).getListGift().size();
    }

    @Override
    public GiftKey.Gameinfo getGroup(int groupPosition) {
        return gameinfos.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return gameinfos.get(groupPosition).getListGift().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            // The layout is inflated only when there is no view to reuse. Later calls just rebind
            // text and the image URL onto the cached views.
            convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group_srehouse, null);
            groupHolder = new GroupHolder();
            groupHolder.txt = (TextView) convertView.findViewById(R.id.tv_game_name);
            groupHolder.style = (TextView) convertView.findViewById(R.id.tv_game_style);
            groupHolder.channgenum = (TextView) convertView.findViewById(R.id.tv_count_channge_srehouse);
            groupHolder.iv_game_image_srehouse = (SmartImageView) convertView.findViewById(R.id.iv_game_image_srehouse);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        GiftKey.Gameinfo group = getGroup(groupPosition);
        groupHolder.txt.setText(group.getTitle());
        // The image field is a path appended to SyPlatform.getHost(), as in the other adapters.
        groupHolder.iv_game_image_srehouse.setImageUrl(SyPlatform.getHost() + group.getImg_url());
        groupHolder.style.setText(group.getGametype());
        // The count is shown with a text suffix appended.
        groupHolder.channgenum.setText(group.getACU()+"在挑战");
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,  ViewGroup viewGroup) {
        ItemHolder itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_item_srehouse, null);
            itemHolder = new ItemHolder();
            itemHolder.gift_name = (TextView) convertView.findViewById(R.id.tv_giftpage_name);
            itemHolder.get_time = (TextView) convertView.findViewById(R.id.tv_gettime);
            itemHolder.tostart= (TextView) convertView.findViewById(R.id.tv_tostartnumber);
            itemHolder.bt_touse = (RelativeLayout) convertView.findViewById(R.id.bt_touse);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // Each child row reads its game by groupPosition and its gift by childPosition within that
        // game's gift list.
        ginfo=gameinfos.get(groupPosition);
        itemHolder.gift_name.setText(ginfo.getListGift().get(childPosition).getGifttitle());
        itemHolder.get_time.setText("领取时间"+ginfo.getListGift().get(childPosition).getReceive_time());
        itemHolder.tostart.setText("激活码"+ginfo.getListGift().get(childPosition).getContent());
        // This is the text-only android.text.ClipboardManager, and its setText replaces whatever
        // the clipboard held before.
        clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A new listener is set on every bind, so it always carries this binding's group and child
        // positions.
        itemHolder.bt_touse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gamename = getGroup(groupPosition).getTitle();

                // Matching is by exact title. For example, if the title is found at index 2 of
                // appnames, the code opens installedPackages.get(2).
                if (appnames.contains(gamename)) {
                    Toast.makeText(context, "已复制 激活码"+gameinfos.get(groupPosition).getListGift().get(childPosition).getContent(), Toast.LENGTH_SHORT).show();
                    // The code is copied before the game is launched, so the user can paste it
                    // inside the game.
                    clip.setText(gameinfos.get(groupPosition).getListGift().get(childPosition).getContent());
                    int index=appnames.indexOf(gamename);

                    ApplicationInfo applicationInfo = installedPackages.get(index);
                    Intent intent= context.getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName);
                    // NEW_TASK lets startActivity run from whatever kind of Context the adapter
                    // holds, and RESET_TASK_IF_NEEDED brings the game's task up at its launch
                    // state.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);

                } else {
                    Toast.makeText(context, "还没有下载该游戏，请先下载后去使用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
