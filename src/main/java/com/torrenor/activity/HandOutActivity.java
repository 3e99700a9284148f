/*
 * Turns a link URI into the launch of one allow-listed activity and then finishes itself in every
 * case. The class name is made from the URI's authority plus its path with slashes turned into
 * dots. The query parameters are passed on as a map, together with a "fromActivity" marker.
 */
package com.torrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torrenor.gameCenter.GameCenterGameDetailActivity;
import com.torrenor.model.SerializableMap;
import com.torrenor.utils.common.PublicMethod;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HandOutActivity extends Activity {
	/** 链接可打开的界面(读取 fromActivity/map 的界面) */
	private static final List<String> LINK_ACTIVITIES = Arrays.asList(GameCenterGameDetailActivity.class.getName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicMethod.outLog("HandOutActivity","onCreate");
		Uri uri =getIntent().getData(); //此处Intent对象即原本启动activity的Intent对象
		
		// When the intent has no data, a Uri passed in the "uri" extra is used instead.
		if(uri == null && getIntent().getParcelableExtra("uri") != null){
			uri = getIntent().getParcelableExtra("uri");
		}

		if(uri != null){
			PublicMethod.outLog("HandOutActivity","uri地址 = "+uri.toString());
			Intent intent = null ;
			try {
				String path = uri.getPath();
				// Example: authority "com.torrenor.gameCenter" with path
				// "/GameCenterGameDetailActivity" gives
				// "com.torrenor.gameCenter.GameCenterGameDetailActivity".
				String className = uri.getAuthority()+path.replace("/", ".");
				PublicMethod.outLog("HandOutActivity","className = "+className);
				if(!LINK_ACTIVITIES.contains(className)){
					// Names not on the list throw here and are caught below, which leaves intent
					// null so nothing is launched.
					throw new ClassNotFoundException(className);
				}
				intent = new  Intent(HandOutActivity.this,Class.forName(className));
				Bundle bundle = new Bundle();

				bundle.putString("fromActivity", "HandOutActivity");
				bundle.putSerializable("map",getParameter(uri.getQuery())); //传递参数
				intent.putExtras(bundle);//bundle传值
			} catch (Exception e){
				e.printStackTrace();
			}

			if(intent != null){
				startActivity(intent);
			}
		}
		// Reached on every path, including a missing URI or a rejected class.
		finish();
	}

	private SerializableMap getParameter(String query){
		SerializableMap smap = new SerializableMap();
		HashMap<String,Object> map = new HashMap<String, Object>();
		// Example: "id=5&x&a=1=2" yields {id: "5"}. Pairs without exactly one '=' are dropped,
		// values stay raw and undecoded, and a repeated key keeps its last value.
		String[] querysParameters = query == null ? new String[0] : query.split("&");
		if(querysParameters.length > 0){
			for (String item: querysParameters) {
				String[] valueParameters = item.split("=");
				if(valueParameters.length == 2){
					map.put(valueParameters[0],valueParameters[1]);
				}
			}
		}
		smap.setMap(map);
		return  smap;
	}
}
