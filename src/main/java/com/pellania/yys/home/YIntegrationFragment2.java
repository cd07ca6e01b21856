/*
 * Looks up a merchant by the number typed in and shows the reply in a form. The lookup type comes
 * from the first argument and defaults to "1". When the view is built, type "2" relabels four
 * rows, shows two extra rows and hides the mcc view. Pressing the button hides the keyboard and
 * sends the number and the type to YUser.mcc. On success the callback posts to the UI thread,
 * fills the result fields and turns the two blacklist flags into messages.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;

/**
 * Looks up the MCC and blacklist information of a merchant number.
 * Use the {@link YIntegrationFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YIntegrationFragment2 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * The EditTexts hold the lookup input (mETNo) and the six result values written by the
     * callback. mll and mll2 are made visible only for type "2".
     */
    private Button mBtnMcc;
    private EditText mETNo, mETMcc1, mETMerch, mEType, mETOrg, mETBlack, mETBlack2;
    private TextView mTV1, mTV2, mTV3, mTV4, mTV5, mTV6;
    private LinearLayout mll, mll2;
    public YIntegrationFragment2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1, also used as the lookup type.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YIntegrationFragment2.
     */
    public static YIntegrationFragment2 newInstance(String param1, String param2) {
        YIntegrationFragment2 fragment = new YIntegrationFragment2();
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
            // The argument replaces the default of "1" held in type. Field initializers run at
            // construction, before onCreate, so this assignment wins. If the arguments hold no
            // param1, type becomes null, and the default layout branch below is taken.
            type = mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yintegration_fragment2, container, false);
        mBtnMcc = (Button) view.findViewById(R.id.button);
        mETNo = (EditText) view.findViewById(R.id.editText);
        mETMcc1 = (EditText) view.findViewById(R.id.editText1);
        mETMerch = (EditText) view.findViewById(R.id.editText2);
        mEType = (EditText) view.findViewById(R.id.editText3);
        mETOrg = (EditText) view.findViewById(R.id.editText4);
        mETBlack = (EditText) view.findViewById(R.id.editText5);
        mETBlack2 = (EditText) view.findViewById(R.id.editText6);
        mll = (LinearLayout) view.findViewById(R.id.linearLayout5);
        mll2 = (LinearLayout) view.findViewById(R.id.linearLayout6);
        mTV1 = (TextView) view.findViewById(R.id.textView3);
        mTV2 = (TextView) view.findViewById(R.id.textView4);
        mTV3 = (TextView) view.findViewById(R.id.textView5);
        mTV4 = (TextView) view.findViewById(R.id.textView6);
        mTV5 = (TextView) view.findViewById(R.id.textView7);
        mTV6 = (TextView) view.findViewById(R.id.textView8);
        // The layout is chosen once per view from type. Only the exact string "2" switches the
        // labels and visibility; "1", null or any other value keep the layout as inflated.
        if ("2".equals(type)) {
            mTV1.setText(R.string.jiaohang1);
            mTV2.setText(R.string.jiaohang2);
            mTV3.setText(R.string.jiaohang3);
            mTV4.setText(R.string.jiaohang4);
            mll.setVisibility(View.VISIBLE);
            mll2.setVisibility(View.VISIBLE);
            view.findViewById(R.id.mcc).setVisibility(View.GONE);
        }
        mBtnMcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The merchant number is sent as typed, even when it is an empty string. The same
                // type that chose the layout above goes with it.
                YUser.getInstance().mcc(mETNo.getText().toString(), type, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);

                        // Only success "1" fills the fields. Any other result leaves the previous
                        // values on screen, and a reply after the fragment has left its activity
                        // is dropped.
                        if (bean.success.equals("1") && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback hands back the base YResultBean type, so it is
                                    // cast here to YMccBean to reach the merchant info fields.
                                    YMccBean mccBean = (YMccBean) bean;
                                    // Each reply field goes into its own EditText: mcc into
                                    // mETMcc1, merch into mEType, keytype into mETMerch and jigou
                                    // into mETOrg.
                                    mETMcc1.setText(mccBean.data.getInfo().mcc);
                                    mEType.setText(mccBean.data.getInfo().merch);
                                    mETMerch.setText(mccBean.data.getInfo().keytype);
                                    mETOrg.setText(mccBean.data.getInfo().jigou);
                                    // Both blacklist flags map the same way: "1" shows a fixed
                                    // blacklisted message, "0" a fixed not-blacklisted message,
                                    // and any other value is shown as received. black fills
                                    // mETBlack and black1 fills mETBlack2.
                                    if (mccBean.data.getInfo().black.equals("1")) {
                                        mETBlack.setText("该商户为黑名单商户");
                                    } else if (mccBean.data.getInfo().black.equals("0")) {
                                        mETBlack.setText("该商户不在黑名单");
                                    } else {
                                        mETBlack.setText(mccBean.data.getInfo().black);
                                    }
                                    if (mccBean.data.getInfo().black1.equals("1")) {
                                        mETBlack2.setText("该商户为黑名单商户");
                                    } else if (mccBean.data.getInfo().black1.equals("0")) {
                                        mETBlack2.setText("该商户不在黑名单");
                                    } else {
                                        mETBlack2.setText(mccBean.data.getInfo().black1);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
        return view;
    }

    /**
     * Forwards uri to mListener only when it is non-null; onDetach clears it.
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
        // Clearing the listener on detach stops onButtonPressed from reaching the old host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Lookup type used both for the layout choice and for the request. It stays "1" when the
     * fragment has no arguments.
     */
    private String type = "1";
}
