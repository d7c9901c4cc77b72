/*
 * Shows the reserved message stored for the user. onCreate requests the preset list at once, and
 * handlePacket routes the matched reply either to a toast or to showDealResult. showDealResult
 * writes JyConfig.reservedMessage, then a label and a name taken from the grid, into the text
 * view. A YlsMsg byte array from the intent is decoded once in onCreate. Leaving by Back or by a
 * touch released outside the display rectangle finishes this screen and a tztActivityjylogin
 * beneath it, then forwards the decoded message.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.chart.ProtocolField;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

public class tztActivityCustomerBackData extends tztActivityjyBase {
    ImageView titleRightImage;
    TextView backDataText;
    byte[] ylsMsg = null;
    /**
     * Decoded form of ylsMsg; it is null when the extra is absent or when decode returns a
     * negative value.
     */
    ProtocolField parsedMsg = null;

    //请求预留消息
    @Override
    public void doRefresh(){
        // The hash code tags the request so that handlePacket accepts only its reply; the second
        // argument is empty.
        requestText = RequestSender.buildPresetListRequest(this.hashCode(), "");
        this.submitRequest(requestText);
    }

    @Override
    public boolean handlePacket(final byte[] msg, ResponsePacket responseMsg, int bytesRead) {
        super.handlePacket(msg, responseMsg, bytesRead);
        boolean result = false;

        if (responseBuffer.getFieldCount() > 0) //读入数据
        {
            if (!responseBuffer.matchesIphoneKey(this.hashCode())) {
                return false;
            }

            //关闭进度条
            dismissProgressDialog();
            currentMessage = responseBuffer.getErrorMessage();

            //错误
            if (responseBuffer.getErrorNo() < 0) {
                refreshType = UiEvent.TRefreshToast;
                postRefresh();
            } else {
            	refreshType = UiEvent.TRefreshDealResult;
                postRefresh();
            	result =  true;
            }

        }

        return result;
    }

    @Override
    protected boolean showDealResult() {
        super.showDealResult();

        boolean result = true;
        //错误信息在这里统一处理
        if (responseBuffer.getErrorNo() < 0) {
            showInfo(currentMessage);
            result = false;
        } else {
            // name stays empty when the grid has no usable data row, so the text shows the label
            // with nothing after it.
            String name = "";
            StringBuffer strBuffer = new StringBuffer();
            if(JyConfig.reservedMessage != null && JyConfig.reservedMessage.length() > 0){
                strBuffer.append(JyConfig.reservedMessage);
            }

            LinkedList<String[]> rows = responseBuffer.getGridRows();
            if (rows != null && rows.size() > 1) {

                String[] r = null;
                int count = rows.size();
                // Row 0 is skipped; the loop takes the first cell of the first later row that is
                // non-null and has a cell, then stops.
                for (int i = 1; i < count; i++) {

                    r = (String[]) rows.get(i);
                    if (r == null || r.length < 1)
                        continue;

                    name = r[0];
                    break;
                }
            }

            strBuffer.append("预留消息:");
            strBuffer.append(name);
            strBuffer.append("\r\n");
            backDataText.setText(strBuffer.toString());
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tztcustomerinfobackdata);
        activityKind = getIntent().getIntExtra(
                "tztActivityKind", 0);
        ylsMsg = getIntent().getByteArrayExtra("YlsMsg");

        this.titleRightImage = (ImageView) this.findViewById(R.id.tztcustomerbackdatatitlerighttext);
        this.backDataText = (TextView) this.findViewById(R.id.tztcustomerbackdatabackdatatext);
        this.doRefresh();
        if (ylsMsg != null) {
            parsedMsg = new ProtocolField();
            // A negative decode result discards the message, so nothing is forwarded when leaving.
            if (ProtocolField.decode(parsedMsg, ylsMsg, 0) < 0) {
                parsedMsg = null;
            }
        } else
            parsedMsg = null;
        titleRightImage.setOnClickListener(new CustomerBackDataListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first Back press, with no repeat, acts. Every key returns true, so all other
        // keys are consumed with no effect.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Activity mLastActivity = TztActivityStack.getInstance()
                    .getPreviousActivity();
            // A login screen directly beneath this one is finished too, so leaving does not return
            // to it.
            if (mLastActivity instanceof tztActivityjylogin) {
                tztActivityjylogin testlogin = (tztActivityjylogin) mLastActivity;
                testlogin.finish();
            }
            this.finish();
            //关闭后分发保存的消息
            if (parsedMsg != null)
                MessageRouter.forwardMessage(parsedMsg.fieldId,
                        parsedMsg.value, parsedMsg.valueType);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final int y = (int) event.getY();
            final int x = (int) event.getX();
            // Only a release outside the rectangle from 0,0 to the display width and height closes
            // the screen, with the same steps as Back.
            Bounds windowRect =
                    new Bounds(0, 0, this.getWindowManager().getDefaultDisplay().getWidth(),
                            this.getWindowManager().getDefaultDisplay().getHeight());
            if (!windowRect.contains(x, y)) {
                Activity mLastActivity = TztActivityStack.getInstance()
                        .getPreviousActivity();
                if (mLastActivity instanceof tztActivityjylogin) {
                    tztActivityjylogin testlogin = (tztActivityjylogin) mLastActivity;
                    testlogin.finish();
                }
                this.finish();
                if (parsedMsg != null)
                    MessageRouter.forwardMessage(parsedMsg.fieldId,
                            parsedMsg.value, parsedMsg.valueType);
            }
        }
        // Returns true for every touch event, so all of them are consumed.
        return true;
    }
}
