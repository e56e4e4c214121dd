/*
 * Dialog for an exact contact search. It has a title, one input field and an OK button inflated
 * from dlg_send_normal_msg. A click sends the query through ApiClient.searchContacts with this
 * object's HttpHelper, and the reply arrives asynchronously in onResult. onResult checks the
 * result code, parses the user list and, when the list is non-empty, dismisses the dialog and
 * opens SearchContactsListActivity. The list does not travel in the Intent: it is stored in
 * appContext.extras under KEY_SEARCH_CONTACTS, and only the key is put in the Intent. Everything
 * is built in the constructor, so show() only resets the input and displays the dialog.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.SearchContactsListActivity;
import com.weltalor.utils.StringUtils;

import java.util.List;

/**
* Title:  精确查找
 */
public class DlgAddContact implements View.OnClickListener,HttpHelper.ResultListener{
	
	private String tag = "DlgAddContact";
	private Context context;
	private AppContext appContext;
	private Dialog dialog;
	private View view;
	
	private TextView titleView;
	private EditText inputBox;
	private Button okButton;
	
	private HttpHelper httpHelper;
	private ResponseParser resultParser;
	/**
	 * This fixed request type is handed to ApiClient and echoed back to onResult, which does not
	 * check it.
	 */
	private int requestType = 123;


	private ApiClient contactService;
	
	private InputMethodManager inputMethodManager;
	/**
	 * setTheme replaces this array and reads indexes 9 and 2, so it needs at least ten entries.
	 */
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;
	
	public DlgAddContact(Context context){
		this.context = context;
		appContext = (AppContext)this.context.getApplicationContext();
		 dialog = new AlertDialog.Builder(this.context).create();
		 dialog.setCanceledOnTouchOutside(true);
		 httpHelper = new HttpHelper(this.context);
		 httpHelper.setResultListener(this);
		resultParser=ResponseParser.getInstance(this.context);
		 
		 contactService = ApiClient.getInstance(context);
		 LayoutInflater inflater = LayoutInflater.from(this.context);
		 view = inflater.inflate(R.layout.dlg_send_normal_msg, null);
		 titleView = (TextView) view.findViewById(R.id.dlg_send_normal_msg_title);
		 titleView.setText("精确查找");
		 inputBox = (EditText) view.findViewById(R.id.dlg_send_normal_msg_input_box);
		 inputBox.setHint("悟空号/手机号/邮箱");
		 okButton = (Button) view.findViewById(R.id.dlg_send_normal_msg_ok);
		 okButton.setOnClickListener(this);
		 
		 inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public void show(){
		// The previous query is cleared each time the dialog opens.
		inputBox.setText("");
		dialog.show();
		Window window = dialog.getWindow();
		// The content view is installed after show(), because the AlertDialog sets up its own
		// content when it is first shown.
		window.setContentView(view);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText inside an
		// AlertDialog.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	protected void startActivityWithData(Class<?> clss, String key, Object data) {
		Intent it = new Intent();
		it.setClass(context, clss);
		// The Intent carries only the key. The target activity must read EXTRA_DATA_KEY and then
		// look the object up in appContext.extras.
		it.putExtra(AppConstants.EXTRA_DATA_KEY, key);
		//将数据传入
		appContext.extras.put(key, data);
		context.startActivity(it);
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(String key, int requestType, Object params) {
		// The same key string is later passed to parseUsers. A null result means nothing usable
		// came back, so a generic network-failure toast is shown.
		ResultBaseNew resultBase = resultParser.parseResult(key);
		if (resultBase == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
		} else {
			// The code is compared with the string resource for success; for any other code the
			// server's message is shown and the dialog stays open.
			if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
				ToastUtil.show(context, resultBase.getMsg());
			} else {
				//请求成功
				if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
					List<User> contacts = contactService.parseUsers(key);
					// A null or empty list keeps the dialog open and shows a "nothing found"
					// toast.
					if (contacts!=null && contacts.size()>0) {
						dialog.dismiss();
						startActivityWithData(SearchContactsListActivity.class,AppConstants.KEY_SEARCH_CONTACTS,contacts);
					} else {
						ToastUtil.show(context, "未查询到相关信息");
					}
				}
			}
		}
	}

	/**
	 * 设置颜色主题
	 * @param themeColors
	 */
	public void setTheme(int[] themeColors){
		this.themeColors = themeColors;
		// Index 9 colours the title bar and index 2 the OK button.
		titleView.setBackgroundResource(themeColors[9]);
		okButton.setBackgroundResource(themeColors[2]);
	}
	
	@Override
	public void onClick(View view) {
		String info = inputBox.getText().toString();
		// Empty input sends nothing and only shows a prompt toast.
		if (!StringUtils.isEmpty(info)) {
			//精确搜索
			contactService.searchContacts("20", "1", info, requestType, httpHelper);
			// The keyboard is hidden once the request is sent; the dialog stays until onResult
			// decides.
			inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
		} else {
			ToastUtil.show(context, "请填写查找信息");
		}
	}
}
