/*
 * Builds the server-selection screen: a grid of server groups, a grid of the chosen group's
 * servers, a grid of recently used servers, and an HTML content page for a group's notice or
 * edition text. Choosing a group or server writes the choice into GlobalStatus fields and then
 * calls DataManager.initResourcePath and DownloadManager.changeServerID. clickStartGameBtn reads
 * those fields to start the game. initView must run once after construction to wire the views and
 * create the adapters, and updateUI then resets the screen to the group list. curPage,
 * selectServerGroupIndex, selectedServerGroup and loginServerIndexes carry state between the click
 * handlers, and a hidden five-tap gesture switches test servers on or off.
 */
package com.zalvidor.shentu.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hzyotoy.base.util.ScreenUtil;
import com.hzyotoy.base.util.UIUtil;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.ui.adapter.CommonGridViewAdapter;
import com.zalvidor.shentu.ui.dialog.ServiceCenterDialog;
import com.zalvidor.shentu.ui.dialog.UserProtocolDialog;
import com.zalvidor.shentu.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The screen is a small state machine: showPage picks which grid or content panel is visible, and
 * the helper methods below set the side buttons, top bar and bottom bar to match each page.
 */
public class LayoutSingleServerList5 extends BaseLayoutServerList {
	// 索引是指版本列表、区服列表、最近登陆过的区服列表
	private final int SERVER_GROUP_LIST_PAGE = 0;
	private final int SERVER_LIST_PAGE = 1;
	private final int LOGIN_SERVER_LIST_PAGE = 2;
	/**
	 * The fourth page is not a list: it replaces the left panel with TvContent, which shows
	 * serverGroupContent as HTML.
	 */
	private final int SERVER_GROUP_CONTENT_PAGE = 3;
	
	/**
	 * Passed to updateTop as its first argument: HIDE makes BtnBack invisible, DISABLE shows it
	 * with st_image_139, and any other value shows it with st_image_140.
	 */
	private final int BTN_BACK_HIDE = 0;
	private final int BTN_BACK_DISABLE = 1;
	private final int BTN_BACK_NORMAL = 2;
	
	private CommonGridViewAdapter serverGroupListAdapter;
	private CommonGridViewAdapter serverListAdapter;
	private CommonGridViewAdapter loginListAdapter;
	/**
	 * Grid position p maps to record loginServerIndexes.get(p), and indexOf does the reverse. This
	 * list is rebuilt in step with loginListAdapter, so both must be cleared and filled together.
	 */
	private List<Integer> loginServerIndexes = new ArrayList<Integer>(); // 列出的最近登录区服在RecentLoginServerList中的位置
	/**
	 * Set by the edition buttons just before showPage(SERVER_GROUP_CONTENT_PAGE), which reads it
	 * when rendering TvContent.
	 */
	private String serverGroupContent;
	/**
	 * Stays null when the group index given to selectServerGroup is past the end of
	 * OEMServerList's groups; top-bar updates that need a group name are then skipped.
	 */
	private ServerGroup selectedServerGroup;
	
	private final String TOP_TIP_LEFT_EDITION_LIST = "游戏版本列表";
	private final String TOP_TIP_LEFT_LOGIN_SERVERS = "最近登录过的区";
	
	private final String TOP_TIP_RIGHT_SELECT_EDITION = "请先选择要玩的版本";
	private final String TOP_TIP_RIGHT_SELECT_SERVER = "请先选择要进入的区服";
	
	/**
	 * Updated only by showPage; onTouchEvent reads it to decide what to refresh after the
	 * test-server flag changes.
	 */
	private int curPage;
	
	// 连续点击计数, 用于切换测试服显示
	private int touchCount = 0;
	/**
	 * A value of 0 means no tap sequence is running, so the next tap is counted whatever its
	 * timing.
	 */
	private long touchTime = 0;
	
	/**
	 * Only inflates the layout and sets the starting page; views are not wired until initView
	 * runs.
	 */
	public LayoutSingleServerList5(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		curPage = SERVER_GROUP_LIST_PAGE;
		
		// Inflated with this as the root, so every later findViewById finds the layout's views
		// inside this view.
		LayoutInflater.from(context).inflate(UIUtil.getLayoutId(getContext(), "st_fragment_single_server_list5"),this);
	}
	
