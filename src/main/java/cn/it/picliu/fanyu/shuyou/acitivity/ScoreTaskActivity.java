/*
 * Lists point tasks fetched from the server through ScoreTaskAdapter, with a back icon that
 * finishes the activity. The list is requested in onCreate and again in every onResume. Each
 * successful response replaces the adapter, so the rows are rebuilt whenever the screen returns to
 * the front.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.ScoreTaskAdapter;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.appModel.PointTask;

import java.io.IOException;

public class ScoreTaskActivity extends SyActivity {
    ListView lv_scoretask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoretask);
        initlistview();
        initheader();
    }

    private void initheader() {
        ImageView iv_sign_score_task = (ImageView) findViewById(R.id.iv_sign_score_task);
        iv_sign_score_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initlistview() {
        // The ListView is looked up on each call, and a failed request leaves the current rows in
        // place.
        lv_scoretask = (ListView) findViewById(R.id.lv_scoretask);
        HomeManager.getPointTaskList(new IHttpCallBack<PointTask>() {
            @Override
            public void onSuccess(PointTask resp) {
                // The adapter receives both the task list and the author id from the same
                // response.
                ScoreTaskAdapter adapter = new ScoreTaskAdapter(ScoreTaskActivity.this, resp.getInfo(),resp.getAuthor_Id());
                lv_scoretask.setAdapter(adapter);

            }

            @Override
            public void onFail(IOException e) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display sends two requests; later
        // calls refresh the list on return.
        initlistview();
    }
}
