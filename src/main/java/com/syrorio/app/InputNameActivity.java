/*
 * First step of sign-up: takes a user name, wraps it in a new ReUserInfoBean and hands it to
 * InputTelActivity1 under key reUserInfoBean. onCreate runs initWidget before initView because the
 * listeners need the views it looks up. The next button is enabled only while the trimmed name is
 * not empty.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrorio.app.bean.ReUserInfoBean;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class InputNameActivity extends SwipeBackActivity
{
	private RelativeLayout mRlBack;
	private ImageView iv_create;
	private String pay_channel;
	private ReUserInfoBean reUserInfoBean;
	private EditText et_name;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_name);

        initWidget();
        initView();
        initData();
    }

	protected void initWidget()
	{
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		
		et_name = (EditText) findViewById(R.id.et_name);

		iv_create = (ImageView) findViewById(R.id.iv_create);
	}

	protected void initView()
	{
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
		// sees a non-blank name.
		iv_create.setEnabled(false);
		
		et_name.addTextChangedListener(new TextWatcher()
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
				// A name made only of spaces trims to "" and keeps the button disabled with the
				// jin background.
				if (!et_name.getText().toString().trim().equals(""))
				{
					iv_create.setBackgroundResource(R.mipmap.ji); 
					iv_create.setEnabled(true);
				}else {
					iv_create.setBackgroundResource(R.mipmap.jin);
					iv_create.setEnabled(false);
				}
			} 					
		}); 
		
		iv_create.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new bean is built on each click, so only user_name is set here; later screens
				// such as the email step add their own fields to the object passed along.
				reUserInfoBean=new ReUserInfoBean();
				reUserInfoBean.user_name=et_name.getText().toString().trim();
				Intent intent = new Intent(InputNameActivity.this, InputTelActivity1.class);
	            Bundle mBundle = new Bundle();
	            mBundle.putSerializable("reUserInfoBean", reUserInfoBean);
	            intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	protected void initData()
	{ 

	}

}
