/*
 * Dialog that asks for a group name and creates the group on the server. It uses the same
 * dlg_send_normal_msg layout as the exact-search dialog, with its own title, hint and button text.
 * A click sends ApiClient.createGroup with the name and the current user's id through this
 * object's HttpHelper. The asynchronous onResult checks the result code; on success it closes the
 * dialog, parses the returned GroupNew, marks it with type 100 and stores it through
 * GroupNewDAO.saveAndNotify. A DialogDismissListener built with this object is attached to the
 * dialog.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.ApiClient;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.StringUtils;

/**
 * Title:  创建分组名称
 */
public class DlgCreateTeam implements View.OnClickListener,HttpHelper.ResultListener{
	
	private String tag = "DlgCreateTeam";
	private Context context;
	AppContext appContext;
	private Dialog dialog;
	private View view;
	
	private TextView titleView;
	EditText inputBox;
	private Button okButton;
	/**
	 * This request type is echoed back to onResult, which does not read it.
	 */
	private int requestType = 123;

	
	private HttpHelper httpHelper;
	private ResponseParser resultParser;
	private GroupNewDAO groupDao;

    private ApiClient contactService;
	
	private InputMethodManager inputMethodManager;
	/**
	 * setTheme replaces this array and reads indexes 9 and 2.
	 */
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;


	
	public DlgCreateTeam(Context context){
		this.context = context;
		appContext = (AppContext)this.context.getApplicationContext();
		 dialog = new AlertDialog.Builder(this.context).create();
		 dialog.setCanceledOnTouchOutside(true);
		 // The listener is given this object, so it can reach the dialog's fields when the dialog
		 // closes.
		 dialog.setOnDismissListener(new DialogDismissListener(this));
		 httpHelper=new HttpHelper(this.context);
		 httpHelper.setResultListener(this);
		resultParser=ResponseParser.getInstance(this.context);
		 
		 contactService=ApiClient.getInstance(context);
		 groupDao = GroupNewDAO.getInstance(this.context);
		 LayoutInflater inflater = LayoutInflater.from(this.context);
		 view = inflater.inflate(R.layout.dlg_send_normal_msg, null);
		 titleView = (TextView) view.findViewById(R.id.dlg_send_normal_msg_title);
		 titleView.setText("请输入分组名称");
		 inputBox = (EditText) view.findViewById(R.id.dlg_send_normal_msg_input_box);
		 inputBox.setHint("分组名称");
		 okButton = (Button) view.findViewById(R.id.dlg_send_normal_msg_ok);
		 okButton.setText("创  建");
		 okButton.setOnClickListener(this);
		 
		 inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public void show(){
		// The field is cleared on every show, so a name from an earlier attempt does not reappear.
		inputBox.setText("");
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the keyboard open for the input field.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(String key, int requestType, Object params) {
		// A null parse result means no usable reply, so a network-failure toast is shown and the
		// dialog stays open.
		ResultBaseNew resultBase = resultParser.parseResult(key);
		if (resultBase == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
		} else {
			// Any code other than the success code shows the server's message and keeps the dialog
			// open for another try.
			if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
				ToastUtil.show(context, resultBase.getMsg());
			} else {
				//请求成功
				if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
					// The dialog is closed before the group is parsed, so a parse failure still
					// closes it and only the retry toast remains.
					dialog.dismiss();
					GroupNew group = contactService.parseGroup(key);
					if (group!=null) {
						group.setType(100);
						// saveAndNotify is given the group after its type is set, so the stored
						// record carries type 100.
						groupDao.saveAndNotify(group);
						ToastUtil.show(context, "创建分组成功");
					} else {
						ToastUtil.show(context, "创建分组失败，请重试");
					}
				}
			}
		}
	}
	
	public void setTheme(int[] themeColors){
		this.themeColors = themeColors;
		titleView.setBackgroundResource(themeColors[9]);
		okButton.setBackgroundResource(themeColors[2]);
	}
	
	@Override
	public void onClick(View view) {
		String info = inputBox.getText().toString();
		if (!StringUtils.isEmpty(info)) {
			// The current user must be available when OK is pressed, since its id goes with the
			// request.
			contactService.createGroup(info, appContext.getCurrentUser().getUserId(), requestType, httpHelper);
			inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
		} else {
			// Empty input sends nothing and only shows a prompt.
			ToastUtil.show(context, "请填写分组名称");
		}
	}
}
