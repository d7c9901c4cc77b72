/*
 * Shows and edits the logged-in account's contact details: name, mobile, email, street address,
 * and a province and city picked from two spinners. At start it loads a province-to-city table
 * from a bundled INI asset into the spinners, then sends a query built from the stored account and
 * password. A successful reply tagged with this activity's hash code and action 13 is posted as a
 * deal result. showDealResult copies its fields into valueList, and fillViews pushes them into the
 * text fields. Confirming checks the mobile and email, copies the fields back with readViews and
 * submits a register request carrying the edited values.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.IniFile;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class TztJYActivityUserInfo extends tztActivityjyBase {
	TextView titleLabel;
	Spinner provinceSpinner,citySpinner;
	/**
	 * viewList and valueList are parallel lists indexed by the index fields below; viewList holds
	 * null where a spinner, not a text field, supplies the value.
	 */
	LinkedList viewList=new LinkedList();
	LinkedList valueList=new LinkedList();
	ArrayList provinceList=new ArrayList();
	ArrayList cityList=new ArrayList();
	HashMap provinceCityMap=new HashMap();
	
	/**
	 * Slot indexes are name 0, mobile 1, email 2, address 3, state 4 and city 5. lastIndex is 5,
	 * so onCreate sizes both lists to 6.
	 */
	int nameIndex=0;
	int mobileIndex=nameIndex+1;
	int emailIndex=mobileIndex+1;
	int addressIndex=emailIndex+1;
	int stateIndex=addressIndex+1;
	int cityIndex=stateIndex+1;
	int lastIndex=cityIndex;
	
	int spinnerLayout=0;

	@Override
	protected void doConfirm() {
		String mobileNo=((EditText)findViewById(R.id.tzt_user_edit_mobile)).getText().toString();
		// Only the length is checked: any 11 characters pass, while 10 or 12 are rejected.
		if (mobileNo.length()!=11) {
			showInfo("请输入正确的手机号");
			return;
		}
		String email=((EditText)findViewById(R.id.tzt_user_edit_email)).getText().toString();
		if (email.contains("@")==false) {
			showInfo("请输入正确的邮箱");
			return;
		}
		
		// Must run before the params are filled, because mobile, email and street are read from
		// valueList, not from the views.
		readViews();
		
		RegisterParams params=new RegisterParams();
		// The hash code tags the request; handlePacket drops any reply that does not carry the
		// same key.
		params.index=this.hashCode();
		params.account=JyConfig.loginState.account;
		params.password=JyConfig.loginState.password;
		params.passwordType="0";
		
		params.mobileCode=(String)valueList.get(this.mobileIndex);
		params.email=(String)valueList.get(emailIndex);
		// Province and city come straight from the spinners, so slots 4 and 5 of valueList are not
		// used here.
		params.state=provinceSpinner.getSelectedItem().toString();
		params.city=citySpinner.getSelectedItem().toString();
		params.street=(String)valueList.get(addressIndex);
		
		requestText=RequestSender.buildRegisterRequest(params, "");
		currentMessage="正在提交数据,请稍候...";
		submitRequest(null);	
	}
	
	@Override
	public void doRefresh() {
		RegisterParams params=new RegisterParams();
		params.index=this.hashCode();
		params.account=JyConfig.loginState.account;
		params.password=JyConfig.loginState.password;
		params.passwordType="0";
		// The query reuses the login-with-password request on the stored credentials to fetch the
		// current details.
		requestText=RequestSender.buildLoginWithPasswordRequest(params, "");
		currentMessage="正在查询数据,请稍候..";
		submitRequest(null);
	}

	@Override
	public boolean handlePacket(byte[] packetBuffer,
			ResponsePacket packet, int length) {
		super.handlePacket(packetBuffer, packet, length);
		
		// A negative field count returns false before the progress dialog is dismissed.
		if(responseBuffer.getFieldCount()<0)
			return false;
		
		boolean isMine=responseBuffer.matchesIphoneKey(this.hashCode());
		if(isMine==false)
			return false;
		
		dismissProgressDialog();
		
		boolean handled=false;
		currentMessage=responseBuffer.getErrorMessage();
		
		// A negative error number shows the error message as a toast and leaves handled false;
		// retryable codes also resend the queries with the current counter.
		if(responseBuffer.getErrorNo()<0){
			refreshType=UiEvent.TRefreshToast;
			postRefresh();
			if (RequestSender.isRetryableError(responseBuffer.getErrorNo()))
				sendQueryRequests(RequestSender.counter);	
		}
		else {
			// Only action 13 requests the deal-result refresh, but any reply without an error is
			// reported as handled.
			if(responseBuffer.isAction("13")){
				refreshType=UiEvent.TRefreshDealResult;
				postRefresh();
			}
			
			handled=true;
		}
		
		return handled;
	}
	
	void fillViews(){
		for (int i=0;i<viewList.size();i++){
			TextView tv=(TextView)viewList.get(i);
			// The state and city slots hold null and are skipped.
			if (tv==null) continue;
			tv.setText((CharSequence)valueList.get(i));
		}
	}
	
	void readViews(){
		for (int i=0;i<viewList.size();i++){
			TextView tv=(TextView)viewList.get(i);
			if (tv==null) continue;
			valueList.set(i, tv.getText().toString());
		}
	}
	
	//对当前界面的刷新类型进行处理
	@Override
	protected  void handleRefreshAction(){
		switch (refreshType) {
		default:
			break;
		}
		super.handleRefreshAction();
	}
	
	//处理交易返回数据信息
	@Override
	protected boolean showDealResult(){
		boolean ret=false;
		super.showDealResult();
		String dataBuffer=responseBuffer.getValue("Direction");
		// A missing or empty Direction returns false and fills nothing.
		if (dataBuffer==null || dataBuffer.length()<=0)
			return ret;
		ret=true;
		// A non-numeric Direction parses to -1, so it is treated as data rather than as a message.
		int direct=AppConfig.parseIntOrDefault(dataBuffer, -1);
		// Direction 1 means the reply carries only a message: it is shown and the fields stay
		// untouched.
		if (direct==1){
			showInfo(responseBuffer.getErrorMessage());
			return ret;
		}
		
		//fill data
		String textBuffer=responseBuffer.getValue("userName");
		valueList.set(this.nameIndex, textBuffer);
		
		textBuffer=responseBuffer.getValue("mobileNo");
		valueList.set(this.mobileIndex, textBuffer);

		textBuffer=responseBuffer.getValue("email");
		valueList.set(this.emailIndex, textBuffer);
		
		textBuffer=responseBuffer.getValue("state");
		valueList.set(this.stateIndex, textBuffer);
		
		// The province is selected only on an exact string match; with no match the spinner keeps
		// its current selection. The city value below is only stored in slot 5, and the city
		// spinner is not moved here.
		if (textBuffer!=null && textBuffer.length()>0){
			for (int i=0;i<provinceList.size();i++){
				String pn=(String)provinceList.get(i);
				if (pn.compareTo(textBuffer)==0){
					provinceSpinner.setSelection(i);
					break;
				}
			}
		}
		textBuffer=responseBuffer.getValue("city");
		valueList.set(this.cityIndex, textBuffer);
		
		textBuffer=responseBuffer.getValue("street");
		valueList.set(this.addressIndex, textBuffer);
		
		fillViews();
		return ret;
	}
	
	/**
	 * One listener instance serves both spinners.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener=new UserInfoSpinnerListener(this);		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tzt_jy_modifyuserinfo);
		spinnerLayout=spinnerItemLayout;
		//添加菜单按钮
		this.setToolbarButton("修改", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_UPDATE);
		this.setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_REFRESH);
		
		titleLabel=(TextView)findViewById(R.id.tzt_user_label_title);
		provinceSpinner=(Spinner)findViewById(R.id.tzt_user_spinner_province);
		citySpinner=(Spinner)findViewById(R.id.tzt_user_spinner_city);
		
		Intent intent = getIntent();	
		activityKind=intent.getIntExtra("tztActivityKind", 0);
		
		//fill
		for (int i=0;i<lastIndex+1;i++){
			viewList.add(null);
			valueList.add("");
		}
		viewList.set(nameIndex, (TextView)findViewById(R.id.tzt_user_edit_name));
		viewList.set(mobileIndex, (TextView)findViewById(R.id.tzt_user_edit_mobile));
		viewList.set(emailIndex, (TextView)findViewById(R.id.tzt_user_edit_email));
		viewList.set(addressIndex, (TextView)findViewById(R.id.tzt_user_edit_add));
		
		//read provinces
		provinceList.clear();
		provinceCityMap.clear();
		byte[] dat=AppConfig.readAsset("tzt_provincecity_cn.ini");
		if(dat!=null && dat.length>0){
			provinceCityMap=new HashMap();
			IniFile is=new IniFile(dat);
			// Section names become the provinces, and each section maps to that province's cities.
			// If the asset is missing or empty, both stay empty and the spinners show nothing.
			provinceList=is.sectionNames;
			provinceCityMap=is.sections;
		}
		
		ArrayAdapter adapter = new ArrayAdapter(this, spinnerLayout, provinceList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(adapter);
		
		if (provinceList.size()>0){
			String cityName=(String)provinceList.get(0);
			HashMap citys=new HashMap();
			citys=(HashMap)provinceCityMap.get(cityName);
			String[] cityArray=new String[citys.size()];
			// The city spinner starts with the first province's values in HashMap iteration order,
			// not file order.
			citys.values().toArray(cityArray);
			cityList.clear();
			for (int i=0;i<cityArray.length;i++){
				String cn=cityArray[i];
				cityList.add(cn);
			}
		}
		
	    ArrayAdapter adapter2 = new ArrayAdapter(this, spinnerLayout, cityList);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(adapter2);
		
		provinceSpinner.setOnItemSelectedListener(itemSelectedListener);
		citySpinner.setOnItemSelectedListener(itemSelectedListener);
		
		setTitle(titleLabel.getText().toString());
		// At startup the refresh handling runs first, then the query for the account's details is
		// sent.
		this.handleRefreshAction();
		this.doRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tztyesnomenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Yes submits the edits, and no reloads the details from the server.
		case R.id.tzt_menu_yes:
			this.doConfirm();
			break;
		case R.id.tzt_menu_no:
			this.doRefresh();
			break;
		}
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mm1 = menu.findItem(R.id.tzt_menu_yes);
		MenuItem mm2 = menu.findItem(R.id.tzt_menu_no);

		mm1.setTitle("修改");
		mm2.setTitle("刷新");
		
		return super.onPrepareOptionsMenu(menu);
	}
}
