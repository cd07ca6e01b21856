/*
 * Lists the signed-in user's orders in four tabs (awaiting payment, awaiting receipt, awaiting
 * comment, finished) and lets each row act on its order. The starting tab comes from the "index"
 * intent extra; the current tab is kept in status, type is the order type string sent to the
 * server, and page is the page to request next. getList fetches a page through YUser and replaces
 * or extends mList, which the inner adapter reads directly to build rows whose panels and buttons
 * depend on status. Row buttons cancel, pay, confirm receipt, show shipping info or open the
 * comment screen. Payment runs on a worker thread and reports back through mHandler, which moves
 * to the receipt tab on success.
 */
package com.pellania.yys.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pellania.yys.AuthResult;
import com.pellania.yys.PayResult;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YLog;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.goods.YDoCommentActivity;
import com.pellania.yys.goods.YOrder2Bean;
import com.pellania.yys.goods.YOrderBean;
import com.pellania.yys.goods.YOrderEntity;
import com.pellania.yys.goods.YShippingInfoActivity;
import com.pellania.yys.pos.YGetDetailActivity;
import com.pellania.yys.pos.YPOS;
import com.pellania.yys.pos.YPosEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YMallActivity extends YBaseActivity
{
    /**
     * Values for the what field of messages handled by mHandler; the payment thread posts
     * SDK_PAY_FLAG, and no shown code posts SDK_AUTH_FLAG.
     */
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    
    private ListView mListView;
    private LinearLayout mLinearlayout;
    private Button mBtnBack;
    private RadioGroup mRadioGroup;
    
    /**
     * Rows on screen, shared by getList, the adapter and every click handler; list positions and
     * button tags index into it.
     */
    private List<Goods> mList = new ArrayList<Goods>();
    private BaseAdapter mAdapter;
    
    /**
     * Radio button ids in the same order as the GOOD_STATUS constants, so radios[index] is the tab
     * that matches the starting status.
     */
    private int[] radios = { R.id.radiobutton0, R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3 };
    /**
     * Current tab. The adapter reads it on every bind to choose which panels and buttons a row
     * shows, and the row click handler reads it to allow taps only on unpaid orders.
     */
    private GOOD_STATUS status = GOOD_STATUS.UNPAY;
    /**
     * Starting tab from the intent, expected to be 0 to 3 because findView indexes radios with it.
     */
    private int index = 0;
    /**
     * 1-based page number for the next request; reset to 1 whenever the list must be reloaded from
     * the start.
     */
    private int page = 1;
    /**
     * Order type sent to the server, always the ordinal of status plus one, so "1" to "4".
     */
    private String type = "1";
    
    /**
     * Flat row model copied from each YOrderEntity in getList; tips1 holds the text that popTips
     * shows for the row.
     */
    class Goods
    {
        String brand;
        String desciption;
        String goodsid;
        String id;
        String img;
        String name;
        String oldPrice;
        String price;
        String tips1;
        String tips2;
    }
    
    /**
     * Declaration order matters: ordinal() + 1 gives the type string, and the order matches the
     * radios array.
     */
    enum GOOD_STATUS
    {
        UNPAY, // 待支付
        UNRECIEPT, // 待收货
        UNCOMMENT, // 待评价
        FINISHED // 已完成
    }
    
    /**
     * 弹出
     * 
     * @param tips
     */
    private void popTips(String tips)
    {
        // Inflates the tip layout and shows it centred over the whole window; its button closes
        // it.
        View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.pop_tips2, null);
        // The final true makes the popup focusable, so it takes key and touch input while it is
        // open.
        final PopupWindow mPop =
            new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        mPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        
        Button btn = (Button)view.findViewById(R.id.button2);
        TextView tv = (TextView)view.findViewById(R.id.textView);
        // The tip text is framed by a fixed heading line and a trailing blank line.
        tv.setText("温馨提示\n" + tips + "\n");
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPop.dismiss();
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymall);
        
        // 0 maps to UNPAY, 1 to UNRECIEPT, 2 to UNCOMMENT and 3 to FINISHED; any other value
        // leaves status at its UNPAY default.
        index = getIntent().getIntExtra("index", 0);
        switch (index)
        {
            case 0:
            {
                status = GOOD_STATUS.UNPAY;
                break;
            }
            case 1:
            {
                status = GOOD_STATUS.UNRECIEPT;
                break;
            }
            case 2:
            {
                status = GOOD_STATUS.UNCOMMENT;
                break;
            }
            case 3:
            {
                status = GOOD_STATUS.FINISHED;
                break;
            }
        }
        
        // For example, index 2 gives UNCOMMENT, ordinal 2, so type becomes "3".
        type = String.valueOf(status.ordinal() + 1);
        
        // findView checks the starting tab before setOnListener attaches the radio listener, so
        // that check fires no request; the first request comes from onResume.
        findView();
        setOnListener();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to this screen, so the list is requested again from page 1 after
        // the detail, comment or shipping screens close.
        page = 1;
        getList();
    }
    
    /**
     * 获取
     */
    private void getList()
    {
        // The tab is captured when the request starts so the reply can be compared with the tab
        // selected when it arrives, and a reply for a tab the user has left is dropped.
        final String requested = type;
        YUser.getInstance().getOrders(String.valueOf(page), type, new YResultCallback()
        {
            @Override
            public void result(YResultBean bean)
            {
                YOrderBean b = (YOrderBean)bean;
                // Only a success of "1" touches the list; on any other reply the rows on screen
                // stay as they are.
                if (bean.success.equals("1"))
                {
                    // Rows are built into a local list first, so mList is only touched inside the
                    // runnable on the main thread.
                    final List<Goods> rows = new ArrayList<Goods>();
                    for (YOrderEntity ye : b.data.getList())
                    {
                        Goods goods = new Goods();
                        goods.id = ye.getId();
                        goods.goodsid = ye.getGoodsid();
                        goods.img = ye.getCover();
                        goods.brand = ye.getBrand();
                        goods.name = ye.getName();
                        goods.price = ye.getPrice();
                        goods.oldPrice = ye.getMarket_price();
                        goods.desciption = ye.getTitle();
                        goods.tips1 = ye.tips;
                        rows.add(goods);
                    }
                    
                    // The list is changed and the adapter notified on the main thread, whichever
                    // thread delivers the result, and only while the tab that asked is selected.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!requested.equals(type))
                            {
                                return;
                            }
                            // page is read when the runnable runs: on page 1 the old rows are
                            // replaced, on later pages the new rows are appended after them.
                            if (page == 1)
                            {
                                mList.clear();
                            }
                            mList.addAll(rows);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
    
    @Override
    protected void findView()
    {
        mListView = (ListView)findViewById(R.id.listView);
        mBtnBack = (Button)findViewById(R.id.button);
        mLinearlayout = (LinearLayout)findViewById(R.id.linearLayout);
        mRadioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        // Checked here, before any listener exists, so selecting the starting tab does not start a
        // load.
        mRadioGroup.check(radios[index]);
        // This layout is hidden when the screen is built and is not shown again by any code here.
        mLinearlayout.setVisibility(View.GONE);
        // The adapter reads the mList field itself, so every change to mList followed by
        // notifyDataSetChanged shows up on screen.
        mAdapter = new Myadapter(mList);
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    protected void setOnListener()
    {
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        
        // Loads the next page when scrolling stops with the last row in view; for example, with 10
        // rows the last visible position 9 equals count - 1, so page goes from 1 to 2 and the new
        // rows are appended.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1))
                    {
                        // page is raised before the request, so each time scrolling stops at the
                        // bottom it asks for the following page.
                        ++page;
                        getList();
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Row taps only act on the unpaid tab; in the other tabs a tap does nothing and
                // the row buttons are the only actions.
                if (status == GOOD_STATUS.UNPAY)
                {
                    // Fetches the order by row id, parses the JSON reply with Gson and, on success
                    // "1", opens the detail screen with the order under "pos" and "pay" set to
                    // true; otherwise shows the server message.
                    YPOS.getInstance().getOrderInfo(mList.get(position).id, new YResultCallback()
                    {
                        @Override
                        public void result(String json)
                        {
                            YOrder2Bean bean = new Gson().fromJson(json, YOrder2Bean.class);
                            if (bean.success.equals("1"))
                            {
                                // 转到详情页
                                Intent intent = new Intent(mContext, YGetDetailActivity.class);
                                Bundle bundle = new Bundle();
                                YPosEntity pe = bean.data.getOrder();
                                // The order sent to the detail screen carries this row's id as
                                // orderid, in addition to the data returned by the server.
                                pe.orderid = mList.get(position).id;
                                bundle.putSerializable("pos", pe);
                                intent.putExtra("pay", true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                    }
                                });
                            }
                            else
                            {
                                showToast(bean.msg);
                            }
                        }
                    });
                }
            }
        });
        
        // 监听
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                // Same mapping as onCreate, keyed by radio button id instead of index; any other
                // id keeps the previous status.
                switch (checkedId)
                {
                    case R.id.radiobutton0:
                    {
                        status = GOOD_STATUS.UNPAY;
                        break;
                    }
                    case R.id.radiobutton1:
                    {
                        status = GOOD_STATUS.UNRECIEPT;
                        break;
                    }
                    case R.id.radiobutton2:
                    {
                        status = GOOD_STATUS.UNCOMMENT;
                        break;
                    }
                    case R.id.radiobutton3:
                    {
                        status = GOOD_STATUS.FINISHED;
                        break;
                    }
                }
                // Recomputing type and resetting page to 1 makes getList replace the old tab's
                // rows instead of appending to them.
                type = String.valueOf(status.ordinal() + 1);
                page = 1;
                getList();
            }
        });
    }
    
    /**
     * Built with the no-argument constructor while the Activity is being created, so it handles
     * messages on the main thread and can update views and show toasts posted from the payment
     * thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    @SuppressWarnings("unchecked")
                    PayResult result = new PayResult((Map<String, String>)msg.obj);
                    String resultInfo = result.getResult();
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        // Checking the receipt tab fires onCheckedChanged, which sets status to
                        // UNRECIEPT and reloads that tab from page 1.
                        mRadioGroup.check(R.id.radiobutton1);
                        Toast.makeText(YMallActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(YMallActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG:
                {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>)msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200"))
                    {
                        Toast.makeText(YMallActivity.this,
                            "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                            .show();
                    }
                    else
                    {
                        // 其他状态值则为授权失败
                        Toast.makeText(YMallActivity.this,
                            "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                            .show();
                        
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * Builds rows from the mList field, so its count is always the current size of mList.
     */
    class Myadapter extends BaseAdapter
    {
        class Viewholder
        {
            ImageView imgLogo;
            TextView tvBrand;
            TextView tvName;
            TextView tvDes;
            TextView tvPrice;
            TextView tvOldprice;
            Button btnPay;
            Button btnCancelOrder;
            Button btnConfirm;
            Button btnComment;
            Button btnLogistic;
            TextView tvView;
            LinearLayout llLogistic;
            LinearLayout llSeller;
            LinearLayout llBottom;
        }
        
        public Myadapter(List<Goods> list)
        {
        }
        
        @Override
        public int getCount()
        {
            return mList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            // A recycled view brings its holder in its tag, so the view lookups run only when a
            // new row view is inflated.
            Viewholder holder = null;
            if (view == null)
            {
                holder = new Viewholder();
                view = LayoutInflater.from(mContext).inflate(R.layout.list_item_goods, null);
                holder.imgLogo = (ImageView)view.findViewById(R.id.imageView);
                holder.tvBrand = (TextView)view.findViewById(R.id.textView);
                holder.tvName = (TextView)view.findViewById(R.id.textView1);
                holder.tvView = (TextView)view.findViewById(R.id.textView2);
                holder.tvDes = (TextView)view.findViewById(R.id.textView3);
                holder.tvPrice = (TextView)view.findViewById(R.id.textView4);
                holder.tvOldprice = (TextView)view.findViewById(R.id.textView5);
                holder.btnComment = (Button)view.findViewById(R.id.button3);
                holder.btnPay = (Button)view.findViewById(R.id.button);
                holder.btnCancelOrder = (Button)view.findViewById(R.id.button0);
                holder.btnConfirm = (Button)view.findViewById(R.id.button2);
                holder.btnLogistic = (Button)view.findViewById(R.id.button1);
                holder.llLogistic = (LinearLayout)view.findViewById(R.id.linearLayout1);
                holder.llSeller = (LinearLayout)view.findViewById(R.id.linearLayout2);
                holder.llBottom = (LinearLayout)view.findViewById(R.id.linearLayout3);
                view.setTag(holder);
            }
            else
            {
                holder = (Viewholder)view.getTag();
            }
            // Tags are reset on every bind because a recycled view's buttons now belong to a
            // different position; each click handler reads its row from the tag, not from the
            // position it was created with.
            holder.btnComment.setTag(Integer.valueOf(position));
            holder.btnConfirm.setTag(Integer.valueOf(position));
            holder.btnLogistic.setTag(Integer.valueOf(position));
            holder.btnCancelOrder.setTag(Integer.valueOf(position));
            holder.btnPay.setTag(Integer.valueOf(position));
            holder.tvView.setTag(Integer.valueOf(position));
            
            Goods g = mList.get(position);
            
            // 加载图片
            if (g.img != null)
            {
                Glide.with(mContext).load(g.img).into(holder.imgLogo);
            }
            
            // UNPAY shows seller info with cancel and pay; UNRECIEPT shows the logistics panel
            // with confirm and shipping; UNCOMMENT shows seller info with the comment button;
            // FINISHED hides the bottom bar and the cancel and pay buttons.
            switch (status)
            {
                case UNPAY:
                {
                    holder.llLogistic.setVisibility(View.GONE);
                    holder.llSeller.setVisibility(View.VISIBLE);
                    holder.llBottom.setVisibility(View.VISIBLE);
                    holder.btnCancelOrder.setVisibility(View.VISIBLE);
                    holder.btnPay.setVisibility(View.VISIBLE);
                    holder.btnConfirm.setVisibility(View.GONE);
                    holder.btnComment.setVisibility(View.GONE);
                    holder.btnLogistic.setVisibility(View.GONE);
                    break;
                }
                case UNRECIEPT:
                {
                    holder.llLogistic.setVisibility(View.VISIBLE);
                    holder.llSeller.setVisibility(View.GONE);
                    holder.llBottom.setVisibility(View.VISIBLE);
                    holder.btnComment.setVisibility(View.GONE);
                    holder.btnConfirm.setVisibility(View.VISIBLE);
                    holder.btnCancelOrder.setVisibility(View.GONE);
                    holder.btnPay.setVisibility(View.GONE);
                    holder.btnLogistic.setVisibility(View.VISIBLE);
                    break;
                }
                case UNCOMMENT:
                {
                    holder.llLogistic.setVisibility(View.GONE);
                    holder.llSeller.setVisibility(View.VISIBLE);
                    holder.llBottom.setVisibility(View.VISIBLE);
                    holder.btnComment.setVisibility(View.VISIBLE);
                    holder.btnCancelOrder.setVisibility(View.GONE);
                    holder.btnPay.setVisibility(View.GONE);
                    holder.btnConfirm.setVisibility(View.GONE);
                    holder.btnLogistic.setVisibility(View.GONE);
                    break;
                }
                case FINISHED:
                {
                    holder.llLogistic.setVisibility(View.GONE);
                    holder.llSeller.setVisibility(View.VISIBLE);
                    holder.llBottom.setVisibility(View.GONE);
                    holder.btnCancelOrder.setVisibility(View.GONE);
                    holder.btnPay.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
            
            holder.tvBrand.setText(g.brand);
            holder.tvName.setText(g.name);
            holder.tvDes.setText(g.desciption);
            holder.tvPrice.setText(g.price);
            holder.tvOldprice.setText(g.oldPrice);
            // setFlags replaces the paint's flags with exactly strike-through and anti-aliasing,
            // drawing the old price crossed out.
            holder.tvOldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            
            holder.tvView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = (Integer)v.getTag();
                    // Shows the tip text of the row this view was last bound to.
                    popTips(mList.get(pos).tips1);
                }
            });
            
            // 取消订单
            holder.btnCancelOrder.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = (Integer)v.getTag();
                    // Cancels the order by row id on the server and shows the server message
                    // whatever the result.
                    YUser.getInstance().delOrder(mList.get(pos).id, new YResultCallback()
                    {
                        @Override
                        public void result(YResultBean bean)
                        {
                            if (bean.success.equals("1"))
                            {
                                // After a successful cancel the list is requested again from
                                // page 1. The server message is shown either way.
                                page = 1;
                                getList();
                            }
                            showToast(bean.msg);
                        }
                    });
                }
            });
            
            // 支付
            holder.btnPay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = (Integer)v.getTag();
                    // Asks the server for a signed order string; on success "1" it is handed to
                    // the payment SDK on a new thread, and the server message is shown either way.
                    YPOS.getInstance().pay(mList.get(pos).id, new YResultCallback()
                    {
                        @Override
                        public void result(YResultBean bean)
                        {
                            if (bean.success.equals("1"))
                            {
                                // The signed string is final so the payment runnable can capture
                                // it.
                                final String orderInfo = bean.data.getSign();
                                Runnable payRunnable = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        PayTask alipay = new PayTask(YMallActivity.this);
                                        // payV2 blocks until payment ends, which is why it runs on
                                        // a separate thread and not on the main thread.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The result map goes to mHandler as an SDK_PAY_FLAG
                                        // message, so toasts and the tab switch happen on the main
                                        // thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                
                                // 在子线程中调用支付
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                            showToast(bean.msg);
                        }
                    });
                }
            });
            
            // 物流
            holder.btnLogistic.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = (Integer)v.getTag();
                    // Opens the shipping screen with the row's order id under "id".
                    Intent intent = new Intent(mContext, YShippingInfoActivity.class);
                    intent.putExtra("id", mList.get(pos).id);
                    startActivity(intent);
                }
            });
            
            // 评论
            holder.btnComment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    YLog.d("confirm");
                    int pos = (Integer)v.getTag();
                    // Opens the comment screen with the row's order id, image URL and brand as
                    // "id", "image" and "brand".
                    Intent intent = new Intent(mContext, YDoCommentActivity.class);
                    intent.putExtra("id", mList.get(pos).id);
                    intent.putExtra("image", mList.get(pos).img);
                    intent.putExtra("brand", mList.get(pos).brand);
                    startActivity(intent);
                }
            });
            
            // 收货
            holder.btnConfirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = (Integer)v.getTag();
                    // Confirms receipt by row id; on success "1" the await-comment tab is checked
                    // on the main thread, which fires the radio listener and reloads that tab from
                    // page 1. The server message is shown either way.
                    YUser.getInstance().confirmOrder(mList.get(pos).id, new YResultCallback()
                    {
                        @Override
                        public void result(YResultBean bean)
                        {
                            if (bean.success.equals("1"))
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        mRadioGroup.check(R.id.radiobutton2);
                                    }
                                });
                            }
                            showToast(bean.msg);
                        }
                    });
                }
            });
            return view;
        }
    }
}
