package com.pellania.yys;

import android.widget.BaseAdapter;

/**
 * An adapter of the image-URL grids (see YRightDetailActivity.MyAdapter).
 */
public abstract class GridViewAdapter extends BaseAdapter {
}
