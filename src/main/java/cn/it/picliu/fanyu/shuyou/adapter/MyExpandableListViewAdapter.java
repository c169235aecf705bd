/*
 * Displays teams as expandable groups, each listing its authors as children, and lets the user
 * join an author's camp or give coins to an author. Group rows show a team's title and its summed
 * power. Child rows show an author's avatar, name, power and text, plus one of two action areas
 * chosen from currentAuthorID and the author's flag. Joining passes through a confirmation dialog
 * to HomeManager.joinCamp; on success it sets the author's flag to 1, records currentAuthorID and
 * redraws every row. Giving opens GiveDialog, whose refreshdata callback writes the new author and
 * team power back into the shared list and redraws.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.inter.RefreshListen;
import cn.it.picliu.fanyu.shuyou.ui.CustomDialog;
import cn.it.picliu.fanyu.shuyou.ui.GiveDialog;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;
import cn.it.picliu.fanyu.shuyou.utils.ToastCommom;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.UserManager;
import com.fy.sy.dataapi.appModel.AuthorRes;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.TeamRes;
import com.fy.sy.dataapi.appModel.UserInfo;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    private ExpandableListView expandableListView;
    private Context context;
    private List<TeamRes.TeamInfo> teamInfoList;
    /**
     * Zero means the user has not joined any camp, so every child shows the join area. A
     * successful join replaces it with the joined author's id, which switches every row to the
     * coin-or-nothing mode.
     */
    private int currentAuthorID;
    private CommonViewHolder groupHolder;
    private TextView tv_power;
    private CustomDialog.Builder builder;
    private ToastCommom toastCommom;
    private MyExpandableListViewAdapter adapter;
    private boolean flag2=false;
    /**
     * Written on each coin-button tap from the tapped author, then handed to GiveDialog as
     * strings.
     */
    private int teamId;
    private int aid;
    /**
     * Caches a child row's views in the row's tag, so a reused convertView skips the findViewById
     * lookups.
     */
    public class ItemHolder{
        public TextView witer_name;
        public TextView witer_intruduction;
        public SmartImageView witer_head;
        public TextView effective;
        public RelativeLayout add;
        public RelativeLayout bt_add;
    }

    /**
     * Keeps the caller's list itself, so the setSumsword and setSword writes below change the
     * caller's objects as well.
     */
    public MyExpandableListViewAdapter(Context context, List<TeamRes.TeamInfo> teamInfos, int id) {
        this.context = context;
        this.teamInfoList = teamInfos;
        this.currentAuthorID = id;
    }

    public MyExpandableListViewAdapter(Context context, List<TeamRes.TeamInfo> teamInfos, int id, ExpandableListView expandableListView) {
        this.context = context;
        this.teamInfoList = teamInfos;
        this.currentAuthorID = id;
        this.expandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
        return teamInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A team's children are its getInfo author list, indexed in the same order as getChild and
        // getChildView read it.
        return teamInfoList.get(groupPosition).getInfo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return teamInfoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return teamInfoList.get(groupPosition).getInfo().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a group's id follows its index in teamInfoList, not the team
        // itself.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // CommonViewHolder supplies the group layout's views from convertView; the view returned
        // at the end is the holder's convertView.
        groupHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.expendlist_group);
        TextView txt = groupHolder.getView(R.id.txt_name, TextView.class);
        tv_power = groupHolder.getView(R.id.tv_power_num, TextView.class);
        ImageView img = groupHolder.getView(R.id.img_up, ImageView.class);
        SmartImageView smartImageView = groupHolder.getView(R.id.iv_collection_head, SmartImageView.class);
        // Both branches set the arrow icon, so a row carries no icon over from an earlier binding.
        if (!isExpanded) {
            img.setBackgroundResource(R.mipmap.icon_back_s);
        } else {
            img.setBackgroundResource(R.mipmap.icon_back_sunder);
        }
        txt.setText(teamInfoList.get(groupPosition).getTitle());

        // Appending an empty string turns the sum into text; handing an int straight to setText
        // would make it read as a string resource id.
        tv_power.setText(teamInfoList.get(groupPosition).getSumsword() + "");
        return groupHolder.convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The author's flag doubles as the view type, so it has to be 0 or 1 to fit the two types
        // from getChildTypeCount. getChildView also checks it to decide whether the coin button
        // shows.
        return ((AuthorRes.AuthorInfo) teamInfoList.get(groupPosition).getInfo().get(childPosition)).getFlag();
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        final ItemHolder itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_item, null);
            itemHolder = new ItemHolder();
            itemHolder.witer_name = (TextView) convertView.findViewById(R.id.tv_witer_name);//作家的名字
            itemHolder.witer_intruduction = (TextView) convertView.findViewById(R.id.tv_witer_intruduction);
            itemHolder.witer_head = (SmartImageView) convertView.findViewById(R.id.iv_witer_head);
            itemHolder.effective = (TextView) convertView.findViewById(R.id.write_effective);
            itemHolder.add = (RelativeLayout) convertView.findViewById(R.id.rel_tv_add);
            itemHolder.bt_add = (RelativeLayout)convertView.findViewById(R.id.rel_bt_add);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // The coin dialog's callback captures this, updates the row's power text directly, then
        // calls notifyDataSetChanged to rebind every row from the data.
        final ItemHolder finalItemHolder = itemHolder;
        final List<AuthorRes.AuthorInfo> info = teamInfoList.get(groupPosition).getInfo();
        final AuthorRes.AuthorInfo author = info.get(childPosition);
        Log.i("wewewewewe",SyPlatform.getHost()+author.getAvatar());
        // The avatar field is a path appended to SyPlatform.getHost().
        itemHolder.witer_head.setImageUrl(SyPlatform.getHost() + author.getAvatar());
        itemHolder.witer_name.setText(author.getNickName() + " |");
        itemHolder.effective.setText("战力值" + author.getSword());
        itemHolder.witer_intruduction.setText(author.getContent());
        // Without a joined author every row offers joining. After a join, rows whose flag is 1
        // show the coin button instead. Both are set on every bind, as a recycled row keeps them.
        if (currentAuthorID == 0) {
            itemHolder.add.setVisibility(View.VISIBLE);
            itemHolder.bt_add.setVisibility(View.GONE);
        } else if (getChildType(groupPosition, childPosition) == 1) {
            itemHolder.add.setVisibility(View.GONE);
            itemHolder.bt_add.setVisibility(View.VISIBLE);
        } else {

            itemHolder.add.setVisibility(View.GONE);
            itemHolder.bt_add.setVisibility(View.GONE);
        }
        //给投币绑定点击侦听
        itemHolder.bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are read when the button is tapped, from the author captured for this
                // binding.
                teamId = author.getTeam_id();
                aid= author.getId();
                GiveDialog.Builder builder = new GiveDialog.Builder(context, teamId+"",aid+"",new RefreshListen() {
                    @Override
                    public void refresh() {

                    }

                    @Override
                    public void refreshdata(int asword,int tsword) {
                        // A zero from the dialog means keep the current value. For example,
                        // refreshdata(0, 350) leaves the author's sword as it was and sets the
                        // team sum to 350.
                        if(asword==0){
                            asword=author.getSword();
                        }
                        if(tsword==0){
                            tsword=teamInfoList.get(groupPosition).getSumsword();
                        }
                        // Writing into the list means the group header's sum and the row's power
                        // both show the new numbers once notifyDataSetChanged rebinds.
                        teamInfoList.get(groupPosition).setSumsword(tsword);
                        teamInfoList.get(groupPosition).getInfo().get(childPosition).setSword(asword);
                        finalItemHolder.effective.setText("战力值"+asword);
                        notifyDataSetChanged();
                    }
                });
                builder.create().show();
            }
        });
        itemHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and stores its builder in the field, replacing the
                // one from an earlier tap.
                builder = new CustomDialog.Builder(context);
                builder.setMessage("温馨提示");
                builder.setScroe("加入某个阵营后\n是不能更改和退出的，\n请您确认后操作！！");
                // The close control only dismisses the dialog; no request is sent.
                builder.setClose(R.id.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // The confirm handler is attached through setNegativeButton. It checks for a
                // logged-in user before it sends any request.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        // A null UserInfo is treated as not logged in. The request is skipped and
                        // a toast asks the user to log in first.
                        UserInfo user = UserManager.GetUserInfo();
                        if (user != null) {

                            // The join request sends the author's id. The dialog is dismissed only
                            // on a status of 1, so it stays open after a network failure or a
                            // refusal.
                            HomeManager.joinCamp(author.getId(), new IHttpCallBack<BaseRes>() {
                                @Override
                                public void onFail(IOException e) {
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(BaseRes baseRes) {

                                    // On status 1 this author's flag becomes 1 and currentAuthorID
                                    // takes the author's id. After the redraw, rows whose flag is
                                    // 1, now including this one, show the coin button, and the
                                    // remaining rows show neither area.
                                    if (baseRes.getStatus() == 1) {
                                        author.setFlag(1);
                                        currentAuthorID = author.getId();
                                        notifyDataSetChanged();
                                        Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
                                        dialogInterface.dismiss();
                                    } else {
                                        // Any status other than 1 keeps the dialog open and shows
                                        // the server's status message.
                                        Toast.makeText(context, baseRes.getStatus_msg()+"1111", Toast.LENGTH_SHORT).show();
                                        Log.i("1ewqwe1",baseRes.getStatus_msg());
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(context, "抱歉，您当前没有登录，请登录后选择阵营", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.create().show();

            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
