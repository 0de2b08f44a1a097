/*
 * Last step of a password reset: reads a ReUserInfoBean from the intent, takes a new password and
 * posts it with the bean's mobile and country_code to Benum.httpForgetpwdupdate through Xutils.
 * The watcher enables the next button only for a non-blank password, mirrored by the iv2
 * indicator, and tv_show switches the field between masked and plain text. On status "1" the
 * stored user_sn and access_token are blanked and LoginActivity opens as a new task; otherwise the
 * server message appears in a snackbar. Each Xutils callback dismisses the loading dialog.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.app.bean.ReUserInfoBean;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.SnackbarUtil;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.xutils.x;

public class InputPasswordActivity2 extends SwipeBackActivity
{
	private RelativeLayout mRlBack;
	private ImageView iv_create;
	private ReUserInfoBean reUserInfoBean;
	private TextView tv_show;
	/**
	 * True while the password is masked; each tv_show click flips it along with the transformation
	 * method and the label text.
	 */
	private boolean passwordFlag = true;
	private EditText mEtPassword;
	private ImageView iv2;
	private DialogHelper dialogHelper;
	
	   
    @Override   
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password2);

        initWidget();
        initView();
        initData();
    }

	protected void initWidget()
	{
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		iv_create = (ImageView) findViewById(R.id.iv_create);
		iv2 = (ImageView) findViewById(R.id.iv2);
		tv_show = (TextView) findViewById(R.id.tv_show);
	}

	protected void initView()
	{
		// Built before any click can call getForgetpwdupdate, which needs it for the loading
		// dialog; the bean supplies mobile and country_code for the request.
		dialogHelper = new DialogHelper();
		reUserInfoBean = (ReUserInfoBean) getIntent().getSerializableExtra("reUserInfoBean");
		
		iv_create.setEnabled(true);
		
		mRlBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			} 
		}); 
		
		// Overrides the setEnabled(true) above, so the button starts disabled until the watcher
		// sees a non-blank password.
		iv_create.setEnabled(false);
		
		mEtPassword.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				if (mEtPassword.getText().toString().trim().equals(""))
				{
					iv2.setVisibility(View.GONE);
				}else {
					iv2.setVisibility(View.VISIBLE);
				}
				// Button state is derived from iv2, which was just set from the trimmed text; a
				// password of only spaces hides iv2 and keeps the button disabled.
				if (iv2.getVisibility()==View.VISIBLE)
				{
					iv_create.setBackgroundResource(R.mipmap.ji); 
					iv_create.setEnabled(true);
				}else {
					iv_create.setBackgroundResource(R.mipmap.jin);
					iv_create.setEnabled(false);
				}
			} 					
		}); 
		
		tv_show.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (passwordFlag)
				{
					// Reveals the typed characters and sets the label to the Hiden string; the
					// else branch masks them again and shows the Show string.
					mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mEtPassword.setSelection(mEtPassword.getText().toString().length());//使光标始终保持在最后
					tv_show.setText(getString(R.string.Hiden));
					passwordFlag = false;
				} else 
				{
					mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mEtPassword.setSelection(mEtPassword.getText().toString().length());//使光标始终保持在最后
					tv_show.setText(getString(R.string.Show));
					passwordFlag = true;
				}
			}
		});
		iv_create.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getForgetpwdupdate(); 
			} 
		});
	}

	protected void initData()
	{ 

	}
	
	/**
	 * 请求方式：POST
	 */
	protected void getForgetpwdupdate()
	{
		dialogHelper.showLoadingDialog(this);
		
		Map<String, String> map = new HashMap<>();
		// Unlike registration, only mobile, password, country_code and the fixed use_case value
		// "30" are sent; the password is trimmed first.
		map.put("mobile", reUserInfoBean.mobile);
		map.put("password", mEtPassword.getText().toString().trim());
		map.put("country_code", reUserInfoBean.country_code);
		map.put("use_case", "30");
		Xutils.getInstance().asyncPost(Benum.httpForgetpwdupdate, map, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				dialogHelper.dismissLoadingDialog();
				
				// Status "1" is the only success value; any other status leaves the user here and
				// shows the server's message.
				if (JsonHelp.getJsonStatus(result).equals("1"))
				{	
					ToastUtils.showToast(InputPasswordActivity2.this, JsonHelp.getJsonMsg(result));
					
					SharePrefenceHelper.setUserInfor(x.app(), Benum.user_sn, "");
					SharePrefenceHelper.setUserInfor(x.app(), "access_token", "");
					
					// The application context is used to start the activity, which is why
					// FLAG_ACTIVITY_NEW_TASK is set; CLEAR_TASK drops the reset screens from the
					// back stack.
					Intent i = new Intent(x.app(), LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					x.app().startActivity(i);
				} else
				{
					SnackbarUtil.show(iv_create, JsonHelp.getJsonMsg(result), 1, InputPasswordActivity2.this);
				}
			}

			@Override
			public void onError()
			{
				dialogHelper.dismissLoadingDialog();
			}

			@Override
			public void onFinished()
			{
				dialogHelper.dismissLoadingDialog();
			}
		});
	}
	
}
