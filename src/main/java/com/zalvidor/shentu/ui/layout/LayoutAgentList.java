/*
 * Three-column screen for choosing an agent: group titles sit in the center, the agents of the
 * chosen group on the right, and an expandable list of recent and favorite agents on the left. The
 * shared field agentGroupIndex picks which AgentList group the right column shows. Choosing an
 * agent from either side stores its OEM URL and ID, then sets the download step to OEMSERVERLIST.
 * The constructor inflates and wires the views; setActivity must come next, because every UI
 * update is posted through the MainActivity. After that, init adds the headings and updateUI fills
 * the lists once.
 */
package com.zalvidor.shentu.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hzyotoy.base.util.ScreenUtil;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AgentList;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.FavoriteAgentList;
import com.zalvidor.shentu.db.RecentLoginAgentList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.adapter.AgentListAdapter;
import com.zalvidor.shentu.ui.adapter.LoginListAdapter;
import com.zalvidor.shentu.ui.adapter.RecentLoginListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LayoutAgentList extends RelativeLayout {
	/**
	 * Set by the first updateUI call so that the version labels and the first list fill are done
	 * only once.
	 */
	private boolean alreadyUpdateUI = false;
	/**
	 * Center-column position of the current group, used as the index into AgentList;
	 * refreshAgentGroupList resets it to 0.
	 */
	private int agentGroupIndex = 0;
	private Context context;
	private MainActivity mainActivity;
	private ExpandableListView expandableListView;
	private RecentLoginListAdapter recentListAdapter;
	private LoginListAdapter agentGroupAdapter;
	private AgentListAdapter agentListAdapter;

	public LayoutAgentList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Inflation has to come before initView, because the findViewById calls there need the
		// inflated children.
		LayoutInflater.from(context).inflate(R.layout.st_fragment_agent_list, this);
		initView();
	}

	public void setActivity(Activity activity) {
		mainActivity = (MainActivity) activity;
	}

	public void initView() {
		RelativeLayout leftRelative = findViewById(R.id.InnerLeftRelative);
		// Columns take 0.2, 0.15 and 0.6 of the real screen width; on a 1920 px screen that is
		// 384, 288 and 1152 px, leaving 5% for the rest of the layout.
		setVisibleSize(leftRelative, 0.2, "left");


		RelativeLayout centerRelative = findViewById(R.id.InnerCenterRelative);
		setVisibleSize(centerRelative, 0.15, "center");


		RelativeLayout rightRelative = findViewById(R.id.InnerRightRelative);
		setVisibleSize(rightRelative, 0.6, "right");

		ListView listViewRight = findViewById(R.id.ListViewRight);
		if (listViewRight != null) {
			agentListAdapter = new AgentListAdapter(context);  //创建AgentListAdapter
			listViewRight.setAdapter(agentListAdapter);  //绑定适配器
			listViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectAgent(position);
				}
			});
		}

		if (agentListAdapter != null) {
			agentListAdapter.setOnItemBtnClickListener(new AgentListAdapter.onItemBtnListener() {
                @Override
                public void onBtnClick(int position) {
                    // The stored favorites are updated first, then the adapter's own flag for that
                    // row, and then the left favorites group is rebuilt from the stored list.
                    DataManager.getInstance().updateFavoriteAgentList(agentGroupIndex, position);

                    agentListAdapter.changeFavoriteStatus(position);
                    agentListAdapter.notifyDataSetChanged();

                    refreshFavoriteList();
                    notifyRecentListDataChanged();
                }
            });
		}

		expandableListView = findViewById(R.id.ExpandableListViewServer);
		if (expandableListView != null) {
			recentListAdapter = new RecentLoginListAdapter(context); //创建RecentLoginListAdapter
			expandableListView.setAdapter(recentListAdapter);  //绑定适配器
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
					selectAgent(groupPosition, childPosition);
					// Returning true marks the child click as handled.
					return true;
				}
			});
		}

		ListView listViewCenter = findViewById(R.id.ListViewCenter);
		if (listViewCenter != null) {
			agentGroupAdapter = new LoginListAdapter(context); //创建LoginListAdapter
			listViewCenter.setAdapter(agentGroupAdapter);  //绑定适配器
			listViewCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectAgentGroup(position);
				}
			});
		}
	}

	private void setVisibleSize(View v, double scale, String tip) {
		if (v != null) {
			LayoutParams params = (LayoutParams) v.getLayoutParams();

			// When the real width is still 0 the layout parameters are left as they are, keeping
			// the width from the layout file.
			if (ScreenUtil.sRealPixelWidth != 0) {
				params.width = (int) (ScreenUtil.sRealPixelWidth * scale);
				v.setLayoutParams(params);
			}
		}
	}

	public void init() {
		if (mainActivity != null) {
			if (agentGroupAdapter != null) {
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						agentGroupAdapter.addTitle("火爆开区");
						agentGroupAdapter.addTitle("即将开区");
						agentGroupAdapter.addTitle("刚刚开区");
						agentGroupAdapter.addTitle("今日即将开区");
						agentGroupAdapter.addTitle("今日已开区");
						agentGroupAdapter.addTitle("未来开区");
						agentGroupAdapter.addTitle("历史开区");
						agentGroupAdapter.notifyDataSetChanged();
					}
				});
			}

			if (recentListAdapter != null) {
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Group order matters: group 0 holds recent logins and group 1 holds
						// favorites, matching the addChildItem indices and the group checks in
						// selectAgent.
						recentListAdapter.addGroupItem("最近登录");
						recentListAdapter.addGroupItem("我的收藏");
						recentListAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	public void updateUI() {
		// Only the first call sets the version labels and selects the first group; later calls
		// change nothing.
		if (alreadyUpdateUI == false) {
			TextView textAppVersion = findViewById(R.id.LabelAppVersion);
			textAppVersion.setText("App v" + AppInfo.getInstance().getVersionName());

			TextView textSoVersion = findViewById(R.id.LabelSoVersion);
			textSoVersion.setText("Nav v" + SoInfo.getInstance().getName());
			refreshAgentGroupList();
		}
		alreadyUpdateUI = true;
	}

	private void selectAgentGroup(final int index) {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					agentGroupAdapter.setSelectItem(index);
					agentGroupAdapter.notifyDataSetChanged();

					// Stored before refreshAgentList runs, because that method reads
					// agentGroupIndex to choose which group to list.
					agentGroupIndex = index;  //将index赋值给agentGroupIndex

					refreshAgentList();

					ListView listViewRight = findViewById(R.id.ListViewRight);
					// Scrolls the right list back to the top so the new group starts at its first
					// row.
					listViewRight.setSelection(0);
					agentListAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void selectAgent(final int groupPosition, final int childPosition) {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Agent agent = null;

					// Group 0 looks the agent up by position in the recent-login list and group 1
					// in the favorites list.
					if (groupPosition == 0) {
						agent = RecentLoginAgentList.getInstance().getArrayList().get(childPosition);
						if (agent == null) {
							return;
						}
					} else if (groupPosition == 1) {
						agent = FavoriteAgentList.getInstance().getArrayList().get(childPosition);
						if (agent == null) {
							return;
						}
					}

					AppInfo.getInstance().setOemUrl(agent.getOemUrl());
					GlobalStatus.sGameID = agent.getID();

					// Copies the current center-column group into AgentList before the download
					// step moves on.
					AgentList.getInstance().curGroupIndex = agentGroupIndex;
					// The step changes only after the OEM URL and game ID have been set from the
					// chosen agent.
					DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);

					recentListAdapter.setSelectItem(groupPosition, childPosition);
					recentListAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	public void selectAgent(final int selectIndex) {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// selectIndex is a right-column row; refreshAgentList adds rows in the same
					// order as this group list, so the position maps straight to the agent.
					ArrayList<Agent> agentList = AgentList.getInstance().getArrayList(agentGroupIndex);
					if (agentList != null) {
						Agent agent = agentList.get(selectIndex);
						if (agent != null) {
							AppInfo.getInstance().setOemUrl(agent.getOemUrl());
							GlobalStatus.sGameID = agent.getID();

							DownloadManager.getInstance().setDownloadStep(Constants.DownloadStep.OEMSERVERLIST);
							agentListAdapter.setSelectItem(selectIndex);
							agentListAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	public void notifyRecentListDataChanged() {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Every group is expanded so that both recent and favorite children stay
					// visible after a data change.
					for (int i = 0; i < recentListAdapter.getGroupCount(); i++) {
						expandableListView.expandGroup(i);
					}
					recentListAdapter.notifyDataSetChanged();
				}});
		}
	}

	public void refreshAgentGroupList() {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					agentGroupAdapter.setSelectItem(0);
					agentGroupAdapter.notifyDataSetChanged();

					// Resets to the first group, matching the highlighted center row, before the
					// agents are reloaded.
					agentGroupIndex = 0;

					refreshAgentList();
				}
			});
		}
	}

	//刷新代理列表
	public void refreshAgentList() {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//刷新最近登录
					List<String> list = new ArrayList<String>();
					ArrayList<Agent> recentAgentList = RecentLoginAgentList.getInstance().getArrayList();

					for (int i = 0; i < recentAgentList.size(); i++) {
						list.add(recentAgentList.get(i).getName());
					}

					// Fills group 0 (recent logins) with the agent names, in list order.
					recentListAdapter.addChildItem(0, list);
					recentListAdapter.notifyDataSetChanged();

					// 刷新收藏列表
					refreshFavoriteList();
					notifyRecentListDataChanged();

					// 刷新服务器列表
					String name;
					String desc;
					boolean isFavorited;
					boolean isNew;
					boolean isHot;

					// Cleared first so that the right list holds only the agents of the current
					// group.
					agentListAdapter.clear();
					agentListAdapter.notifyDataSetChanged();

					ArrayList<Agent> agentList = AgentList.getInstance().getArrayList(agentGroupIndex);
					if (agentList != null) {
						for (int i = 0; i < agentList.size(); i++) {
							name = agentList.get(i).getName();
							desc = agentList.get(i).getDesc();

							isFavorited = false;
							// Linear scan by ID equality: an agent with ID "7" is marked as a
							// favorite if any favorite entry also has ID "7".
							for (int j = 0; j < FavoriteAgentList.getInstance().getArrayList().size(); j++) {
								if (FavoriteAgentList.getInstance().getArrayList().get(j).getID().equals(agentList.get(i).getID())) {
									isFavorited = true;
									break;
								}
							}

							isNew = agentList.get(i).getIsNew();
							isHot = agentList.get(i).getIsHot();

							// Each row carries the name, start time, description and the favorite,
							// new and hot flags, in the same order as AgentList.
							agentListAdapter.addItem(name, agentList.get(i).getStartTime(), desc, isFavorited, isNew, isHot);
						}
						agentListAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	//刷新收藏列表
	public void refreshFavoriteList() {
		if (mainActivity != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<String> list = new ArrayList<String>();
					ArrayList<Agent> favoriteAgentList = FavoriteAgentList.getInstance().getArrayList();

					for (int i = 0; i < favoriteAgentList.size(); i++) {
						list.add(favoriteAgentList.get(i).getName());
					}

					// Replaces the children of group 1 (favorites) with the names from the stored
					// favorites list.
					recentListAdapter.addChildItem(1, list);
					recentListAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
