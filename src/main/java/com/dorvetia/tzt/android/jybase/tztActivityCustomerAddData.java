/*
 * Lets the user set a short reserved message. doConfirm checks the text and sends a preset-info
 * request tagged with this activity's hash code. handlePacket matches the reply and posts a toast
 * refresh on error or a deal-result refresh on action 515. showDealResult then clears the field
 * and shows the server message, or, when that is empty, the first cell of the grid's second row.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

/**
 * 预留信息定制页面
 */
public class tztActivityCustomerAddData extends tztActivityjyBase
{
	EditText remarkEdit;

	/**
	 * 保存定制信息
	 */
    @Override
	protected void doConfirm()
	{
		String remark = remarkEdit.getText().toString();
		
		// Empty text is rejected, and so is text longer than 30 by String.length, before any
		// request is built.
		if( remark == null || remark.length() <= 0 )
		{
			showInfo("请输入预留信息内容");
			return ;
		}
		else if( remark.length() > 30 )
		{
			showInfo("预留信息内容最多只支持30个字符（15个汉字），请重新输入");
			return ;
		}
		
		PresetParams params = new PresetParams();
		// The reply is matched by this hash code in handlePacket.
		params.index = this.hashCode();
		// The remark fills both the name and the value of the preset.
		params.name = remark;
		params.value = remark;
        requestText = RequestSender.buildPresetInfoRequest(params, null);
		this.submitRequest( requestText );
		
		this.hideKeyboard((View) remarkEdit);
		return;
	}

	
    @Override
	protected void doCancel()
	{
		remarkEdit.setText("");
	}
	
    @Override
	public boolean handlePacket(final byte[] msg, ResponsePacket responseMsg, int bytesRead)
	{
		super.handlePacket(msg, responseMsg, bytesRead);
		
		// A reply with no fields, with a key that doesn't match, or with neither an error nor
		// action 515 returns false.
		if(responseBuffer.getFieldCount() > 0) //读入数据
		{	
			if (!responseBuffer.matchesIphoneKey(this.hashCode()))
				return false;

			//关闭进度条
			dismissProgressDialog();
			int errorno =  responseBuffer.getErrorNo();
			currentMessage = responseBuffer.getErrorMessage();
		
			//错误
			if(errorno < 0)
			{
				refreshType = UiEvent.TRefreshToast;
				postRefresh();
				return false;
			}else if(responseBuffer.isAction515()) //设置成功
			{
				refreshType = UiEvent.TRefreshDealResult;
				postRefresh();
				return true;
			}
		}		
		return false;
	}
	
    @Override
	protected boolean showDealResult()
	{
		super.showDealResult();
		
		//错误信息在这里统一处理
		if( responseBuffer.getErrorNo() < 0 )
		{
			showInfo(currentMessage);
			return false;
		}else if(responseBuffer.isAction515()) //设置成功
		{
            remarkEdit.setText("");
			if(currentMessage == null || currentMessage.length() <= 0){
				String tempstr;
				LinkedList<String[]> rows =  responseBuffer.getGridRows();
				if( rows == null || rows.size() <= 0 )
					return false;
				// Row 0 is skipped, so at least two rows are needed; for example, with two rows
				// the text shown is rows.get(1)[0], and an empty cell shows nothing.
				if (rows.size() < 2)
					return false;
				String[] r = (String[])rows.get(1);
				if( r == null || r.length < 1 )
					return false;
				tempstr = r[0];
				if (tempstr != null && tempstr.length() > 0) {
					showInfo(tempstr);
				}
			}else
				showInfo(currentMessage);
		}
		
		return true;
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tztcustomerinfoadddata);
		activityKind = getIntent().getIntExtra("tztActivityKind", 0);

        this.setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
        this.setToolbarButton("取消", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_CANCEL);

		this.setTitle("");
		this.remarkEdit = (EditText)this.findViewById(R.id.tztcustomerinfoadddataedit);
		this.handleRefreshAction();
	}

}
