/*
 * Pages through a list of picture entries, with one ImageFragment built per position. Each
 * fragment receives the whole list and its own index. As a FragmentStatePagerAdapter, it may
 * destroy fragments for off-screen pages while keeping their saved state, and it calls getItem
 * again to rebuild them.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.it.picliu.fanyu.shuyou.fragment.ImageFragment;

import com.fy.sy.dataapi.appModel.Topics;

import java.util.List;

/**
 * 图片ViewPager适配器
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    List<Topics.InfoBean.ListPicUrlinfoBean> mDatas;
    private static final String IMAGE_URL = "image";

    public ImageViewPagerAdapter(FragmentManager fm, List<Topics.InfoBean.ListPicUrlinfoBean> data) {
        super(fm);
        mDatas = data;
    }

    @Override
    public Fragment getItem(int position) {
        Topics.InfoBean.ListPicUrlinfoBean mData = mDatas.get(position);
        // Each page gets the full list plus its index, so the fragment selects its own entry.
        return new ImageFragment(mDatas,position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }
}
