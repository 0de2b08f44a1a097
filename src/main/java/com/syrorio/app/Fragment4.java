/*
 * Shows the signed-in user's name and routes taps to the profile, account and web screens.
 * getUserinfo sends a request with no parameters. On status "1" it puts user_name in tv_name and
 * saves user_name and phone through SharePrefenceHelper; any other status shows the server message
 * as a toast. The request runs when the view is created and again each time setUserVisibleHint
 * reports the fragment as not visible, so the stored values are refreshed as the user leaves the
 * tab.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrorio.app.bean.UserInfoObjectBean;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class Fragment4 extends Fragment {
    private boolean mHasLoadedOnce = false;
    private TextView tv_name,tv_person_info;
    private RelativeLayout rl_account,rl_guanyu;
    private CircleImageView iv_head;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This runs on every change to not visible rather than once, so each time the tab is left
        // a new user-info request goes out.
        super.setUserVisibleHint(isVisibleToUser);
        // 不可见时重新加载用户信息
        if (!isVisibleToUser) {
            initData();
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment4, container, false);
        initWidget(view);
        initView();
        initData();
        return view;
    }

    public void initWidget(View v) {
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_person_info= (TextView) v.findViewById(R.id.tv_person_info);
        rl_account= (RelativeLayout) v.findViewById(R.id.rl_account);
        rl_guanyu= (RelativeLayout) v.findViewById(R.id.rl_guanyu);
        iv_head= (CircleImageView) v.findViewById(R.id.iv_head);
    }

    /**
     * The name, the info text and the avatar all open PersonalInfoActivity; the account and about
     * rows open AccountActivity and WebActivity, and no intent carries extras.
     */
    public void initView() {
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
            }
        });
        tv_person_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
            }
        });
        rl_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AccountActivity.class));
            }
        });
        rl_guanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebActivity.class));
            }
        });
    }

    public void initData() {
        getUserinfo();
    }

    /**
     * Writes user_name and phone into the same stored user-info keys from which Fragment3 reads
     * user_sn.
     */
    protected void getUserinfo() {
        Map<String, String> map = new HashMap<>();
        Xutils.getInstance().asyncGet(Benum.httpUserinfoPath, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (JsonHelp.getJsonStatus(result).equals("1")) {
                    UserInfoObjectBean userInfoObjectBean = new Gson().fromJson(result, UserInfoObjectBean.class);
                    // tv_name is written inside the callback, so the view inflated in onCreateView
                    // must exist by the time a response arrives.
                    tv_name.setText(userInfoObjectBean.info.user_name);
                    SharePrefenceHelper.setUserInfor(getActivity(), "user_name", userInfoObjectBean.info.user_name);
                    SharePrefenceHelper.setUserInfor(getActivity(), "phone", userInfoObjectBean.info.phone);
                } else
                    ToastUtils.showToast(getActivity(), JsonHelp.getJsonMsg(result));
            }
            // Network errors do nothing here, leaving whatever name tv_name already shows.
            @Override
            public void onError() {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
