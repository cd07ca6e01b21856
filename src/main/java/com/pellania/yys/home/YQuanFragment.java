/*
 * Loads one page of rights tasks of a given type and shows them in a list. The type comes from the
 * first argument and defaults to "0". Each onResume calls getlist, which asks YRight for page
 * mPage. On success it replaces mList on the UI thread and refreshes Myadapter. The adapter reads
 * mList directly, so the list view shows the fragment's current rows: logo, audit icon, name,
 * price, source and a joined/total count.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.view.YListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rights tasks of the given type.
 * Use the {@link YQuanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YQuanFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Shared with Myadapter. It is changed only on the UI thread inside getlist's runnable,
     * followed by notifyDataSetChanged.
     */
    private List<YRightBean.YRightEntity> mList = new ArrayList<>();
    private Myadapter mAdapter;
    private ListView mListView;
    private String mType = "0";
    /**
     * Starts at 1 and is sent as a string. It is not changed within this class, so each load asks
     * for the same page.
     */
    private int mPage = 1;
    public YQuanFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1, also used as the task type.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YQuanFragment.
     */
    public static YQuanFragment newInstance(String param1, String param2) {
        YQuanFragment fragment = new YQuanFragment();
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
            mType = mParam1;
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list each time the fragment becomes active
        // again. onResume runs after onCreateView, so mAdapter exists when the posted refresh
        // runs.
        getlist();
    }

    private void getlist() {
        YRight.getInstance().getUpTaskList(mType, String.valueOf(mPage), new YResultCallback() {
            @Override
            public void result(YResultBean result) {
                super.result(result);
                // On success "1" the whole list is replaced. Other results keep the current rows.
                // A reply after the fragment has left its activity is dropped.
                if(result.success.equals("1") && getActivity() != null){
                    // The list change and the adapter refresh are posted to the UI thread because
                    // the list view reads mList there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.clear();
                            // The rows of result.data.getList() are copied into mList rather than
                            // the list being kept, so the adapter holds one list instance for its
                            // whole life.
                            mList.addAll(result.data.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yquan, container, false);
        // The view is a YListView held through its ListView type; only ListView methods are used
        // on it.
        mListView = (YListView) view.findViewById(R.id.listView);
        mAdapter = new Myadapter(mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(mList.size()>0){
                    if(position < mList.size()){

                    }
                }
            }
        });
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the listener only if it implements OnFragmentInteractionListener.
        // Otherwise mListener stays null and onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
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
     * Rows come from mList: getCount reads its size, and getView reads the entity at each
     * position. getItem returns null and getItemId returns 0 for every row, so rows are reached
     * only through mList by position.
     */
    class Myadapter extends BaseAdapter {
        private List<YRightBean.YRightEntity> li;

        public Myadapter(List<YRightBean.YRightEntity> li) {

            this.li = li;
        }

        @Override
        public int getCount() {
            return mList.size();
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
            Viewholder hold;

            // A row layout is inflated only when no recycled view is given. Its child views are
            // found once and kept in a Viewholder set as the tag, and recycled views take that
            // holder back from the tag.
            if (convertView == null) {
                hold = new Viewholder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.right_item1, null);
                hold.mImageView = (ImageView) convertView.findViewById(R.id.imageView1);
                hold.mImageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                hold.mTitle = (TextView) convertView.findViewById(R.id.textView1);
                hold.mFrom = (TextView) convertView.findViewById(R.id.textView2);
                hold.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
                hold.mPrice = (TextView) convertView.findViewById(R.id.textView3);
                hold.mNum = (TextView) convertView.findViewById(R.id.textView4);
                convertView.setTag(hold);
            }else{
                hold = (Viewholder) convertView.getTag();
            }

            // The checkbox in the row layout is hidden in this list but still takes up its space.
            hold.cb.setVisibility(View.INVISIBLE);
            YRightBean.YRightEntity entity = mList.get(position);
            // Glide loads the logo asynchronously into the second image, only when the entity has
            // one.
            if(entity.logo!=null){
                Glide.with(getActivity()).load(entity.logo).into(hold.mImageView2);
            }
            // audit_status 0 and -1 each pick their own status icon; any other value leaves the
            // image view as it was.
            switch(entity.audit_status){
                case 0:
                    hold.mImageView.setImageResource(R.mipmap.img_quanyimaimai_wodemaidan_chenggong2);
                    break;
                case -1:
                    hold.mImageView.setImageResource(R.mipmap.img_quanyimaimai_wodemaidan_chenggong3);
                    break;
            }
            hold.mTitle.setText(entity.name);
            if(Float.valueOf(entity.price) != 0.0f) {
                hold.mPrice.setText(entity.price);
            }
            String num2 = entity.num;
            SpannableString spannable = new SpannableString(num2);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorOrange));
            spannable.setSpan(span,0,num2.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The count reads joined over total: join_num 3 and num 10 give "3/10".
            hold.mNum.setText(entity.join_num + "/" + entity.num);
            hold.mPrice.setText(entity.price);
            // source fills the "from" text on each bind, so a recycled row never keeps an older
            // source.
            hold.mFrom.setText(entity.source);
            return convertView;
        }
        class Viewholder{
            ImageView mImageView,mImageView2;
            TextView mTitle,mFrom,mPrice,mNum;
            CheckBox cb;

        }
    }
}
