/*
 * Shows one picture from a topic's picture list as a whole page, keeping the list and the position
 * in the fragment arguments.
 */
package cn.it.picliu.fanyu.shuyou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.it.picliu.fanyu.shuyou.utils.Utils;

import com.bumptech.glide.Glide;
import com.fy.sy.dataapi.appModel.Topics;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of BigimageActivity: the picture at its position, full size. Pictures under the
 * server's upload path are fetched from the host.
 */
public class ImageFragment extends Fragment {

    /**
     * The framework calls this empty constructor when it recreates the fragment, and the arguments
     * set by the other constructor are restored with it, so onCreateView still finds them.
     */
    public ImageFragment() {
    }

    public ImageFragment(List<Topics.InfoBean.ListPicUrlinfoBean> list, int position) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable, which
        // List does not promise to be.
        args.putSerializable("pics", new ArrayList<>(list));
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Topics.InfoBean.ListPicUrlinfoBean> list = (List<Topics.InfoBean.ListPicUrlinfoBean>) getArguments().getSerializable("pics");
        ImageView image = new ImageView(getActivity());
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load stops when
        // the fragment is destroyed.
        Glide.with(this).load(Utils.getRealyUrl(list.get(getArguments().getInt("position")).getUrl())).into(image);
        return image;
    }
}
