/*
 * Feeds the pub topic list: each row shows a Topics.InfoBean's title, author avatar and name,
 * content, read and reply counts, the time since the last reply, and up to three picture
 * thumbnails. getView reuses rows through CommonViewHolder and trims each topic's picture list to
 * three entries in place. It loads each thumbnail through PhotoLoader with a Glide
 * BitmapImageViewTarget from getTarget, which also stores the loaded bitmap in the LruCacheUtils
 * memory cache. Tapping a thumbnail calls showPics, which opens BigimageActivity with the topic's
 * picture list and the index that was tapped.
 */
package cn.it.picliu.fanyu.shuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.acitivity.BigimageActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PhotoLoader;
import cn.it.picliu.fanyu.shuyou.utils.CommonViewHolder;
import cn.it.picliu.fanyu.shuyou.utils.LruCacheUtils;
import cn.it.picliu.fanyu.shuyou.utils.Utils;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.appModel.Topics;
import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 首页 酒馆 列表控件适配器
 */

public class PubAdapter extends BaseAdapter {
    private Context context;
    private List<Topics.InfoBean> infoBeen;
    private SimpleDateFormat dateFormat;
    /**
     * Shared across getView calls and reassigned from the memory cache on every bind.
     */
    private Bitmap bitmap;
    /**
     * Replaced with a new ImageView on every bind and handed to PhotoLoader; the visible
     * thumbnails get their bitmap through the target that getTarget builds.
     */
    private ImageView photoView;
    /**
     * The current time as text from dateFormat, parsed back in getView.
     */
    private String date;

    public PubAdapter(Context context, List<Topics.InfoBean> infoBeen) {
        this.context = context;
        this.infoBeen = infoBeen;
    }

    @Override
    public int getViewTypeCount() {
        // Four types, one for each picture count from 0 to 3 that getItemViewType returns.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the picture count, at most three as getView shows, or 0 when the list is null or
        // empty. The value must stay below getViewTypeCount().
        Topics.InfoBean infoBean = getItem(position);
        List<Topics.InfoBean.ListPicUrlinfoBean> listPicUrlinfo = infoBean.getListPicUrlinfo();
        return (listPicUrlinfo == null || listPicUrlinfo.size() <= 0) ? 0 : Math.min(listPicUrlinfo.size(), 3);
    }

    @Override
    public Topics.InfoBean getItem(int i) {
        return infoBeen.get(i);
    }

    @Override
    public int getCount() {
        // The count is the topic list's size, so the list passed to the constructor must be
        // non-null.
        return infoBeen.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        //先找出viewholder在管理View
        CommonViewHolder viewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.pub_listview_item);
        TextView tv_pub_item_title = viewHolder.getView(R.id.tv_pub_item_title, TextView.class);
        TextView tv_time_ago = viewHolder.getView(R.id.tv_time_ago, TextView.class);
        TextView tv_content = viewHolder.getView(R.id.tv_content, TextView.class);
        LinearLayout linearLayout_pub_image = viewHolder.getView(R.id.linearLayout_pub_image, LinearLayout.class);
        LinearLayout linearLayout_pub_image1 = viewHolder.getView(R.id.linearLayout_pub_image1, LinearLayout.class);
        LinearLayout linearLayout_pub_image2 = viewHolder.getView(R.id.linearLayout_pub_image2, LinearLayout.class);
        LinearLayout linearLayout_pub_image3 = viewHolder.getView(R.id.linearLayout_pub_image3, LinearLayout.class);
        ImageView iv_content_iamge1 = viewHolder.getView(R.id.iv_content_iamge1, ImageView.class);
        ImageView iv_content_iamge2 = viewHolder.getView(R.id.iv_content_iamge2, ImageView.class);
        ImageView iv_content_iamge3 = viewHolder.getView(R.id.iv_content_iamge3, ImageView.class);
        SmartImageView iv_head_iamgge = viewHolder.getView(R.id.iv_head_iamgge, SmartImageView.class);
        TextView tv_name = viewHolder.getView(R.id.tv_name, TextView.class);
        TextView tv_history_count = viewHolder.getView(R.id.tv_history_count, TextView.class);
        TextView tv_replay_count = viewHolder.getView(R.id.tv_replay_count, TextView.class);

