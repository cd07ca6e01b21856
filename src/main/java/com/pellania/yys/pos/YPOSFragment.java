/*
 * Shows a page of POS offers: a banner carousel and an ad image taken from the user's config, a
 * featured offer panel, and a grid of further offers. onCreateView binds the views, wires the
 * click handlers, may show a one-time red packet dialog and requests the bank list. onResume then
 * calls getPOSlist, whose callback refills mList and mTJ; updateView and the grid adapter read
 * those two fields. The featured panel, its button and every grid cell lead to toDetailActity,
 * which opens YPOSActivity with the offer's id. The config values show_shop and role decide
 * whether the shop label is hidden and whether it opens YMyShopActivity or YShopActivity.
 */
package com.pellania.yys.pos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.PageChangeListener;
import com.pellania.yys.R;
import com.pellania.yys.YConEntity;
import com.pellania.yys.YLog;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YUser;
import com.pellania.yys.share.YShareActivity;
import com.pellania.yys.shop.YMyShopActivity;
import com.pellania.yys.shop.YShopActivity;
import com.pellania.yys.view.YBannerView;
import com.pellania.yys.view.YGridView;
import com.pellania.yys.view.YImgScrollAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YPOSFragment extends Fragment {
    /**
     * Argument keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key in the "sp" preferences file; it reads as true until showNewPack has shown the red
     * packet dialog once, and is then stored as false.
     */
    private static String PACKSHOW="luckmoney";
    /**
     * Hold the two values given to newInstance, restored from the arguments bundle in onCreate.
     */
    private String mParam1;
    private String mParam2;

    private TextView mTVNum,mTVName,mTVFeature,mTVPrice,mTVOldPrice,mTVDian;
    private ImageView mIVPOS,mIVAD;
    private TextView mTVGet;
    private RelativeLayout relativeLayout;
    private RelativeLayout mHomeLayout;


    /**
     * Featured offer from the last successful getPOSlist response; it is null until then, so the
     * panel's click handlers and updateView check for null.
     */
    private YPosEntity mTJ;
    private BaseAdapter mAdapter;
    private YGridView mGridView;
    /**
     * Backing list of the grid, cleared and refilled in place on the UI thread by getPOSlist. The
     * item click handler and Myadapter both index this same object, so a position means the same
     * offer in each.
     */
    private List<YPosEntity> mList = new ArrayList<>();

    /**
     * onButtonPressed forwards to this listener only while it is non-null; onDetach resets it to
     * null.
     */
    private OnFragmentInteractionListener mListener;
    private YBannerView bannerView;

    public YPOSFragment() {
    }


    /**
     * Putting the strings in the arguments bundle keeps them available if the system recreates the
     * fragment through the public no-argument constructor.
     */
    public static YPOSFragment newInstance(String param1, String param2) {
        YPOSFragment fragment = new YPOSFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        // The list is fetched on every resume, so returning from a detail or shop screen reloads
        // the offers.
        super.onResume();
        getPOSlist();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ypo, container, false);

        mGridView = (YGridView)view.findViewById(R.id.gridView);
        relativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout);
        mTVNum = (TextView)view.findViewById(R.id.textView4);
        mTVName = (TextView) view.findViewById(R.id.textView);
        mTVFeature = (TextView)view.findViewById(R.id.textView1);
        mTVPrice= (TextView)view.findViewById(R.id.textView2);
        mTVOldPrice = (TextView)view.findViewById(R.id.textView3);
        mTVDian = (TextView)view.findViewById(R.id.textView9);

        mTVGet = (TextView)view.findViewById(R.id.button);
        mIVPOS = (ImageView)view.findViewById(R.id.imageView);
        mIVAD = view.findViewById(R.id.imageViewAD);

        bannerView=view.findViewById(R.id.YBannerView);
        mHomeLayout=view.findViewById(R.id.homelayout);

