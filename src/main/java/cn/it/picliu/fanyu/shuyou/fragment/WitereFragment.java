/*
 * Shows a loading overlay, requests the author list through TeamManager, and fills an expandable
 * list once the result arrives. onCreateView reads the arguments, starts the request and sets up
 * the list listeners, in that order. The request's callback posts a Message to authorListHandler,
 * which runs on the thread that created the fragment and is the only place that sets teamInfoList
 * and the adapter. Tapping a child row opens WriteActivity with that child's id.
 */
package cn.it.picliu.fanyu.shuyou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.CollectionActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.WriteActivity;
import cn.it.picliu.fanyu.shuyou.adapter.MyExpandableListViewAdapter;

import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.TeamManager;
import com.fy.sy.dataapi.appModel.TeamRes;

import java.io.IOException;
import java.util.List;

public class WitereFragment extends Fragment {
    private ExpandableListView expandableListView;
    private MyExpandableListViewAdapter adapter;
    private List<TeamRes.TeamInfo> teamInfoList;
    private String groupid;
    private CollectionActivity activity;
    private RelativeLayout rel_activity_loading;
    private int team_id;
    private int aid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CollectionActivity, otherwise this cast throws ClassCastException.
        this.activity=(CollectionActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's own layout parameters are not applied.
        View root = inflater.inflate(R.layout.fragment_witer, null);
        // The request result comes back through authorListHandler after this method returns. By then
        // initlistview has already assigned expandableListView.
        initgetdata(root);
        loadAuthorList(root);
        initlistview(root);
        return root;
    }

    private void initgetdata(View view) {
        // If no arguments were set, getArguments() returns null and this line throws.
        groupid=getArguments().getString("groupid");
    }
    private void loadAuthorList(View view) {
        rel_activity_loading=(RelativeLayout) view.findViewById(R.id.rel_activity_loading);
        // Shown before the request starts; both handler branches hide it again.
        rel_activity_loading.setVisibility(View.VISIBLE);
        TeamManager.getAuthorList(new IHttpCallBack<TeamRes>() {
            // Each load creates a new callback, and with it a Message of its own.
            Message msg = new Message();
            @Override
            public void onFail(IOException e) {
                // authorListHandler hides the loading overlay and shows the error.
                msg.what = -1;
                msg.obj = e.getMessage();
                authorListHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(TeamRes o) {
                msg.what = 1;
                msg.obj = o;
                authorListHandler.sendMessage(msg);
            }
        });
    }

    private void initlistview(View view) {
        expandableListView=(ExpandableListView) view.findViewById(R.id.expendlist);
        // Passing null removes the default expand/collapse arrow.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() { //监听分组的点击事件
            @SuppressLint("NewApi")
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The positions index into teamInfoList as set by authorListHandler, so this needs the list
                // to be loaded.
                team_id = teamInfoList.get(groupPosition).getInfo().get(childPosition).getTeam_id();
                // team_id is kept in a field, but only aid, the child entry's id, goes into the
                // Intent.
                aid= teamInfoList.get(groupPosition).getInfo().get(childPosition).getId();
                Intent intent = new Intent(getActivity(),WriteActivity.class);
                intent.putExtra("aid",aid);
                Log.i("ewrewr",""+aid);
                startActivity(intent);
                // Returning false means the click is not reported as handled.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * fragment, and the network result is handled there.
     */
    Handler authorListHandler = new Handler() {
        @SuppressWarnings("WrongConstant")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    rel_activity_loading.setVisibility(View.GONE);
                    // String.valueOf turns a null error message into the text "null".
                    Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    TeamRes res = (TeamRes) msg.obj;
                    teamInfoList = res.getInfo();
                    // The adapter also receives the current author id and the list view itself.
                    adapter = new MyExpandableListViewAdapter(getActivity(), teamInfoList, res.getCurrentAuthorID(), expandableListView);
                    expandableListView.setAdapter(adapter);
                    //展开所有分组
                    int groupCount = expandableListView.getCount();
                    // getCount counts visible rows, and right after setAdapter no group is
                    // expanded, so it equals the group count. With 3 groups, groups 0, 1 and 2 are
                    // expanded. The bound is read once, so rows added by expanding do not lengthen
                    // the loop.
                    for (int i = 0; i < groupCount; i++) {
                        expandableListView.expandGroup(i);
                    }
                    // The overlay is hidden only after the list has been filled and expanded.
                    rel_activity_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
