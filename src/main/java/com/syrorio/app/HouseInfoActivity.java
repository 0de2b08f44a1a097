/*
 * Shows the detail screen for one listing. onCreate binds the views, reads house_sn and position
 * from the launching Intent, shows a loading dialog and fetches the listing by house_sn. When the
 * response status is "1", getHouseIonfo fills the price, text fields, photo slider and extra-fee
 * list. It also stores the name, description, first image and able_share value that showShare
 * reads later. initListeners measures the slider once after layout, and onScrollChanged uses that
 * height to fade a white header bar in over the photos. onPageSelected keeps the "current/total"
 * photo counter in step with the slider.
 */
package com.syrorio.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.syrorio.app.Adapter.MyOtherMoneyAdapter;
import com.syrorio.app.bean.HouseDetailObject;
import com.syrorio.app.bean.OtherMoney;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;
import com.syrorio.app.widget.ObservableScrollView;
import com.syrorio.app.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 房间详情界面
 */
public class HouseInfoActivity extends Activity implements ObservableScrollView.ScrollViewListener,ViewPagerEx.OnPageChangeListener {
    private TextView tv_sales_rental;//价格
    private TextView tv_house_name;//房源名称
    private TextView tv_house_type_txt;//房型
    private TextView tv_bedroom_count;//几居室
    private TextView tv_recommended_guests;//推荐人数
    private TextView tv_house_description;//描述
    private TextView tv_facilities_txt;//配套设施
    private TextView tv_checkin_description;//入住须知
    private TextView tv_time;//日期范围
    private SliderLayout mDemoSlider;//相册
    private TextView tv_share;//分享
    private TextView tv_more;//更多
    private ImageView iv_back;
    private RelativeLayout rl;
    /**
     * Set once by the global layout listener in initListeners. The scroll listener is attached in
     * the same callback, so onScrollChanged only ever sees the measured value.
     */
    private int imageHeight;//相册高度
    private String house_description;//分享内容
    private String house_name;//分享标题
    private String imgUrl;//分享图片
    private ObservableScrollView scrollView;

    /**
     * Filled from landlord_tel in getHouseIonfo.
     */
    String num = "";//电话
    int lineCount;
    private RefreshRecyclerView recyclerView;
    private MyOtherMoneyAdapter myOtherMoneyAdapter;
    private TextView tv_num;
    private LinearLayout ll_back;
    private View view;
    /**
     * Photo URLs in response order. initImg and onPageSelected both read its length for the
     * counter, so it must be filled before either one runs.
     */
    private String[] url;//商品图片
    private DialogHelper dialogHelper;
    private List<ImageView> imgList = new ArrayList<ImageView>();//商品图片集合
    /**
     * Read from the Intent in initView and sent as the only query parameter of the detail request.
     */
    private String house_sn = "";//房间id
    private String position = "";
    private boolean loc = false;
    private boolean moreFlag = true;
    private boolean tooMuch = false;//用于判断描述是否过长
    /**
     * True while the description is expanded. getHouseIonfo resets it to false, so each fetch
     * starts collapsed.
     */
    private boolean canFlag = false;//判断说明是否展开

    /**
     * Line count of the description, measured only after the TextView has been laid out.
     */
    private int line = 0;
    private String interFlag = "";
    /**
     * Copied from the response. The share button refuses only when this equals the string "false";
     * null, which it is before the response arrives, passes the check.
     */
    private String able_share;

