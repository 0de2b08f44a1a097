/*
 * Shows intro pages in a ViewPager, one per entry of titles and texts. An inline PagerAdapter
 * inflates each page when the pager needs it and removes it when the pager drops it. The start
 * button is shown only on the last page. It opens LoginActivity and finishes this screen, so back
 * does not return to the intro.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 引导页：首次安装或更新后显示，最后一页进入登录
 */
public class WelcomeActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * titles and texts are parallel arrays. The page count comes from titles, so texts needs at
     * least as many entries.
     */
    private int[] titles = {R.string.welcome_title1, R.string.welcome_title2, R.string.welcome_title3};
    private int[] texts = {R.string.welcome_text1, R.string.welcome_text2, R.string.welcome_text3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initWidget();
        initView();
    }

    public void initWidget() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    public void initView() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, the one instantiateItem returns after adding
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with attachToRoot false because the page is added explicitly below, and
                // the pager expects that same object returned.
                View page = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.item_welcome, container, false);
                ((TextView) page.findViewById(R.id.tv_title)).setText(titles[position]);
                ((TextView) page.findViewById(R.id.tv_text)).setText(texts[position]);
                Button btn_start = (Button) page.findViewById(R.id.btn_start);
                // 只有最后一页显示“立即体验”
                if (position == titles.length - 1) {
                    btn_start.setVisibility(View.VISIBLE);
                    btn_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // oldVersion 由 LoginActivity 保存
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            // finish() takes the intro off the back stack, so back from login
                            // leaves the app instead.
                            finish();
                        }
                    });
                } else {
                    btn_start.setVisibility(View.GONE);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view the pager no longer keeps, matching the addView in
                // instantiateItem.
                container.removeView((View) object);
            }
        });
    }
}
