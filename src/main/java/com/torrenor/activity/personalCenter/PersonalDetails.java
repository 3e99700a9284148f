/*
 * Opens a character detail screen by reading the name, realm, main flag, page and optional ranking
 * data from the launching intent. These are passed as arguments to a LOLPersonalDetailsFrament
 * added to fram_mian.
 */
package com.torrenor.activity.personalCenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torrenor.R;
import com.torrenor.application.Constants;
import com.torrenor.model.HttpUser;
import com.torrenor.model.RankingData;
import com.torrenor.utils.common.StringUtils;

public class PersonalDetails extends FragmentActivity {
	private String name = null;
	private String realm = null;
	private boolean isMain;
	private RankingData rankingData;
	private int page;
	private FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_details);
		getdata();
		// On recreation the fragment manager restores the existing fragment, so adding one only
		// when savedInstanceState is null avoids a second copy.
		if (savedInstanceState == null) {
			initView();
		}
	}
	private void getdata() {
		name = getIntent().getStringExtra(Constants.CHARACTERNAME);
		realm = getIntent().getStringExtra(Constants.GAMEREALM);
		// Missing extras default to isMain true and page 1.
		isMain = getIntent().getBooleanExtra("isMain", true);
		page = getIntent().getIntExtra("page", 1);
		rankingData= (RankingData) getIntent().getSerializableExtra("rankingData");
	}
	private void initView() {
		fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.openTransaction();
		LOLPersonalDetailsFrament detailsFrament= new LOLPersonalDetailsFrament();
		// An empty or missing name or realm falls back to the signed-in user's game role info.
		if(!StringUtils.isNotEmty(name)){
			name= HttpUser.gameRoseInfo.getName();
		}
		if(!StringUtils.isNotEmty(realm)){
			realm= HttpUser.gameRoseInfo.getSimpleRealm();
		}
		Bundle bundle= new Bundle();
		bundle.putString(Constants.CHARACTERNAME, name);
		bundle.putString(Constants.GAMEREALM, realm);
		bundle.putBoolean("isMain", isMain);
		// rankingData is optional and is left out of the arguments when the intent carried none.
		if(rankingData!=null)
		bundle.putSerializable("rankingData", rankingData);
		bundle.putInt("page", page);
		detailsFrament.setArguments(bundle);
		fragmentTransaction.add(R.id.fram_mian, detailsFrament);
		fragmentTransaction.commit();
	}
}
