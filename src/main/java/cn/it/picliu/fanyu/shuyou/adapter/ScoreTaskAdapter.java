/*
 * Lists point tasks, each row showing the title, the points it gives, and one of three action
 * areas picked by the task's status. Status 0 shows a go-to area that opens a screen chosen by the
 * task alias, status 1 shows a claim area that asks the server for the award, and status 2 shows a
 * done area. A successful claim sets the item's status to 2 and refreshes the list, so the same
 * row is rebound from claim to done.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.CollectionActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyCampActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyMessageActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PayActivity;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.PointTask;

import java.io.IOException;
import java.util.List;

public class ScoreTaskAdapter extends BaseAdapter {

    private Context context;
    /**
     * Items are changed in place when an award is claimed, so the caller's list sees the new
     * status too.
     */
    List<PointTask.InfoBean> info;

    public ScoreTaskAdapter(Context context, List<PointTask.InfoBean> info, int author_id) {
        this.context = context;
        this.info = info;
    }


    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return values from 0 up to this count minus one, so
        // every task status must be 0, 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        //根据业务返回type
        return getItem(position).getStatus();
    }

    @Override
    public PointTask.InfoBean getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_scoretask);
        TextView tv_everyday_singo = viewHolder.getView(R.id.tv_everyday_singo, TextView.class);
        TextView tv_task_score = viewHolder.getView(R.id.tv_task_score, TextView.class);
        RelativeLayout rel_task_done = viewHolder.getView(R.id.rel_task_done, RelativeLayout.class);
        RelativeLayout rel_task_get = viewHolder.getView(R.id.rel_task_get, RelativeLayout.class);
        RelativeLayout rel_task_goto = viewHolder.getView(R.id.rel_task_goto, RelativeLayout.class);
        PointTask.InfoBean item = getItem(position);
        tv_everyday_singo.setText(item.getTitle());
        // Example: a point value of 10 gives "(+10积分)".
        tv_task_score.setText("(+" + item.getPoint() + "积分)");
        // Listeners are set anew on every bind, so a recycled row never keeps the listener of the
        // item it showed before. The item captured here is the one for this bind.
        rel_task_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeManager.getAward(item.getId(), new IHttpCallBack() {
                    @Override
                    public void onFail(IOException e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object resp) {
                        BaseRes res = (BaseRes) resp;
                        // Status 1 from the server means the award was granted; any other status
                        // shows the server's message and leaves the item unchanged.
                        if (res.getStatus() == 1) {
                            item.setStatus(2);
                            // The rebind reads status 2 from the item and shows the done area in
                            // place of the claim area.
                            notifyDataSetChanged();
                            Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        rel_task_goto.setOnClickListener(new View.OnClickListener() {
            // PayActivity is the target for any alias not listed below; this field belongs to the
            // listener made for this bind.
            Intent intent = new Intent(context, PayActivity.class);

            @Override
            public void onClick(View v) {
                // ID_card_task and qq_task both open MyMessageActivity; a string switch compares
                // with equals.
                switch (item.getAlias()) {
                    case "ID_card_task":
                    case "qq_task":
                        intent = new Intent(context, MyMessageActivity.class);
                        break;
                    case "contribute_task":
                        intent = new Intent(context, MyCampActivity.class);
                        break;
                    case "team_task":
                        intent = new Intent(context, CollectionActivity.class);
                        break;
                    default:
                        break;
                }
                context.startActivity(intent);
            }
        });
        // All three areas are set on every bind because a recycled row may still carry the
        // visibility left by another status.
        switch (getItemViewType(position)) {
            case 0:
                rel_task_goto.setVisibility(View.VISIBLE);
                rel_task_get.setVisibility(View.GONE);
                rel_task_done.setVisibility(View.GONE);
                break;
            case 1:
                rel_task_get.setVisibility(View.VISIBLE);
                rel_task_done.setVisibility(View.GONE);
                rel_task_goto.setVisibility(View.GONE);
                break;
            case 2:
                rel_task_done.setVisibility(View.VISIBLE);
                rel_task_goto.setVisibility(View.GONE);
                rel_task_get.setVisibility(View.GONE);
                break;
        }
        return viewHolder.convertView;
    }
}
