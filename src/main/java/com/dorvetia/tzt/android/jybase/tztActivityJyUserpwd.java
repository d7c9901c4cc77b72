/*
 * Runs a screen for changing one of several password kinds. onCreate maps the intent's activity
 * kind to a password type, binds the old, new and confirm fields by index and fills a type spinner
 * from configuration. It then refreshes once, which builds and applies the field hints. On
 * confirm, the three fields are validated, a modify-password request is built with mode bits and
 * submitted. handlePacket accepts only replies tagged with this screen's hash code, shows the
 * returned message and stores the new password after a successful change of type 2.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.widget.TztPassEdit;

import java.util.LinkedList;

public class tztActivityJyUserpwd extends tztActivityjyBase {
	/**
	 * views and hints are parallel lists read through oldIndex, newIndex and confirmIndex;
	 * onCreate pads both to lastIndex+1 entries first, because LinkedList.set on a shorter list
	 * throws.
	 */
	LinkedList<TextView> views = new LinkedList<TextView>();//提供对应的字段显示位置
	LinkedList<String> hints = new LinkedList<String>();//三个编辑的默认显示的文字内容
	/**
	 * This default is kept when onCreate's switch does not match the activity kind; updateHints
	 * labels 65280 as the communication password.
	 */
	int passwordType = 65280;//缺省是通讯密码
	/**
	 * doConfirm maps only 4096 to mode bit 256 and 16384 to mode bit 512.
	 */
	public short flag = 4096;//决定提交时的密码模式
	int oldIndex = 0;
	int newIndex = 1;
	int confirmIndex = 2;
	int lastIndex = confirmIndex;
	Spinner typeSpinner;
	int spinnerLayout = 0;
	private AdapterView.OnItemSelectedListener spinnerListener = new UserPwdSpinnerListener(this);
	/**
	 * Prefixes the type label with old, new and confirm; a passwordType outside the switch leaves
	 * the label empty, so the hints are the bare prefixes.
	 */
	private void updateHints(){
		String typeName = "";
		switch(passwordType){
		case 65280:
        	typeName = "通讯密码";
        	break;
        case 2:
        	typeName = "交易密码";
        	break;
        case 1:
        	typeName = "资金密码";
        	break;
        case 4:
        	typeName = "服务密码";
        	break;
		}//for switch
		hints.set(oldIndex, "旧的"+typeName);
		hints.set(newIndex, "新的"+typeName);
		hints.set(confirmIndex, "确认"+typeName);
	}
	void applyHints(){
		TextView tv;
		// Null views are skipped, so a missing field just gets no hint.
		for (int i=0; i<this.views.size(); i++){
			tv = this.views.get(i);
			if (tv!=null){
				tv.setHint(this.hints.get(i));
			}//if tv
		}//for 1
	}
    @Override
	protected void doConfirm() {
		if (validateInput()){
			// 输入检查通过，提交修改密码请求
			AccountRecord user = new AccountRecord();
			user.name = this.getFieldText(oldIndex);
			user.code = this.getFieldText(newIndex);
			// kind carries this.hashCode() so handlePacket can recognise the reply to this
			// request.
			user.kind = this.hashCode();
			
			// Example: passwordType 2 with flag 4096 gives mode 256|2 = 258, while type 65280 is
			// sent without a mode bit.
			if (this.passwordType==65280){
				//通讯密码只提供密码类型
				user.mode = this.passwordType;
			}else{
				// 按flag选择模式位，再并上密码类型
				if (flag==4096) user.mode = 256;
				else if (flag==16384) user.mode = 512;
				user.mode |= passwordType;
			}//if
			this.requestText = RequestSender.buildModifyPasswordRequest(user, "");
			currentMessage = "正在提交修改,请稍候.."; 
			
			this.submitRequest(null);
		}//if
	}
    @Override
	protected void doCancel() {
		this.goBack();
	}
	@Override
	public boolean onViewClick(View v) {
		return super.onViewClick(v);
	}

    // 数据返回，处理修改结果
    @Override
    public boolean handlePacket(byte[] response, ResponsePacket packet, int nRefObj) {
        super.handlePacket(response, packet, nRefObj);
        // Only handle replies to this screen's own request: user.kind carried this.hashCode(), and
        // a reply without fields is ignored.
        if ((responseBuffer.getFieldCount() < 0) || (!responseBuffer.matchesIphoneKey(this.hashCode()))) return false;
        dismissProgressDialog();
        currentMessage = responseBuffer.getErrorMessage();
        // The new password is saved to JyConfig only for type 2 with a non-negative error number;
        // every other case just shows the message.
        if ((responseBuffer.getErrorNo() >= 0) && (passwordType == 2)){
        	JyConfig.setPassword(this.getFieldText(newIndex));
        }
        // The message is shown later through postRefresh with TRefreshMsg rather than by touching
        // the views here.
        refreshType = UiEvent.TRefreshMsg;
        this.postRefresh();
        return true;
    }
	/**
	 * Checks old, new and confirm for text in that order, then requires new and confirm to match
	 * exactly; the first failure shows its message and returns false.
	 */
	boolean validateInput(){
		//对于所有的输入，首先判断是否输入，然后判断是否相等
		String old = this.getFieldText(oldIndex);
		if (old.length()<=0){
			this.showInfo("请输入旧密码！");
			return false;
		}
		String n = this.getFieldText(newIndex);
		if (n.length()<=0){
			this.showInfo("请输入新密码！");
			return false;
		}
		String confirm = this.getFieldText(confirmIndex);
		if (confirm.length()<=0){
			this.showInfo("请输入确认密码！");
			return false;
		}
		if (n.compareTo(confirm)!=0){
			this.showInfo("确认密码和新密码必须相同！");
			return false;
		}
		return true;
	}
	String getFieldText(int index){
		//获得相应的值
		String str = "";
		// A TztPassEdit holding a tztpasstag tag yields that tag's text instead of its visible
		// text; a null view or null text yields "".
		if (index>=0 && index<=this.views.size()){
			TextView view = this.views.get(index);
			if (view!=null){
				if (view instanceof TztPassEdit && ((TztPassEdit)view).getTag(R.string.tztpasstag)!=null){
					str = ((TztPassEdit)view).getTag(R.string.tztpasstag).toString();
				}else{
					if (view.getText()!=null){
						str = view.getText().toString();
					}
				}//if
			}//if
		}//if
		return str;
	}
	@Override
	protected void handleRefreshAction() {
		// Hints are rebuilt only for TRefreshNone and TRefreshDealResult; other types such as
		// TRefreshMsg go straight to the base handling.
		switch(refreshType) {
		case TRefreshNone:
		case TRefreshDealResult:
			this.updateHints();
			this.applyHints();
			break;
		}//switch in handleRefreshAction
		
		super.handleRefreshAction();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra defaults to 3807, which selects type 65280.
		activityKind = getIntent().getIntExtra("tztActivityKind", 3807);
		switch(this.activityKind){
		case 3446:
			passwordType = 65280;
			break;
		case 3832:
			passwordType = 1;
			break;
		case 3807:
			passwordType = 65280;
			break;
		case 3831:
			passwordType = 2;
			break;
		case 3833:
			passwordType = 4;
			break;
		}//for switch
		
		setContentView(R.layout.tzt_jy_modifypwd);
		
		spinnerLayout = this.spinnerItemLayout;
		this.setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
        this.setToolbarButton("取消", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_CANCEL);
        
        this.keyboardView = (LinearLayout)this.findViewById(R.id.tztmodifypwdlayout);
        typeSpinner = (Spinner)this.findViewById(R.id.tzt_pwd_spinner_type);
        
        //提取3个编辑的对象
        for (int i=0; i<=lastIndex; i++){
        	this.views.add(null);
        	this.hints.add("");
        }
        TextView tv;
        tv = (TextView)this.findViewById(R.id.tzt_pwd_edit_old);
        this.views.set(oldIndex, tv);
        tv = (TztPassEdit)this.findViewById(R.id.tzt_pwd_edit_new);
        this.views.set(newIndex, tv);
        tv = (TztPassEdit)this.findViewById(R.id.tzt_pwd_edit_confirm);
        this.views.set(confirmIndex, tv);
        
        // With AppConfig.supportsNewApi, the soft keyboard is suppressed and each field is tagged
        // "NUM" and given the shared focus and click listeners.
        for (int i=oldIndex; i<=confirmIndex; i++ ){
        	tv = this.views.get(i);
        	if (tv!=null){
        		if (AppConfig.supportsNewApi){
        			tv.setInputType(InputType.TYPE_NULL);//这样就不会弹出软键盘
            		tv.setTag("NUM");
            		tv.setOnFocusChangeListener(focusListener);
            		tv.setOnClickListener(clickListener);
        		}
        	}//if tv
        }//for
        if (AppConfig.supportsNewApi){
        	this.keyboardView.setOnClickListener(clickListener);
        }
        // 选中与当前密码类型对应的项
        int index = 0;
        // Entries come from the tztpwdtypelist config value split on "|"; the first name whose
        // AppConfig.passwordTypes value equals passwordType is selected, otherwise entry 0.
        // Example: "A|B" with B mapped to 2 and passwordType 2 selects index 1.
        String typename = this.getConfigValue("tztpwdtypelist");
        String[] types = AppConfig.splitString(typename, "|");
        
        for (int i=0; i<=types.length-1; i++){
        	if (((Integer)AppConfig.passwordTypes.get(types[i])).intValue()==this.passwordType){
        		index = i;
        		break;
        	}//if
        }
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, spinnerLayout, types);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(spinnerAdapter);
		typeSpinner.setOnItemSelectedListener(spinnerListener);
		typeSpinner.setSelection(index);
		
		// Builds and applies the initial hints when refreshType is TRefreshNone or
		// TRefreshDealResult.
		handleRefreshAction();
		
		// The window title is copied from the layout's title label.
		tv = (TextView)this.findViewById(R.id.tzt_pwd_label_title);
		setTitle(tv.getText().toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.tztyesnomenu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.tzt_menu_yes:
			doConfirm();
			break;
		case R.id.tzt_menu_no:
			doCancel();
			break;
		default:
			break;
		}
		// Every item, including unknown ones, is reported as handled.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return super.onPrepareOptionsMenu(menu);
	}

}
