/*
 * Collects an email address in two text fields, the part before and the part after the separator
 * held in string resource teshu, and stores it in the sign-up bean before moving on to the
 * password screen. onCreate inflates the layout first, then initWidget looks up the views that
 * initView wires with listeners, so that order must hold. Both text watchers apply one rule: the
 * next button is enabled only while both fields hold non-blank text. A click joins the parts and
 * checks them with Apputils.checkEmail, then either forwards the bean to InputPasswordActivity1 or
 * shows a snackbar.
 */
package com.syrorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrorio.app.bean.ReUserInfoBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.SnackbarUtil;

import java.util.regex.Pattern;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class InputEmailActivity extends SwipeBackActivity
{
	private RelativeLayout mRlBack;
	private ImageView iv_create;
	/**
	 * Bean passed in by the launching intent under key reUserInfoBean; this screen sets its email
	 * and passes the same object on.
	 */
	private ReUserInfoBean reUserInfoBean;
	private EditText et_email1;
	private EditText et_email2;
	private Pattern pattern;
	private String email;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        initWidget();
        initView();
        initData();
    }

	protected void initWidget()
	{
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		
		et_email1 = (EditText) findViewById(R.id.et_email1);

		et_email2 = (EditText) findViewById(R.id.et_email2);
		
		iv_create = (ImageView) findViewById(R.id.iv_create);
	}

	protected void initView()
	{
		String regestring="[\\\\w\\\\.\\\\-]+@([\\\\w\\\\-]+\\\\.)+[\\\\w\\\\-]+";
		
		pattern = Pattern.compile(regestring);
		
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
		
		// This later call overrides the setEnabled(true) above, so the button starts disabled and
		// only the watchers below can enable it.
		iv_create.setEnabled(false);
		
		et_email1.addTextChangedListener(new TextWatcher()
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
				// Checks both fields, not only the one being edited, so clearing either one
				// disables the button again; text made only of spaces counts as empty after trim.
				if (!et_email1.getText().toString().trim().equals("")&&!et_email2.getText().toString().trim().equals(""))
				{
					iv_create.setBackgroundResource(R.mipmap.ji); 
					iv_create.setEnabled(true);
				}else {
					iv_create.setBackgroundResource(R.mipmap.jin);
					iv_create.setEnabled(false);
				}
			} 					
		}); 
		
		et_email2.addTextChangedListener(new TextWatcher()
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
				// Same rule as the first field's watcher, so the button state does not depend on
				// which field was typed in last.
				if (!et_email1.getText().toString().trim().equals("")&&!et_email2.getText().toString().trim().equals(""))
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
				// Example: parts "user" and "example.com" become "user", then the teshu resource,
				// then "example.com"; each part is trimmed first.
				email=et_email1.getText().toString().trim()+getString(R.string.teshu)+et_email2.getText().toString().trim(); 
				Log.i("zmc", ""+email);
				if(Apputils.checkEmail(email))
				{
					reUserInfoBean.email=email;
					// InputPasswordActivity1 reads the bean back with getSerializableExtra under
					// the same key, so the key must match on both sides.
					Intent intent = new Intent(InputEmailActivity.this, InputPasswordActivity1.class);
		            Bundle mBundle = new Bundle();
		            mBundle.putSerializable("reUserInfoBean", reUserInfoBean);
		            intent.putExtras(mBundle);
					startActivity(intent);
				}else{
					// On a failed check nothing is stored, the screen stays open and the info17
					// message is shown.
					SnackbarUtil.show(iv_create, getString(R.string.info17), 1, InputEmailActivity.this);
				} 
			}
		});
	}

	protected void initData()
	{ 

	}

}