    /**
     * Order matters here: initWidget binds the views that initView and initListeners use, and
     * initData starts the request last, after initView has read house_sn from the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseinfo);

        Apputils.setTranslucentStatus(this, true);
        initWidget();

        initView();
        initListeners();
        initData();
    }

    /**
     * 初始化组件
     */
    public void initWidget() {
        tv_sales_rental = (TextView) findViewById(R.id.tv_sales_rental);
        tv_house_name = (TextView) findViewById(R.id.tv_house_name);
        tv_house_type_txt = (TextView) findViewById(R.id.tv_house_type_txt);
        tv_bedroom_count = (TextView) findViewById(R.id.tv_bedroom_count);
        tv_recommended_guests = (TextView) findViewById(R.id.tv_recommended_guests);
        tv_house_description = (TextView) findViewById(R.id.tv_house_description);
        tv_facilities_txt = (TextView) findViewById(R.id.tv_facilities_txt);
        tv_checkin_description = (TextView) findViewById(R.id.tv_checkin_description);
        tv_time = (TextView) findViewById(R.id.tv_time);
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_more = (TextView) findViewById(R.id.tv_more);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recyclerview);
        view = findViewById(R.id.view);
        rl = (RelativeLayout) findViewById(R.id.rl);
    }

    public void initView() {

        tv_share.setClickable(false);
        interFlag = getIntent().getStringExtra("interFlag");

        // The fee list sits inside the scroll view, so its own nested scrolling is turned off and
        // it does not take focus, which leaves scrolling to the outer ObservableScrollView.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        dialogHelper = new DialogHelper();
        // The dialog stays up until the request's onResponse, onError or onFinished dismisses it.
        dialogHelper.showLoadingDialog(this);

        //返回按钮监听器
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header bar and the counter are raised so they draw above the slider photos.
        ll_back.bringToFront();
        tv_num.bringToFront();

        house_sn = getIntent().getStringExtra("house_sn");
        position = getIntent().getStringExtra("position");

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is blocked only when the listing reports able_share as "false"; any
                // other value, null included, opens the share sheet.
                if ("false".equals(able_share)) {
                    ToastUtils.showToast(x.app(), "该房源未上线，不能分享");
                } else {
                    showShare();
                }

            }
        });

    }

    public void initData() {
        getHouseIonfo();//进入界面自动加载网络数据
    }

    /**
     * 注册监听器
     */
    private void initListeners() {
        //相册控件回调
        ViewTreeObserver vto = mDemoSlider.getViewTreeObserver();
        // The view tree observer notifies this listener after layout, when the slider has a real
        // height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the measurement runs only once.
                mDemoSlider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The fade ends when the header bar reaches the bottom of the photos. For example,
                // a 600 px slider and a 150 px bar give an imageHeight of 450.
                imageHeight = mDemoSlider.getHeight() - ll_back.getHeight();
                scrollView.setScrollViewListener(HouseInfoActivity.this);
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // imageHeight / 3 is integer division before the multiply. With imageHeight 600 the bands
        // are: y up to 400 gives a transparent bar, 400 to 600 gives a fading bar, and above 600
        // gives an opaque bar. With 601 the first bound is still 400.
        if (y <= imageHeight / 3 * 2.0f) {
            loc = false;
            // At the top of the page the bar is fully transparent, the other back icon is used and
            // the divider view is hidden.
            ll_back.setBackgroundColor(Color.argb(0, 255, 255, 255));
            iv_back.setImageResource(R.mipmap.fanhui2);
            view.setVisibility(View.GONE);
        } else if (y > imageHeight / 3 * 2.0f && y <= imageHeight) {
            loc = true;

            // How far y is into the last third of the image height (200 for imageHeight 600),
            // from 0 to 1.
            float scale = (y - imageHeight / 3 * 2.0f) / (imageHeight - imageHeight / 3 * 2.0f);

            iv_back.setImageResource(R.mipmap.fanhui3);
            // The same scale drives both the icon and the bar background, so they fade in together
            // across the band between two thirds of imageHeight and imageHeight.
            float alpha = (255 * scale );
            iv_back.setAlpha(scale);

            //只是layout背景透明
            ll_back.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            view.setVisibility(View.VISIBLE);
        } else {
            // Past imageHeight only the background is forced to opaque white. The back icon, its
            // alpha and the divider keep whatever state they were last given.
            ll_back.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    @Override
    protected void onStop() {
        // Auto-cycling is stopped while the activity is not visible. onRestart resumes it when the
        // user returns.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        mDemoSlider.startAutoCycle();
        super.onRestart();
    }

    /**
     * 初始化图片
     */
    public void initImg() {
        // The counter starts at the first photo; for example, five URLs give "1/5". An empty url
        // array adds no slides and shows "1/0".
        tv_num.setText("1/" + url.length);
        mDemoSlider.destroyDrawingCache();
        for (int i = 0; i < url.length; i++) {
            TextSliderView textSliderView = new TextSliderView(this);
            // A fixed size suffix is appended to each stored URL before the slide loads it.
            textSliderView
                    .image(url[i] + "_800x600.jpg")
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", "i");

            Log.i("zmc", i + "  " + url[i]);
            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Auto-cycle period of 4000 ms between slides.
        mDemoSlider.setDuration(4000);
        // Page changes are routed to this activity, which keeps tv_num in step with the slider.
        mDemoSlider.addOnPageChangeListener(this);
        mDemoSlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
        // The library's own indicator is hidden; tv_num acts as the position display instead.
        mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The slider position is zero-based. Position 2 of five photos shows "3/5".
        tv_num.setText((position + 1) + "/" + url.length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 获取房源信息
     */
    public void getHouseIonfo() {
        // Sends house_sn as a GET parameter. Status "1" fills the screen and anything else goes to
        // Apputils.reLogin. onError and onFinished also dismiss the loading dialog, so it closes
        // on every outcome.
        moreFlag = true;
        Map<String, String> map = new HashMap<>();

        map.put("house_sn", house_sn);
        Xutils.getInstance().asyncGet(Benum.httpHouseDetailPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {//返回正确结果时
                    dialogHelper.dismissLoadingDialog();
                    if (JsonHelp.getJsonStatus(result).equals("1")) {
                        HouseDetailObject houseDetailObject = new HouseDetailObject();
                        try {
                            houseDetailObject = new Gson().fromJson(result, HouseDetailObject.class);
                        } catch (Exception e) {

                        }

                        // The url array is sized to the image list so that initImg, called next,
                        // builds one slide per image.
                        url = new String[houseDetailObject.info.images.size()];


                        for (int i = 0; i < houseDetailObject.info.images.size(); i++) {
                            url[i] = houseDetailObject.info.images.get(i).url;
                        }

                        initImg();

                        // The expand/collapse state is reset before the description is replaced,
                        // so a new fetch starts with the text collapsed.
                        line = 0;
                        tooMuch = false;
                        canFlag = false;
                        num = houseDetailObject.info.landlord_tel;
                        if (houseDetailObject.info.house_rental != null && houseDetailObject.info.house_rental.size() >= 1) {
                            // Only the first rental entry is shown. It is parsed as a long and
                            // divided by 100 with integer division, so "12950" shows as "￥129". A
                            // null or empty list leaves the price text unchanged.
                            tv_sales_rental.setText("￥" + Long.parseLong(houseDetailObject.info.house_rental.get(0).rental) / 100);
                        }

                        tv_house_name.setText(houseDetailObject.info.house_name);

                        tv_house_type_txt.setText(houseDetailObject.info.house_type_text);

                        tv_bedroom_count.setText(houseDetailObject.info.bedroom_count + "居");

                        tv_recommended_guests.setText(houseDetailObject.info.recommended_guests + "人");

                        // The description is rendered as HTML, so markup in the response shows as
                        // formatted text.
                        tv_house_description.setText(Html.fromHtml(houseDetailObject.info.house_description));

                        // getLineCount is only meaningful after layout, so the line check waits
                        // for the next global layout and then unregisters itself.
                        tv_house_description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                line = tv_house_description.getLineCount();
                                tv_house_description.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                Log.i("zmc", line + "<<<<");
                                // More than three lines shows the toggle and clamps the text to
                                // three lines. For example, a five-line description shows three
                                // lines plus "更多", and tapping switches between 3 and 100 lines.
                                if (line > 3) {
                                    tv_more.setVisibility(View.VISIBLE);
                                    tv_house_description.setMaxLines(3);

                                    tv_more.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (canFlag) {
                                                tv_house_description.setMaxLines(3);
                                                canFlag = false;
                                                tv_more.setText("更多");
                                            } else {
                                                tv_house_description.setMaxLines(100);
                                                canFlag = true;
                                                tv_more.setText("收起");
                                            }
                                        }
                                    });
                                } else {
                                    // Three lines or fewer need no toggle, so it is hidden and the
                                    // full text stays visible.
                                    tv_more.setVisibility(View.GONE);
                                }

                            }
                        });
                        tv_facilities_txt.setText(houseDetailObject.info.facility);

                        tv_time.setText(houseDetailObject.info.estimated_arrive_time + "之后入住，"
                                + houseDetailObject.info.estimated_leave_time + "之前退房");
                        tv_checkin_description.setText(houseDetailObject.info.checkin_description);

                        able_share = houseDetailObject.info.able_share;

                        ArrayList<OtherMoney> otherMoneys = new ArrayList<OtherMoney>();

                        try {
                            // other_money is turned back into text with toString and parsed as a
                            // JSON array. For each element, name and price are copied as strings,
                            // and optString yields "" for missing keys. A parse failure leaves the
                            // list with whatever was added before it.
                            JSONArray jsonArray = new JSONArray(houseDetailObject.info.other_money.toString());
                            if (jsonArray != null) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OtherMoney otherMoney = new OtherMoney();
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    otherMoney.name = "" + jsonObject.optString("name");
                                    otherMoney.price = "" + jsonObject.optString("price");
                                    otherMoneys.add(otherMoney);
                                }

                            }
                        } catch (Exception e) {

                        }

                        // A new adapter replaces the previous one on each successful fetch.
                        myOtherMoneyAdapter = new MyOtherMoneyAdapter(HouseInfoActivity.this, otherMoneys);
                        recyclerView.setAdapter(myOtherMoneyAdapter);

                        tv_share.setClickable(true);
                        house_name = houseDetailObject.info.house_name;
                        house_description = houseDetailObject.info.house_description;

                        try {
                            // The first photo becomes the share image. An empty image list leaves
                            // imgUrl at its earlier value, which is null before any successful
                            // fetch.
                            imgUrl = houseDetailObject.info.images.get(0).url;

                        } catch (Exception e) {

                        }
                    }
                } else {
                    // Any status other than "1" passes the raw result to Apputils.reLogin.
                    Apputils.reLogin(result);
                }
            }

            @Override
            public void onError() {
                dialogHelper.dismissLoadingDialog();
            }

            @Override
            public void onFinished() {
                dialogHelper.dismissLoadingDialog();
            }
        });
    }


    /**
     * Reads house_name, house_description and imgUrl as set by getHouseIonfo. Both links are built
     * from the house_sn in the launching Intent.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(house_name);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://m.bnb.example/house/detail?house_sn=" + getIntent().getStringExtra("house_sn"));
        // text是分享文本，所有平台都需要这个字段
        oks.setText(house_description);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://m.bnb.example/house/detail?house_sn=" + getIntent().getStringExtra("house_sn"));
        // imageUrl网络图片的url
        oks.setImageUrl(imgUrl);//网络图片
        oks.show(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Slides are removed and cycling is stopped before the reference is cleared. After this,
        // any callback that touches mDemoSlider would find null.
        mDemoSlider.removeAllSliders();
        mDemoSlider.destroyDrawingCache();
        mDemoSlider.stopAutoCycle();
        mDemoSlider = null;
    }
}
