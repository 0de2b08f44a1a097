/*
 * Creates, shows and dismisses the app's dialogs: confirm prompts, pick lists, a calendar, and
 * progress and loading indicators. Each show call builds a new dialog and keeps it in a public
 * field, so later dismiss and set calls act on the most recent one. The button, list and calendar
 * dialogs share m2BtnHoriDialog, so showing one replaces the reference to any earlier one. Button
 * taps go to the listener passed to setListener beforehand, while list choices go out as strings
 * on the default EventBus. The calendar needs setRiliDialog before showRiliDialog, and progress
 * updates need their show call first.
 */
package com.syrorio.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.app.Adapter.MyRecyclerViewAdapter3;
import com.syrorio.app.Adapter.MyRecyclerViewAdapter4;
import com.syrorio.app.R;
import com.syrorio.app.bean.BaseHouseBean;
import com.daimajia.numberprogressbar.NumberProgressBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

public class DialogHelper {
  /**
   * Shared by the two-button, list and calendar dialogs, and holds whichever of them was created
   * last.
   */
  public Dialog m2BtnHoriDialog;
  public B2BtnAlertDialogListener m2BtnAlertDialogListener;
  public B1BtnAlertDialogListener m1BtnAlertDialogListener;
  /**
   * The listener the two-button dialogs call; while it is null a tap only dismisses the dialog.
   */
  public B2BtnHoriAlertDialogListener m2BtnHoriAlertDialogListener;
  public B2BtnEditHoriAlertDialogListener mB2BtnEditHoriAlertDialogListener;
  private  MyRecyclerViewAdapter3 mRecyclerViewAdapter3;
  private  MyRecyclerViewAdapter4 mRecyclerViewAdapter4;
  private RefreshRecyclerView recyclerview;
  public  Dialog  loadingDialog;
  public  ProgressDialog pdialog;
  public MyLoadingView loadingView;
  public Dialog downDialog;
  NumberProgressBar numberProgressBar;

  public TextView tv_confirm,tv_cancel;
  public RelativeLayout rl_account;
  public TextView tv_balance,tv_unit;
  public EditText et_num;
  public String cash_account_id;

  private Long money;

  private PopupWindow mPopWindow;

  public DialogHelper() {
  }


  /**
   * The overloads pick the field by the listener's interface type, and each call replaces the
   * earlier listener of that type.
   */
  public void setListener(B2BtnAlertDialogListener listener) {
    m2BtnAlertDialogListener = listener;
  }

  public void setListener(B1BtnAlertDialogListener listener) {
    m1BtnAlertDialogListener = listener;
  }


  public void setListener(B2BtnHoriAlertDialogListener listener) {
    m2BtnHoriAlertDialogListener = listener;
  }



  public void setListener(B2BtnEditHoriAlertDialogListener listener) {
    mB2BtnEditHoriAlertDialogListener = listener;
  }

