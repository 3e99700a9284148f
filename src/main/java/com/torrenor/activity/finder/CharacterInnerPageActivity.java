/*
 * Shows the details of one battle for a game character. On creation it reads realm, characterName
 * and gid from the intent, shows a progress dialog and starts GetAllHandBookTask. The task fetches
 * and parses the server reply in the background into a title record plus win and lose lists held
 * in its own fields. onPostExecute then fills the adapter and the header text, or starts the token
 * handling, or shows an error. The report button draws the list into a static bitmap field of
 * LOLPersonalDetailsFrament and opens SaveShareImageActivity.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.adapter.BattleDetailInfoAdapter;
import com.torrenor.activity.personalCenter.LOLPersonalDetailsFrament;
import com.torrenor.activity.personalCenter.SaveShareImageActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.CharacterInnerPageBean;
import com.torrenor.model.CharacterInnerPageTitle;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 角色具体信息
 */
public class CharacterInnerPageActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView backBtn;
    private ImageView btnHelp;
    private Button moreBtn;
    private String realm; // 当前角色游戏的服务器
    private String characterName;
    private String gid;
    private TextView endtime;
    private TextView totaltime;
    private TextView model;

    private ListView listViewlayout;
    BattleDetailInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_character_inner);

        initview();
        backBtn.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
    }

    /**
     * The task is started before the adapter and header views exist; onPostExecute uses them, so
     * it relies on running after this method has returned.
     */
    private void initview() {
        realm = getIntent().getStringExtra("realm");
        characterName = getIntent().getStringExtra("characterName");
        gid = getIntent().getStringExtra("gid");
        getHandBookInfoList();
        adapter = new BattleDetailInfoAdapter(this, realm);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        btnHelp = (ImageView) findViewById(R.id.btn_help);
        moreBtn = (Button) findViewById(R.id.btn_report);
        listViewlayout = (ListView) findViewById(R.id.ListView);
        // The header carries start time, duration and mode; it is added before setAdapter, which
        // older Android versions require.
        View header = getLayoutInflater().inflate(R.layout.f_battle_inner_title,
                null);
        endtime = (TextView) header.findViewById(R.id.end_time);
        totaltime = (TextView) header.findViewById(R.id.total_time);
        model = (TextView) header.findViewById(R.id.model);
        listViewlayout.addHeaderView(header);
        listViewlayout.setAdapter(adapter);
    }

    /**
     * 获取战局详情的集合
     */
    private void getHandBookInfoList() {
        PublicMethod.showDialog(this, "正在获取数据");
        new GetAllHandBookTask().myExecute(realm, characterName, gid);

    }

    /**
     * 数据填充
     */
    private void setDataToAdapter(
            ArrayList<CharacterInnerPageBean> innerPageBeanwinList,
            ArrayList<CharacterInnerPageBean> innerPageBeanloseList,
            CharacterInnerPageTitle innerPagetitle) {
        // Both lists must be non-null and non-empty; if either is missing or empty, the list is
        // cleared and an empty-content message is shown, even if the other side has rows.
        if (innerPageBeanwinList == null || innerPageBeanloseList == null
                || innerPageBeanwinList.size() == 0
                || innerPageBeanloseList.size() == 0) {
            adapter.clearList();
            PublicMethod.showMessage(this,"暂时还没有内容哦");
            return;
        }
        adapter.clearList();
        adapter.setList(innerPageBeanwinList, innerPageBeanloseList,
                innerPagetitle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_help:
            startActivity(new Intent(this, RecordStatisticsHelpActivity.class));

            break;
        case R.id.btn_report:
            MobclickAgent.onEvent(this, "saveImage");
            // 截取列表为图片
            LOLPersonalDetailsFrament.screen = PublicMethod.createBitmap(listViewlayout,
                    listViewlayout.getWidth(), this);
            listViewlayout.setDrawingCacheEnabled(false);

            Intent toSaveShare = new Intent(this,
                    SaveShareImageActivity.class);
            startActivity(toSaveShare);
            break;

        default:
            break;
        }
    }

    // 异步获取信息
    class GetAllHandBookTask extends BaseAsyncTask<String, Void, String> {
        /**
         * Written by doInBackground and read by onPostExecute; a list stays null when its JSON
         * string is empty, which setDataToAdapter treats as no content.
         */
        private ArrayList<CharacterInnerPageBean> innerPageBeanwinList;
        private ArrayList<CharacterInnerPageBean> innerPageBeanloseList;
        private CharacterInnerPageTitle innerPagetitle;

        public GetAllHandBookTask() {
            super(Constants.GET_CHANNEL_DETAIL_LIST_KEY_CODE,CharacterInnerPageActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Returns "0" on success, "1" for code 100001, the server's entity text for other
            // codes, and fixed messages for no network, an empty reply or a parse exception.
            if (PublicMethod.checkNetwork(CharacterInnerPageActivity.this)) {
                String temp = HttpService.getLOLInnerPageDetails(params[0],
                        params[1], params[2]);
                if (StringUtils.isNotEmty(temp)) {
                    try {

                        String errorcode = JsonUtils.readjsonString(
                                Constants.SUCCESS, temp);
                        String jsonstring = JsonUtils.readjsonString(
                                Constants.ENTITY, temp);
                       
                        if ("100001".equals(errorcode)) {
                            return "1";
                        } else if ("0".equals(errorcode)) {
                            // 获取单个json数据
                            innerPagetitle = JsonUtils.resultData(
                                    "battleCommonInfo", jsonstring,
                                    CharacterInnerPageTitle.class);
                            String winJsonString = JsonUtils.readjsonString(
                                    "winList", jsonstring);
                            String loseJsonString = JsonUtils.readjsonString(
                                    "loseList", jsonstring);
                            if (StringUtils.isNotEmty(winJsonString)) {
                                // The cast assumes JsonUtils.getList returns an ArrayList.
                                innerPageBeanwinList = (ArrayList<CharacterInnerPageBean>) JsonUtils
                                        .getList(winJsonString,
                                                CharacterInnerPageBean.class);
                            }
                            if (StringUtils.isNotEmty(loseJsonString)) {
                                innerPageBeanloseList = (ArrayList<CharacterInnerPageBean>) JsonUtils
                                        .getList(loseJsonString,
                                                CharacterInnerPageBean.class);
                            }
                        } else {
                            // 其他错误码时返回服务端给出的内容
                            return jsonstring;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return "数据解析错误";
                    }
                } else
                    return "网络异常,请检查网络";

            } else {
                return "网络异常,请检查网络";
            }
            return "0";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // On "0" the rows and the header are filled from the task's fields; the duration is
            // divided by 60 as integers, so 1830 is shown as 30 minutes and the remainder is
            // dropped.
            if ("0".equals(result)) {
                // 填充数据
                setDataToAdapter(innerPageBeanwinList, innerPageBeanloseList,
                        innerPagetitle);
                endtime.setText("开始时间:" + innerPagetitle.getStartTime());

                totaltime.setText("总时长:"
                        + Integer
                                .valueOf(innerPagetitle.getDuration()).intValue()
                        / 60 + "分钟");
                model.setText("模式:" + innerPagetitle.getBattleType());
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(CharacterInnerPageActivity.this);
            } else {
                PublicMethod.showMessage(CharacterInnerPageActivity.this,result);
            }

        }

    }

}
