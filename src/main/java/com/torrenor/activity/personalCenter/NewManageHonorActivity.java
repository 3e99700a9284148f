/*
 * Shows the signed-in user's titles in a pull-to-refresh list, first from the local database and
 * then from a server fetch. onCreate builds the list and adapter. getTitleListData then binds
 * cached rows through setUserTitleList and starts GetTitleListDataAsyn. That task replaces the
 * cached titles and posts message 0 to MyHandler, which reloads the list on the UI thread. Tapping
 * a row hands the chosen title to HonorManagerService and opens TitleInfoActivity, and adapter
 * callbacks about a changed shown title are forwarded as a title-type update.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.adapter.NewManageHonorAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.Title;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 头衔管理
 * 获取用户的头衔信息并显示在列表上
 */
public class NewManageHonorActivity extends BaseParentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, NewManageHonorAdapter.OnReviseUserTitleListener {

    private NewManageHonorAdapter adapter;

    private PullToRefreshListView title_lv; //头衔列表

    private MyHandler handler;

    private DbHelper dbHelper = DbHelper.getInstance();
    private UserService userService = UserService.getInstance();
    private HonorManagerService honorManagerService = HonorManagerService.getInstance();
    private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();

    /**
     * Holds at most the one title picked in onItemClick; it is cleared and refilled on each valid
     * click and then handed to the honor service.
     */
    private List<Title> itemList = new ArrayList<Title>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_manage_honor);
        handler = new MyHandler(this);
        initView();
        User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
        PublicMethod.checkGameIconExist(this, user.getGameids(), new GetGameListListener() {
            @Override
            public void setGameList(String result) {

            }

            // Only the icon callback acts here: it redraws the rows so newly available game icons
            // appear.
            @Override
            public void setGameIcon() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setTitleColorByGame() {

            }
        });
        getTitleListData();
    }

    /**
     * executeOnExecutor needs API 11, hence the annotation; the thread pool executor runs this
     * task in parallel with other AsyncTasks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getTitleListData() {
        // 该方法中获取的是从本地取到的我的头衔列表
        setUserTitleList();
        // Cached titles are bound just before, so the list is filled while the network request is
        // still running.
        GetTitleListDataAsyn task = new GetTitleListDataAsyn();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initView() {
        ImageView topBack = (ImageView) findViewById(R.id.btn_top_back);
        TextView titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        titleText.setText("管理头衔");
        title_lv = (PullToRefreshListView) findViewById(R.id.title_listview);
        // Both pull directions are enabled, but the header and footer layouts and overscroll are
        // turned off, so no refresh indicators are shown.
        title_lv.setMode(PullToRefreshBase.Mode.BOTH);
        title_lv.setHeaderLayoutVisibility(false);
        title_lv.setFooterLayoutVisibility(false);
        title_lv.setPullToRefreshOverScrollEnabled(false);
        adapter = new NewManageHonorAdapter();
        adapter.setContext(this);
        // The activity registers itself as the adapter's listener, so onReviseShowTitleSuccess
        // runs when a title change succeeds.
        adapter.setOnReviseUserTitleListener(this);
        title_lv.setAdapter(adapter);
        topBack.setOnClickListener(this);
        title_lv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_back:
                finish();
                break;
        }
    }

    private void setUserTitleList() {
        // 该方法中获取的是从本地取到的我的头衔列表
        ArrayList<Title> lists = dbHelper.getMyTitleList(HttpUser.userId);
        // A null or empty result leaves the adapter's current rows untouched.
        if(lists != null && lists.size() != 0){
            adapter.setLists(lists);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network connection nothing is opened; only a message is shown.
        boolean netWorkState = PublicMethod.checkNetwork(this);
        if (!netWorkState) {
            PublicMethod.showMessage(this, "网络异常，请检查网络");
        } else {
            List<Title> mTitleList = adapter.getLists();
            // The list position is shifted down by one before indexing the adapter's rows, so
            // position 1 selects the first title; the size check keeps the index below the list
            // size.
            if(mTitleList != null && mTitleList.size() > (position-1)){
                itemList.clear();
                itemList.add(mTitleList.get((position-1)));
            }
            // The selected title travels through the service rather than the intent, and the extra
            // position 0 points TitleInfoActivity at the single entry in that list.
            honorManagerService.setTempTitles(itemList);
            Intent intent = new Intent();
            intent.setClass(this, TitleInfoActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onReviseShowTitleSuccess() {
        // Called back by the adapter; notifies role-and-title listeners using the title broadcast
        // type.
        roleAndTitleService.updateRoleListener(Constants.PERSON_CENTER_BROADCAST_TYPE_TITLE);
    }

    /**
     * Being static, it holds no implicit reference to the outer activity; BaseHandler passes the
     * activity into handleMessage instead.
     */
    static class MyHandler extends BaseHandler {
        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            NewManageHonorActivity activity = (NewManageHonorActivity) mActivity;
            // Message 0 is the only one handled; the background task sends it after fresh titles
            // are saved.
            switch (msg.what) {
                case 0:
                    // 获取本地的头衔数据绑定到控件上
                    activity.setUserTitleList();
                    break;
                default:
                    break;
            }
        }
    }

    class GetTitleListDataAsyn extends AsyncTask<String, String, String> {

        /**
         * Filled in doInBackground and read in onPostExecute; it stays null unless the server
         * answered with success code "0".
         */
        private List<Title> lists;

        @Override
        protected void onPreExecute() {
            PublicMethod.showDialog(NewManageHonorActivity.this, "正在更新头衔列表");
        }

        @Override
        protected String doInBackground(String... params) {
            // Result codes: "0" means success and "1" means the server returned 100001; any other
            // string is shown to the user as the error text.
            String result = "0";
            try {
                // 该接口为获取所有的头衔列表
                String dataJson = HttpService.getTitleListData();
                if (!StringUtils.isNotEmty(dataJson)) {
                    result = "网络错误,请稍候重试";
                } else {
                    String successStr = JsonUtils.readjsonString(Constants.SUCCESS, dataJson);
                    String entityStr = JsonUtils.readjsonString(Constants.ENTITY, dataJson);
                    // 其他错误码时返回服务端给出的内容作为提示
                    result = entityStr;
                    // For example, success "100001" gives "1", success "0" gives "0", and success
                    // "5" with entity "xyz" leaves result as "xyz".
                    if ("100001".equals(successStr)) {
                        result = "1";
                    } else if ("0".equals(successStr)) {
                        lists = JsonUtils.getList(entityStr, Title.class);
                        if (lists != null && lists.size() != 0) {
                            // Old rows are cleared only when the server returned at least one
                            // title, so an empty or unparsed list keeps the cached titles.
                            dbHelper.cleanTitleInfo();
                            dbHelper.SaveTitleInfo(null, HttpUser.userId, lists);
                            // The save happens on the background thread, but the adapter is
                            // refreshed through the handler so it is touched only on the UI
                            // thread.
                            handler.sendEmptyMessage(0);
                        }
                        result = "0";
                    }
                }
            } catch (Exception e) {
                // Any exception, including a parse failure, is reported with the same network
                // error text as an empty response.
                result = "网络错误,请稍候重试";
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                // The empty-title message appears only when the parsed list exists but is empty; a
                // null list with result "0" still reports success.
                if (lists != null && lists.size() == 0)
                    PublicMethod.showMessage(NewManageHonorActivity.this, "还没有头衔");
                else
                    PublicMethod.showMessage(NewManageHonorActivity.this, "更新成功");
            } else if ("1".equals(result)) {
                // Server code 100001 is handled by PublicMethod.getTokenMessage instead of a plain
                // message.
                PublicMethod.getTokenMessage(NewManageHonorActivity.this);
            } else {
                PublicMethod.showMessage(NewManageHonorActivity.this, result);
            }
        }
    }
}
