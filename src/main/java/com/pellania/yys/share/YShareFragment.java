/*
 * Builds the share screen, which has a thumbnail and share page from the cached config, totals and
 * tip texts from a fresh config request, and buttons to the rank list, the invitee list, a link
 * share window and a QR code screen. onCreateView finds every view and wires the listeners before
 * returning the root. onResume and onHiddenChanged both start the config request, whose callback
 * passes the result to updateView, and updateView posts the text changes to the UI thread. The
 * factory method and the listener interface follow the usual fragment pattern of passing arguments
 * through a Bundle.
 */
package com.pellania.yys.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YConEntity;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YQRCodeActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YShareWindow;
import com.pellania.yys.account.YRankActivity;
import com.pellania.yys.account.YUser;

public class YShareFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its parameters and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private Button mBtnRank,mBtnQRShare,mBtnLinkShare;
    private TextView mTVRec,mTVTotal,mTVMoney1,mTVMoney2,mTVTips1,mTVTips2;
    private ImageView mIV;
    public YShareFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YShareFragment.
     */
    public static YShareFragment newInstance(String param1, String param2) {
        YShareFragment fragment = new YShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are no arguments when the fragment is built with the empty constructor, and then
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_yshare, container, false);
        mBtnRank=(Button)root. findViewById(R.id.button3);
        mTVRec=(TextView)root.findViewById(R.id.tvRec);
        mBtnLinkShare=(Button)root.findViewById(R.id.button);
        mBtnQRShare=(Button)root.findViewById(R.id.button1);
        mIV=(ImageView)root.findViewById(R.id.imageview);
        mTVTotal=(TextView)root.findViewById(R.id.textView);
        mTVMoney1=(TextView)root.findViewById(R.id.textView1);
        mTVMoney2=(TextView)root.findViewById(R.id.textView2);
        mTVTips1=(TextView)root.findViewById(R.id.textView7);
        mTVTips2=(TextView)root.findViewById(R.id.textView8);
        // The thumbnail loads only when the cached config and its share entry both exist;
        // otherwise nothing is loaded into mIV.
        if (YUser.getInstance().getConfig() !=null)
            if ( YUser.getInstance().getConfig().getShare()!=null){
                Glide.with(getActivity()).load(  YUser.getInstance().getConfig().getShare().thumb).into(mIV);
            }

        // Opens the configured share page, passing its url to YProtocolActivity under the "html"
        // extra. Like the thumbnail, it needs the config and its share entry.
        mIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YUser.getInstance().getConfig() == null || YUser.getInstance().getConfig().getShare() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), YProtocolActivity.class);
                intent.putExtra("html", YUser.getInstance().getConfig().getShare().url);
                startActivity(intent);
            }
        });
        // Listeners are attached only after all views are found, because setOnlistener uses the
        // button and text fields.
        setOnlistener();
         return root;
    }
    public void onResume(){
        super.onResume();
        // Uses the shown-state path, so the data refreshes on every resume and not only when the
        // fragment is unhidden.
        onHiddenChanged(false);

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment sends no request; the config is fetched only when the fragment is
        // visible.
        if (!hidden) {
            YResultCallback callback=new YResultCallback() {
                @Override
                public void result(YResultBean resultBean) {

                    if (resultBean.success.equals("1")){
                        // The config data is cast to YConEntity, and updateView receives it only
                        // when success is "1".
                        final YConEntity info= (YConEntity) resultBean.data.getInfo();
                        updateView(info);
                    }
                }
            };
            YUser.getInstance().getConfig(callback);
        }
    }

    private void updateView(final YConEntity info){

        // A fragment that has left its activity has no views to set.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTVTotal.setText(info.getRebate());
                // Each label prefixes the earned amount, so a child_effe of 12.5 shows 徒子帮你赚：12.5.
                mTVMoney1.setText("徒子帮你赚："+info.getChild_effe());
                mTVMoney2.setText("徒孙帮你赚："+info.getGra_effe());
                mTVTips1.setText(info.getShare_text1());
                mTVTips2.setText(info.getShare_text2());
            }
        });


    }
    private void setOnlistener(){
        mBtnRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YRankActivity.class));
            }
        });
        mTVRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recommendation text opens the invitee list in YApprenticeActivity.
                startActivity(new Intent(getActivity(),YApprenticeActivity.class));
            }
        });

        mBtnLinkShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YShareWindow.Builder builder=new YShareWindow.Builder(getActivity());
                builder.create();
            }
        });
        mBtnQRShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),YQRCodeActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Forwards the uri only while a listener is attached; onDetach clears mListener, so no call
     * reaches a host the fragment has left.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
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
}
