/*
 * Shows a paged list of bill entries for the amount type given by the fragment's "flag" argument,
 * with pull-to-refresh reloading the first page and scrolling to the end loading further pages.
 * onCreateView finds the views, wires the listeners, then requests the first page.
 * getAccountlogList replaces the list and adapter and resets paging, while getMoreAccountlogList
 * appends each next page to the shown list and notifies the adapter. The swipe spinner also serves
 * as the busy flag: showProgress and hideProgress toggle it, and loadMore is skipped while it
 * spins.
 */
package com.syrorio.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.syrorio.app.Adapter.BillRecyclerViewAdapter;
import com.syrorio.app.bean.AccountlogBean;
import com.syrorio.app.bean.AccountlogListObjectBean;
import com.syrorio.app.utils.Apputils;
import com.syrorio.app.utils.Benum;
import com.syrorio.app.utils.JsonHelp;
import com.syrorio.app.utils.SharePrefenceHelper;
import com.syrorio.app.utils.Xutils;
import com.syrorio.app.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * description：收入支出交易账单
 */
public class BillFragment extends Fragment{

	private SwipeRefreshLayout swipeRefreshLayout;
	private RefreshRecyclerView recyclerView;
	private BillRecyclerViewAdapter mRecyclerViewAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private Context context;

	/**
	 * Copy of the "flag" argument as text; both requests read the argument again themselves rather
	 * than this field.
	 */
	private String flag= "0";
	private boolean  canLoadMore=true;
	private boolean mHasLoadedOnce=false;
	/**
	 * Next page to request: set to 2 after the first page loads and to page + 1 after each extra
	 * page, so after a refresh loadMore asks for page 2, and success then sets 3.
	 */
	private int current_page =1;
	/**
	 * The rows the adapter shows; extra pages are appended here rather than building a new
	 * adapter.
	 */
	private ArrayList<AccountlogBean> accountLogList = new ArrayList<>();
	private ArrayList<AccountlogBean> addAccountLogList = new ArrayList<>();
	private String landlord_sn;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser&&!mHasLoadedOnce) {
			mHasLoadedOnce=true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bill, container, false);
		initWidget(view);
		initView();
		// The first load starts without showing the spinner; hideProgress on its reply only clears
		// it if it is spinning.
		getAccountlogList();
		return view;
	}
	
	public void initWidget(View v){
		swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swiperefreshlayout);
		recyclerView = (RefreshRecyclerView) v.findViewById(R.id.recyclerview);
	}
	
	public void  initView(){
		// Requires an arguments bundle; a missing "flag" key becomes the text "null" through
		// String.valueOf.
		flag = String.valueOf(getArguments().get("flag"));
		landlord_sn = SharePrefenceHelper.getUserInfor(getActivity(), "user_sn");
		//设置颜色
		swipeRefreshLayout.setColorSchemeResources(R.color.blue,R.color.blue);
		//设置刷新监听器
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			  @Override
			  public void onRefresh() {
				  // Sets the spinner only if it is not already on, so loadMore stays blocked until
				  // the reply arrives.
				  showProgress();
				  getAccountlogList();
			  }
		});
		//设置加载更多监听器
		recyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
			  @Override
			  public void loadMore() {
				  // This stays false once a page comes back empty, until a pull-to-refresh sets it
				  // back to true. No page is asked for while one is loading.
				  if(canLoadMore && !swipeRefreshLayout.isRefreshing()){
					  getMoreAccountlogList(current_page);
				  }
			  }
		});
		// 设置RecyclerView样式
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	}
	
	/*
	 * 访问网络，获取账单列表
	 */
	public void getAccountlogList(){
		Map<String, String> map = new HashMap<>();
		// No current_page is sent for the first page, which is why current_page is set to 2 on
		// success.
		map.put("amount_type" , String.valueOf(getArguments().get("flag")));
		Xutils.getInstance().asyncGet(Benum.httpaccountlogLlist, map, new Xutils.XCallBack() {
			public void onResponse(String result) {
				// Runs before the status check, so the spinner stops on any reply, including a
				// failed status.
				hideProgress();
				if (JsonHelp.getJsonStatus(result).equals("1")) {
					AccountlogListObjectBean accountlogListObjectBean = new Gson().fromJson(result,AccountlogListObjectBean.class);
					accountLogList = accountlogListObjectBean.info.list;
					// A fresh adapter per refresh makes the reloaded rows replace the old ones
					// instead of adding to them.
					mRecyclerViewAdapter = new BillRecyclerViewAdapter(getActivity(),accountLogList,true);
					recyclerView.setAdapter(mRecyclerViewAdapter);
					// Reopens paging after an earlier empty page had closed it.
					canLoadMore = true;
					current_page =2;
				}
			}

			public void onError() { hideProgress(); }
			public void onFinished() {}
		});
	}
	
	/*
	 * 访问网络，加载更多账单列表
	 */
	public void getMoreAccountlogList(final int page){
		// With the spinner on, further scroll-end events are ignored until this request answers.
		showProgress();
		Map<String, String> map = new HashMap<>();
		map.put("current_page" , "" + page);
		map.put("amount_type" , String.valueOf(getArguments().get("flag")));
		Xutils.getInstance().asyncGet(Benum.httpaccountlogLlist, map, new Xutils.XCallBack() {
			public void onResponse(String result) {
				hideProgress();
				if (JsonHelp.getJsonStatus(result).equals("1")) {
					// The page only advances on status "1"; on any other reply or error it stays,
					// so the next scroll asks for the same page again.
					current_page = page + 1;
					AccountlogListObjectBean accountlogListObjectBean = new Gson().fromJson(result,AccountlogListObjectBean.class);
					addAccountLogList = accountlogListObjectBean.info.list;
					accountLogList.addAll(addAccountLogList);
					// An empty page is taken as the end of the list.
					if (addAccountLogList.size() == 0) {
						canLoadMore = false;
					}
					mRecyclerViewAdapter.notifyDataSetChanged();
				}else{
					// Any status other than "1" passes the raw reply to Apputils.reLogin; the
					// first-page request has no such branch.
					Apputils.reLogin(result);
				}
			}

			public void onError() { hideProgress(); }
			public void onFinished() { }
		});
	}

	public void showProgress() {
		if(!swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(true);
		}
	}

	public void hideProgress() {
		if(swipeRefreshLayout.isRefreshing()){
			swipeRefreshLayout.setRefreshing(false);
		}
	}
}
