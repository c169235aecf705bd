/*
 * Inflates the last guide page, whose button opens MainActivity and then finishes the guide
 * activity, so pressing Back on the home screen does not return to the guide.
 */
package cn.it.picliu.fanyu.shuyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;

/**
 * 引导页最后一页: 立即体验 enters the home screen and closes the guide.
 */
public class SecondFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        view.findViewById(R.id.tiyan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                // getActivity() is read at click time, which assumes the fragment is still
                // attached when the button is tapped.
                getActivity().finish();
            }
        });
        return view;
    }
}
