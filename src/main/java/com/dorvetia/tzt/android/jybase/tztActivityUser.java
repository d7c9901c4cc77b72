/*
 * Lists the hosts and ports stored in the shared AppConfig.serverConfig, one inflated row per
 * entry with its own delete button. onCreate builds the rows and routes the add controls to one
 * listener. canDelete blocks removing a host or port that the jy or hq connection is currently
 * using; removeEntry removes the value from the config list and saves it. onResume picks up a
 * value left in tztActivityUserAddDialog's static fields and appends a row, and onDestroy saves
 * the config.
 */
package com.dorvetia.tzt.android.jybase;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.tztActivityTztHqBase;
import com.dorvetia.tzt.android.net.AppConfig;

public class tztActivityUser extends tztActivityTztHqBase {
    private LinearLayout hostListLayout;
    private LinearLayout portListLayout;
    private ImageButton serviceButton;
    private ImageButton portButton;
    private ServerConfig config = null;
    private tztActivityUserAddDialog addDialog = null;
    TextView serviceText;
    TextView portText;
    private View.OnClickListener deleteClickListener = new UserDeleteClickListener(
            this);
    private View.OnClickListener addClickListener = new UserAddressClickListener(
            this);

    /**
     * The row tag joins type and text, e.g. "P" + "8080" gives "P8080". The delete button's tag
     * holds the row view so its listener can find the row. The first row in a list gets the header
     * background and later rows the center one. A type other than "H" or "P" builds a row but
     * never adds it.
     */
    private void addEntryView(String type, String strText) {
        int nMark = 0;
        View view = LayoutInflater.from(this).inflate(
                R.layout.tzt_webuserlayout, null);
        view.setTag(type + strText);
        ImageButton btnDel = (ImageButton) view
                .findViewById(R.id.tzt_webuserdel);
        btnDel.setTag(view);
        btnDel.setOnClickListener(deleteClickListener);
        final LinearLayout rlgo = (LinearLayout) view
                .findViewById(R.id.tztjyhqadddellayout);

        TextView text = (TextView) view.findViewById(R.id.tzt_webusertext);
        if (text != null) {
            text.setText(strText);
        }
        text.setTextColor(whiteStyle == 1 ? Color.DKGRAY : Color.WHITE);
        if (type.equals("H")) {
            nMark = hostListLayout.getChildCount();
            if (nMark == 0) {
                rlgo.setBackgroundResource(R.drawable.tzttablegroupcellheader);
            }else{
                rlgo.setBackgroundResource(R.drawable.tzttablegroupcellcenter);
            }
            hostListLayout.addView(view);
        } else if (type.equals("P")) {
            nMark = portListLayout.getChildCount();
            if (nMark == 0) {
                rlgo.setBackgroundResource(R.drawable.tzttablegroupcellheader);
            }else{
                rlgo.setBackgroundResource(R.drawable.tzttablegroupcellcenter);
            }
            portListLayout.addView(view);
        }
    }

    /**
     * Values must match exactly (compareTo equal to 0). Type 0 checks hosts and type 1 checks
     * ports; any other type, like a value not in use, returns true. With no config or an empty
     * value it returns false and shows no message.
     */
    boolean canDelete(String value, int type) {
        boolean ret = true;
        if (config == null || value.length() <= 0) {
            return false;
        }
        if (type == 0) {
            if ((config.jyHost.compareTo(value) == 0)
                    || (config.hqHost.compareTo(value) == 0)) {
                showInfo("服务器" + value + "正在使用,不允许删除!");
                ret = false;
            }
        } else if (type == 1) {
            if ((config.jyPort.compareTo(value) == 0)
                    || (config.hqPort.compareTo(value) == 0)) {
                showInfo("端口" + value + "正在使用,不允许删除!");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Removes the value only from the config list; the row view must be removed separately. The
     * config is saved on every call, even for an unknown type, and config must already be set by
     * onCreate.
     */
    void removeEntry(String value, int type) {
        if (type == 0) {
            config.hosts.remove(value);
        } else if (type == 1) {
            config.ports.remove(value);
        }
        config.save();
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.tzt_jyandhq_add);
        bindToolbarViews();
        hostListLayout = (LinearLayout) findViewById(R.id.tzt_config_listhost);
        portListLayout = (LinearLayout) findViewById(R.id.tzt_config_listport);
        serviceButton = (ImageButton) findViewById(R.id.tzt_addressbtn_service);
        portButton = (ImageButton) findViewById(R.id.tzt_addressbtn_duankou);
        serviceText = (TextView) findViewById(R.id.tzt_addresstext_service);
        portText = (TextView) findViewById(R.id.tzt_addresstext_duankou);
        serviceText.setTextColor(whiteStyle == 1 ? Color.DKGRAY : Color.WHITE);
        portText.setTextColor(whiteStyle == 1 ? Color.DKGRAY : Color.WHITE);
        // This is the shared config object, so changes made here are seen by every holder of
        // AppConfig.serverConfig.
        config = AppConfig.serverConfig;

        // Lists are emptied first so the first added row gets the header background.
        if (hostListLayout.getChildCount() > 0) {
            hostListLayout.removeAllViews();
        }
        if (portListLayout.getChildCount() > 0) {
            portListLayout.removeAllViews();
        }
        for (int i = 0; i < config.hosts.size(); i++) {
            addEntryView("H", config.hosts.get(i).toString());
        }
        for (int i = 0; i < config.ports.size(); i++) {
            addEntryView("P", config.ports.get(i).toString());
        }

        // Each button and its label share one listener, so tapping either has the same effect.
        serviceButton.setOnClickListener(addClickListener);
        serviceText.setOnClickListener(addClickListener);
        portButton.setOnClickListener(addClickListener);
        portText.setOnClickListener(addClickListener);
    }

    @Override
    protected void onDestroy() {
        // The config is saved before super.onDestroy runs.
        config.save();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * newHost, newPort and hasPendingAdd are static, so reading them through addDialog reaches the
     * class-wide values even while the field is null. A host longer than 4 characters wins over a
     * port; e.g. host "abc" and port "8080" adds port row "8080". Each value is emptied after it
     * is added so a later resume does not add it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (addDialog.hasPendingAdd) {
            if (addDialog.newHost.length() > 4) {
                addEntryView("H", addDialog.newHost);
                addDialog.newHost = "";
                addDialog = new tztActivityUserAddDialog();
                addDialog.finish();
            } else if (addDialog.newPort.length() == 0) {

            } else {
                addEntryView("P", addDialog.newPort);
                addDialog.newPort = "";
                addDialog = new tztActivityUserAddDialog();
                addDialog.finish();
            }
        }
    }
}
