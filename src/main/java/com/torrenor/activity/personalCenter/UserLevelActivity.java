/*
 * Shows the current user's daily task level details in a pull-to-refresh list. onCreate loads the
 * user from UserService by HttpUser.userId and wires the list to a UserLevelTaskAdapter. It fills
 * the adapter from an SD-card cache when one exists, otherwise showing a wait dialog, and then
 * always starts GetUserLevelDetailAsyn. That task fetches fresh details over HTTP on a pool
 * thread, stores them in levelDetail and rewrites the cache. onPostExecute then hands levelDetail
 * to the same adapter on the UI thread, so the fresh result replaces the cached one.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.UserLevelTaskAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.LevelDetailBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class UserLevelActivity extends BaseActivity implements View.OnClickListener {
    private UserService userService = UserService.getInstance();
    private User user;
    private PullToRefreshListView lvTask;
    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

    private UserLevelTaskAdapter mAdapter = new UserLevelTaskAdapter();
    /**
     * Assigned in the background only when the server answers code "0"; onPostExecute reads it
     * only in that same "0" case.
     */
    private LevelDetailBean levelDetail;
    private String userImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_level);
        // Resets a per-user flag each time the screen opens; with userId 7 the key is
        // "level_is_click7".
        mysharedPreferences.putBooleanValue("level_is_click" + HttpUser.userId,false);
        // Must run before initView, which passes this user (possibly null) on to the adapter.
        user = userService.getContactsUserInfoByUserId(HttpUser.userId);
        userImg = getIntent().getStringExtra("userImg");
        initView();

        if (user != null) {
            // The cache key is the user id followed by a fixed suffix, e.g.
            // "42userleveltaskinfodata"; doInBackground writes the same key, and only the first
            // element is shown.
            List<LevelDetailBean> cacheData = PublicMethod
                    .getDynamicBySD(UserLevelActivity.this, user.getUserid()+"userleveltaskinfodata");
            if (cacheData!=null&&cacheData.size()>0) {
                mAdapter.setDetailBean(cacheData.get(0));
            }else {
                //没有缓存加dialog
                PublicMethod.showDialog(this, "请稍候...");
            }
        }
        // Runs whether or not cached data was shown, so the network result always refreshes the
        // list; with a null user no dialog is shown and nothing gets cached.
        getUserLevelDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getUserLevelDetail(){
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing on the
        // serial default executor; executeOnExecutor needs API 11, hence @TargetApi.
        new GetUserLevelDetailAsyn().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                new String[] {});
    }

    class GetUserLevelDetailAsyn extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                String result = HttpService.getUserLevelDetails();
                if (StringUtils.isNotEmty(result)) {
                    String errorcode = JsonUtils.readjsonString(
                            Constants.SUCCESS, result);
                    // result is replaced by the entity field here, so the final else branch
                    // returns that entity rather than the whole response.
                    result = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if("100001".equals(errorcode)){
                        return "1";
                    }else if ("0".equals(errorcode)) {
                        levelDetail = JsonUtils.resultData(result,LevelDetailBean.class);
                        // The cache stores a one-element list, matching the cacheData.get(0) read
                        // in onCreate.
                        List<LevelDetailBean> cacheData = new ArrayList<LevelDetailBean>();
                        cacheData.add(levelDetail);
                        if (user != null) {
                            PublicMethod.saveDynamicToSD(UserLevelActivity.this, cacheData, user.getUserid()+"userleveltaskinfodata");
                        }
                        return "0";
                    }else {
                        return result;
                    }
                } else {
                    return "网络错误,请稍候重试";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "网络错误,请稍候重试";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog on every result, including when onCreate never showed one.
            PublicMethod.closeDialog();
            if (StringUtils.isNotEmty(result)) {
                if ("0".equals(result)) {
                    mAdapter.setDetailBean(levelDetail);
                }else if ("1".equals(result)){
                    PublicMethod.getTokenMessage(UserLevelActivity.this);
                }else{
                    PublicMethod.showMessage(UserLevelActivity.this, result);
                }
            }
        }
    }

    private void initView() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_txt);
        TextView titleTxt = (TextView) findViewById(R.id.tv_title);
        lvTask = (PullToRefreshListView) findViewById(R.id.lv_task);

        // Pulling in both directions is enabled while the header and footer layouts are hidden.
        lvTask.setMode(PullToRefreshBase.Mode.BOTH);
        lvTask.setHeaderLayoutVisibility(false);
        lvTask.setFooterLayoutVisibility(false);

        titleTxt.setText("每日任务");

        mAdapter.setUser(user);
        mAdapter.setUserImg(userImg);
        mAdapter.setContext(UserLevelActivity.this);
        lvTask.setAdapter(mAdapter);

        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_txt:
                this.finish();
                break;
        }
    }
}