        tv_pub_item_title.setText(infoBeen.get(position).getTitle());
        // The avatar path is relative to the platform host and is joined into a full URL here.
        iv_head_iamgge.setImageUrl(SyPlatform.getHost() + infoBeen.get(position).getAvatar());
        photoView = new ImageView(context);
        bitmap = LruCacheUtils.getInstance().getBitmapFromMemCache(SyPlatform.getHost());
        //从服务器拿下来的图片数量是不确定的,所以要做判断一张图片多余3张的只加载前三张
        List<Topics.InfoBean.ListPicUrlinfoBean> listPicUrlinfo = infoBeen.get(position).getListPicUrlinfo();
        // Removes entries from the end down to index 3, so a list of five keeps indexes 0 to 2.
        // This changes the topic's own list, so showPics and later getItemViewType calls see at
        // most three pictures.
        for (int i = listPicUrlinfo.size() - 1; i > 2; i--) {
            listPicUrlinfo.remove(i);
        }
        // Size 0 hides the whole picture strip with GONE; sizes 1 and 2 mark the unused slots
        // INVISIBLE, which keeps their layout space.
        switch (listPicUrlinfo.size()) {
            case 0:
                linearLayout_pub_image.setVisibility(View.GONE);
                break;
            case 1:
                if (getItemViewType(position) > 0) {
                    Topics.InfoBean.ListPicUrlinfoBean listPicUrlinfoBean = listPicUrlinfo.get(0);
                    if (bitmap != null)
                        photoView.setImageBitmap(bitmap);
                    else {
                        Log.d("piccccc", Utils.getRealyUrl(listPicUrlinfoBean.getUrl()));
                        // The URL comes from Utils.getRealyUrl; the target draws into
                        // iv_content_iamge1 and caches the bitmap under that same URL.
                        PhotoLoader.displayImageTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean.getUrl()), getTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean.getUrl()), iv_content_iamge1));
                    }
                    linearLayout_pub_image2.setVisibility(View.INVISIBLE);
                    linearLayout_pub_image3.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                if (getItemViewType(position) > 0) {
                    Topics.InfoBean.ListPicUrlinfoBean listPicUrlinfoBean = listPicUrlinfo.get(0);
                    if (bitmap != null)
                        photoView.setImageBitmap(bitmap);
                    else {

                        // The first and second pictures go to slots 1 and 2, each cached under its
                        // own URL.
                        PhotoLoader.displayImageTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean.getUrl()), getTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean.getUrl()), iv_content_iamge1));
                    }
                    Topics.InfoBean.ListPicUrlinfoBean listPicUrlinfoBean1 = listPicUrlinfo.get(1);
                    if (bitmap != null)
                        photoView.setImageBitmap(bitmap);
                    else {
                        PhotoLoader.displayImageTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean1.getUrl()), getTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean1.getUrl()), iv_content_iamge2));
                    }
                }
                linearLayout_pub_image3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                if (getItemViewType(position) > 0) {
                    Topics.InfoBean.ListPicUrlinfoBean listPicUrlinfoBean = listPicUrlinfo.get(0);
                    if (bitmap != null)
                        photoView.setImageBitmap(bitmap);
                    else {
                        // All three slots are filled, each from the picture at the matching index.
                        PhotoLoader.displayImageTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean.getUrl()), getTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean.getUrl()), iv_content_iamge1));
                    }
                    Topics.InfoBean.ListPicUrlinfoBean listPicUrlinfoBean1 = listPicUrlinfo.get(1);
                    if (bitmap != null)
                        photoView.setImageBitmap(bitmap);
                    else {
                        PhotoLoader.displayImageTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean1.getUrl()), getTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean1.getUrl()), iv_content_iamge2));
                    }
                    Topics.InfoBean.ListPicUrlinfoBean listPicUrlinfoBean2 = listPicUrlinfo.get(2);
                    if (bitmap != null)
                        photoView.setImageBitmap(bitmap);
                    else {
                        PhotoLoader.displayImageTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean2.getUrl()), getTarget(photoView, Utils.getRealyUrl(listPicUrlinfoBean2.getUrl()), iv_content_iamge3));
                    }
                }
                break;
        }
        Date now = new Date();
        // The pattern must match the server's lastReplyTime text. A mismatch throws
        // ParseException, which is caught below, and the time label is left empty.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = dateFormat.format(now);
        // Cleared first, so a recycled row shows nothing when parsing fails or the age falls
        // outside every range below.
        tv_time_ago.setText("");
        tv_history_count.setText(String.valueOf(infoBeen.get(position).getReadCount()));
        tv_replay_count.setText(String.valueOf(infoBeen.get(position).getReplyCount()));
        try {


            Date d1 = dateFormat.parse(date);//当前时间
            Date d2 = dateFormat.parse(infoBeen.get(position).getLastReplyTime());//最后回复时间
            // Age in whole seconds from the parsed last-reply time to now. A reply 150 s old gives
            // ct 150 and the label 2分钟前; one 90000 s (25 h) old gives 1天前.
            int ct = (int) ((System.currentTimeMillis() - d2.getTime()) / 1000);

            if (ct == 0) {
                tv_time_ago.setText("刚刚");
            }
            if (ct > 0 && ct < 60) {
                tv_time_ago.setText(ct + "秒前");
            }
            if (ct >= 60 && ct < 60 * 60) {
                tv_time_ago.setText(Math.max(ct / 60, 1) + "分钟前");
            }
            if (ct >= 60 * 60 && ct < 60 * 60 * 24) {
                tv_time_ago.setText(ct / 3600 + "小时前");
            }
            if (ct >= 60 * 60 * 24 && ct < 60 * 60 * 24 * 30) {
                tv_time_ago.setText((ct / 3600 / 24) + "天前");
            }
            // Months count as 30 days, so the last range ends at 360 days; older replies, and a ct
            // below zero, leave the label empty.
            if (ct >= 60 * 60 * 24 * 30 && ct < 60 * 60 * 24 * 30 * 12) {
                tv_time_ago.setText((ct / 3600 / 24 / 30) + "月前");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The body text is set after the time label, whether or not parsing succeeded.
        tv_content.setText(infoBeen.get(position).getContent());
        // Each thumbnail opens the viewer at its own index, and the listeners are replaced on
        // every bind.
        iv_content_iamge1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPics(position, 0);
            }
        });
        iv_content_iamge2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPics(position, 1);
            }
        });
        iv_content_iamge3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPics(position, 2);
            }
        });
        // The author name is bound last, and the reused or newly inflated row is returned.
        tv_name.setText(infoBeen.get(position).getUserName());
        return viewHolder.convertView;
    }

    /**
     * The ImageView parameter named target is the view the image is drawn into. Once the bitmap
     * is set, it is stored in the memory cache under url.
     */
    private BitmapImageViewTarget getTarget(ImageView photoView, String url, ImageView target) {
        // The bitmap is drawn into the target argument; url is used only as the cache key.
        return new BitmapImageViewTarget(target) {
            @Override
            protected void setResource(Bitmap resource) {
                // super draws the bitmap into the view first, and the cache insert then keeps each
                // loaded bitmap for reuse.
                super.setResource(resource);
                LruCacheUtils.getInstance().addBitmapToMemoryCache(url, resource);
            }
        };
    }

    private void showPics(int position, int picindex) {
        Topics.InfoBean item = getItem(position);
        Bundle bundle = new Bundle();
        // Sends the topic's picture list, already cut to at most three by getView, along with the
        // tapped index as picindex.
        bundle.putSerializable("pics", item.getListPicUrlinfo());
        Intent intent = new Intent(context, BigimageActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("picindex", picindex);
        context.startActivity(intent);
    }

}
