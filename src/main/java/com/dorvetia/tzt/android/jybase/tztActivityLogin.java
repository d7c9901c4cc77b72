/*
 * Runs the login screen: it reads a mobile number and, in one mode, an activation code, sends
 * login requests and handles the server's replies. It also stores the mobile code and returned
 * check key, and replays them on each resume to log in automatically. onCreate picks the layout
 * and reads RequestSender.opType. onResume calls loadSavedCredentials, which either starts
 * startAutoLogin or shows the keyboard panel. Key events call requestActivationCode or
 * loginWithPassCode, whose replies reach handlePacket; that method saves credentials, refreshes,
 * or shows a dialog whose result handleDialogResult turns into finishLogin. mobileCode, passCode
 * and checkKey are shared fields, mirrored into both JyConfig.sessionInfo and
 * JyDataHelper.sessionInfo.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.TradeParams;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.chart.ProtocolField;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.DataFile;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.widget.TztPassEdit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class tztActivityLogin extends tztActivityjyBase {
    /**
     * requestActivationCode sets this to TLoginGetActive and startAutoLogin sets it to
     * TLoginAutoLogin; this class never reads it back.
     */
    LoginState loginState = LoginState.TLoginNone;
    private EditText mobileCodeEdit;
    private TztPassEdit passCodeEdit;
    private Button getActiveButton;
    private Button regButton;
    private String mobileCode = "";
    private String passCode = "";
    /**
     * Filled from the "Password" field of a successful login reply, saved to storage, and sent as
     * the check key on later automatic logins.
     */
    private String checkKey = "";
    /**
     * Encoded message from the "YlsMsg" intent extra; when present, leaving this screen decodes
     * and forwards it instead of opening the root activity.
     */
    byte[] ylsMsg = null;
    boolean contentReady = false;
    private ImageView itemImage;
    /**
     * True only when the activity was started without a tztActivityKind extra; it lets finishLogin
     * open the root activity.
     */
    boolean openHomeOnFinish = false;

    /**
     * Holds the same object as AppConfig.serverConfig, so saveLoginInfo's host replacement is seen
     * through AppConfig as well.
     */
    public ServerConfig serverConfig = AppConfig.serverConfig;

    @Override
    protected void handleDialogResult(DialogInterface di, UiEvent event) {
        // The progress dialog is recognised by comparing hash codes, and its events never reach
        // super. Cancelling it during a login resets the trade connection; answering No during a
        // login goes to the main page.
        if (progressDialog != null && di.hashCode() == progressDialog.hashCode()) {
            if (event == UiEvent.TActionDlgCancel) {
                if (progressShowing) {
                    if (action == UiEvent.TSystemLogin) {
                        AppConfig.reconnectTrade();
                        AppConfig.closeTrade();
                    }
                }
            }
            if (event == UiEvent.TActionDlgNo) {
                if (action == UiEvent.TSystemLogin) {
                    goToMainPage();
                }
            }
        } else {
            // The update prompt comes from handlePacket for error numbers -203009 and 203007. For
            // 203007 the error number is positive, so after the dialog the login is still saved
            // and finished; for -203009 only the OK path forwards message 1510.
            if (action == UiEvent.TActionUpdateURL) {
                if (event == UiEvent.TActionDlgOk) {
                    MessageRouter.forwardMessage(1510, 0, 0);
                }//if
                if (responseBuffer != null && responseBuffer.getErrorNo() > 0) {
                    saveLoginInfo();
                    finishLogin();
                }
            } else if (action == UiEvent.TActionLoginOk) {
                finishLogin();
            }
            super.handleDialogResult(di, event);
        }
    }

    @Override
    public boolean onViewClick(View view) {
        boolean res = super.onViewClick(view);
        return res;
    }

    @Override
    protected boolean onKeyEvent(View view, int keyCode, android.view.KeyEvent event) {
        // Acts only on key-up of Enter or D-pad centre, and consumes the key only in the two login
        // fields. Other key-up codes return false without calling super; any other key action goes
        // to super.
        boolean res = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                res = true;
                switch (view.getId()) {
                case R.id.tzt_login_mobilecode:
                    requestActivationCode();
                    break;
                case R.id.tzt_login_passcode:
                    loginWithPassCode();
                    break;
                default:
                    res = false;
                    break;
                }//switch(view.getId())
                break;
            }//switch(keycode)
        } else
            res = super.onKeyEvent(view, keyCode, event);
        return res;
    }//onKeyEvent

    @Override
    public boolean handlePacket(byte[] data, ResponsePacket request, int length) {
        // After super runs, responseBuffer is read. A reply is ignored (false) when its field
        // count is negative or its iphone key does not match this activity's hashCode, which is
        // the id that both request builders below are given.
        super.handlePacket(data, request, length);
        boolean res;
        if (responseBuffer.getFieldCount() < 0) {
            res = false;
        } else if (!responseBuffer.matchesIphoneKey(this.hashCode())) {
            res = false;
        } else {
            this.dismissProgressDialog();
            currentMessage = responseBuffer.getErrorMessage();
            // A 223 reply is the login result: a negative error number sets flag 0x20000 and
            // refreshes with TRefreshDealResult. showDealResult also checks for this same
            // failed-223 state and then shows the keyboard panel.
            if (responseBuffer.isAction223()) {
                if (responseBuffer.getErrorNo() < 0) {
                    JyConfig.setFlag(1, 0x20000L);
                }
                // the server asks for a client update
                if (!AppConfig.htcClass && (responseBuffer.getErrorNo() == -203009 || responseBuffer.getErrorNo() == 203007)) {
                    String url = responseBuffer.getValue("updateurl");
                    if (url != null && url.length() > 0) {
                        AppConfig.updateUrl = url;
                    }
                    TztActivityStack.showJyMessage(this, currentMessage, 2, UiEvent.TActionUpdateURL);
                    return false;
                }
                if (responseBuffer.getErrorNo() < 0) {
                    refreshType = UiEvent.TRefreshDealResult;
                    this.postRefresh();
                } else {
                    saveLoginInfo();
                    // On success with a non-blank server message (and htcClass false), the message
                    // is shown first and finishLogin runs from the TActionLoginOk dialog result;
                    // otherwise login finishes at once.
                    if (!AppConfig.htcClass && currentMessage != null && currentMessage.trim().length() > 0) {
                        TztActivityStack.showJyMessage(this, currentMessage, 1, UiEvent.TActionLoginOk);
                    } else {
                        finishLogin();
                    }
                }
            } else if (responseBuffer.isAction224()) {
                refreshType = UiEvent.TRefreshToast;
                this.postRefresh();
            } else if (responseBuffer.isAction200()) {
                // A null or empty grid returns false before the clear, so the old
                // JyConfig.itemList survives. Otherwise the list is rebuilt from the first two
                // columns of each row: a row ["A","1","x"] adds title A and value 1, and a
                // one-column row is skipped.
                LinkedList<String[]> rows = responseBuffer.getGridRows();
                if (rows == null || rows.size() < 1) {
                    return false;
                }
                int count = rows.size();
                JyConfig.itemList.clear();
                for (int idx = 0; idx < count; idx++) {
                    String[] row = rows.get(idx);
                    if (row != null && row.length >= 2) {
                        TitleValue pair = new TitleValue();
                        pair.title = row[0];
                        pair.value = row[1];
                        JyConfig.itemList.add(pair);
                    }
                }
            }
            res = true;
        }
        return res;
    }

    /**
     * Returns false only for an invalid number. The fixed number skips the network and goes
     * straight to goToMainPage. action is set to TActionNone so that cancelling this progress
     * dialog does not reset the trade connection.
     */
    protected boolean requestActivationCode() {
        boolean res = true;
        mobileCode = mobileCodeEdit.getText().toString();
        if (!RequestSender.isMobileNumber(mobileCode)) {
            this.showInfo("请输入正确的手机号");
            res = false;
        } else if (mobileCode.compareTo("13588888888") == 0) {
            this.goToMainPage();
        } else {
            SpinnerEntry si = new SpinnerEntry();
            si.name = mobileCode;
            si.id = this.hashCode();
            this.requestText = RequestSender.buildMobileCodeRequest(si, "");
            loginState = LoginState.TLoginGetActive;
            currentMessage = "正在获取激活码,请稍候..";
            action = UiEvent.TActionNone;
            this.submitRequest(null);
        }
        return res;
    }

    protected boolean loginWithPassCode() {
        boolean res = false;
        mobileCode = mobileCodeEdit.getText().toString();
        if (passCodeEdit != null) {
            // The code comes from the view's tag keyed by R.string.tztpasstag, not from its
            // visible text.
            passCode = passCodeEdit.getTag(R.string.tztpasstag).toString();
        }
        if (!RequestSender.isMobileNumber(mobileCode)) {
            this.showInfo("请输入正确的手机号");
        } else if (RequestSender.opType.equals("1") && (passCode.length() != 6)) {
            this.showInfo("请输入正确的激活码");
        } else {
            this.startAutoLogin();
            res = true;
        }
        return res;
    }

    /**
     * Session fields are copied into both holders before the request is built. Setting action to
     * TSystemLogin lets a cancelled progress dialog reset the trade connection and a No answer go
     * to the main page.
     */
    void startAutoLogin(){
        JyConfig.sessionInfo.mobileCode = mobileCode;
        JyConfig.sessionInfo.activeCode = passCode;
        JyConfig.sessionInfo.checkKey = checkKey;
        JyDataHelper.sessionInfo.mobileCode = mobileCode;
        JyDataHelper.sessionInfo.activeCode = passCode;
        JyDataHelper.sessionInfo.checkKey = checkKey;

        requestText = RequestSender.buildSpecialVersionRequest(this.hashCode());
        loginState = LoginState.TLoginAutoLogin;
        action = UiEvent.TSystemLogin;
        currentMessage = "正在登陆系统,请稍候..";
        this.submitRequest(null);
    }

    /**
     * Sets flag 0x20000. If ylsMsg fails to decode, nothing else happens and this activity stays
     * open; otherwise the activity is removed from the stack before it finishes, so the stack does
     * not keep a finished screen.
     */
    protected void goToMainPage() {
        JyConfig.setFlag(1, 0x20000L);
        if (ylsMsg != null) {
            ProtocolField pf = new ProtocolField();
            if (ProtocolField.decode(pf, ylsMsg, 0) < 0) {

            } else {
                MessageRouter.forwardMessage(pf.fieldId, pf.value, pf.valueType);
                TztActivityStack.getInstance().removeActivity(this);
                this.finish();
            }
        } else {
            Intent rootIntent = new Intent();
            rootIntent.setClass(this, tztActivityRoot.class);
            rootIntent.putExtra("tztNineCell", "tztfirstnine_cell");
            if (rootIntent != null) {
                TztActivityStack.getInstance().removeActivity(this);
                this.startActivity(rootIntent);
                this.finish();
            }//if
        }
    }//goToMainPage

    /**
     * Must run while responseBuffer still holds the login reply, since it reads "Password" and
     * "server" from it. The values are saved in the preferences "codekey" and the DataFile as
     * "key=value" lines, which is the format that loadSavedCredentials parses back.
     */
    protected void saveLoginInfo() {
        checkKey = responseBuffer.getValue("Password");
        JyConfig.sessionInfo.checkKey = checkKey;
        JyDataHelper.sessionInfo.checkKey = checkKey;
        // check/store mobilecode
        try {
            String numln = "mobilecode=" + mobileCode;
            String keyln = "checkkey=" + checkKey;
            if (numln.length() > 1) {
                SharedPreferences mPrefs = this.getSharedPreferences("codekey", 0);
                SharedPreferences.Editor ed = mPrefs.edit();
                ed.putString("numcode", numln);
                ed.putString("numkey", keyln);
                ed.commit();
            }
            DataFile df = new DataFile(DataFile.MobileCode, true);
            StringBuilder sb = new StringBuilder();
            sb.append("mobilecode=").append(mobileCode).append("\r\n");
            sb.append("checkkey=").append(checkKey).append("\r\n");
            try {
                df.writeBytes(sb.toString().getBytes());
            } finally {
                df.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        String server = "";
        if (responseBuffer.fields.containsKey("server")) {
            server = responseBuffer.fields.get("server").toString();
        }
        // A "server" value such as "h1&h2" clears the host list and adds h1 and h2; an absent or
        // empty value leaves the existing hosts untouched.
        if (server != null && server.length() > 0) {
            serverConfig.hosts.clear();
            ArrayList<String> tmParts = new ArrayList<String>();
            tmParts.clear();
            AppConfig.splitInto(server, "&", tmParts);
            serverConfig.addHosts(tmParts);
        }
        JyConfig.setFlag(1, 0x10000L);
        JyConfig.sessionInfo.mobileCode = mobileCode;
        JyDataHelper.sessionInfo.mobileCode = mobileCode;
        AppConfig.getInstance(this).switchHost(mobileCode);
    }

    /**
     * With fullsize true the image fills the panel and the keyboard collapses to zero height;
     * false does the reverse. Only the enlarged view is forced visible, and the other keeps its
     * visibility at zero height.
     */
    protected void switchLoginPanel(boolean fullsize) {
        LinearLayout.LayoutParams bbparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams smparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (!fullsize) {
            keyboardView.setLayoutParams(bbparam);
            keyboardView.setVisibility(View.VISIBLE);
            itemImage.setLayoutParams(smparam);
        } else {
            itemImage.setLayoutParams(bbparam);
            itemImage.setVisibility(View.VISIBLE);
            keyboardView.setLayoutParams(smparam);
        }
    }

    @Override
    protected void handleRefreshAction() {
        super.handleRefreshAction();
    }

    @Override
    protected boolean showDealResult() {
        super.showDealResult();
        this.requestActionText(currentMessage);
        if (responseBuffer != null && responseBuffer.isAction223() && responseBuffer.getErrorNo() < 0) {
            switchLoginPanel(false);
        }
        return true;
    }//showDealResult

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing tztActivityKind extra reads as 0; it becomes 3201 and marks the screen to open
        // home when login completes.
        activityKind = this.getIntent().getIntExtra("tztActivityKind", 0);
        if (activityKind == 0) {
            openHomeOnFinish = true;
            activityKind = 3201;
        }
        ylsMsg = this.getIntent().getByteArrayExtra("YlsMsg");
        // opType defaults to "0". In that mode the activation-code field and its button are
        // hidden, and loginWithPassCode skips the code-length check.
        RequestSender.opType = queryConfig("tztloginoptype", "0");
        boolean usemobile = AppConfig.commLogin && !AppConfig.htcClass;
        if (usemobile) {
            this.setContentView(R.layout.tzt_systemlogintzt);
        } else {
            this.setContentView(R.layout.tzt_systemlogin);
        }
        contentReady = false;
        bindToolbarViews();
        keyboardView = findViewById(R.id.tztlogin);
        itemImage = (ImageView) findViewById(R.id.tztItemImage);
        itemImage.setImageResource(R.drawable.tztdefault);
        mobileCodeEdit = (EditText) findViewById(R.id.tzt_login_mobilecode);
        passCodeEdit = (TztPassEdit) findViewById(R.id.tzt_login_passcode);
        getActiveButton = (Button) findViewById(R.id.tzt_btngetactive);
        regButton = (Button) findViewById(R.id.tzt_btnreg);
        View regView = findViewById(R.id.tzt_loginregtip);
        String regMsg = getConfigValue("tztloginnotice");
        // The notice text is set only on a TextView; a WebView in the same slot instead loads the
        // bundled HTML on a transparent background.
        if (regView != null && regMsg.length() > 0) {
            if (regView instanceof TextView) {
                TextView tmp = (TextView) regView;
                tmp.setText(regMsg);
            }
        }
        if (regView instanceof WebView) {
            regView.setBackgroundColor(Color.TRANSPARENT);
            ((WebView) regView).loadUrl("file:///android_asset/tzt_loginregtip.html");
        }//webView
        if (RequestSender.opType.equals("0")) {
            if (passCodeEdit != null)
                passCodeEdit.setVisibility(View.GONE);
            if (getActiveButton != null)
                getActiveButton.setVisibility(View.GONE);
        }
        // When supportsNewApi is set, TYPE_NULL stops the system keyboard from handling input. The
        // "NUM" tag and the shared focus, click and key listeners are attached to the fields
        // instead.
        if (AppConfig.supportsNewApi) {
            mobileCodeEdit.setInputType(InputType.TYPE_NULL);
            mobileCodeEdit.setTag("NUM");
            mobileCodeEdit.setOnFocusChangeListener(focusListener);
            mobileCodeEdit.setOnClickListener(clickListener);
            mobileCodeEdit.setOnKeyListener(keyListener);
            keyboardView.setOnClickListener(clickListener);
        }
        if (passCodeEdit != null) {
            if (AppConfig.supportsNewApi) {
                passCodeEdit.setInputType(InputType.TYPE_NULL);
                passCodeEdit.setTag("NUM");
                passCodeEdit.setOnFocusChangeListener(focusListener);
                passCodeEdit.setOnClickListener(clickListener);
                passCodeEdit.setOnKeyListener(keyListener);
            }
        }
        if (getActiveButton != null)
            getActiveButton.setOnClickListener(new LoginDialogCancelListener(this));
        regButton.setOnClickListener(new LoginDialogConfirmListener(this));

        // Runs last, after every view and listener is bound.
        JyConfig.resetSession(0);
    }//onCreate

    /**
     * Saved text is taken from the DataFile when it has content, and otherwise rebuilt from the
     * two preference lines. The parse must yield more than one key, as
     * "mobilecode=X\r\ncheckkey=Y\r\n" does. A found non-empty mobile code fills the fields, shows
     * the image panel and returns early. Any other outcome, including an IOException, ends at the
     * keyboard panel.
     */
    protected void loadSavedCredentials() {
        try {
            DataFile df = new DataFile(DataFile.MobileCode, false);
            byte[] content = df.readAll();
            df.close();
            String newpn = "";
            SharedPreferences mPrefs = this.getSharedPreferences("codekey", 0);
            String oldpn = mPrefs.getString("numcode", null);
            String oldpk = mPrefs.getString("numkey", null);
            try {
                if (content == null && oldpn != null) {
                    newpn = oldpn + "\r\n" + oldpk + "\r\n";
                }// numcode
                if (content != null && content.length > 0) {
                    newpn = new String(content);
                }
            } catch (Exception xe) {
            }
            // This condition holds only when newpn is empty, so the preference lines are tried
            // again whenever the file gave nothing.
            if (newpn.equals("") && newpn.length() < 5) {
                if (oldpn != null) {
                    newpn = oldpn + "\r\n" + oldpk + "\r\n";
                }
            }
            if (!newpn.equals("")) {
                Map<String, Object> values = new HashMap<String, Object>();
                ServerConnection.parseBody(newpn, null, values);
                if (values.size() > 1) {
                    mobileCode = (String) values.get("mobilecode");
                    if (mobileCode != null && mobileCode.length() > 0) {
                        mobileCodeEdit.setText(mobileCode);
                        checkKey = (String) values.get("checkkey");
                        if (checkKey == null)
                            checkKey = "";
                        if (passCodeEdit != null) {
                            passCodeEdit.setText(checkKey);
                        }
                        switchLoginPanel(true);
                        // With opType "1" and htcClass set, the saved code is trusted and login
                        // finishes without a request; otherwise a fresh automatic login is sent.
                        if (RequestSender.opType.compareTo("1") == 0 && AppConfig.htcClass) {
                            this.finishLogin();
                        } else {
                            this.startAutoLogin();
                        }
                        return;
                    }
                }
            } else {
                // With whiteStyle 1 and nothing saved, the number comes from TradeParams.mobileNo
                // with an empty check key, and the same finish-or-auto-login choice follows.
                if (whiteStyle == 1 && (newpn == null || newpn.length() <= 0)) {
                    mobileCode = TradeParams.mobileNo;
                    checkKey = "";
                    if (passCodeEdit != null) {
                        passCodeEdit.setText(checkKey);
                    }
                    switchLoginPanel(true);
                    if (RequestSender.opType.compareTo("1") == 0 && AppConfig.htcClass) {
                        this.finishLogin();
                    } else {
                        this.startAutoLogin();
                    }
                    return;
                }
            }
        } catch (IOException ce) {
        }
        switchLoginPanel(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen with saved credentials starts a new
        // automatic login each time.
        loadSavedCredentials();
    }//onResume

    /**
     * When mainManager exists, it first receives a success message of CRLF lines (key, errorno 1,
     * message, MOBILE) from the session. Then one exit is chosen: whiteStyle 1 with a manager just
     * finishes; a decodable ylsMsg is forwarded; whiteStyle 0 with openHomeOnFinish opens the root
     * activity; otherwise request 3400 is sent after finishing.
     */
    protected void finishLogin() {
        if (TztActivityStack.mainManager != null) {
            StringBuilder serverMsg = new StringBuilder();
            serverMsg.append("key=").append(activityKind).append("\r\n");
            serverMsg.append("errorno=").append(1).append("\r\n");
            serverMsg.append("errormsg=").append("用户登陆成功").append("\r\n");
            serverMsg.append("MOBILE=").append(JyConfig.sessionInfo.mobileCode).append("\r\n");
            StringBuilder sb = serverMsg;
            TztActivityStack.mainManager.notifyMessage(sb.toString(), sb.length(), TztActivityStack.getInstance().getCurrentActivity());
        }
        if (TztActivityStack.mainManager != null && whiteStyle == 1) {
            this.finish();
        } else if (ylsMsg != null) {
            ProtocolField pf = new ProtocolField();
            if (ProtocolField.decode(pf, ylsMsg, 0) < 0) {

            } else {
                MessageRouter.forwardMessage(pf.fieldId, pf.value, pf.valueType);
                TztActivityStack.getInstance().removeActivity(this);
                this.finish();
            }
        } else {
            if (whiteStyle == 0 && openHomeOnFinish) {
                Intent rootIntent = new Intent();
                rootIntent.setClass(this, tztActivityRoot.class);
                rootIntent.putExtra("tztNineCell", "tztfirstnine_cell");
                if (rootIntent != null) {
                    TztActivityStack.getInstance().removeActivity(this);
                    this.startActivity(rootIntent);
                    this.finish();
                }//if
            } else {
                this.finish();
                MessageRouter.handleRequest(3400, 0, 0);
            }
        }
    }//finishLogin

}