	/**
	 * Gives each view its size through UIUtil, creates the three grid adapters and connects their
	 * clicks. An adapter stays null when its GridView is absent, and the refresh and select
	 * methods check for that null.
	 */
	public void initView() {
		RelativeLayout rlLeft = findViewById(UIUtil.getViewId(getContext(),"RLLeft"));
		UIUtil.setVisibleSize(rlLeft, 1010, 512);
		
		RelativeLayout rlTop = findViewById(UIUtil.getViewId(getContext(),"RLMainTop"));
		UIUtil.setVisibleSize(rlTop, 1280, 68);
		
		RelativeLayout rlTip = findViewById(UIUtil.getViewId(getContext(),"RLMainTopRl"));
		UIUtil.setVisibleWidth(rlTip, 1025);
		
		TextView tvTip = findViewById(UIUtil.getViewId(getContext(),"TvTips"));
		UIUtil.setTextSize(tvTip, 24);
		
		TextView tvEdition = findViewById(UIUtil.getViewId(getContext(),"TvEditions"));
		UIUtil.setTextSize(tvEdition, 24);
		
		RelativeLayout rlCenterRight = findViewById(UIUtil.getViewId(getContext(),"RLCenterRight"));
		UIUtil.setVisibleHeight(rlCenterRight, 512);
		
		RelativeLayout rlLeft2 = findViewById(UIUtil.getViewId(getContext(),"RLLeft2"));
		UIUtil.setVisibleSize(rlLeft2, 1010, 634);
		
		GridView gvGroup = this.findViewById(UIUtil.getViewId(getContext(),"GridViewServerGroup"));
		if (gvGroup != null) {
			int bgId = UIUtil.getDrawableId(getContext(), "st_image_117");
			int selectedBgId = UIUtil.getDrawableId(getContext(), "st_image_118");
			
			serverGroupListAdapter = new CommonGridViewAdapter(getContext(), bgId, selectedBgId, "#bb9b79", "#f7e2ca", 24, 70);
			gvGroup.setAdapter(serverGroupListAdapter);
			serverGroupListAdapter.clear();
			
			gvGroup.setOnItemClickListener(new GridView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectServerGroup(position);
				}
			});
			
