/*
 * Hosts five tab pages in a ViewPager, with a row of five TextView tabs kept in step with it.
 * Tapping a tab jumps to its page without animation, and onPageSelected then recolours the tabs.
 * Two back presses within 1.5 seconds end the process, while a single press only shows a hint.
 */
package com.syrorio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 主页：房态、订单、消息、房源、我的 五个页面
 */
public class MainActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Indexes match page positions: tabs[i] selects fragments.get(i), so both arrays must have the
     * same order and count.
     */
    private TextView[] tabs = new TextView[5];
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initWidget();
        initView();
    }

    /**
     * 初始化所有组件
     */
    public void initWidget() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs[0] = (TextView) findViewById(R.id.tab0);
        tabs[1] = (TextView) findViewById(R.id.tab1);
        tabs[2] = (TextView) findViewById(R.id.tab2);
        tabs[3] = (TextView) findViewById(R.id.tab3);
        tabs[4] = (TextView) findViewById(R.id.tab4);
    }

    public void initView() {
        fragments.add(new Fragment0());
        fragments.add(new Fragment1());
        fragments.add(new Fragment2());
        fragments.add(new Fragment3());
        fragments.add(new Fragment4());

        // 四个离屏页面，五个页面各只创建一次并保留状态；页面的加载由各自的 setUserVisibleHint 决定
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false skips the scroll animation, and onPageSelected still fires when the
                    // page changes and recolours the tabs.
                    viewPager.setCurrentItem(index, false);
                }
            });
        }
        // The page listener is not called for the initial page, so the first tab is coloured here.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * 选中的标签变色
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.tab_selected : R.color.tab_normal));
        }
    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows it.
     */
    long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Example: presses at 10000 ms and 11200 ms are 1200 ms apart, which is not over 1500,
            // so the second press exits. A gap over 1500 ms shows the toast again and restarts the
            // window.
            if (secondTime - firstTime > 1500) {
                Toast.makeText(MainActivity.this, getString(R.string.exit), Toast.LENGTH_LONG).show();
                firstTime = secondTime;
            } else {
                // Kills the whole process rather than finishing this activity, which ends every
                // screen and fragment at once.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            // Returning true consumes the back key, so the default finish() never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
