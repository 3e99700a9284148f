/*
 * Reads the phone's contacts once, uploads them through a background task, and shows the server's
 * recommended users plus the contacts they did not match in one list. onCreate registers with the
 * contacts and user services, then initView calls setSwitchImage, which shows a progress dialog
 * and asks ContactsService for the contacts. The getPhoneContacts callback stores them and starts
 * UpLoadContactAsync, which parses the reply and removes matched contacts. Its onPostExecute
 * closes the dialog and copies both lists into fields and the adapter. onTextChanged filters those
 * fields on each keystroke, and onDestroy unregisters from both services.
 */
package com.torrenor.activity.finder;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.FinderContactsRecommendAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ContactsListener;
import com.torrenor.data.service.ContactsService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.ContactsBean;
import com.torrenor.model.ContactsRecommenBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FinderContactsActivity extends BaseActivity implements TextWatcher ,View.OnClickListener,
        ContactsListener,UserInfoUpdateListener {
	/**
	 * One adapter shows both lists; each update sets the recommendations and the contacts on it
	 * before notifyDataSetChanged.
	 */
	private FinderContactsRecommendAdapter finderContactsRecommendAdapter = new FinderContactsRecommendAdapter();
	private PullToRefreshListView listTop;
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private ContactsService contactsService = ContactsService.getInstance();
	private UserService userService = UserService.getInstance();
	private ImageView backBtn;
	private EditText searchContacts;
	private TextView titleText;
	/**
	 * The contacts last delivered to getPhoneContacts; the background task reads this field and
	 * removes matched entries from it in place.
	 */
	private List<ContactsBean> contactsBeansList = null;
	private boolean openContact = true;
	/**
	 * Lets setSwitchImage start the contact load only on its first call in this activity instance.
	 */
	private boolean isFirst = true;
    /**
     * Created on the main thread with the activity, so runnables posted through it run on that
     * thread.
     */
    private Handler mHandler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_finder_contacts);
        // Both registrations are undone in onDestroy, so each service holds this activity only
        // until it is destroyed.
        contactsService.addContactsListener(this);
        userService.addUserInfoUpdateListeners(this);
		initView();
    }
	private void initView() {
		listTop = (PullToRefreshListView) findViewById(R.id.list_1);
		listTop.setMode(PullToRefreshBase.Mode.BOTH); 
		listTop.setPullToRefreshOverScrollEnabled(false);
		listTop.setHeaderLayoutVisibility(false);
		listTop.setFooterLayoutVisibility(false);

		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_name);
        searchContacts = (EditText) findViewById(R.id.search_contact_et);
        searchContacts.addTextChangedListener(this);

		titleText.setText("通讯录");
		backBtn.setOnClickListener(this);
		finderContactsRecommendAdapter.setActivity(this);
		listTop.setAdapter(finderContactsRecommendAdapter);

		
		openContact = mysharedPreferences.getBooleanValue("open_contacts");
		setSwitchImage(openContact);


		// The boolean arguments are pauseOnScroll false and pauseOnFling true, so image loading
		// stops only during flings.
		listTop.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false,true));

    }



    @Override
    protected void onPause() {
        super.onPause();
    }
  
    @Override
    protected void onResume() {
    	// Redraws rows each time the screen comes back to the foreground, so changes made
    	// meanwhile are shown.
    	finderContactsRecommendAdapter.notifyDataSetChanged();
        super.onResume();
    }
  
    /*
     * 首次进入时读取手机通讯录
     */
    private void setSwitchImage(boolean isOpen){
    	// Only isFirst decides whether the load starts; the isOpen argument does not affect it.
    	if(isFirst){
			isFirst = false;
			// The dialog is closed by PublicMethod.closeDialog in three places: getPhoneContacts
			// on an empty result, onPostExecute and onDestroy.
			PublicMethod.showDialog(this, "正在开启通讯录，请稍等", UpLoadContactAsync.class.getName());
			contactsService.getPhoneContacts(this);
    	}
    }
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                // Hides the soft keyboard before finishing, while the search field still exists.
                SoftKeyboardUtil.hide(FinderContactsActivity.this,searchContacts);
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void getPhoneContacts(List<ContactsBean> contactsBeans) {
		// With no contacts only the dialog is closed; the fields keep their empty lists and the
		// list stays blank.
		if(contactsBeans==null||contactsBeans.size()==0){
			PublicMethod.closeDialog();
		}else{
			contactsBeansList = contactsBeans;
			new UpLoadContactAsync().myExecute(contactsBeans);
		}
    }

	/**
	 * Removes from contactsBeans, in place, each contact whose trimmed mobile id equals the
	 * trimmed username of any recommendation, and returns that same list. Example: contacts with
	 * mobile ids A, B, C and one recommendation with username " B " give [A, C]. Cost is
	 * recommendations times contacts. A null mobile id or username throws, which doInBackground
	 * turns into "1".
	 */
	private List<ContactsBean> getNewContactsBean(List<ContactsRecommenBean> contactsRecommenBeans,List<ContactsBean> contactsBeans){
		Iterator<ContactsRecommenBean> contactsRecommenBeansIterator = contactsRecommenBeans.iterator();
		while(contactsRecommenBeansIterator.hasNext()){
			ContactsRecommenBean contactsRecommenBean= contactsRecommenBeansIterator.next();
			Iterator<ContactsBean> contactsBeanIterator = contactsBeans.iterator();
			while(contactsBeanIterator.hasNext()){
				ContactsBean contactsBean = contactsBeanIterator.next();
				if(contactsBean.getMobileid().trim().equals(contactsRecommenBean.getUsername().trim())){
					// Removing through the iterator avoids a ConcurrentModificationException while
					// the list is being walked.
					contactsBeanIterator.remove();
				}
			}
		}
		return contactsBeans;
	}


    @Override
    protected void onDestroy() {
        // Closes the dialog in case the upload task is still running when the activity goes away.
        PublicMethod.closeDialog();
        contactsService.removeContactsListener(this);
        userService.removeUserInfoUpdateListeners(this);
        super.onDestroy();
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String strSearch = s.toString();
        // Execution continues past this block, so the filtered lists below replace these. With an
        // empty query indexOf("") is 0 for every item, so everything passes anyway.
        if(strSearch == null || strSearch.trim().length() == 0){
            finderContactsRecommendAdapter.setContactsRecommenBeans(contactsRecommenBeans);
            finderContactsRecommendAdapter.setContactsBeans(newContactsBean);
            finderContactsRecommendAdapter.notifyDataSetChanged();
        }

        ArrayList<ContactsBean> tmpContactsBeanList = new ArrayList<ContactsBean>();
        ArrayList<ContactsRecommenBean> tmpContactsRecommenBeanList = new ArrayList<ContactsRecommenBean>();
        // Case-sensitive substring match on the contact name; recommendations are matched on
        // nickname instead.
        for(ContactsBean contactsBean : newContactsBean){
            if(contactsBean.getName().indexOf(strSearch) >= 0){
                tmpContactsBeanList.add(contactsBean);
            }
        }

        for(ContactsRecommenBean contactsRecommenBean : contactsRecommenBeans){
            if(contactsRecommenBean.getNickname().indexOf(strSearch) >= 0){
                tmpContactsRecommenBeanList.add(contactsRecommenBean);
            }
        }

        // Only the adapter gets the filtered copies; the fields keep the full lists, so the next
        // keystroke filters everything again.
        finderContactsRecommendAdapter.setContactsRecommenBeans(tmpContactsRecommenBeanList);
        finderContactsRecommendAdapter.setContactsBeans(tmpContactsBeanList);
        finderContactsRecommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onUpdateGreet(String userId, String stipType) {
        // Posting through mHandler runs the refresh on the main thread, whatever thread the
        // service calls from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finderContactsRecommendAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdate(User user) {

    }

    @Override
    public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {

    }

    /*
     * 通讯录异步操作同步
     */
	class UpLoadContactAsync extends BaseAsyncTask<List<ContactsBean>, Void, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, which copies them to the activity only
		 * when the result is "0".
		 */
		private List<ContactsRecommenBean> resultRecommenBeans;
		private List<ContactsBean> resultContactsBeans;

		public UpLoadContactAsync() {
			super(Constants.CONTACTS_CODE, FinderContactsActivity.this.getClass().getName());
		}

		/**
		 * Returns "0" on success. It returns "1" for no network, an empty reply, an unparsable
		 * list or any exception, "2" when the reply lacks the success key, "3" for code 100001,
		 * and otherwise the server's entity text.
		 */
		@Override
		protected String doInBackground(List<ContactsBean>... params) {
			try {
				if (PublicMethod.checkNetwork(FinderContactsActivity.this)) {
					String jsonResponse = HttpService.getContact(params[0]);
					// 解析返回值
					if (jsonResponse == null || "".equals(jsonResponse)) {
						return "1";
					} else {
						String code = JsonUtils.readjsonString(Constants.SUCCESS, jsonResponse);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, jsonResponse);
						// Tests the raw reply text for the key; the code was already read above
						// and is checked only inside this branch.
						if (jsonResponse.contains(Constants.SUCCESS)) {
							if ("0".equals(code)) {

								List<ContactsRecommenBean> recommenBeans =  JsonUtils.getList(entity, ContactsRecommenBean.class);
                                if(recommenBeans == null){
                                    return "1";
                                }
                                for(ContactsRecommenBean contactsRecommenBean : recommenBeans){
                                    // Each recommendation starts with its commit flag cleared
                                    // before it reaches the adapter.
                                    contactsRecommenBean.setCommit(false);
                                }
								// The trimmed contact list computed next is the same object as
								// contactsBeansList, changed on this worker thread.
								resultRecommenBeans = recommenBeans;

								//新的通讯录列表
								resultContactsBeans = getNewContactsBean(recommenBeans,contactsBeansList);


							} else if ("100001".equals(code)) {
								// token验证
								return "3";
							} else {// 后台返回错误提示
								PublicMethod.showMessage(FinderContactsActivity.this, entity);
								return entity;
							}
						} else {
							return "2";
						}
					}
				} else {
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "1";
			}
			// Reached only after the "0" success branch has filled both result fields.
			return "0";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog opened by setSwitchImage closes whatever the result.
			PublicMethod.closeDialog();
			if ("1".equals(result)) {
				PublicMethod.showMessage(FinderContactsActivity.this, "网络异常,请检查网络");
			} else if ("2".equals(result)) {
				PublicMethod.showMessage(FinderContactsActivity.this, "通讯录开启失败");
			} else if ("0".equals(result)) {
                // Publishing to the fields lets later searches in onTextChanged filter these
                // lists.
                contactsRecommenBeans = resultRecommenBeans;
                newContactsBean = resultContactsBeans;
                finderContactsRecommendAdapter.setContactsRecommenBeans(contactsRecommenBeans);
                finderContactsRecommendAdapter.setContactsBeans(newContactsBean);
                finderContactsRecommendAdapter.notifyDataSetChanged();
			} else if ("3".equals(result)) {
				// token验证
				PublicMethod.getTokenMessage(FinderContactsActivity.this);
			} else {

				PublicMethod.showMessage(FinderContactsActivity.this, result);
			}
		}
	}

    /**
     * Both start as empty lists, so a search typed before the upload finishes loops over nothing
     * instead of null.
     */
    private List<ContactsBean> newContactsBean = new ArrayList<ContactsBean>();
    private List<ContactsRecommenBean> contactsRecommenBeans = new ArrayList<ContactsRecommenBean>();
}