			// ColorDrawable(0) is fully transparent, so the grid draws no press highlight; the
			// adapter's selected background marks the choice instead.
			gvGroup.setSelector(new ColorDrawable(0));
		}
		
		GridView gv = this.findViewById(UIUtil.getViewId(getContext(),"GridViewServer"));
		if (gv != null) {
			int bgId = UIUtil.getDrawableId(getContext(), "st_image_119");
			int selectedBgId = UIUtil.getDrawableId(getContext(), "st_image_120");
			
			serverListAdapter = new CommonGridViewAdapter(getContext(), bgId, selectedBgId, "#bb9b79", "#f7e2ca", 24, 70);
			gv.setAdapter(serverListAdapter);
			serverListAdapter.clear();
			
			gv.setOnItemClickListener(new GridView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectServer(position);
				}
			});
			
			gv.setSelector(new ColorDrawable(0));
		}
		
		GridView gvLogin = this.findViewById(UIUtil.getViewId(getContext(),"GridViewLoginedServer"));
		if (gvLogin != null) {
			int bgId = UIUtil.getDrawableId(getContext(), "st_image_119");
			int selectedBgId = UIUtil.getDrawableId(getContext(), "st_image_120");
			
			loginListAdapter = new CommonGridViewAdapter(getContext(), bgId, selectedBgId, "#bb9b79", "#f7e2ca", 24, 70);
			gvLogin.setAdapter(loginListAdapter);
			loginListAdapter.clear();
			
			gvLogin.setOnItemClickListener(new GridView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The grid shows only records whose server could be found, so the clicked
					// position is turned into the RecentLoginServerList record index before
					// selection.
					selectRecentLoginServer(loginServerIndexes.get(position));
				}
			});
			
			gvLogin.setSelector(new ColorDrawable(0));
		}
		
		Button btnStartGame = findViewById(UIUtil.getViewId(getContext(), "BtnStartGame"));
		if (btnStartGame != null) {
			UIUtil.setVisibleSize(btnStartGame, 250, 98);
			
			btnStartGame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickStartGameBtn();
				}
			});
		}
		
		Button btnServiceCenter = findViewById(UIUtil.getViewId(getContext(), "BtnServiceCenter"));
		if (btnServiceCenter != null) {
			UIUtil.setVisibleSize(btnServiceCenter, 215, 64);
			
			ImageView iv = findViewById(UIUtil.getViewId(getContext(), "IvServiceCenter"));
			initImageSize(iv);
			
			btnServiceCenter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceCenterDialog dialog = new ServiceCenterDialog(getContext());
					dialog.setDialogWindowAttr();
					dialog.show();
				}
			});
			
			// setServiceCenterBtnVisible checks the same flag, so the button's container stays
			// hidden when the flag is off, even after calls that ask to show it.
			if (!Config.getInstance().showContactUsBtn()) {
				btnServiceCenter.setVisibility(View.INVISIBLE);
			}
		}
		
		TextView tvServerGroupTitle = findViewById(UIUtil.getViewId(getContext(), "TvContent"));
		if (tvServerGroupTitle != null) {
			UIUtil.setTextSize(tvServerGroupTitle, 24);
		}
		
		initButtons();
		initProtocols();
	}
	
	/**
	 * Wires the two tab buttons, the five edition buttons, the back button and the close button.
	 * Each handler sets page, button highlights, top bar and bottom bar together, so they stay
	 * consistent.
	 */
	private void initButtons() {
		Button btn1 = findViewById(UIUtil.getViewId(getContext(), "Btn1"));
		if (btn1 != null) {
			UIUtil.setVisibleSize(btn1, 224, 96);
			setTextSize(btn1, 24);
			
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(SERVER_GROUP_LIST_PAGE);
					changeServerGroupAndLoginBtnStatus(1);
					// The updateTop call further down runs last with BTN_BACK_HIDE, so the back
					// button ends up hidden on this tab.
					updateTop(BTN_BACK_DISABLE, TOP_TIP_LEFT_EDITION_LIST, TOP_TIP_RIGHT_SELECT_EDITION);
					
					setStartGameVisible(false);
					setServiceCenterBtnVisible(false);
					
					updateTop(BTN_BACK_HIDE, TOP_TIP_LEFT_EDITION_LIST, TOP_TIP_RIGHT_SELECT_EDITION);
				}
			});
		}
		
		Button btn2 = findViewById(UIUtil.getViewId(getContext(), "Btn2"));
		if (btn2 != null) {
			UIUtil.setVisibleSize(btn2, 224, 96);
			setTextSize(btn2, 24);
			
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(LOGIN_SERVER_LIST_PAGE);
					changeServerGroupAndLoginBtnStatus(2);
					updateTop(BTN_BACK_DISABLE, TOP_TIP_LEFT_LOGIN_SERVERS, TOP_TIP_RIGHT_SELECT_SERVER);
					
					setStartGameVisible(true);
					setServiceCenterBtnVisible(true);

					// Rebuilding the list also selects record 0 when there are any records, so a
					// server is already chosen when this tab opens.
					refreshRecentLoginServerList();
				}
			});
		}
		
		// Buttons missing from the layout are skipped, so a layout may provide fewer than five.
		for (int i = 1; i <= 5; i++) {
			Button btn = findViewById(UIUtil.getViewId(getContext(), "BtnEdition"+i));
			if (btn == null) {
				continue;
			}
			
			initBtnSize(btn);
			
			ImageView iv = findViewById(UIUtil.getViewId(getContext(), "IvEdition"+i));
			initImageSize(iv);
			
			// Captured as a final copy so each listener keeps its own button number.
			final int index = i;
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeEditionBtnStatus(index);
					
					if (selectedServerGroup != null) {
						// Button 1 shows the group notice; button n from 2 upward shows edition
						// content n-2. For example BtnEdition2 reads entry 0 and BtnEdition5 reads
						// entry 3.
						if (index == 1) {
							serverGroupContent = selectedServerGroup.getNotice();
						}
						else {
							serverGroupContent = selectedServerGroup.getEditionContent(index-2);
						}
					}
					else {
						serverGroupContent = "";
					}
					
					showPage(SERVER_GROUP_CONTENT_PAGE);
					// The bottom bar with the start button is hidden while content is shown;
					// BtnClose shows it again.
					setBottomVisible(false);
				}
			});
		}
		
		Button btnBack = findViewById(UIUtil.getViewId(getContext(), "BtnBack"));
		if (btnBack != null) {
			UIUtil.setVisibleSize(btnBack, 158, 68);
			
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilds the group list and puts the screen back into the same state
					// updateUI sets up, without repeating the version labels or the protocol
					// dialog.
					refreshServerGroupList();
					showPage(SERVER_GROUP_LIST_PAGE);
					
					setEditionBtnVisible(false);
					setServiceCenterBtnVisible(false);
					setServerGroupAndLoginBtnVisible(true);
					changeServerGroupAndLoginBtnStatus(1);
					
					updateTop(BTN_BACK_HIDE, TOP_TIP_LEFT_EDITION_LIST, TOP_TIP_RIGHT_SELECT_EDITION);
					
					setBottomVisible(true);
					setStartGameVisible(false);
				}
			});
		}
		
		Button btnClose = findViewById(UIUtil.getViewId(getContext(), "BtnClose"));
		if (btnClose != null) {
			UIUtil.setVisibleSize(btnClose, 46, 46);
			
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns from the content page to the server list of the current group; 0
					// matches no edition button, so none stays highlighted.
					showPage(SERVER_LIST_PAGE);
					setBottomVisible(true);
					changeEditionBtnStatus(0);
				}
			});
		}
	}
	
	private void initBtnSize(Button btn) {
		if (btn != null) {
			UIUtil.setVisibleSize(btn, 215, 64);
		}
	}
	
	private void initImageSize(ImageView iv) {
		if (iv != null) {
			UIUtil.setVisibleSize(iv, 140, 39);
		}
	}
	
	/**
	 * If no user protocol is configured, the checkbox and its text are hidden, but only when both
	 * views exist. The checkbox starts checked, so clickStartGameBtn passes the agreement check
	 * unless the user unticks it.
	 */
	private void initProtocols() {
		TextView tvProtocol = findViewById(R.id.TvUserProtocol);
		if (tvProtocol != null) {
			UIUtil.setTextSize(tvProtocol, 24);
			String text = "<font color='#F5E3B5'>我已详细阅读并同意</font>" + 
					"<font color='#1BDC2B'>游戏用户服务协议</font>";
			tvProtocol.setText(Html.fromHtml(text));
			
			tvProtocol.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserProtocolDialog dialog = new UserProtocolDialog(getContext());
					dialog.setDialogWindowAttr();
					dialog.show();
				}
			});
		}
		
		CheckBox cbProtocols = findViewById(R.id.CbUserProtocol);
		if (cbProtocols != null) {
			UIUtil.setVisibleSize(cbProtocols, 28, 29);
			cbProtocols.setChecked(true);
		}
		
		// 如果没有设置用户协议, 则将checkbox和text隐藏掉
		String protocolStr = Config.getInstance().getUserProtocol();
		if (protocolStr.isEmpty() && tvProtocol != null && cbProtocols != null) {
			cbProtocols.setVisibility(View.INVISIBLE);
			tvProtocol.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Scales a size designed for a 1280-wide screen to ScreenUtil.sRealPixelWidth and sets it in
	 * pixels. If that width is 1920, 24 becomes 36; if it is 1000, 24 × 0.78125 = 18.75, which the
	 * int cast cuts to 18.
	 */
	private static void setTextSize(Button button, int textSize) {
		if (button != null) {
			float ratio = ScreenUtil.sRealPixelWidth / 1280.0F;
			int size = (int) (textSize * ratio);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
	
	/**
	 * Fills the two version labels from AppInfo and SoInfo; updateUI calls it.
	 */
	private void updateVersions() {
		TextView tvAppVersion = findViewById(UIUtil.getViewId(getContext(), "TvAppVersion"));
		if (tvAppVersion != null) {
			UIUtil.setTextSize(tvAppVersion, 22);
			tvAppVersion.setText("App v" + AppInfo.getInstance().getVersionName());
			tvAppVersion.setTextColor(Color.parseColor("#555554"));
		}
		
		TextView tvSoVersion = findViewById(UIUtil.getViewId(getContext(), "TvSoVersion"));
		if (tvSoVersion != null) {
			UIUtil.setTextSize(tvSoVersion, 22);
			
			tvSoVersion.setText("Nav v" + SoInfo.getInstance().getName());
			tvSoVersion.setTextColor(Color.parseColor("#555554"));
		}
	}
	
	/**
	 * Public entry point after initView: rebuilds the group list and resets every panel to the
	 * group-list state. It shows the protocol dialog only when a protocol is configured and
	 * SharedPreference has no record that the user accepted it.
	 */
	public void updateUI() {
		refreshServerGroupList();
		
		updateVersions();

		if (!Config.getInstance().getUserProtocol().isEmpty()) {
			if (!SharedPreference.getInstance().getAcceptUserProtocol(getContext())) {
				UserProtocolDialog dialog = new UserProtocolDialog(getContext());
				dialog.setDialogWindowAttr();
				dialog.show();
			}
		}
		
		showPage(SERVER_GROUP_LIST_PAGE);
		
		setEditionBtnVisible(false);
		setServiceCenterBtnVisible(false);
		setStartGameVisible(false);
		setServerGroupAndLoginBtnVisible(true);
		changeServerGroupAndLoginBtnStatus(1);
		
		updateTop(BTN_BACK_HIDE, TOP_TIP_LEFT_EDITION_LIST, TOP_TIP_RIGHT_SELECT_EDITION);
	}
	
	/**
	 * 
	 * @param btnBackStatus
	 * BTN_BACK_HIDE(隐藏), BTN_BACK_DISABLE(disable), BTN_BACK_NORMAL(normal)
	 */
	private void updateTop(int btnBackStatus, String editionsStr, String tipStr) {
		TextView tvEdition = findViewById(UIUtil.getViewId(getContext(), "TvEditions"));
		if (tvEdition != null) {
			tvEdition.setText(editionsStr);
		}
		
		TextView tvTip = findViewById(UIUtil.getViewId(getContext(), "TvTips"));
		if (tvTip != null) {
			tvTip.setText(tipStr);
		}
		
		// Any status other than BTN_BACK_HIDE or BTN_BACK_DISABLE gets the normal image.
		Button btnBack = findViewById(UIUtil.getViewId(getContext(), "BtnBack"));
		if (btnBack != null) {
			if (btnBackStatus == BTN_BACK_HIDE) {
				btnBack.setVisibility(View.INVISIBLE);
			}
			else if (btnBackStatus == BTN_BACK_DISABLE) {
				btnBack.setVisibility(View.VISIBLE);
				btnBack.setBackgroundResource(UIUtil.getDrawableId(getContext(), "st_image_139"));
			}
			else {
				btnBack.setVisibility(View.VISIBLE);
				btnBack.setBackgroundResource(UIUtil.getDrawableId(getContext(), "st_image_140"));
			}
		}
	}
	
	/**
	 * Hides all three grids and the content panel, then shows the one that matches pageIndex. It
	 * uses the views without null checks, so the layout must contain RLLeft, RLLeft2 and the three
	 * GridViews. RLLeft is set only by the branches, so an unknown index leaves it as it was.
	 */
	private void showPage(int pageIndex) {
		curPage = pageIndex;
		
		RelativeLayout rl = this.findViewById(UIUtil.getViewId(getContext(),"RLLeft"));
		GridView gvGroup = this.findViewById(UIUtil.getViewId(getContext(),"GridViewServerGroup"));
		GridView gv = this.findViewById(UIUtil.getViewId(getContext(),"GridViewServer"));
		GridView gvLogin = this.findViewById(UIUtil.getViewId(getContext(),"GridViewLoginedServer"));
		RelativeLayout rlEdition = this.findViewById(UIUtil.getViewId(getContext(),"RLLeft2"));
		
		gvGroup.setVisibility(View.INVISIBLE);
		gv.setVisibility(View.INVISIBLE);
		gvLogin.setVisibility(View.INVISIBLE);
		rlEdition.setVisibility(View.INVISIBLE);
		
		if (pageIndex == SERVER_GROUP_LIST_PAGE) {
			rl.setVisibility(View.VISIBLE);
			gvGroup.setVisibility(View.VISIBLE);
		} else if (pageIndex == SERVER_LIST_PAGE) {
			rl.setVisibility(View.VISIBLE);
			gv.setVisibility(View.VISIBLE);
		} else if (pageIndex == LOGIN_SERVER_LIST_PAGE) {
			rl.setVisibility(View.VISIBLE);
			gvLogin.setVisibility(View.VISIBLE);
		} else if (pageIndex == SERVER_GROUP_CONTENT_PAGE) {
			rl.setVisibility(View.INVISIBLE);
			rlEdition.setVisibility(View.VISIBLE);
			
			TextView tv = findViewById(UIUtil.getViewId(getContext(), "TvContent"));
			if (tv != null) {
				// The content is parsed on every visit, so the latest serverGroupContent is always
				// the one shown.
				tv.setText(Html.fromHtml(serverGroupContent));
			}
		}
	}
	
	/**
	 * Highlights BtnEdition{selectedIndex}; passing 0 (or any number outside 1..5) clears every
	 * highlight.
	 */
	private void changeEditionBtnStatus(int selectedIndex) {
		for (int i = 1; i <= 5; i++) {
			Button btn = findViewById(UIUtil.getViewId(getContext(), "BtnEdition"+i));
			if (btn == null) {
				continue;
			}
			
			if (selectedIndex == i) {
				btn.setBackgroundResource(R.drawable.st_image_126);
			}
			else {
				btn.setBackgroundResource(R.drawable.st_image_125);
			}
		}
	}
	
	/**
	 * 1 highlights Btn1 (group list tab) and 2 highlights Btn2 (recent logins tab); the other gets
	 * the plain image and colour.
	 */
	private void changeServerGroupAndLoginBtnStatus(int selectedIndex) {
		for (int i = 1; i <= 2; i++) {
			Button btn  = findViewById(UIUtil.getViewId(getContext(), "Btn"+i));
			if (btn == null) {
				continue;
			}
			
			if (selectedIndex == i) {
				btn.setBackgroundResource(R.drawable.st_image_122);
				btn.setTextColor(Color.parseColor("#f7e6b8"));
			}
			else {
				btn.setBackgroundResource(R.drawable.st_image_121);
				btn.setTextColor(Color.parseColor("#d36129"));
			}
		}
	}
	
	private void setServerGroupAndLoginBtnVisible(boolean visible) {
		RelativeLayout rl = findViewById(UIUtil.getViewId(getContext(),"RLRight"));
		if (rl != null) {
			if (visible) {
				rl.setVisibility(View.VISIBLE);
			}
			else {
				rl.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void setServiceCenterBtnVisible(boolean visible) {
		RelativeLayout rl = findViewById(UIUtil.getViewId(getContext(),"RLRight3"));
		if (rl != null) {
			if (Config.getInstance().showContactUsBtn()) {
				if (visible) {
					rl.setVisibility(View.VISIBLE);
				}
				else {
					rl.setVisibility(View.INVISIBLE);
				}
			}
			else {
				rl.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	private void setEditionBtnVisible(boolean visible) {
		RelativeLayout rl = findViewById(UIUtil.getViewId(getContext(),"RLRight2"));
		if (rl != null) {
			if (visible) {
				rl.setVisibility(View.VISIBLE);
			}
			else {
				rl.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void setStartGameVisible(boolean visible) {
		Button btn = findViewById(UIUtil.getViewId(getContext(), "BtnStartGame"));
		if (btn != null) {
			if (visible) {
				btn.setVisibility(View.VISIBLE);
			}
			else {
				btn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void setBottomVisible(boolean visible) {
		RelativeLayout rl = findViewById(UIUtil.getViewId(getContext(),"RLMainBottom"));
		if (rl != null) {
			if (visible) {
				rl.setVisibility(View.VISIBLE);
			}
			else {
				rl.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Group index shared by selectServer and refreshServerList to fetch that group's servers from
	 * OEMServerList.
	 */
	private int selectServerGroupIndex;
	/**
	 * Rejects negative indexes and those above the adapter count, then clears the previous server
	 * and game choice. It switches to the server list page, loads that group's servers and selects
	 * the first one.
	 */
	public void selectServerGroup(int groupIndex) {
		if (groupIndex < 0) {
			return;
		}
		
		if (serverGroupListAdapter != null && serverGroupListAdapter.getCount() < groupIndex) {
			return;
		}
		
		serverGroupListAdapter.setSelectItem(groupIndex);
		serverGroupListAdapter.notifyDataSetInvalidated();

		// Reset before the new group is resolved so no server from the previous group stays
		// selected.
		GlobalStatus.sServerID = 0;
		GlobalStatus.sGameID = "";
		selectServerGroupIndex = groupIndex;

		selectedServerGroup = null;
		ArrayList<ServerGroup> list = OEMServerList.getInstance().getServerGroups();
		if (list != null && list.size() > groupIndex) {
			ServerGroup group = list.get(groupIndex);
			if (group != null) {
				selectedServerGroup = group;
				// sGroupAppID changes only when a group is found; otherwise it keeps its earlier
				// value.
				GlobalStatus.sGroupAppID = group.getAppID();
			}
		}

		showPage(SERVER_LIST_PAGE);
		
		setServerGroupAndLoginBtnVisible(false);
		setEditionBtnVisible(true);
		setStartGameVisible(true);
		changeEditionBtnStatus(0);
		setServiceCenterBtnVisible(true);
		
		if (selectedServerGroup != null) {
			String topLeft = "当前版本:" + selectedServerGroup.getName();
			updateTop(BTN_BACK_NORMAL, topLeft, "请选择要进入的区");
		}
		
		// refreshServerList already selects server 0 when the list is non-empty. The extra
		// selectServer(0) also runs when the list is empty, leaving sServerID at 0 and the name
		// empty.
		refreshServerList();

		selectServer(0);
	}
	
	/**
	 * Adapter positions match OEMServerList group indexes only while no group in the list is null,
	 * because null groups add no title. selectServerGroup relies on that match.
	 */
	public void refreshServerGroupList() {
		if (serverGroupListAdapter != null) {
			serverGroupListAdapter.clear();
			
			ArrayList<ServerGroup> list = OEMServerList.getInstance().getServerGroups();
			
			for (int i = 0; i < list.size(); i++) {
				ServerGroup group = list.get(i);
				if (group != null) {
					serverGroupListAdapter.addTitle(group.getName());
				}
			}
			serverGroupListAdapter.setSelectItem(0);
			serverGroupListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the server ID and name, then fills them and the resource type from the group's server
	 * at serverIndex. If the index is out of range, the fields stay cleared but resource path and
	 * download manager are still updated. If the slot holds null, the method returns before any of
	 * that.
	 */
	public void selectServer(int serverIndex) {
		GlobalStatus.sServerID = 0;
		GlobalStatus.sServerName = "";

		List<Server> serverList = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
		if (serverList != null && serverList.size() > serverIndex) {
			Server server = serverList.get(serverIndex);
			if (server == null) {
				return;
			}
			
			GlobalStatus.sServerID = server.getAreaId();
			GlobalStatus.sServerName = server.getName();
			GlobalStatus.sResourceType = server.getResType();
		}
		
		// accept server id
		DataManager.getInstance().initResourcePath();
		DownloadManager.getInstance().changeServerID();
		
		if (serverListAdapter != null) {
			serverListAdapter.setSelectItem(serverIndex);
			serverListAdapter.notifyDataSetChanged();
		}

		// The top bar changes only when both a group and a server name exist, so an empty server
		// list leaves the previous text in place.
		if (selectedServerGroup != null && !GlobalStatus.sServerName.isEmpty()) {
			String topLeft = "当前版本:" + selectedServerGroup.getName();
			String topRight = "已选区服:" + GlobalStatus.sServerName;
			updateTop(BTN_BACK_NORMAL, topLeft, topRight);
		}
	}
	
	/**
	 * Lists each recent-login record whose ServerID matches a server, under the current
	 * test-server setting or the opposite one. A ServerID that is not a number makes
	 * Integer.parseInt throw, and this method does not catch it.
	 */
	public void refreshRecentLoginServerList() {
		if (loginListAdapter != null) {
			loginListAdapter.clear();
			loginServerIndexes.clear();
			
			ArrayList<Map<String, String>> list = RecentLoginServerList.getInstance().getArrayList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					int serverID = Integer.parseInt(list.get(i).get("ServerID"));
					Server server = OEMServerList.getInstance().getServerById(serverID);
					if (server != null) {
						loginListAdapter.addTitle(list.get(i).get("ServerName"));
						loginServerIndexes.add(i);
					}
					else {
						// The test-server flag is flipped only for the second lookup and then
						// restored, so a record for a server hidden by the current setting is
						// still listed.
						boolean testServer = OEMServerList.getInstance().getShowTestServer();
						OEMServerList.getInstance().setShowTestServer(!testServer);
						server = OEMServerList.getInstance().getServerById(serverID);
						if (server != null) {
							loginListAdapter.addTitle(list.get(i).get("ServerName"));
							loginServerIndexes.add(i);
						}
						OEMServerList.getInstance().setShowTestServer(testServer);
					}
				}
				
				// Selecting record 0 also sets GlobalStatus, so a server is chosen as soon as the
				// list loads.
				if (list.size() > 0) {
					loginListAdapter.setSelectItem(0);
					selectRecentLoginServer(0);
				}
				
				loginListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * index is a RecentLoginServerList record index, not a grid position. An index past the end
	 * leaves sServerID at 0 and sResourceType empty, but the server name keeps its earlier value.
	 */
	public void selectRecentLoginServer(int index) {
		ArrayList<Map<String, String>> list = RecentLoginServerList.getInstance().getArrayList();
		if (list != null) {
			GlobalStatus.sServerID = 0;
			GlobalStatus.sResourceType = "";
			
			if (index < list.size()) {
				try {
					GlobalStatus.sServerID = Integer.parseInt(list.get(index).get("ServerID"));
					GlobalStatus.sServerName = list.get(index).get("ServerName");
				} catch (Exception exception) {
					Tools.printExceptionInfo(exception);
					GlobalStatus.sServerID = 1;
					GlobalStatus.sServerName = "";
				}
				
				GlobalStatus.sResourceType = list.get(index).get("Res");
				
				// accept server id
				DataManager.getInstance().initResourcePath();
				DownloadManager.getInstance().changeServerID();
				
				if (loginListAdapter != null) {
					// Changes the record index back into a grid position to highlight it.
					loginListAdapter.setSelectItem(loginServerIndexes.indexOf(index));
					loginListAdapter.notifyDataSetChanged();
				}

				if (GlobalStatus.sServerName.isEmpty()) {
					updateTop(BTN_BACK_DISABLE, TOP_TIP_LEFT_LOGIN_SERVERS, TOP_TIP_RIGHT_SELECT_SERVER);
				}
				else {
					String topRight = "已选区服:" + GlobalStatus.sServerName;
					updateTop(BTN_BACK_DISABLE, TOP_TIP_LEFT_LOGIN_SERVERS, topRight);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the server grid for selectServerGroupIndex and selects the first server when there
	 * is one. A null list only logs a message and leaves the grid empty.
	 */
	public void refreshServerList() {
		if (serverListAdapter != null) {
			serverListAdapter.clear();
			
			List<Server> serverList = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
			if (serverList != null) {
				for (int j = 0; j < serverList.size(); j++) {
					Server server = serverList.get(j);
					if (server != null) {
						serverListAdapter.addTitle(server.getName());
					}
				}
				
				serverListAdapter.notifyDataSetChanged();

				if (serverList.size() > 0) {
					selectServer(0);
				}
			}
			else {
				Tools.log("servers = null");
			}
		}
	}
	
	/**
	 * Runs three checks in order: the agreement checkbox must be ticked, a server must be chosen
	 * (sServerID 0 means none), and the server must still exist. An ID no longer in OEMServerList
	 * goes to getAfterMergeServerID; otherwise startDownloadResource runs.
	 */
	public void clickStartGameBtn() {
		CheckBox cb = findViewById(R.id.CbUserProtocol);
		if (cb != null && !cb.isChecked()) {
			mainActivity.showToast("请勾选同意下方的服务协议, 才可进入游戏哦");
			return;
		}
		
		if (GlobalStatus.sServerID == 0) {
			mainActivity.showToast("请先选择一个游戏版本");
			return;
		}

		// 检查该区是否还存在
		Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
		if (server == null) {
			getAfterMergeServerID();
		}
		else {
			startDownloadResource();
		}
	}

	/**
	 * Five taps, each within 1500 ms of the previous one, flip the test-server flag. After a slow
	 * tap the count drops to 1 and touchTime to 0, so the next tap always counts; for example
	 * slow, fast, fast, fast, fast reaches 5. Only ACTION_DOWN events that reach this layout's own
	 * onTouchEvent are counted.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long nowTime = System.currentTimeMillis();
			if (nowTime - touchTime < 1500 || touchTime == 0) {
				touchCount++;
				touchTime = nowTime;
			} else {
				touchCount = 1;
				touchTime = 0;
			}
			if (touchCount >= 5) {
				touchCount = 0;
				touchTime = 0;
				boolean testServer = OEMServerList.getInstance().getShowTestServer();
				OEMServerList.getInstance().setShowTestServer(!testServer);
				// The group list and recent-login pages are not refreshed here; the server list is
				// rebuilt at once.
				if (curPage == SERVER_GROUP_LIST_PAGE) {
				}
				else if (curPage == SERVER_LIST_PAGE) {
					refreshServerList();
				}
				else if (curPage == LOGIN_SERVER_LIST_PAGE) {
				}
				else if (curPage == SERVER_GROUP_CONTENT_PAGE) {
					// 可能存在已选中测试服的情况，所以返回到区服列表页
					refreshServerList();
					// Leaving the content page for the server list also shows the rebuilt list,
					// clears the edition highlights and brings the bottom bar back.
					showPage(SERVER_LIST_PAGE);
					changeEditionBtnStatus(0);
					setBottomVisible(true);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
