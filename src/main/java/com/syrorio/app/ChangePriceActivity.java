/*
 * Lets the user edit a price and hands it back through the default EventBus. The starting price
 * and its currency unit come from the intent extras "price" and "rental_unit". The confirm button
 * is enabled only while the trimmed amount is not empty, and tapping it posts the text
 * "editprice=" followed by the amount, then closes the screen.
 */
package com.syrorio.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.app.utils.Apputils;

import de.greenrobot.event.EventBus;

/**
 * 改价
 */
public class ChangePriceActivity extends BaseActivity {
	private RelativeLayout mRlBack ;//返回键
	private TextView tv_confirm,tv_currency,tv_balance,tv_account;
	private EditText et_amount;
	private LinearLayout ll1;
	private CharSequence s = "" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_change_price);
		 initWidget();
		 initView();
		 
	}
	
	protected void initWidget(){

		 mRlBack = (RelativeLayout)findViewById(R.id.rl_back);
		 tv_confirm = (TextView)findViewById(R.id.tv_confirm);
		 et_amount = (EditText)findViewById(R.id.et_amount);
		 tv_currency = (TextView)findViewById(R.id.tv_currency);
		 ll1 = (LinearLayout)findViewById(R.id.ll1);
	}
	
	protected void initView(){
		tv_currency.setText(getIntent().getStringExtra("rental_unit"));
		// The price extra is passed through Apputils.yibianchu2 before it is shown.
		et_amount.setText(Apputils.yibianchu2(getIntent().getStringExtra("price")));
		
		mRlBack.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            finish();
	        }
	    });
		// setText runs before the watcher is added, so this check sets the button for the
		// prefilled value; the watcher only handles later edits.
		if(!et_amount.getText().toString().trim().equals("")){
			tv_confirm.setTextColor(getResources().getColor(R.color.confirm));
			tv_confirm.setEnabled(true);
		}
		
		et_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The row background is changed on every edit, whatever the text.
				ll1.setBackgroundResource(R.drawable.bg_check3);
				if(et_amount.getText().toString().trim().equals("")){
					tv_confirm.setTextColor(getResources().getColor(R.color.unconfirm));
					tv_confirm.setEnabled(false);
				}else{
					tv_confirm.setTextColor(getResources().getColor(R.color.confirm));
					tv_confirm.setEnabled(true);
				}
				
				
			}
		});
		
		 tv_confirm.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 // A plain String is posted, so receivers must split off the "editprice=" prefix;
	        	 // for example, " 12.5 " posts "editprice=12.5".
	        	 EventBus.getDefault().post("editprice="+et_amount.getText().toString().trim());
	        	 finish();
	         }
	     });
	}

}
