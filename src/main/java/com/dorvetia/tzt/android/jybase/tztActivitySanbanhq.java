/*
 * Collects a market type from a four-entry spinner and an optional stock code, then forwards both
 * as one "market|code" string in message 4308. onCreate binds the views and toolbar, and doConfirm
 * validates and sends.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;

public class tztActivitySanbanhq extends tztActivityjyBase {
    private Spinner typeSpinner;
    private EditText stockCodeEdit;
    String market;

    @Override
    protected void doConfirm() {
        // An empty code is allowed and sent as market + "|". Any non-empty code must be exactly
        // six characters, so "12345" stops with a message while "600000" is sent.
        if (stockCodeEdit.getText().toString().length() > 0) {
            if (stockCodeEdit.getText().toString().length() != 6) {
                showInfo("股票代码不正确");
                return;
            }
        }
        MessageRouter.forwardMessage(4308, market + "|" + stockCodeEdit.getText().toString(), 0);
    }//doConfirm

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tzt_sb_hq);
        this.setToolbarButton("查询", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
        this.setToolbarButton("返回", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_BACK);
        bindToolbarViews();
        typeSpinner = (Spinner) findViewById(R.id.tzt_sbqh_spinner);
        stockCodeEdit = (EditText)findViewById(R.id.tzt_code_edit);
        // The code field takes no system input and cannot take focus; input goes through the "NUM"
        // tag and the base class's shared listeners, and the keyboard container uses the same
        // click listener.
        stockCodeEdit.setInputType(InputType.TYPE_NULL);
        stockCodeEdit.setFocusable(false);
        stockCodeEdit.setTag("NUM");
        stockCodeEdit.setOnFocusChangeListener(focusListener);
        stockCodeEdit.setOnClickListener(clickListener);
        stockCodeEdit.setOnKeyListener(keyListener);
        keyboardView = (LinearLayout) findViewById(R.id.tztsbhq);
        keyboardView.setOnClickListener(clickListener);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);   //创建一个数组适配器,此处用到的是系统自带的spinner布局文件
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Entry order sets the position each item has; the spinner listener is given this
        // activity.
        adapter.add("定价买入");
        adapter.add("定价卖出");
        adapter.add("意向买入");
        adapter.add("意向卖出");
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new SanbanhqSpinnerListener(this));
        refreshToolbar();
    }//onCreate

}
