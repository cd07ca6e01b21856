/*
 * Binds a list of YXPEntity posts to rows of the list_xp_item2 layout, reusing row views through a
 * Viewholder kept in each view's tag. Each row shows the poster's logo and name, up to three
 * thumbnails parsed from a comma-separated string, time, title, description, fan count and reply
 * count, plus an action button. In normal mode the button calls YUser.guanzhu with the poster id;
 * in collect mode, set through the four-argument constructor, it reads "删除收藏" and calls
 * YXP.delfavour with the post id. After either request returns, the Handler, if any, gets empty
 * message 0, and the server's msg is toasted on the main thread.
 */
package com.pellania.yys.xp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.util.GlideRoundTransform;

import java.util.List;

public class YGZAdapter extends BaseAdapter{

    private Context context;
    private List<YXPBean.YXPEntity> list;

    /**
     * False with the two-argument constructor; when true, every row's button runs the delfavour
     * branch.
     */
    private boolean collect = false;
    /**
     * Null with the two-argument constructor, so each callback checks it before sending.
     */
    Handler mHandler;

    public YGZAdapter(List<YXPBean.YXPEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public YGZAdapter(List<YXPBean.YXPEntity> list, Context context,boolean collect,Handler mHandler) {
        this.list = list;
        this.context = context;
        this.collect = collect;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Viewholder holder;
        //判断是否已经加载
        if (convertView == null) {    //是空就重新加载布局
            holder = new Viewholder();
            view = LayoutInflater.from(context).inflate(R.layout.list_xp_item2, null);

            holder.imgLogo = (ImageView) view.findViewById(R.id.imageView);
            holder.img1 = (ImageView) view.findViewById(R.id.imageView1);
            holder.img2 = (ImageView) view.findViewById(R.id.imageView2);
            holder.img3 = (ImageView) view.findViewById(R.id.imageView3);

            holder.tvType = (TextView) view.findViewById(R.id.textView);
            holder.tvTimes = (TextView) view.findViewById(R.id.textView1);
            holder.tvGZ = (TextView) view.findViewById(R.id.textView2);
            holder.tvContent = (TextView) view.findViewById(R.id.textView5);
            holder.tvTitle = (TextView) view.findViewById(R.id.textView4);
            holder.tvNum = (TextView) view.findViewById(R.id.textView7);
            holder.tvComment = (TextView) view.findViewById(R.id.textView8);

            holder.ll = (LinearLayout) view.findViewById(R.id.linearLayout);

            view.setTag(holder);    //设置tag
        } else {   //如果有了就重复使用
            view = convertView;
            holder = (Viewholder) view.getTag(); //从tag中获取view

        }

        // Rewritten on every bind, since a reused view may carry the position of the row it showed
        // before.
        holder.tvGZ.setTag(position);

        final YXPBean.YXPEntity post = list.get(position);

        // Only null falls back to the bundled image; an empty string is still handed to Glide.
        if (post.logo != null) {
            Glide.with(context).load(post.logo).into(holder.imgLogo);
        }else{
            holder.imgLogo.setImageResource(R.mipmap.cbc);
        }

        if( post.thumbs!=null&&!post.thumbs.equals("") ){
            // Entries are not trimmed one by one: "a.jpg, b.jpg" splits into "a.jpg" and " b.jpg",
            // which fill the first two image views while the third is cleared.
            String thumbs = post.thumbs.trim();
            String[] imgs = thumbs.split(",");

            ImageView[] mIVs = {holder.img1,holder.img2,holder.img3};

            // split drops trailing empty strings, so a value made only of commas, such as ",,",
            // gives length 0 and hides the strip; a value of spaces trims to "" and still gives
            // one empty entry.
            if(imgs.length > 0){
                holder. ll.setVisibility(View.VISIBLE);
                // only as many thumbnails as there are image views; the views left over are
                // emptied, so a reused row does not keep the previous item's pictures
                for (int i = 0; i < mIVs.length; i++) {
                    if (i < imgs.length) {
                        Glide.with(context).load(imgs[i])
                                .bitmapTransform(new GlideRoundTransform(context, 2))
                                .into(mIVs[i]);
                    } else {
                        Glide.clear(mIVs[i]);
                        mIVs[i].setImageDrawable(null);
                    }
                }
            }else{
                holder. ll.setVisibility(View.GONE);
            }


        }else{
            holder. ll.setVisibility(View.GONE);
        }

        holder. tvTimes.setText(post.inputtime);

        // Any other value, null included, shows "关注".
        if(post.is_guanzhu!=null && post.is_guanzhu.equals("1")){
            holder.tvGZ.setText("已关注");
        }else{
            holder.tvGZ.setText("关注");
        }

        holder.tvType.setText(post.name);
        holder.tvTitle. setText(post.title);
        holder.tvContent.setText(post.description);
        holder.tvNum. setText(post.fans_num);
        holder.tvComment. setText(post.reply);

        // The poster's logo and name open its page.
        View.OnClickListener poster = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, YGZActivity.class).putExtra("postid", post.poster_id));
            }
        };
        holder.imgLogo.setOnClickListener(poster);
        holder.tvType.setOnClickListener(poster);

        // Collect mode overrides whichever label was set just above.
        if(collect){
            holder.tvGZ.setText("删除收藏");
        }

        // A fresh listener on each bind captures this row's post, not the item the reused
        // view showed before.
        holder.tvGZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collect is fixed at construction, so every row of one adapter takes the same
                // branch.
                if (!collect) {
                    YUser.getInstance(). guanzhu(post.poster_id, new YResultCallback() {
                        @Override
                        public void result(final YResultBean result) {
                            super.result(result);
                            // The Handler is told before the toast is posted, and from the
                            // callback's own thread.
                            if(mHandler!=null){
                                mHandler.sendEmptyMessage(0);
                            }

                            // The toast is posted to the main thread, so this callback thread
                            // goes on and ends.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }else{
                    // Removal goes by the post's own id, while the other branch uses poster_id.
                    YXP.getInstance().delfavour(post.id, new YResultCallback() {
                        @Override
                        public void result(final YResultBean result) {
                            super.result(result);
                            if(mHandler!=null){
                                mHandler.sendEmptyMessage(0);
                            }

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Child views of one row, found once when the row is inflated and then read back from the tag
     * on reuse.
     */
    class Viewholder {
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView imgLogo;
        TextView tvTitle;
        TextView tvType;
        TextView tvTimes;
        TextView tvGZ;
        TextView tvContent;
        TextView tvNum;
        TextView tvComment;

        /**
         * Visible only when the thumbnail string yields at least one entry.
         */
        LinearLayout ll;
    }
}
