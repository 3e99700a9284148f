/*
 * A screen with a single search box for groups. Tapping the search icon reads the trimmed text and
 * rejects it if empty. When the network is available, it opens SearchGroupResultActivity with the
 * text as "groupName" and the tag "groupName", then closes itself. Otherwise it shows a network
 * message and stays open.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrenor.activity.R;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

public class NewSearchGroupNextActivity extends Activity implements
        View.OnClickListener{

    private EditText etSearchTeam_next;
    private ImageView ivSearch_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_next);

        etSearchTeam_next = (EditText) findViewById(R.id.et_searchteam_name_next);//搜索框
        ivSearch_next = (ImageView) findViewById(R.id.iv_search_group_next);//搜索图标
        ivSearch_next.setOnClickListener(this);
        etSearchTeam_next.setFocusable(true);

    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty.
        String editContent = etSearchTeam_next.getText().toString().trim();
        //判断输入的是否为空
        if (!StringUtils.isNotEmty(editContent)) {
            PublicMethod.showMessage(NewSearchGroupNextActivity.this, "不能为空");
            return;
        }
        if(PublicMethod.checkNetwork(this)){
            Intent intent = new Intent(NewSearchGroupNextActivity.this,
                    SearchGroupResultActivity.class);//搜索群结果
            intent.putExtra("groupName", editContent);//群名称
            intent.putExtra("groupSearchTag","groupName");
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the results skips
            // it.
            finish();
        }else{
            PublicMethod.showMessage(NewSearchGroupNextActivity.this, "网络异常,请检查网络");
        }
    }
}
