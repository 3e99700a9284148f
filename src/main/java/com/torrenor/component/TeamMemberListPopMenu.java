/*
 * Shows a full-screen popup that lists a team's members sorted by position short name, with a
 * readiness confirm/cancel bar and long-press actions to quit the team, kick a member out or
 * disband the team. One shared instance comes from getInstance. The caller then runs init, and
 * usually setTeamInfo, setIsMyTeam, setGroupName and setMessageTip, before createView, which
 * builds the layout from that stored state. While registered with the message router, messages
 * accepted by PublicMethod.isSelectTeamPosition reload the members from the database and redraw
 * through the handler. Server calls run in BaseAsyncTask subclasses: doInBackground reduces each
 * response to a code or message string, and onPostExecute turns that string into a toast, a token
 * prompt or local updates.
 */
package com.torrenor.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.R;
import com.torrenor.adapter.TeamMemberAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.TeamService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the click listener for the popup's top items, passing each click on to
 * onChatTopItemClickListener. It also serves as the message listener that init registers with the
 * router.
 */
public class TeamMemberListPopMenu implements android.view.View.OnClickListener, IMessageListerner
{

    /**
     * Stays null until createView runs, so isShowing and canceView check it before use.
     */
    private PopupWindow menuWindow;
    private Activity activity;
    private View parent;
    private String roomId;
    private String gameId;
    private LinearLayout confirmation_status_ll;
    private LinearLayout confirmation_cancel_ll;
    private LinearLayout confirmation_ok_ll;
    private TextView confirmation_ok_tv;
    private TextView confirmation_cancel_tv;
    private LinearLayout bottom_ll;
    private TextView titleTextView;
    private ImageView chat_sound_img;


    /**
     * Supplies the check status for the confirmation bar, the member and capacity counts for the
     * title, and the usership type read on long press. The confirmation task replaces it with a
     * fresh database read.
     */
    private TeamBean teamBean;
    private MysharedPreferences sp;
    private TeamService teamService;
    private DbHelper dbHelper;
    private MessageRouter messageRouter;
    private MessageReadService messageReadService;

    /**
     * When false, changeLayoutStatus shows the confirmation bar. When true, only initSendTime
     * looks at the stored send time.
     */
    private boolean isMyTeam;
    /**
     * Copied from teamBean before each layout pass. "3" shows both confirm and cancel, "1" and "2"
     * show a greyed, disabled confirm button, and any other value hides the bottom bar.
     */
    private String checkStatus;
    private String groupName;
    /**
     * Only "2" selects the alternative sound icon; every other value, including null or empty,
     * selects the default one.
     */
    private String messageTip;

    /**
     * Created once together with the shared instance, so it outlives each popup; init and
     * refreshOnMessage replace its list.
     */
    private TeamMemberAdapter adapter = new TeamMemberAdapter();


    /**
     * Bound to the looper of the thread that first calls getInstance. The dismiss listener clears
     * it, and refreshOnMessage rebuilds it on the main looper when it finds it null.
     */
    private Handler handler = new Handler();
    private String groupId;
    private static TeamMemberListPopMenu teamMemberListPopMenu;

    /**
     * Double-checked creation of the shared instance; the database, router, read-service,
     * preferences and team-service singletons are fetched once, while the instance is built.
     */
    public static TeamMemberListPopMenu getInstance()
    {
        if (teamMemberListPopMenu == null)
        {
            synchronized (TeamMemberListPopMenu.class)
            {
                if (teamMemberListPopMenu == null)
                {
                    teamMemberListPopMenu = new TeamMemberListPopMenu();
                    teamMemberListPopMenu.dbHelper = DbHelper.getInstance();
                    teamMemberListPopMenu.messageRouter = MessageRouter.getInstance();
                    teamMemberListPopMenu.messageReadService = MessageReadService.getInstance();
                    teamMemberListPopMenu.sp = MysharedPreferences.getInstance();
                    teamMemberListPopMenu.teamService = TeamService.getInstance();
                }
            }
        }
        return teamMemberListPopMenu;
    }

