/*
 * Builds a menu list from a configuration string and turns menu actions into router messages.
 * onCreate reads the activity kind and list name from the intent, derives the configuration key,
 * loads listContent, sets maxRows from the screen height and then calls handleRefreshAction. That
 * method splits the content on "|" and skips the first two fields. Each remaining "title,tag"
 * entry becomes a row, and blank rows pad the list up to maxRows. dispatchMessage and sendMessage
 * map an action code and its content onto MessageRouter.forwardMessage calls, and kind 1511
 * carries its code inside a comma-separated action string.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Logger;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.protocol.BlockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tztActivityReportListNew extends tztActivityTztHqBase
{
	ListView listView = null;
	String listContent = "";
	String listName = "";

	/**
	 * Stays -1 until onCreate sets it, and while it is -1 the padding loop in handleRefreshAction
	 * adds no rows.
	 */
	private int maxRows = -1;
	
	/**
	 * Picks the message from the action code: 3411 always forwards 3407 with the content, and 3453
	 * forwards 3462 only when the content is exactly "3462", otherwise 3407.
	 */
	private void sendMessage(int action, String content, String content2)
	{
		if (action == 3411)
		{
			MessageRouter.forwardMessage((short)3407, content, 5);
		}
		else if (action == 3453)
		{
			if ("3462".equals(content))
			{
				MessageRouter.forwardMessage((short)3462, content, 5);
			}
			else
			{
				MessageRouter.forwardMessage((short)3407, content, 5);
			}

		}
		else
		if (action == 3410)
		{
			if (content != null && content.length() > 0)
			{
				BlockInfo blockInfo = new BlockInfo();
				// Content of the form "code@name", e.g. "12@Foo", gives header code 12 and name
				// "Foo"; if the code parses to 0, nothing is sent.
				int index = content.indexOf("@");

				blockInfo.header.code = 0;
				
				if (index >= 0)
				{
					String tCode = content.substring(0, index).toUpperCase();
					// The parsed int is cast to short, so values outside the short range wrap.
					blockInfo.header.code = (short)AppConfig.parseIntOrDefault(tCode, 0);
					blockInfo.header.name = content.substring(index + 1);

					if (blockInfo.header.code != 0)
					{
						blockInfo.code = content2;
						blockInfo.total = 0;
						blockInfo.prevClose = 0;

						MessageRouter.forwardMessage((short)3401, blockInfo, 1);
					}
				}
				else
				{
					// Without "@", the whole content is taken as a message code and forwarded with
					// zero arguments.
					MessageRouter.forwardMessage((short)AppConfig.parseIntOrDefault(content, 0), 0, 0);
				}
			}
		}
		else
		if (action == 3429)
		{
			if (content != null && content.length() > 0)
			{
				// For 3429, content names the message code and content2 is the payload.
				MessageRouter.forwardMessage((short)AppConfig.parseIntOrDefault(content, 0), content2, 5);
			}
		}
		else
		{
			MessageRouter.forwardMessage(action, content, 5);
		}
	}

	public void dispatchMessage(String action, String content)
	{
		if (super.activityKind == 1511)
		{
			if (action == null || action.length() <= 0)
			{
				return;
			}
			
			// For kind 1511 the action looks like "A,B,3410": the third field gives the code,
			// "A,B" becomes the content and the original content moves to content2.
			String[] actions = AppConfig.splitString(action, ",");
			// Fewer than three fields means there is no code to read, so the call is dropped.
			if (actions == null || actions.length < 3)
			{
				return;
			}
			int actionCode = (short)AppConfig.parseIntOrDefault(actions[2], 0);
			if (actionCode == 1511)
			{
				// Code 1511 forwards the full action string rather than the trimmed pair.
				MessageRouter.forwardMessage((short)actionCode, action, 5);
			}
			else
			{
				sendMessage(actionCode, actions[0] + "," + actions[1], content);
			}
		}
		else
		{
			sendMessage(super.activityKind, action, content);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new ReportListItemClickListener(this);
	
	@Override
	protected void handleRefreshAction()
	{
		// Only TRefreshNone and TRefreshDealResult rebuild the list; other refresh types go
		// straight to the base handler.
		switch (refreshType)
		{
		case TRefreshNone:
		case TRefreshDealResult:
			String content = listContent;

			if (activityKind == 3429)
			{
				if (Logger.enabled)
				{
					// When logging is on, kind 3429 gets two extra entries appended, with codes
					// 3595 and 3596.
					content += "显示日志,3595|清空日志,3596|";
				}
			}
			
			if (content == null || content.length() <= 0)
			{
				return;
			}
			String[] contents = AppConfig.splitString(content, "|");
			// The first two "|" fields are skipped, so fewer than three means no entries, and this
			// returns without calling super.handleRefreshAction.
			if (contents == null || contents.length < 3)
			{
				return;
			}
			
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (int i = 2;i < contents.length;i++)
			{
				content = contents[i];
				String[] nameAndCode = AppConfig.splitString(content, ",");
				// Entries without a comma are dropped.
				if (nameAndCode.length > 1)
				{
					Map<String, String> item = new HashMap<String, String>();
					item.put("TITLE", nameAndCode[0]);
					// Kind 1511 keeps the whole entry, e.g. "A,B,3410", as TAG; other kinds keep
					// only the second field.
					if (activityKind == 1511)
					{
						item.put("TAG", content);
					}
					else
					{
						item.put("TAG", nameAndCode[1]);
					}
					data.add(item);
				}
			}

			// 用空数据填充
			for (int i = data.size();i < maxRows;i++)
			{
				Map<String, String> item = new HashMap<String, String>();
				item.put("TITLE", "");
				item.put("TAG", "");
				data.add(item);
			}

			// Only TITLE is shown; TAG stays in each row map for the click listener.
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.tzt_list_item_1,
					new String[]{"TITLE"}, new int[]{R.id.tzt_list_item_1_text});
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(itemClickListener);

			break;
		default:
			break;
		}
		super.handleRefreshAction();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tzt_infolist);

		listView = (ListView) findViewById(R.id.tzt_il_listview);

		// Defaults to 3407 when the intent carries no kind.
		activityKind = getIntent().getIntExtra("tztActivityKind", 3407);
        listName = getIntent().getStringExtra("ListName");
        
        // One row per 50 of screen height, e.g. 800 gives 16. This must be set before handleRefreshAction
        // runs below.
        maxRows = AppConfig.screenHeight / 50;
        
		setToolbarButton(getConfigValue("tzttoolbarjyhq"),
				ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_NULL_GRAY);

		// For kind 1511, ListName "Title,key,..." needs at least three fields to set the title and
		// the config key; with fewer, listName stays as the raw extra.
		if (activityKind == 1511 && listName != null && listName.length() > 0)
		{
        	String names[] = AppConfig.splitString(listName, ",");
        	if (names != null && names.length >= 3)
        	{
        		titleText = names[0];
        		listName = names[1];
            }
		}
		else
		{
    		// e.g. kind 3407 gives the key "tzt3407list".
    		listName = "tzt" + activityKind + "list";
		}
		
		// 获取显示内容
		listContent = getConfigValue(listName);
		
		// 刷新界面
		handleRefreshAction();
		// Runs after titleText may have been replaced from the list name.
		resetTitle();
	}
}
