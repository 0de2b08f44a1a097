/*
 * Lets the user edit an existing payout account, received in the launching intent as a serialized
 * AccountBean, and send the change to the server. onCreate builds the screen and fills the two
 * text fields from the bean. Text watchers on both fields enable the confirm image only while both
 * trimmed values are non-empty. Tapping it posts the channel, name, account and the bean's id, and
 * on a success status the activity returns result code 1 and closes.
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
import android.widget.TextView;

import com.syrorio.app.bean.AccountBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.ToastUtils;
import com.syrorio.app.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑账户
 */
public class EditPayActivity extends BaseActivity {
	private RelativeLayout mRlBack;
	private EditText et_account_name;
	private EditText et_account;
	private ImageView iv_create;
	private TextView tv_pay_channel;
	/**
	 * Bean passed in by the caller; its id and pay_channel are sent back unchanged in the update
	 * request.
	 */
	private AccountBean accountBean;
	private String pay_channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pay);
		initWidget();
		initView();
		initData();
	}

	protected void initWidget() {
		mRlBack = (RelativeLayout) this.findViewById(R.id.rl_back);
		et_account_name = (EditText) this.findViewById(R.id.et_account_name);
		et_account = (EditText) this.findViewById(R.id.et_account);
		iv_create = (ImageView) this.findViewById(R.id.iv_create);
		tv_pay_channel = (TextView) this.findViewById(R.id.tv_pay_channel);
	}

	protected void initView() {
		// The button starts enabled because the fields are about to be filled from the bean; the
		// watchers below recheck it on every edit.
		iv_create.setBackgroundResource(R.mipmap.ji);
		iv_create.setEnabled(true);
		mRlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Requires the launching intent to carry an AccountBean under the key "AccountBean".
		accountBean = (AccountBean) getIntent().getSerializableExtra("AccountBean");
		et_account_name.setText(accountBean.pay_account_name);
		et_account.setText(accountBean.pay_account);
		pay_channel = accountBean.pay_channel;
		// Only the values "PayPal" and "AliPay" get a localized label; any other channel leaves
		// the label as set in the layout.
		if (pay_channel.equals("PayPal")) {
			tv_pay_channel.setText(getString(R.string.paypal));
		} else if (pay_channel.equals("AliPay")) {
			tv_pay_channel.setText(getString(R.string.Alipay));
		}
		et_account_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both fields are checked here, not just the edited one, so clearing either field
				// disables the button; whitespace-only text counts as empty.
				if (!et_account_name.getText().toString().trim().equals("") && !et_account.getText().toString().trim().equals("")) {
					iv_create.setBackgroundResource(R.mipmap.ji);
					iv_create.setEnabled(true);
				} else {
					iv_create.setBackgroundResource(R.mipmap.jin);
					iv_create.setEnabled(false);
				}
			}
		});
		et_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the name watcher, so the button state is the same whichever field
				// changed last.
				if (!et_account_name.getText().toString().trim().equals("") && !et_account.getText().toString().trim().equals("")) {
					iv_create.setBackgroundResource(R.mipmap.ji);
					iv_create.setEnabled(true);
				} else {
					iv_create.setBackgroundResource(R.mipmap.jin);
					iv_create.setEnabled(false);
				}
			}
		});
		iv_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getCashaccountUpdate();
			}
		});
	}

	protected void initData() {

	}

	public void getCashaccountUpdate() {
		Map<String, String> params = new HashMap<>();
		// The channel is not editable on this screen, so it is resent exactly as read from the
		// bean.
		params.put("pay_channel", pay_channel);
		params.put("pay_account_name", et_account_name.getText().toString().trim());
		params.put("pay_account", et_account.getText().toString().trim());
		params.put("id", accountBean.id);
		Xutils.getInstance().asyncPost(Benum.httpCashaccountUpdate, params, new Xutils.XCallBack() {
			@Override
			public void onResponse(String result) {
				// A status of "1" means success: show the server message, report result code 1 to
				// the caller and close; any other response is passed to Apputils.reLogin.
				if (JsonHelp.getJsonStatus(result).equals("1")) {
					ToastUtils.showToast(EditPayActivity.this, JsonHelp.getJsonMsg(result));
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
				} else {
					Apputils.reLogin(result);
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError() {

			}
		});
	}
}
