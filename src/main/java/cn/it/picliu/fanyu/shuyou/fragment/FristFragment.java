/*
 * Inflates the first guide page and wires its next button to move the host activity's pager to
 * page index 1.
 */
package cn.it.picliu.fanyu.shuyou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.ui.NoScrollViewPager;

/**
 * 引导页第一页: 下一步 turns the guide pager to the second page.
 */
public class FristFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        // The pager is looked up in the activity at click time, so this works only in an activity
        // whose layout holds point_fragment_container as a NoScrollViewPager; otherwise the cast
        // fails.
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NoScrollViewPager) getActivity().findViewById(R.id.point_fragment_container)).setCurrentItem(1);
            }
        });
        return view;
    }
}
