/*
 * Lets the user pick trade and quote hosts and ports from four spinners and apply them. onCreate
 * adds valid saved values to the hosts and ports lists of the shared AppConfig.serverConfig and
 * binds the spinners to those lists. onResume calls handleRefreshAction, which reselects the saved
 * values, checks the toggle from useMode and enables the spinners only while it is checked.
 * doConfirm copies the selections into serviceConfig, saves it, resets the session, posts a logout
 * notice, reconnects both connections and, after a one-second pause, forwards message 3201.
 * onPause and onDestroy save serviceConfig without reading the spinners.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;

public class tztActivityWebServiceSZ extends tztActivityjyBase {
  private Spinner jyAccountSpinner;
  private Spinner jyDkSpinner;
  private Spinner hqServerSpinner;
  private Spinner hqDkSpinner;
  private Button addDelButton;
  private ToggleButton qzhToggle;
  /**
   * Holds the same object as AppConfig.serverConfig, assigned in onCreate and again on each
   * restoring refresh; the spinner adapters are built over its hosts and ports lists.
   */
  ServerConfig serviceConfig;

  private CompoundButton.OnCheckedChangeListener checkedListener = new WebServiceSZCheckListener(this);
  private View.OnClickListener clickListener5 = new WebServiceSZAddDelClickListener(this);
  /**
   * One instance serves all four spinners, so the listener receives selections from each of them.
   */
  private AdapterView.OnItemSelectedListener itemSelectedListener = new WebServiceSZSpinnerListener(this);

  /**
   * 刷新下拉列表的enabled属性
   */
  final void refreshSpinnerEnabled() {
    // Checked enables all four spinners and unchecked disables all four; qzhToggle must already be
    // assigned, which handleRefreshAction does before calling this.
    jyAccountSpinner.setEnabled(qzhToggle.isChecked());
    jyDkSpinner.setEnabled(qzhToggle.isChecked());
    hqServerSpinner.setEnabled(qzhToggle.isChecked());
    hqDkSpinner.setEnabled(qzhToggle.isChecked());
  }

  /**
   * 保存配置数据
   */
  @Override
  protected void doConfirm() {
    // If any spinner has no selected item, for example because its list is empty, nothing is
    // saved, no session reset happens and no reconnect is requested.
    if (hqServerSpinner.getSelectedItem() == null) return;
    if (hqDkSpinner.getSelectedItem() == null) return;
    if (jyAccountSpinner.getSelectedItem() == null) return;
    if (jyDkSpinner.getSelectedItem() == null) return;

    // Each field takes the display string of the selected list item, so host and port stay text.
    serviceConfig.jyHost = jyAccountSpinner.getSelectedItem().toString();
    serviceConfig.jyPort = jyDkSpinner.getSelectedItem().toString();
    serviceConfig.hqHost = hqServerSpinner.getSelectedItem().toString();
    serviceConfig.hqPort = hqDkSpinner.getSelectedItem().toString();
    serviceConfig.save();

    // The session is reset before the logout notice is posted and before either connection is
    // reopened.
    JyConfig.resetSession(0);

    // Lines are key=value pairs separated by CRLF; msg.length() counts chars, not bytes.
    String msg = "key=3802\r\nerrorno=1\r\nerrormsg=交易登出成功\r\n";
    // Without a main manager the notice is skipped, but the reconnects and the 3201 message still
    // follow.
    if (TztActivityStack.mainManager != null)
      TztActivityStack.mainManager.notifyMessage(msg, msg.length(), TztActivityStack.getInstance()
          .getCurrentActivity());

    AppConfig.reconnectQuote();
    AppConfig.reconnectTrade();

    // Blocks the calling thread for one second after both reconnects are requested; an interrupt
    // only prints the trace and 3201 is still forwarded.
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    MessageRouter.forwardMessage(3201, 0, 0);
  }

  @Override
  protected void handleRefreshAction() {
    // Only TRefreshNone and TRefreshDealResult restore the saved values; any other type goes
    // straight to the base refresh.
    switch (this.refreshType) {
      case TRefreshNone:
      case TRefreshDealResult:
        // Re-reads AppConfig.serverConfig so the spinners follow whatever object it holds now.
        serviceConfig = AppConfig.serverConfig;
        System.out.println(serviceConfig.ports);
        // Only non-empty saved values are restored. The server spinner is backed by hosts
        // (see onCreate), so its index is looked up there.
        if (serviceConfig.jyHost.length() > 0)
          jyAccountSpinner.setSelection(serviceConfig.hosts
              .indexOf(serviceConfig.jyHost));
        if (serviceConfig.jyPort.length() > 0)
          jyDkSpinner.setSelection(serviceConfig.ports.indexOf(serviceConfig.jyPort));
        if (serviceConfig.hqHost.length() > 0)
          hqServerSpinner.setSelection(serviceConfig.hosts
              .indexOf(serviceConfig.hqHost));
        if (serviceConfig.hqPort.length() > 0)
          hqDkSpinner.setSelection(serviceConfig.ports.indexOf(serviceConfig.hqPort));

        // The toggle and the add/delete button are looked up on each restoring refresh, and
        // qzhToggle must be set before refreshSpinnerEnabled reads it.
        qzhToggle = (ToggleButton) findViewById(R.id.tztSerQZHBOL);
        // Only useMode 2 checks the toggle; every other value leaves it unchecked.
        if (serviceConfig.useMode == 2)
          qzhToggle.setChecked(true);
        else
          qzhToggle.setChecked(false);

        refreshSpinnerEnabled();
        // Each restoring refresh attaches the same listener object again.
        qzhToggle.setOnCheckedChangeListener(checkedListener);

        addDelButton = (Button) findViewById(R.id.tztSerAddDel);
        addDelButton.setOnClickListener(clickListener5);
        break;

      default:
        break;
    }
    // The base refresh runs for every refresh type, after any restore.
    super.handleRefreshAction();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before the findViewById calls below can find the spinners.
    setContentView(R.layout.tzt_webservicesz);

    this.bindToolbarViews();
    this.setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1,
        ToolbarAction.TZTTBAR_ACTION_YES);

    this.serviceConfig = AppConfig.serverConfig;
    // Adds saved values missing from the lists so the spinners can select them. Both account and
    // server go into hosts, and both ports go into ports.
    if (serviceConfig.isValidHost(serviceConfig.jyHost)) {
      // Whether a saved value is added is decided by isValidHost and isValidPort; a saved value
      // left out of the lists is not preselected on refresh.
      serviceConfig.hosts.add(serviceConfig.jyHost);
    }
    if (serviceConfig.isValidHost(serviceConfig.hqHost)) {
      serviceConfig.hosts.add(serviceConfig.hqHost);
    }
    if (serviceConfig.isValidPort(serviceConfig.jyPort)) {
      serviceConfig.ports.add(serviceConfig.jyPort);
    }
    if (serviceConfig.isValidPort(serviceConfig.hqPort)) {
      serviceConfig.ports.add(serviceConfig.hqPort);
    }

    // The spinners are found here, but their selections are set only later, in handleRefreshAction
    // called from onResume.
    jyAccountSpinner = (Spinner) findViewById(R.id.tztSerJYText);
    jyDkSpinner = (Spinner) findViewById(R.id.tztSerJYDKText);
    hqServerSpinner = (Spinner) findViewById(R.id.tztSerHQSerText);
    hqDkSpinner = (Spinner) findViewById(R.id.tztSerHQDKText);

    @SuppressWarnings("unchecked")
    ArrayAdapter res = new ArrayAdapter(this, this.spinnerItemLayout, serviceConfig.hosts);
    @SuppressWarnings("unchecked")
    ArrayAdapter res2 = new ArrayAdapter(this, this.spinnerItemLayout, serviceConfig.ports);
    @SuppressWarnings("unchecked")
    ArrayAdapter res3 = new ArrayAdapter(this, this.spinnerItemLayout, serviceConfig.hosts);
    @SuppressWarnings("unchecked")
    ArrayAdapter res4 = new ArrayAdapter(this, this.spinnerItemLayout, serviceConfig.ports);

    // Closed spinners use spinnerItemLayout, while the open list uses the platform dropdown item.
    res.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    res2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    res3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    res4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    jyAccountSpinner.setAdapter(res);
    jyDkSpinner.setAdapter(res2);
    hqServerSpinner.setAdapter(res3);
    hqDkSpinner.setAdapter(res4);

    jyAccountSpinner.setOnItemSelectedListener(itemSelectedListener);
    jyDkSpinner.setOnItemSelectedListener(itemSelectedListener);
    hqServerSpinner.setOnItemSelectedListener(itemSelectedListener);
    hqDkSpinner.setOnItemSelectedListener(itemSelectedListener);
  }

  @Override
  protected void onDestroy() {
    // Saves serviceConfig as it stands. The selected fields are copied from the spinners only in
    // doConfirm.
    serviceConfig.save();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // As in onDestroy, only serviceConfig as it stands is saved.
    serviceConfig.save();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restores the saved selection each time the screen returns, after the base resume.
    handleRefreshAction();
  }

  @Override
  protected void onRefreshView() {
    super.onRefreshView();
  }

  @Override
  public void goBack() {
    // Back closes without doConfirm, so no logout or reconnect happens.
    finish();
  }

}
