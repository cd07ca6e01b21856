/*
 * Shows the seller's order progress. Four entries open YMyBDActivity with type 1 to 4, and four
 * counters show success, fail, sold and profit figures from getMyConfig. The figures are fetched
 * on every resume and whenever the pager makes this page visible. Red dots mark new success or
 * fail orders by comparing the server counts with the counts saved through SPBean when the user
 * last opened those lists. The click handlers save the suc and fail values stored by the latest
 * reply.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.util.SPBean;

public class YRightFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView  mTVCheck,mTVSuccess,mTVFail,mTVDone;
    private TextView  mTVSusNum,mTVFailNum,mTVSaleNum,mTVProfit;

    private ImageView iVSuccessRed, iVFailRed, iVSaleRed;
    public YRightFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle so they survive fragment recreation, which
     * constructor parameters would not.
     */
    public static YRightFragment newInstance(String param1, String param2) {
        YRightFragment fragment = new YRightFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yright, container, false);
        // textView1 to 4 are the four list entries; textView5 to 8 are the sold, success, fail and
        // profit counters, in that order.
        mTVCheck = (TextView) view.findViewById(R.id.textView1);
        mTVSuccess = (TextView) view.findViewById(R.id.textView2);
        mTVFail = (TextView) view.findViewById(R.id.textView3);
        mTVDone = (TextView) view.findViewById(R.id.textView4);

        mTVSaleNum = (TextView) view.findViewById(R.id.textView5);
        mTVSusNum = (TextView) view.findViewById(R.id.textView6);
        mTVFailNum = (TextView) view.findViewById(R.id.textView7);
        mTVProfit = (TextView) view.findViewById(R.id.textView8);

        // Dots for new success orders and new fail orders.
        iVSuccessRed = (ImageView) view.findViewById(R.id.imageView1);
        iVFailRed = (ImageView) view.findViewById(R.id.imageView2);
        // The tabs' red dot: in the parent fragment's view when nested (the Rights tab), else in
        // the host activity's (YRightsActivity).
        iVSaleRed = (ImageView) (getParentFragment() != null ? getParentFragment().getView()
                : getActivity().getWindow().getDecorView()).findViewById(R.id.imageViewredhot);


        // Each entry opens YMyBDActivity with its own type: 1 here, 2 for success, 3 for fail and
        // 4 for done.
        mTVCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), YMyBDActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        mTVSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the success count from the last reply as seen, so the next refresh hides
                // the dot. With 5 successes and a saved 3 the dot shows; after this tap, 5 is
                // saved and 5 > 5 is false.
                SPBean.save(getContext(), SPBean.SALESUCCESSREDNUM, suc);
                Intent intent = new Intent(getActivity(), YMyBDActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        mTVFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the fail count as seen under its own key, in the same way.
                SPBean.save(getContext(), SPBean.SALEFAILREDNUM, fail);
                Intent intent = new Intent(getActivity(), YMyBDActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        mTVDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), YMyBDActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager calls this when the page becomes current, so switching to this tab refreshes
        // the counts. onResume covers returning from another screen.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getConfig();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getConfig();
    }

    String suc, fail, sale;
    private void getConfig(){
        YRight.getInstance().getMyConfig(new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                super.result(bean);
                // A reply after the fragment has left its activity is dropped.
                if(bean.success.equals("1") && getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each counter shows its number above its label, for example
                            // "7\n\n成功单数".
                            mTVSusNum.setText(bean.data.success + "\n\n成功单数");
                            mTVFailNum.setText(bean.data.fail + "\n\n失败单数");
                            mTVSaleNum.setText(bean.data.total + "\n\n出售单数");
                            mTVProfit.setText(bean.data.money + "\n\n累计盈利");

                            // Kept for the success and fail click handlers, which save these
                            // values as seen.
                            suc = bean.data.success;
                            fail = bean.data.fail;
                            SPBean.get(getContext(), SPBean.SALEREDNUM, "0");
                            String sus = SPBean.get(getContext(), SPBean.SALESUCCESSREDNUM, "0");
                            String savedFail = SPBean.get(getContext(), SPBean.SALEFAILREDNUM, "0");
                            // A dot shows when the server count is greater than the saved seen
                            // count. Both are whole numbers, so 10 is more than 9. Saved counts
                            // default to "0".
                            boolean sucRed = Integer.valueOf(bean.data.success) > Integer.valueOf(sus);
                            boolean failRed = Integer.valueOf(bean.data.fail) > Integer.valueOf(savedFail);

                            // INVISIBLE rather than GONE keeps each dot's space in the layout.
                            iVSuccessRed.setVisibility(sucRed ? View.VISIBLE : View.INVISIBLE);
                            iVFailRed.setVisibility(failRed ? View.VISIBLE : View.INVISIBLE);
                            // The tab dot shows when either list has new orders.
                            iVSaleRed.setVisibility(sucRed || failRed ? View.VISIBLE : View.INVISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Forwards the uri only when a listener is set.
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
        // The listener is dropped on detach so the fragment holds no reference to its former host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private OnFragmentInteractionListener mListener;
}