//设置广告
        ArrayList<HashMap<String,String>> listbitmap=new ArrayList<HashMap<String,String>>();
        // Builds one map per getMall2 entry with keys "image" and "url", in the config's order;
        // with no config the carousel stays empty.
        if (YUser.getInstance().getConfig()!=null)
        for (YConEntity.Mall mall : YUser.getInstance().getConfig().getMall2()){
            HashMap<String,String> map=new HashMap<String,String>();
            map.put("image",mall.thumb);
            map.put("url",mall.url);
            listbitmap.add(map);
        }

        // The carousel adapter gets the image and url maps built above, in config order.
        YImgScrollAdapter adapter=new YImgScrollAdapter(getActivity(),listbitmap,mHomeLayout);
        bannerView.setAdapter(adapter);
        bannerView.setOnPageChangeListener(new PageChangeListener(adapter));
        bannerView.requestFocus();

        // The ad image is loaded only when a config exists and its getMall thumb is set; otherwise
        // Glide is never called and mIVAD keeps whatever the layout gave it.
        if (YUser.getInstance().getConfig()!=null && YUser.getInstance().getConfig().getMall().thumb!=null){
            Glide.with(getActivity()).load(YUser.getInstance().getConfig().getMall().thumb).into(mIVAD);
        }

        mIVAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a config there is no URL to open, so the tap does nothing.
                if (YUser.getInstance().getConfig()==null){
                    return;
                }
                Intent intent = new Intent(getActivity(), YProtocolActivity.class);
                // The mall entry's URL goes to YProtocolActivity under the "html" extra.
                intent.putExtra("html", YUser.getInstance().getConfig().getMall().url);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.imageViewShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), YShareActivity.class));
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to open until a featured entity has arrived.
                if (mTJ != null) {
                    toDetailActity(mTJ.id);
                }
            }
        });
        mTVGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTJ != null) {
                    toDetailActity(mTJ.id);
                }
            }
        });
        // A show_shop of "0" makes the label INVISIBLE, so it still takes up its space in the
        // layout.
        if (YUser.getInstance().getConfig()!=null && YUser.getInstance().getConfig().show_shop.equals("0")){
            mTVDian.setVisibility(View.INVISIBLE);
        }
        // A show_shop of "2" or a role of "2" relabels it "我的店铺" and opens YMyShopActivity. Any
        // other case, including no config, opens YShopActivity; for example show_shop "1" with
        // role "2" still opens my shop.
        if (YUser.getInstance().getConfig()!=null && (YUser.getInstance().getConfig().show_shop.equals("2") || YUser.getInstance().getConfig().role.equals("2"))){
            mTVDian.setText("我的店铺");
            mTVDian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(),YMyShopActivity.class));
                }
            });
        }else {
            mTVDian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(),YShopActivity.class));
                }
            });
        }

        // The adapter starts over an empty mList; the grid fills once getPOSlist reports success.
        mAdapter = new Myadapter(mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                YLog.d("onitemclick ");
                // The position indexes mList directly, the same list Myadapter.getView reads.
                toDetailActity(mList.get(position).id);
            }
        });

        // Both run on each view creation. showNewPack expects YUser's info to be set and its
        // newpack to parse as a float.
        showNewPack();
        getBanklist();
        return  view;
    }

    private void getBanklist(){

        // The result goes only to the base callback; nothing in this fragment reads it.
        YUser.getInstance().getBankList(new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                super.result(bean);

            }
        });
    }


    /**
     * Shows the full-screen red packet dialog at most once per "sp" preferences file, and only
     * while the user's newpack amount is above zero. For example, newpack "5.00" with the flag
     * unset shows it and stores false. A newpack of "0" leaves the flag untouched, so the dialog
     * can still appear later once the amount turns positive.
     */
    private void showNewPack(){

        float newpack= Float.valueOf(YUser.getInstance().getInfo().getNewpack());
        SharedPreferences sp=getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);

        if (newpack>0 && sp.getBoolean(PACKSHOW,true)){
            final Dialog dialog =new Dialog(getActivity(),R.style.DialogFullscreen);
            dialog.setContentView(R.layout.redbacket);
            dialog.findViewById(R.id.redpacket).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the packet opens YProtocolActivity on YUrl.ACTIVATE and closes the
                    // dialog.
                    Intent intent=new Intent(getActivity(), YProtocolActivity.class);
                    intent.putExtra("html", YUrl.ACTIVATE);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            // The flag is written before show(), so the dialog counts as seen even if it is closed
            // without a tap; commit writes synchronously.
            sp.edit().putBoolean(PACKSHOW,false).commit();
            dialog.show();
        }

    }

    /**
     * Shared by the featured panel, its button and the grid; the offer id travels as the "id"
     * extra to YPOSActivity.
     */
    private void toDetailActity(String id){

        Intent intent = new Intent(getActivity(), YPOSActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    /**
     * Asks YPOS for the offer list; the callback swaps in the new list and featured offer, then
     * refreshes the panel and the grid.
     */
    private void getPOSlist(){
        YPOS.getInstance().getPOS(new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
              // Only a success code of "1" replaces the list and the featured entity; any other
              // result leaves the last data on screen. A fragment that has left its activity
              // has nothing to show them on.
              if (bean.success.equals("1")){
                  if (getActivity() == null){
                      return;
                  }

                  // The callback's thread is not assumed to be the UI thread, so the list the grid
                  // reads, view updates and the adapter refresh are all posted there.
                  getActivity().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          mList.clear();
                          for (Object posEntity : bean.data.getList())
                          {
                              // Each element of getList is cast to YPosEntity, so the response
                              // data is expected to hold only that type.
                              mList.add((YPosEntity) posEntity);
                          }
                          // If getTj returns null, updateView returns early and the panel keeps
                          // whatever it last showed.
                          mTJ = (YPosEntity) bean.data.getTj();

                          updateView();
                          mAdapter.notifyDataSetChanged();
                      }
                  });
              }
            }
        });
    }


    /**
     * Fills the featured panel from mTJ; nothing changes when mTJ or its sales is null.
     */
    private void updateView(){
        if (mTJ == null || mTJ.sales == null){
            return;
        }

        // The sales count is drawn in orange, then "人已领取" is appended without the span; for
        // example "120" shows as "120人已领取".
        SpannableString sh = new SpannableString(mTJ.sales);
        sh.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), 0, mTJ.sales.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVNum.setText(sh);
        mTVNum.append("人已领取");
        mTVName.setText(mTJ.title);
        mTVFeature.setText(mTJ.subtitle);
        //设置价格字体大小
        SpannableString sp = new SpannableString(mTJ.price);
        // All but the last two characters of the price are drawn at 24 dp (true means dip units).
        // For example "99.00" gives "99." large and "00" at the view's own size. The span end of
        // length-2 means price must be at least two characters.
        AbsoluteSizeSpan ss=new AbsoluteSizeSpan(24,true);
        sp.setSpan(ss, 0, sp.length()-2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The yuan sign is set first, then the sized price is appended after it.
        mTVPrice.setText("￥");
        mTVPrice.append(sp);
        mTVOldPrice.setText("原价："+ mTJ.market_price);

        Glide.with(getActivity()).load(mTJ.cover).into(mIVPOS);
        // A price that parses to zero, such as "0.00", shows the claim button and hides both price
        // views.
        if (Float.valueOf(mTJ.price) == 0.00f){
            mTVGet.setVisibility(View.VISIBLE);
            mTVPrice.setVisibility(View.INVISIBLE);
            mTVOldPrice.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Passes the uri on to mListener when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Grid adapter whose count and cells come from the fragment's mList. getItem returns null and
     * getItemId returns 0, so callers look items up in mList by position, as the item click
     * handler does.
     */
    class Myadapter extends BaseAdapter{

        private List<YPosEntity> li ;


       public Myadapter( List<YPosEntity> li){
            this.li = li;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {


            Viewholder viewholder;
            // A recycled cell keeps its Viewholder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if (view == null){
                viewholder = new Viewholder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.pos_grid_item,null);
                viewholder.mImageView = (ImageView)view.findViewById(R.id.imageView);
                viewholder.mNum = (TextView)view.findViewById(R.id.textView1);
                viewholder.mTitle =(TextView)view.findViewById(R.id.textView2);
                viewholder.mPrice =(TextView)view.findViewById(R.id.textView3);
                viewholder.mGet = (TextView) view.findViewById(R.id.button);

                view.setTag(viewholder);
            }else {
                viewholder =  (Viewholder)view.getTag();
            }
            YPosEntity data = mList.get(position);
            // A null cover skips the Glide load for this cell.
            if (data.cover != null) {
                Glide.with(getActivity()).load(data.cover).into(viewholder.mImageView);
            }
            viewholder.mTitle.setText(data.title);
            // A non-zero price replaces the button's text; a zero price shows the layout's "免费领取".
            if (Float.valueOf(data.price)!= 0.00f){
                viewholder.mGet.setText(data.price);
            }else {
                viewholder.mGet.setText("免费领取");
            }
            // Same orange count plus suffix as the featured panel, for example "37人已领取".
            SpannableString sh = new SpannableString(data.sales);
            sh.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), 0, data.sales.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewholder.mNum.setText(sh);
            viewholder.mNum.append("人已领取");
            // The rate follows the "费率：" prefix unchanged.
            viewholder.mPrice.setText("费率："+data.rate);
            return view;
        }


        /**
         * Caches one cell's child views so getView can rebind them without searching the layout
         * again.
         */
        class Viewholder {
            TextView mGet,mPrice,mTitle,mNum;
            ImageView mImageView;
        }
    }
}