    /**
     * Must run before createView, because inflateMenuView and the tasks read the activity, the
     * anchor view and the ids stored here. The member list is sorted in place and given to the
     * adapter, and this object starts receiving router messages until canceView removes it.
     */
    public void init(Activity activity, View parent, List<TeamMemberBean> lists, String roomId, String gameId, String groupId, RelativeLayout topLayout)
    {
        this.activity = activity;
        this.parent = parent;
        this.roomId = roomId;
        this.gameId = gameId;
        this.groupId = groupId;

        adapter.setContext(activity);
        adapter.setList(sortList(lists));
        messageRouter.addMessageListener(this);

    }

    /**
     * Sorts the given list in place and returns the same reference. A null or empty list is
     * returned untouched. An exception from the comparator, such as a member whose getPosition
     * returns null, is printed, and the list comes back in whatever order it then has.
     */
    private List<TeamMemberBean> sortList(List<TeamMemberBean> lists)
    {
        try
        {
            if (lists != null && lists.size() != 0)
            {
                // Example: short names "B", null and "A" sort to null, "A", "B". Null compared
                // with "A" is not the both-empty case, so "".compareTo("A") is negative and the
                // empty name comes first.
                Collections.sort(lists, new Comparator<TeamMemberBean>()
                {
                    @Override
                    public int compare(TeamMemberBean lhs, TeamMemberBean rhs)
                    {


                        // When both short names are empty the comparator returns 0; otherwise the
                        // names are compared with compareTo, a null name counting as empty.
                        String lName = lhs.getPosition().getNameShort();
                        String rName = rhs.getPosition().getNameShort();
                        if (!StringUtils.isNotEmty(lName) && !StringUtils.isNotEmty(rName))
                        {
                            return 0;
                        }
                        else
                        {
                            return (lName == null ? "" : lName).compareTo(rName == null ? "" : rName);

                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Read by changeLayoutStatus and initSendTime, so set it before createView or before a
     * refresh.
     */
    public void setIsMyTeam(boolean isMyTeam)
    {
        this.isMyTeam = isMyTeam;
    }

    /**
     * Does not redraw anything; onUpdateTeamInfo is the variant that also refreshes the list and
     * title.
     */
    public void setTeamInfo(TeamBean teamBean)
    {
        this.teamBean = teamBean;
        adapter.setTeamInfo(teamBean);
    }


    /**
     * Inflates the content and shows it in a focusable, full-size window that can be dismissed by
     * touching outside it. The window is placed at the anchor's screen position. Because getHeight
     * returns the MATCH_PARENT value (-1) given to the constructor, the y offset works out to the
     * anchor's top plus one.
     */
    public void createView()
    {
        View view = inflateMenuView();
        menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setAnimationStyle(2131558434);
        // Notifies the owner when the popup closes and drops the handler; refreshOnMessage
        // recreates it if needed later. If no listener is set, the handler is kept.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                if (teamMemberListener != null)
                {
                    teamMemberListener.onMenuDismiss();
                    handler = null;
                }
            }
        });
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        menuWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                location[1] - menuWindow.getHeight());
        initSendTime();

    }

    /**
     * Dismisses the window and unregisters from the router. If createView never ran, both steps
     * are skipped, so the registration made in init stays in place.
     */
    public void canceView()
    {
        try
        {
            if (menuWindow != null)
            {
                menuWindow.dismiss();
                messageRouter.removeMessageListener(this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    public boolean isShowing()
    {
        if (menuWindow != null)
            return menuWindow.isShowing();
        return false;
    }


    /**
     * Builds the title as "[members/max]" followed by the group name. For example, count 3, max 5
     * and name "Alpha" give "[3/5]Alpha"; without a teamBean only the group name is shown.
     */
    private void refreshUserData()
    {
        try
        {
            String teamCount = "";
            if (teamBean != null)
                teamCount = "[" + teamBean.getMemberCount() + "/" + teamBean.getMaxVol() + "]";
            if (titleTextView != null)
            {
                titleTextView.setText(teamCount + groupName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until inflateMenuView has bound the icon; setMessageTip calls it again so later
     * changes show at once.
     */
    private void setChatSoundStatus()
    {
        if (chat_sound_img != null)
        {
            if (StringUtils.isNotEmty(messageTip))
            {
                if ("0".equals(messageTip))
                {
                    chat_sound_img.setBackgroundResource(2130837878);
                }
                else if ("2".equals(messageTip))
                {
                    chat_sound_img.setBackgroundResource(2130837875);
                }
                else
                {
                    chat_sound_img.setBackgroundResource(2130837878);
                }
            }
            else
            {
                chat_sound_img.setBackgroundResource(2130837878);
            }
        }
    }

    /**
     * Binds the view fields that the layout methods and tasks use, so it must run before
     * changeLayoutStatus can touch them. The top-bar items are routed to onClick, and member rows
     * get the long-press actions.
     */
    public View inflateMenuView()
    {
        View view = View.inflate(activity, 2130903242, null);
        ListView team_member_lv = (ListView) view.findViewById(R.id.team_member_lv);
        RelativeLayout moreBtn_rl = (RelativeLayout) view.findViewById(R.id.moreBtn_rl);
        confirmation_status_ll = (LinearLayout) view.findViewById(R.id.confirmation_status_ll);
        confirmation_ok_ll = (LinearLayout) view.findViewById(R.id.confirmation_ok_ll);
        confirmation_cancel_ll = (LinearLayout) view.findViewById(R.id.confirmation_cancel_ll);
        confirmation_ok_tv = (TextView) view.findViewById(R.id.confirmation_ok_tv);
        confirmation_cancel_tv = (TextView) view.findViewById(R.id.confirmation_cancel_tv);
        bottom_ll = (LinearLayout) view.findViewById(R.id.bottom_ll);
        titleTextView = (TextView) view.findViewById(R.id.title_txt);
        refreshUserData();
        LinearLayout chat_invites_ll = (LinearLayout) view.findViewById(R.id.chat_invites_ll);
        LinearLayout chat_sound_ll = (LinearLayout) view.findViewById(R.id.chat_sound_ll);
        chat_sound_img = (ImageView) view.findViewById(R.id.chat_sound_img);
        LinearLayout chat_detail_ll = (LinearLayout) view.findViewById(R.id.chat_detail_ll);
        LinearLayout chat_request_ll = (LinearLayout) view.findViewById(R.id.chat_request_ll);
        setChatSoundStatus();
        changeLayoutStatus();
        team_member_lv.setAdapter(adapter);
        // What a long press does depends on the team's usership type. With "0", your own row
        // offers to disband the team and any other row offers to kick that member out. With "1",
        // only your own row offers to quit. Any other type does nothing. Returning true marks the
        // long press as consumed.
        team_member_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id)
            {
                String usershipType = teamBean.getTeamUsershipType();
                if ("0".equals(usershipType))
                {
                    // Positions beyond the adapter's list are ignored.
                    if (position < adapter.getList().size())
                    {
                        TeamMemberBean teamMemberBean = adapter.getList().get(position);
                        if(teamMemberBean!=null && HttpUser.userId.equals(teamMemberBean.getUserid())){
                            PublicMethod.showAlertDialog(activity,"提示","确认解散该组队吗?",
                                    "确认", new IosParentDialog.OnSimplePositiveClickListener()
                            {
                                @Override
                                public void onPositiveClickListener()
                                {
                                    // The disband task takes no arguments; it reads roomId and
                                    // gameId from this instance.
                                    new DisbindTeamTask(Constants.DISBAND_TEAM_KEY_CODE, activity.getClass().getName()).myExecute();
                                }
                            },"取消",null);
                        }else{
                            showDeleteMsgDialog(teamMemberBean);
                        }
                    }

                }
                else if ("1".equals(usershipType))
                {
                    if (position < adapter.getList().size())
                    {
                        // Declared final so the dialog callback can pass its member id to
                        // QuitTeamTask.
                        final TeamMemberBean teamMemberBean = adapter.getList().get(position);
                        if(teamMemberBean!=null && HttpUser.userId.equals(teamMemberBean.getUserid())) {
                            PublicMethod.showAlertDialog(activity,"提示","确认退出该组队吗?",
                                    "确认", new IosParentDialog.OnSimplePositiveClickListener()
                            {
                                @Override
                                public void onPositiveClickListener()
                                {
                                    new QuitTeamTask().myExecute(teamMemberBean.getMemberId());
                                }
                            },"取消",null);
                        }
                    }
                }
                return true;
            }

        });


        moreBtn_rl.setOnClickListener(this);
        chat_invites_ll.setOnClickListener(this);
        chat_sound_ll.setOnClickListener(this);
        chat_detail_ll.setOnClickListener(this);
        chat_request_ll.setOnClickListener(this);
        return view;
    }


    /**
     * Asks for confirmation first. A null member leads to the network error text instead of a
     * request.
     */
    private void showDeleteMsgDialog(final TeamMemberBean member)
    {

        PublicMethod.showAlertDialog(activity,"提示","确定从组队中踢出此人?",
                "确认", new IosParentDialog.OnSimplePositiveClickListener()
        {
            @Override
            public void onPositiveClickListener()
            {
                if (member != null)
                {
                    new KickOutTeamTask(member).myExecute(member.getMemberId());
                }
                else
                {
                    PublicMethod.showMessage(activity, "网络错误,请稍后重试");
                }
            }
        },"取消",null);
    }


    /**
     * Hides the whole confirmation bar; changeLayoutStatus shows it again only for a team that is
     * not the user's own.
     */
    private void initConfirmationAll()
    {
        if (confirmation_status_ll != null)
        {
            confirmation_status_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Copies checkStatus from teamBean. For the user's own team at status "3", it reads the stored
     * time whose key is "sendConfirmationDate" followed by the user id and the group id, for
     * example "sendConfirmationDate" + "u1" + "g9".
     */
    private void initSendTime()
    {
        if (teamBean != null)
        {
            checkStatus = teamBean.getCheckStatus();
            if (isMyTeam)
            {
                if ("3".equals(checkStatus))
                {
                    long sendTime = sp.getLongValue("sendConfirmationDate".concat(HttpUser.userId + groupId));
                    long currentTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Precondition: inflateMenuView must already have bound the confirmation views, because the
     * branch for a team that is not the user's own uses them without null checks. Each pass
     * installs new click listeners in place of the previous ones.
     */
    private void changeLayoutStatus()
    {
        if (teamBean != null)
        {
            checkStatus = teamBean.getCheckStatus();
        }
        // Resetting first keeps state from carrying over between passes. For example, going from
        // "3" to "1" would otherwise leave the cancel button visible and enabled.
        initLayoutStatus();

        if (!isMyTeam)
        {
            confirmation_status_ll.setVisibility(View.VISIBLE);
            bottom_ll.setVisibility(View.VISIBLE);
            if ("3".equals(checkStatus))
            {
                confirmation_ok_ll.setVisibility(View.VISIBLE);
                confirmation_cancel_ll.setVisibility(View.VISIBLE);
                confirmation_ok_ll.setEnabled(true);
                confirmation_cancel_ll.setEnabled(true);
                confirmation_ok_tv.setTextColor(Color.WHITE);
                confirmation_ok_tv.setText("确认就位");
                confirmation_cancel_tv.setText("取消就位");
            }
            else if ("1".equals(checkStatus))
            {
                confirmation_ok_ll.setVisibility(View.VISIBLE);
                confirmation_ok_ll.setEnabled(false);
                confirmation_ok_tv.setTextColor(Color.parseColor("#858585"));
                confirmation_ok_tv.setText("已确认就位");
            }
            else if ("2".equals(checkStatus))
            {
                confirmation_ok_ll.setVisibility(View.VISIBLE);
                confirmation_ok_tv.setTextColor(Color.parseColor("#858585"));
                confirmation_ok_ll.setEnabled(false);
                confirmation_ok_tv.setText("已取消就位");
            }
            else
            {
                bottom_ll.setVisibility(View.GONE);
            }

            confirmation_ok_ll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Confirm sends status "1" and cancel sends "0", each with this popup's roomId
                    // and gameId.
                    new ConfirmationStatusAsyn("1").myExecute(roomId, gameId);
                }
            });
            confirmation_cancel_ll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new ConfirmationStatusAsyn("0").myExecute(roomId, gameId);
                }
            });
        }
    }

    /**
     * Restores the baseline: the confirmation bar hidden, both buttons hidden but enabled, and the
     * bottom bar visible.
     */
    private void initLayoutStatus()
    {
        initConfirmationAll();
        if (confirmation_ok_ll != null)
        {
            confirmation_ok_ll.setEnabled(true);
            confirmation_ok_ll.setVisibility(View.GONE);
        }
        if (confirmation_cancel_ll != null)
        {
            confirmation_cancel_ll.setEnabled(true);
            confirmation_cancel_ll.setVisibility(View.GONE);
        }
        if (bottom_ll != null)
        {
            bottom_ll.setVisibility(View.VISIBLE);
        }
    }

    private TeamMemberListener teamMemberListener;

    public void setTeamMemberListener(TeamMemberListener teamMemberListener)
    {
        this.teamMemberListener = teamMemberListener;
    }

    private OnChatTopItemClickListener onChatTopItemClickListener;

    /**
     * Also given to the adapter, so clicks inside member rows reach the same listener as the
     * top-bar items.
     */
    public void setOnChatTopItemClickListener(OnChatTopItemClickListener onChatTopItemClickListener)
    {
        this.onChatTopItemClickListener = onChatTopItemClickListener;
        adapter.setOnPositionClickListener(onChatTopItemClickListener);
    }

    /**
     * Reloads members for the group from the database. A null or empty result leaves the current
     * list as it is. The data replacement, redraw and status update are posted through the
     * handler.
     */
    public void refreshOnMessage(String groupId)
    {
        // The database read runs on the calling thread; only the adapter and layout updates go
        // through the handler.
        List<TeamMemberBean> list = dbHelper.getTeamMemberLists(groupId);
        if(list!=null && list.size()!=0) {
            final List<TeamMemberBean> sorted = sortList(list);
            Handler h = handler;
            if (h == null)
            {
                // After a dismiss has cleared the handler, a new one on the main looper keeps the
                // adapter and view updates on the UI thread.
                h = new Handler(Looper.getMainLooper());
                handler = h;
            }

            h.post(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.getList().clear();
                    adapter.setList(sorted);
                    adapter.notifyDataSetChanged();
                    changeLayoutStatus();
                    initSendTime();
                }
            });
        }
    }

    /**
     * Other messages are ignored; only the payloads accepted by isSelectTeamPosition trigger a
     * reload for the current group.
     */
    @Override
    public void onMessage(MyMessage message)
    {
        if (PublicMethod.isSelectTeamPosition(message.getPayLoad()))
        {
            refreshOnMessage(groupId);
        }
    }

    public interface TeamMemberListener
    {
        void onMenuDismiss();
    }

    public interface OnChatTopItemClickListener
    {
        void onTopItemClick(View view);
    }

    /**
     * Clicks are dropped when no top-item listener has been set.
     */
    @Override
    public void onClick(View v)
    {
        if (onChatTopItemClickListener != null)
        {
            onChatTopItemClickListener.onTopItemClick(v);
        }
    }


    /**
     * Unlike setTeamInfo, this also redraws the member rows and the title count.
     */
    public void onUpdateTeamInfo(TeamBean teamBean)
    {
        this.teamBean = teamBean;
        adapter.setTeamInfo(teamBean);
        adapter.notifyDataSetChanged();
        refreshUserData();
    }

    /**
     * Sends the user's readiness, "1" to confirm or "0" to cancel, with params roomId and gameId.
     * doInBackground returns "1" for an empty response or an exception, "2" for error code
     * "100001", "0" for success, and otherwise the server's description. Here "1" means a network
     * error, whereas the other tasks use it for the token case.
     */
    class ConfirmationStatusAsyn extends BaseAsyncTask<String, String, String>
    {
        private String status;

        public ConfirmationStatusAsyn(String status)
        {
            super(Constants.SEND_CONFIRMATION_STATUS_KEY_CODE, activity.getClass().getName());
            this.status = status;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            PublicMethod.showDialog(activity, "请稍候...", ConfirmationStatusAsyn.class.getName());
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String result = HttpService.sendConfirmationStatus(params[0], params[1], status);
                if (!StringUtils.isNotEmty(result))
                    return "1";
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                String errorDesc = JsonUtils.readjsonString(Constants.ENTITY, result);

                if ("100001".equals(errorcode))
                    return "2";
                // Error code "1000123" resets the group's confirmation data in the database,
                // reloads teamBean and passes it to teamService. The code is not "0", so the
                // method then returns the server's description, which is shown as a toast.
                if ("1000123".equals(errorcode))
                {
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("groupId", groupId);
                    dbHelper.initTeamUserConfirmationStatusByResult(jsonobject.toString());
                    teamBean = dbHelper.searchTeamInfoByRoomId(roomId, gameId, groupId);
                    teamService.updateMessageListener(teamBean);
                }
                // On success the stored check status maps the request onto the values
                // changeLayoutStatus reads: confirm ("1") stores "1" and cancel ("0") stores "2".
                // The current user's rows in the adapter get the same value.
                if ("0".equals(errorcode))
                {
                    if ("1".equals(status))
                    {
                        dbHelper.changeTeamInfoMsgCheckStatus(groupId, "1");
                        List<TeamMemberBean> list = adapter.getList();
                        for (TeamMemberBean teamMemberBean : list)
                        {
                            if (HttpUser.userId.equals(teamMemberBean.getUserid()))
                            {
                                teamMemberBean.setConfirmationStatus("1");
                            }
                        }

                    }
                    else if ("0".equals(status))
                    {
                        dbHelper.changeTeamInfoMsgCheckStatus(groupId, "2");
                        List<TeamMemberBean> list = adapter.getList();
                        for (TeamMemberBean teamMemberBean : list)
                        {
                            if (HttpUser.userId.equals(teamMemberBean.getUserid()))
                            {
                                teamMemberBean.setConfirmationStatus("2");
                            }
                        }
                    }
                    return "0";
                }
                return errorDesc;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return "1";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("1".equals(result))
            {
                PublicMethod.showMessage(activity, "网络错误,请检查网络");
            }
            else if ("2".equals(result))
            {
                PublicMethod.getTokenMessage(activity);
            }
            else if ("0".equals(result))
            {
                if ("1".equals(status))
                {
                    PublicMethod.showMessage(activity, "已确认");
                }
                else if ("0".equals(status))
                {
                    PublicMethod.showMessage(activity, "已拒绝");
                }

                // Re-reading teamBean gives changeLayoutStatus the new check status. After a
                // confirm, for example, the status "1" turns the confirm button grey and disabled.
                teamBean = dbHelper.searchTeamInfoByRoomId(roomId, gameId, groupId);
                adapter.notifyDataSetChanged();
                changeLayoutStatus();
            }
            else
            {
                PublicMethod.showMessage(activity, result);
            }
        }
    }


    /**
     * Quits the team for the member id passed to myExecute. doInBackground returns "0" on success,
     * or when cancelled during parsing, and "1" for error code "100001". Otherwise it returns a
     * message, either local network or parse text or the server's description.
     */
    class QuitTeamTask extends BaseAsyncTask<String, Void, String>
    {

        public QuitTeamTask()
        {
            super(Constants.QUIT_TEAM_KEY_CODE, activity.getClass().getName());
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            PublicMethod.showDialog(activity, "请稍候...", QuitTeamTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params)
        {
            if (PublicMethod.checkNetwork(activity))
            {
                String result = HttpService.quitTeam(gameId, roomId, params[0]);
                if (!StringUtils.isNotEmty(result))
                    return "网络异常,请检查网络";
                try
                {
                    if (isCancelled())
                        return "0";
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    String errorDesc = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode))
                        return "1";
                    if ("0".equals(errorcode))
                        return "0";
                    return errorDesc;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return "解析数据出错";
                }
            }
            else
            {
                return "网络异常,请检查网络";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result))
            {
                PublicMethod.showMessage(activity, "成功退出队伍");
                // After a successful quit, the group's messages are deleted and read state is
                // updated, the team list is refreshed, MainActivity is brought forward with
                // CLEAR_TOP, which finishes any activities above it in the task, and the popup is
                // closed.
                dbHelper.deleteGroupMsg(null, groupId, "9", false);
                messageReadService.readMessage(null);
                teamService.updateMyTeamList();
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                canceView();
            }
            else if ("1".equals(result))
            {
                PublicMethod.getTokenMessage(activity);
            }
            else
            {
                PublicMethod.showMessage(activity, result);
            }
        }
    }


    /**
     * Keeps the member so that a successful request can remove that row from the adapter; the
     * member id is passed to myExecute.
     */
    class KickOutTeamTask extends BaseAsyncTask<String, Void, String>
    {
        private TeamMemberBean member;

        public KickOutTeamTask(TeamMemberBean member)
        {
            super(Constants.TEAM_KICK_IT_OUT_KEY_CODE, activity.getClass().getName());
            this.member = member;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            PublicMethod.showDialog(activity, "请稍候...", KickOutTeamTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params)
        {
            if (PublicMethod.checkNetwork(activity))
            {
                String result = HttpService.kickOutTeam(gameId, roomId, params[0]);
                if (!StringUtils.isNotEmty(result))
                    return "网络异常,请检查网络";
                try
                {
                    if (isCancelled())
                        return "0";
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    String errorDesc = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode))
                        return "1";
                    if ("0".equals(errorcode))
                        return "0";
                    return errorDesc;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return "解析数据出错";
                }
            }
            else
            {
                return "网络异常,请检查网络";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result))
            {
                PublicMethod.showMessage(activity, "已成功将该人踢出组队");
                // Only the adapter's in-memory list is changed; the database is not touched here.
                adapter.remove(member);
            }
            else if ("1".equals(result))
            {
                PublicMethod.getTokenMessage(activity);
            }
            else
            {
                PublicMethod.showMessage(activity, result);
            }
        }
    }


    /**
     * Its request code and class name come from the caller, and doInBackground ignores its params,
     * sending roomId, gameId and "1".
     */
    class DisbindTeamTask extends BaseAsyncTask<String, Void, String>
    {

        public DisbindTeamTask(String requestCode, String className)
        {
            super(requestCode, className);

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            PublicMethod.showDialog(activity, "请稍候...", DisbindTeamTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params)
        {
            if (PublicMethod.checkNetwork(activity))
            {
                String result = HttpService.disbindTeam(roomId, gameId, "1");
                if (!StringUtils.isNotEmty(result))
                    return "网络异常,请检查网络";
                try
                {
                    if (isCancelled())
                        return "0";
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    String errorDesc = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode))
                        return "1";
                    if ("0".equals(errorcode))
                        return "0";
                    return errorDesc;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return "解析数据出错";
                }
            }
            else
            {
                return "网络异常,请检查网络";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result))
            {
                // Removes the saved team info keyed by "saveMyTeamInfo" plus the user id, then
                // clears the group's messages and refreshes the team list. Unlike QuitTeamTask, it
                // finishes the current activity instead of calling canceView.
                sp.remove("saveMyTeamInfo".concat(HttpUser.userId));

                PublicMethod.showMessage(activity, "已经成功解散队伍");
                dbHelper.deleteGroupMsg(null, groupId, "7", false);
                messageReadService.readMessage(null);
                teamService.updateMyTeamList();

                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
            else if ("1".equals(result))
            {
                PublicMethod.getTokenMessage(activity);
            }
            else
            {
                PublicMethod.showMessage(activity, result);
            }
        }
    }

    /**
     * Takes effect the next time refreshUserData runs, in inflateMenuView or onUpdateTeamInfo.
     */
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public void setMessageTip(String messageTip)
    {
        this.messageTip = messageTip;
        setChatSoundStatus();
    }

}