  /**
   * 两按钮横向布局（取消/确认）
   */
  public void showB2BtnHoriAlertDialog(Activity context, String dialogMsgStr, boolean backClose) {
    m2BtnHoriDialog = new Dialog(context, R.style.b_dialog);
    m2BtnHoriDialog.setContentView(R.layout.dialog_2hori);
    // A true backClose blocks only outside touches, so the back key still cancels. False makes the
    // dialog non-cancelable, so only a button closes it. Cancelling with the back key calls no
    // listener method.
    if (backClose) {
      m2BtnHoriDialog.setCanceledOnTouchOutside(false);
    } else {
      m2BtnHoriDialog.setCancelable(false);
    }
    TextView  tv_cancel =   (TextView)m2BtnHoriDialog.findViewById(R.id.tv_cancel);
    TextView  tv_confirm =   (TextView)m2BtnHoriDialog.findViewById(R.id.tv_confirm);
    final TextView tv_text = (TextView) m2BtnHoriDialog.findViewById(R.id.tv_text);
    tv_text.setText(dialogMsgStr);
    tv_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener runs before dismiss, so the dialog is still showing while it runs.
        if (m2BtnHoriAlertDialogListener != null) {
          m2BtnHoriAlertDialogListener.onCancleBtnClick();
        }
        m2BtnHoriDialog.dismiss();
      }
    });
    tv_confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (m2BtnHoriAlertDialogListener != null) {
          m2BtnHoriAlertDialogListener.onConfirmBtnClick();
        }
        m2BtnHoriDialog.dismiss();
      }
    });

    m2BtnHoriDialog.show();
  }


  /**
   * 两按钮横向布局
   */
  public void showB2BtnHoriAlertDialog(Context context, String dialogMsgStr, String confirmBtnStr, boolean backClose) {
    // Works like the overload above but uses another layout and takes the confirm label from the
    // caller.
    m2BtnHoriDialog = new Dialog(context, R.style.b_dialog);
    m2BtnHoriDialog.setContentView(R.layout.dialog_2btn_hori_alert);
    if (backClose) {
      m2BtnHoriDialog.setCanceledOnTouchOutside(false);
    } else {
      m2BtnHoriDialog.setCancelable(false);
    }
    final TextView mDialogMsgTv = (TextView) m2BtnHoriDialog.findViewById(R.id.tv_2btn_dialog_hor_msg);
    final Button mCancelBtn = (Button) m2BtnHoriDialog.findViewById(R.id.btn_2_dialog_hori_cancel);
    final Button mConfirmBtn = (Button) m2BtnHoriDialog.findViewById(R.id.btn_2_dialog_hori_confirm);
    mDialogMsgTv.setText(dialogMsgStr);
    // The cancel button keeps the text from its layout.
    mConfirmBtn.setText(confirmBtnStr);

    mCancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (m2BtnHoriAlertDialogListener != null) {
          m2BtnHoriAlertDialogListener.onCancleBtnClick();
        }
        m2BtnHoriDialog.dismiss();
      }
    });
    mConfirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (m2BtnHoriAlertDialogListener != null) {
          m2BtnHoriAlertDialogListener.onConfirmBtnClick();
        }
        m2BtnHoriDialog.dismiss();
      }
    });

    m2BtnHoriDialog.show();
  }

  /**
   * 两按钮横向布局
   */
  public void showB2BtnHoriAlertDialog(Context context, String packageName1, String packageName2, String dialogMsgStr, boolean backClose) {
    // Fills two extra text views with the given package names; the buttons behave as in the other
    // two-button dialogs.
    m2BtnHoriDialog = new Dialog(context, R.style.b_dialog);
    m2BtnHoriDialog.setContentView(R.layout.dialog_2btn_hori_update);
    if (backClose) {
      m2BtnHoriDialog.setCanceledOnTouchOutside(false);
    } else {
      m2BtnHoriDialog.setCancelable(false);
    }
    final TextView mDialogMsgTv = (TextView) m2BtnHoriDialog.findViewById(R.id.tv_2btn_dialog_hor_msg);
    final TextView tv_packageName1 = (TextView) m2BtnHoriDialog.findViewById(R.id.tv_packageName1);
    final TextView tv_packageName2 = (TextView) m2BtnHoriDialog.findViewById(R.id.tv_packageName2);
    final Button mCancelBtn = (Button) m2BtnHoriDialog.findViewById(R.id.btn_2_dialog_hori_cancel);
    final Button mConfirmBtn = (Button) m2BtnHoriDialog.findViewById(R.id.btn_2_dialog_hori_confirm);
    tv_packageName1.setText(packageName1);
    tv_packageName2.setText(packageName2);
    mDialogMsgTv.setText(dialogMsgStr);

    mCancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (m2BtnHoriAlertDialogListener != null) {
          m2BtnHoriAlertDialogListener.onCancleBtnClick();
        }
        m2BtnHoriDialog.dismiss();
      }
    });
    mConfirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (m2BtnHoriAlertDialogListener != null) {
          m2BtnHoriAlertDialogListener.onConfirmBtnClick();
        }
        m2BtnHoriDialog.dismiss();
      }
    });

    m2BtnHoriDialog.show();
  }


  /**
   * 房源列表
   */
  public void showFangyuanListDialog(Activity context, ArrayList<BaseHouseBean> houseList, int checkPosition) {
    m2BtnHoriDialog = new Dialog(context, R.style.b_dialog);
    m2BtnHoriDialog.setContentView(R.layout.dialog_fangyuan);
    RefreshRecyclerView2 refreshRecyclerView = (RefreshRecyclerView2) m2BtnHoriDialog.findViewById(R.id.recyclerview);
    // Above 8 items the list height is capped at 9 times the d54 dimension and the list scrolls.
    // For example, 12 items get a height of 9 * d54, while 8 or fewer keep the layout's height.
    if(houseList.size()>8){
      LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) refreshRecyclerView.getLayoutParams();
      linearParams.height= (int) (9*context.getResources().getDimension(R.dimen.d54));

      refreshRecyclerView.setLayoutParams(linearParams);
    }

    m2BtnHoriDialog.setCanceledOnTouchOutside(true);
    // The adapter gets checkPosition, and the list scrolls there so the current choice is in view.
    mRecyclerViewAdapter3 = new MyRecyclerViewAdapter3(context,houseList,checkPosition);
    refreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    refreshRecyclerView.setAdapter(mRecyclerViewAdapter3);
    refreshRecyclerView.scrollToPosition(checkPosition);
    mRecyclerViewAdapter3.setOnItemClickListener(new MyRecyclerViewAdapter3.OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
           // Sends the tapped position with the rili suffix, so position 3 posts 3rili, then
           // closes the dialog.
           EventBus.getDefault().post(position + "rili");
           m2BtnHoriDialog.dismiss();
         }

         @Override
         public void onItemLongClick(View view, int position) {

         }
      });

      m2BtnHoriDialog.show();
    }


  /**
   * 月份列表
   */
  public void showMonthListDialog(Activity context, ArrayList<Calendar>  list, int checkPosition) {
    m2BtnHoriDialog = new Dialog(context, R.style.b_dialog);
    m2BtnHoriDialog.setContentView(R.layout.dialog_fangyuan);
    RefreshRecyclerView2 refreshRecyclerView = (RefreshRecyclerView2) m2BtnHoriDialog.findViewById(R.id.recyclerview);
    // Uses the same height rule as the house list: more than 8 entries cap the list at 9 times
    // d54.
    if(list.size()>8){
      LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) refreshRecyclerView.getLayoutParams();
      linearParams.height= (int) (9*context.getResources().getDimension(R.dimen.d54));

      refreshRecyclerView.setLayoutParams(linearParams);
    }

    m2BtnHoriDialog.setCanceledOnTouchOutside(true);
    mRecyclerViewAdapter4 = new MyRecyclerViewAdapter4(context,list,checkPosition);
    refreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    refreshRecyclerView.setAdapter(mRecyclerViewAdapter4);
    refreshRecyclerView.scrollToPosition(checkPosition);
    mRecyclerViewAdapter4.setOnItemClickListener(new MyRecyclerViewAdapter4.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          // Posts the position with the month suffix, so the first entry sends 0month.
          EventBus.getDefault().post(position + "month");
          m2BtnHoriDialog.dismiss();
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
      });

      m2BtnHoriDialog.show();
    }


  /**
   * 创建日历对话框
   */
  public void  setRiliDialog(Activity context) {
    // Only builds the dialog; showRiliDialog later looks up its CalendarView and shows it.
    m2BtnHoriDialog = new Dialog(context, R.style.b_dialog);
    m2BtnHoriDialog.setContentView(R.layout.dialog_datapicker);
  }


  public void showRiliDialog(Context context,String dateFormat) {
    // Relies on m2BtnHoriDialog still holding the dialog from setRiliDialog, since calling any
    // other show method in between replaces it.
    CalendarView calendar = (CalendarView) m2BtnHoriDialog.findViewById(R.id.calendar);
    // The day is marked on every call, but the dialog is shown only while hidden, so repeated
    // calls just move the highlight.
    calendar.setDate(dateFormat);
    if (m2BtnHoriDialog != null && !m2BtnHoriDialog.isShowing())
      m2BtnHoriDialog.show();
  }

  public void dismissRiliDialog(Context context) {

    // Dismisses whatever m2BtnHoriDialog holds, not only a calendar.
    if (m2BtnHoriDialog!= null && m2BtnHoriDialog.isShowing())
      m2BtnHoriDialog.dismiss();
  }

  public void showAndroidProgressBarDialog(Context context,String msg,int style) {
    pdialog = new ProgressDialog(context);
    // A null message leaves the dialog without message text.
    if (msg != null) {
      pdialog.setMessage(msg);
    }
    // The horizontal style blocks both the back key and outside touches, while other styles block
    // only outside touches. The same value is also used as the bar style.
    if(style==ProgressDialog.STYLE_HORIZONTAL){
      pdialog.setCancelable(false);
    }else{
      pdialog.setCanceledOnTouchOutside(false);
    }
    pdialog.setProgressStyle(style);//设置进度条样式
    pdialog.show();

  }


  public void showLoadingDialog(Context context) {
    // Keeps the dialog's default cancel settings; dismissLoadingDialog closes it.
    loadingDialog = new Dialog(context, R.style.selectorDialog);
    loadingDialog.setContentView(R.layout.dialog_loading);
    loadingDialog.show();
  }


  public void showDownDialog(Context context) {
    downDialog = new Dialog(context, R.style.b_dialog);
    downDialog.setContentView(R.layout.dialog_down);
    // The bar is looked up here, so setDownProgressDialog works only after this call.
    numberProgressBar = (NumberProgressBar) downDialog.findViewById(R.id.numberbar1);
    // Neither the back key nor an outside touch closes this dialog; it has to be dismissed from
    // code.
    downDialog.setCanceledOnTouchOutside(false);
    downDialog.setCancelable(false);
    downDialog.show();
  }

  public void setDownProgressDialog(int num) {
    numberProgressBar.setProgress(num);
  }


  public void setAndroidProgressBarDialog(int value) {
    // Updates are ignored while the progress dialog is missing or hidden, for example after it is
    // dismissed.
    if (pdialog != null && pdialog.isShowing()) {
      pdialog.setProgress(value);
    }
  }

  public void dismissAndroidProgressBarDialog() {
    if (pdialog != null && pdialog.isShowing()) {
      pdialog.dismiss();
    }
  }


  public void dismissDialog() {
    // Acts on pdialog with the same checks as dismissAndroidProgressBarDialog.
    if (pdialog != null && pdialog.isShowing()) {
      pdialog.dismiss();
    }
  }

  public void dismissLoadingDialog() {
    // Does nothing if showLoadingDialog was never called or the dialog is already closed.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  public static interface B2BtnAlertDialogListener {
    public void onConfirmBtnClick();

    public void onCancleBtnClick();
  }

  public static interface B1BtnAlertDialogListener {
    public void onConfirmBtnClick();

  }

  /**
   * Receives taps from all three two-button dialogs, and each callback runs before the dialog is
   * dismissed.
   */
  public static interface B2BtnHoriAlertDialogListener {
    public void onConfirmBtnClick();

    public void onCancleBtnClick();
  }

  public static interface B2BtnEditHoriAlertDialogListener {
    public void onConfirmBtnClick();

    public void onCancleBtnClick();

    public void onPopUpWindow();
  }



}
