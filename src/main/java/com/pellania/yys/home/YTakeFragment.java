/*
 * Fragment with a four-entry grid, a banner image and two image buttons, each of which opens
 * another screen. onCreate starts getConfig, whose reply sets url and question, the help pages
 * that the banner tap and grid entry 2 pass to YProtocolActivity. onCreateView builds the grid
 * rows from the parallel icon and iconTitle arrays and binds them with SpecialAdapter, which draws
 * each icon above its title. It then wires the clicks and calls getCheck, which changes
 * imageView2's image when the server reports a positive count. A host activity that implements
 * OnFragmentInteractionListener is kept from onAttach to onDetach.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YUser;
import com.pellania.yys.cs.CSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YTakeFragment extends Fragment {
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private BaseAdapter simAdapter;
    private GridView mGridView;
    private ImageView mIV;

    /**
     * icon and iconTitle are parallel arrays: index i gives one grid entry, and the same index is
     * the position handled in onItemClick. The build loop runs over icon.length, so iconTitle
     * needs at least as many entries.
     */
    private int[] icon = {R.mipmap.img_quanyimaimai_shouqian_tubiao1, R.mipmap.img_quanyimaimai_shouqian_tubiao2, R.mipmap.img_quanyimaimai_shouqian_tubiao3
        , R.mipmap.img_quanyimaimai_shouqian_tubiao4};
    private String[] iconTitle = {"收购列表", "备付金管理", "常见问题", "专属客服"};

    public YTakeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YTakeFragment.
     */
    public static YTakeFragment newInstance(String param1, String param2) {
        YTakeFragment fragment = new YTakeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance; with the plain
        // constructor both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The config request starts here, before the view exists. url and question stay null until
        // its reply arrives, and a tap before then passes a null html extra.
        getConfig();
    }

    private String url;
    private String question;
    /**
     * Both links are YUrl.HELP followed by an id from the config: banner_id for the banner and
     * question_id for the FAQ entry. They are assigned on the UI thread, where the click handlers
     * read them.
     */
    private void getConfig(){
        YRight.getInstance().getMyConfig(new YResultCallback(){
            @Override
            public void result(YResultBean bean) {
                super.result(bean);
                // A reply after the fragment has left its activity is dropped.
                if(bean.success.equals("1") && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            url = YUrl.HELP + bean.data.banner_id;
                            question = YUrl.HELP + bean.data.question_id;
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
        View v = inflater.inflate(R.layout.fragment_ytake, container, false);
        // Each row maps "image" to a drawable id and "text1" to a title. SimpleAdapter binds only
        // "text1" into textView1, as from and to list, and SpecialAdapter applies "image" itself.
        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", icon[i]);
            item.put("text1", iconTitle[i]);
            data_list.add(item);
        }
        mGridView = (GridView) v.findViewById(R.id.gridView);
        mIV = (ImageView) v.findViewById(R.id.imageView);
        mIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the banner opens the guide page at url in YProtocolActivity.
                Intent intent = new Intent(getActivity(), YProtocolActivity.class);
                intent.putExtra("html", url);
                intent.putExtra("title", "收券攻略");
                startActivity(intent);
            }
        });

        String[] from = {"text1"};
        int[] to = {R.id.textView1};

        v.findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),YUpActivity.class));
            }
        });
        // The count check runs on every onCreateView, so recreating the view asks the server
        // again.
        getCheck();

        v.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),YTasklistActivity.class);
                startActivity(intent);
            }
        });

        simAdapter = new SpecialAdapter(getActivity(), data_list, R.layout.grid_item, from, to);
        mGridView.setAdapter(simAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the iconTitle order: 0 opens YQuanListActivity, 1 opens
                // YBfjSetActivity, 2 opens the FAQ page at question, and 3 calls CSHelper with the
                // config's quanyi value. Any other position does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getContext(), YQuanListActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), YBfjSetActivity.class));
                        break;
                    case 2:
                        Intent intent = new Intent(getActivity(), YProtocolActivity.class);
                        intent.putExtra("html", question);
                        intent.putExtra("title", "常见问题");
                        startActivity(intent);
                        break;
                    case 3:
                        Map<String,Object> map = new HashMap<>();
                        // The quanyi value from the user config is passed to CSHelper under the
                        // key "cs"; without a config CSHelper shows its default id.
                        map.put("cs", YUser.getInstance().getConfig() == null ? null : YUser.getInstance().getConfig().quanyi);
                        CSHelper.getInstance().addCS(getContext(),map);
                        break;
                }
            }
        });
        return v;
    }

    /**
     * Asks YRight for a count. Only a successful reply whose count parses above 0 changes the
     * image, so a count of 0 keeps the layout's image. Integer.valueOf throws on a count that is
     * not a number.
     */
    private void getCheck(){
        YRight.getInstance().getCheckNum(new YResultCallback(){
            @Override
            public void result(YResultBean bean) {
                super.result(bean);
                if(bean.success.equals("1")){
                    if(Integer.valueOf(bean.data.count)>0 && getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have been destroyed while the request ran.
                                if (getView() != null)
                                    ((ImageView)getView().findViewById(R.id.imageView2)).setImageResource(R.mipmap.img_fabu_suspending);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Forwards a Uri to the host when the host implements OnFragmentInteractionListener; otherwise
     * the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, which
        // onButtonPressed checks for.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    class SpecialAdapter extends SimpleAdapter {

        private int[] colors = new int[]{-8671163, -11557390, -1017538, -2343049};

        /**
         * The adapter's own reference to the row list, used to read each row's "image" entry,
         * which SimpleAdapter does not bind.
         */
        private final List<? extends Map<String, ?>> mData;

        public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            mData = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass inflates or reuses the cell and fills textView1 with "text1"; the
            // icon is then set as the top compound drawable of that same TextView.
            View view = super.getView(position, convertView, parent);

            Map<String, ?> dataSet = mData.get(position);

            Integer imageId = (Integer) dataSet.get("image");
            // A zero id skips the drawable and leaves textView1 with only its text.
            if (imageId != 0) {
                ((TextView) view.findViewById(R.id.textView1)).setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
            }

            return view;
        }


    }
}
