/*
 * Backs a pager with one ImageView page for each map in the list, loaded through Glide and cropped
 * to fill. At construction it also adds a row of indicator dots to the given RelativeLayout,
 * centred at its bottom. Pages are built when the pager asks for them, keyed by the view itself,
 * and removed when it destroys them. A tap hands the page's map to open, which picks either an
 * in-app web page or an outside video player.
 */
package com.pellania.yys.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YUrl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Banner pages: one image a page from the item's "image", with a row of indicator dots added to
 * the given layout. A tap opens the item's "url" page, plays its "video", or opens the page of its
 * "pos"/"id" ad (pos "3" a help page, else a news page).
 */
public class YImgScrollAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Each map is one page, read by the keys image, url, video, id and pos; the list is kept as
     * given and position indexes it directly.
     */
    private final ArrayList<HashMap<String, String>> mList;
    private final RadioGroup mIndicator;

    public YImgScrollAdapter(Context context, ArrayList<HashMap<String, String>> list, RelativeLayout layout) {
        mContext = context;
        mList = list;
        // The first dot starts checked and no dot reacts to taps; nothing in this class moves the
        // check when the page changes, so callers reach the group through getIndicator.
        mIndicator = new RadioGroup(context);
        mIndicator.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < list.size(); i++) {
            RadioButton dot = new RadioButton(context);
            dot.setClickable(false);
            dot.setChecked(i == 0);
            mIndicator.addView(dot);
        }
        // With zero or one item the dots are hidden, because there is nothing to switch between.
        mIndicator.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(mIndicator, params);
    }

    public ViewGroup getIndicator() {
        return mIndicator;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured as final so the click listener opens this page's own item.
        final HashMap<String, String> item = mList.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(item.get("image")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void open(HashMap<String, String> item) {
        String url = item.get("url");
        String video = item.get("video");
        String id = item.get("id");
        // An id overrides any url. For example, id "7" with pos "3" gives YUrl.HELP + "7", and any
        // other pos gives YUrl.PRO_NEWS + "7".
        if (id != null && !id.isEmpty()) {
            url = ("3".equals(item.get("pos")) ? YUrl.HELP : YUrl.PRO_NEWS) + id;
        }
        // A url wins over a video; with neither present, a tap does nothing.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(mContext, YProtocolActivity.class);
            intent.putExtra("html", url);
            mContext.startActivity(intent);
        } else if (video != null && !video.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(video), "video/*");
            mContext.startActivity(intent);
        }
    }
}
