package com.torrenor.activity.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.GroupPersonAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.GroupAnnDetailsInfo;
import com.torrenor.model.GroupAnnPerson;
import com.torrenor.model.GroupAnnouncementListInfo;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAnnouncementDetailsActivity extends BaseActivity implements View.OnClickListener {

  private ImageView ButtonBack;
  private TextView titleText;
  private Button moreBtn;
  private TextView ann_details_groupname;
  private TextView ann_details_grouptime;
  private TextView ann_details_groupcontent;
  private ExpandableListView mListView;
  private GroupPersonAdapter mAdapter;

  private List<GroupAnnouncementListInfo> listDteils;

  private List<GroupAnnDetailsInfo> list;
  //已读的人
  private List<GroupAnnPerson> hasReadUserList=new ArrayList<GroupAnnPerson>();
  //未读的人
  private List<GroupAnnPerson> notReadUserList=new ArrayList<GroupAnnPerson>();

  private String noticeId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.group_announcement_details_layout_new);
    listDteils = getIntent().getExtras().getParcelableArrayList("listDteils");
    if (listDteils != null && listDteils.size() > 0) {
      noticeId = listDteils.get(0).getNoticeId();
    }
    list=new ArrayList<GroupAnnDetailsInfo>();
    GroupAnnDetailsInfo info=new GroupAnnDetailsInfo();
    info.setInfoName("已读");
    info.setNumCount(listDteils.get(0).getHasRead());
    info.setListMember(new ArrayList<GroupAnnPerson>());
    list.add(info);
    GroupAnnDetailsInfo info2=new GroupAnnDetailsInfo();
    info2.setInfoName("未读");
    info2.setNumCount(listDteils.get(0).getNotRead());
    info2.setListMember(new ArrayList<GroupAnnPerson>());
    list.add(info2);
    initView();
    initData();
  }

  private void initView() {
    ButtonBack = (ImageView) findViewById(R.id.topBar_backBtn);
    titleText = (TextView) findViewById(R.id.topBar_titleTxt);
    moreBtn = (Button) findViewById(R.id.topBar_story_beComeBtn);
    mListView = (ExpandableListView) findViewById(R.id.ann_details_listview);

    ButtonBack.setOnClickListener(this);
    titleText.setText("群发助手");

    View view_top = View.inflate(this, R.layout.group_announcement_details_top_item, null);
    ann_details_groupname = (TextView) view_top.findViewById(R.id.ann_details_groupname);
    ann_details_grouptime = (TextView) view_top.findViewById(R.id.ann_details_grouptime);
    ann_details_groupcontent = (TextView) view_top.findViewById(R.id.ann_details_groupcontent);

    mListView.addHeaderView(view_top);
    mAdapter = new GroupPersonAdapter(this, list);
    mListView.setAdapter(mAdapter);

    if (listDteils != null && listDteils.size() > 0) {
      ann_details_groupname.setText(listDteils.get(0).getGroupName());
      if (StringUtils.isNotEmty(listDteils.get(0).getCreateTime())) {
        String nearByShowDate = MyDate.nearByShowDate(listDteils.get(0).getCreateTime());
        ann_details_grouptime.setText("" + nearByShowDate);
      }
      ann_details_groupcontent.setText(listDteils.get(0).getContent());
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {

    super.onResume();
  }

  @Override
  protected void onDestroy() {
    PublicMethod.closeDialog();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // 返回按钮
    case R.id.topBar_backBtn:
      finish();
      break;
    default:
      break;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
        PublicMethod.getInputMethodManager(this);
      }
    }
    return super.onTouchEvent(event);
  }
  private void initData(){
    new GetGroupDetailsTask().myExecute(noticeId);
  }

  class GetGroupDetailsTask extends BaseAsyncTask<String, Void, String> {

    public GetGroupDetailsTask() {
      super(Constants.GET_GROUP_ANNOUNCEMENT_DETAILS_KEY_CODE,GroupAnnouncementDetailsActivity.this.getClass().getName());
    }

    @Override
    protected String doInBackground(String... params) {
      String result = "0";
      if (PublicMethod.checkNetwork(GroupAnnouncementDetailsActivity.this)) {
        String receiver = HttpService.getGroupAnnDeatils(noticeId);
        try {
          if (receiver != null && !"".equals(receiver)) {
            String data = JsonUtils.readjsonString("entity", receiver);
            String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, receiver);
            if ("100001".equals(errorcode)) {
              result = "1";
            } else if ("0".equals(errorcode)) {
              result = "0";
              if (data != null && !"".equals(data)) {

                //已读和未读的用户
                notReadUserList.clear();
                hasReadUserList.clear();
                hasReadUserList.addAll(JsonUtils.getList(data, GroupAnnPerson.class, "hasReadUser"));
                notReadUserList.addAll(JsonUtils.getList(data, GroupAnnPerson.class, "notReadUser"));
              }
            } else {
              result = data;
            }
          } else {
            result = "网络异常,请检查网络";
          }
        } catch (Exception e) {
          e.printStackTrace();
          result = "解析数据出错";
        }
      } else {
        result = "网络异常,请检查网络";
      }
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      if ("1".equals(result)) {
        PublicMethod.getTokenMessage(GroupAnnouncementDetailsActivity.this);
      } else {
        if ("0".equals(result)) {
          handler.sendEmptyMessage(0);
        }

        if (!"0".equals(result)) {
          PublicMethod.showMessage(GroupAnnouncementDetailsActivity.this, result);
        }
      }
    }
  }

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
        list.get(0).setListMember(hasReadUserList);
        list.get(1).setListMember(notReadUserList);
        mAdapter.setList(list);
        break;
      default:
        break;
      }
    }
  };

}
