/*
 * Shows a single channel post. onCreate reads the launching Intent into fields, binds the header
 * and post views, then starts GetChannelDetailAsyncTask with the content id. On success, setData
 * fills the author header, body, scaled image, counts and like icon, and wires taps to the
 * profile, image browser and comment list screens. Tapping like runs ZanAsyncTask, whose success
 * result reaches the handler as message 5 and redraws the like icon and read count. A server code
 * of 100001 in either task goes to PublicMethod.getTokenMessage instead of showing data.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

/**
 * 频道详情
 */
public class ChannelDetailOneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backbutton;//返回按钮
    private TextView titleText, title_content;
    private ImageView detail_head_image, detail_content_img, detail_content_comm, detail_content_zan;
    private TextView detail_head_name, detail_head_content, detail_content_txt, detail_content_next, detail_content_readnum, detail_head_dashen, detail_content_comm_num;
    private LinearLayout detail_head_del;

    /**
     * getIntentData fills these before any view work. contentId is the id sent to the
     * single-content request, and channelName, memberCount, comparison and memberNickName are used
     * only for the title bar text.
     */
    private String contentId;
    private String channelId;
    private String channelName;
    private String memberCount;
    private String comparison;
    private String memberNickName;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903059);
        // The order matters: initView reads the Intent fields for the title, and getHttpData must
        // come last because setData writes into the views that initView looks up.
        getIntentData();
        initView();
        getHttpData();
    }

    private void getHttpData() {
        new GetChannelDetailAsyncTask().myExecute(contentId);
    }

    private void getIntentData() {
        contentId = getIntent().getStringExtra("contentId");//内容ID
        channelId = getIntent().getStringExtra("chlId");//频道id
        channelName = getIntent().getStringExtra("channelName");//频道名
        memberCount = getIntent().getStringExtra("memberCount");//频道人数
        comparison = getIntent().getStringExtra("comparison");
        memberNickName = getIntent().getStringExtra("memberNickName");//成员昵称

        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //初始化view
    private void initView() {
        backbutton = (ImageView) findViewById(R.id.backbutton);
        titleText = (TextView) findViewById(R.id.titleText);
        title_content = (TextView) findViewById(R.id.title_content);
        titleText.setText(channelName);
        // Plain string concatenation, so a missing extra shows up as the text "null" inside the
        // subtitle.
        title_content.setText(memberCount + comparison + memberNickName);


        //频道详情
        detail_head_image = (ImageView) findViewById(R.id.detail_head_image);
        detail_head_name = (TextView) findViewById(R.id.detail_head_name);
        detail_head_content = (TextView) findViewById(R.id.detail_head_content);
        detail_head_del = (LinearLayout) findViewById(R.id.detail_head_del);
        detail_content_img = (ImageView) findViewById(R.id.detail_content_img);//频道内容 图片
        detail_content_txt = (TextView) findViewById(R.id.detail_content_txt);
        detail_content_next = (TextView) findViewById(R.id.detail_content_next);
        detail_content_readnum = (TextView) findViewById(R.id.detail_content_readnum);
        detail_content_comm = (ImageView) findViewById(R.id.detail_content_comm);
        detail_content_zan = (ImageView) findViewById(R.id.detail_content_zan);
        detail_content_comm_num = (TextView) findViewById(R.id.detail_content_comm_num);
        detail_head_dashen = (TextView) findViewById(R.id.detail_head_dashen);
        detail_content_txt.setSingleLine(false);


        // Both start hidden; setData decides later whether the dashen label appears, and the next
        // label stays hidden in this screen.
        detail_head_dashen.setVisibility(View.GONE);
        detail_content_next.setVisibility(View.GONE);

        backbutton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbutton:
                ChannelDetailOneActivity.this.finish();
                break;
        }
    }

    /**
     * Runs on the main thread from GetChannelDetailAsyncTask.onPostExecute with the parsed post,
     * and binds every view from it. Each call re-sets the click listeners, so it assumes a single
     * model per screen.
     */
    private void setData(final ChannelDetailListModel model) {
        // The sized URL is built up front but used only when the icon is non-empty; otherwise a
        // local drawable is shown.
        String image = ImageService.getHeadImagesFromRuturnImg(model.getUserIcon(), 200);
        if (StringUtils.isNotEmty(model.getUserIcon())) {
            BitmapXUtil.display(ChannelDetailOneActivity.this, detail_head_image, image, 2130838632);
        } else {
            BitmapXUtil.display(ChannelDetailOneActivity.this, detail_head_image, 2130839624, 5);
        }
        // The label shows only when daShen is non-empty and state is not "-1". Its text is daShen
        // followed directly by state, e.g. daShen "X" and state "3" give "X3".
        if (StringUtils.isNotEmty(model.getDaShen()) && !"-1".equals(model.getState())) {
            detail_head_dashen.setVisibility(View.VISIBLE);
            String strDashen = model.getDaShen() + model.getState();
            detail_head_dashen.setText(strDashen);
        } else {
            detail_head_dashen.setVisibility(View.GONE);
        }
        // Tapping the avatar opens the own-profile screen when the owner is the logged-in user, or
        // the friend detail screen with the owner's id otherwise. An empty ownerId makes the tap
        // do nothing.
        detail_head_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                String userId = model.getOwnerId();
                if (StringUtils.isNotEmty(userId)) {
                    if (HttpUser.userId.equals(userId)) {
                        intent = new Intent(ChannelDetailOneActivity.this, NewPersonalCenterActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ChannelDetailOneActivity.this, NewFriendInfoDetailActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("fromPage", "ChannelContentList");
                        startActivity(intent);
                    }
                }
            }
        });

        detail_head_name.setText(model.getOwnerName());
        if (StringUtils.isNotEmty(model.getRoleInfo())) {
            detail_head_content.setText(model.getRoleInfo());
        }
        String body = model.getBody();
        detail_content_next.setVisibility(View.GONE);
        detail_content_txt.setSingleLine(false);

        detail_content_txt.setText(body);
        detail_content_img.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmty(model.getImg())) {
            // Images wider than tall fill the screen width at the scaled height. For example, with
            // DISPLAYWIDTH 1080 and a 800x400 image, wh is {1080, 540}, so the view is 1080x540.
            // Portrait or square images get a DISPLAYWIDTH square view, so a 400x800 image gives
            // wh {540, 1080} and a 1080x1080 view.
            final int[] wh = getImgWh(model.getWidth(), model.getHeight());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detail_content_img.getLayoutParams();
            if (wh[1] >= wh[0]) {
                params.width = Constants.DISPLAYWIDTH;
                params.height = Constants.DISPLAYWIDTH;
            } else {
                params.width = Constants.DISPLAYWIDTH;
                params.height = wh[1];
            }
            detail_content_img.setLayoutParams(params);
            // The image URL asks for the scaled wh size, not the view size, so a portrait image is
            // requested at 540x1080 in the example above.
            BitmapXUtil.displayOriginal(ChannelDetailOneActivity.this, detail_content_img, ImageService.getHeadImagesFromRuturnImg(model.getImg(), wh[0], wh[1]), 2130838056);
            detail_content_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ChannelDetailOneActivity.this, ImageBrowserActivity.class);
                    intent.putExtra("image_type", "image_photo");
                    intent.putExtra("path", HttpUser.IMG_URL_ALl + model.getImg());
                    intent.putExtra("bitmap_size", wh[0] + "x" + wh[1]);
                    startActivity(intent);
                    overridePendingTransition(2130968621, 0);

                }
            });
        } else {
            detail_content_img.setVisibility(View.GONE);
        }


        if (StringUtils.isNotEmty(model.getRoleInfo())) {
            detail_head_content.setText(model.getRoleInfo());
        }

        // A "0" or missing count is hidden with INVISIBLE rather than GONE, so the row keeps its
        // layout space. A missing count is also written as "0".
        if (StringUtils.isNotEmty(model.getCommentCount())) {
            detail_content_comm_num.setText(model.getCommentCount());
            if ("0".equals(model.getCommentCount())) {
                detail_content_comm_num.setVisibility(View.INVISIBLE);
            } else {
                detail_content_comm_num.setVisibility(View.VISIBLE);
            }
        } else {
            detail_content_comm_num.setText("0");
            detail_content_comm_num.setVisibility(View.INVISIBLE);
        }
        if (StringUtils.isNotEmty(model.getDeliveredCount())) {
            detail_content_readnum.setText(model.getDeliveredCount());
            if (model.getDeliveredCount().equals("0")) {
                detail_content_readnum.setVisibility(View.INVISIBLE);
            } else {
                detail_content_readnum.setVisibility(View.VISIBLE);
            }

        } else {
            detail_content_readnum.setText("0");
            detail_content_readnum.setVisibility(View.INVISIBLE);
        }

        // Opens the comment list for this post, passing the post id and its owner's id.
        detail_content_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelDetailOneActivity.this, ChannelCommListActivity.class);
                intent.putExtra("contentId", model.getContentId());
                intent.putExtra("userId", model.getOwnerId());
                startActivity(intent);
            }
        });

        String health = model.getHealth();
        String isZan = model.getIsZan();
        // The like icon is only redrawn when both fields are present; otherwise the layout's
        // default image stays.
        if (StringUtils.isNotEmty(health) && StringUtils.isNotEmty(isZan)) {
            setImgZan(isZan, health, detail_content_zan);
        }
        // The like listener is attached only when isZan is not "1", so a post already liked on
        // load never starts ZanAsyncTask.
        if (!(StringUtils.isNotEmty(model.getIsZan()) && model.getIsZan().equals("1"))) {
            detail_content_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking needs a non-empty owner id that differs from HttpUser.userId; an own
                    // or ownerless post shows the "cannot like yourself" message instead.
                    if (StringUtils.isNotEmty(model.getOwnerId()) && !model.getOwnerId().equals(HttpUser.userId)) {
                        new ZanAsyncTask().myExecute(model.getContentId());
                    } else {
                        PublicMethod.showMessage(ChannelDetailOneActivity.this, "不能赞自己!");
                    }
                }
            });
        }
        // A view holds one click listener, so this replaces the listener set in the image branch
        // above. Taps therefore send the view's laid-out size as bitmap_size rather than wh.
        detail_content_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChannelDetailOneActivity.this, ImageBrowserActivity.class);
                intent.putExtra("image_type", "image_photo");
                intent.putExtra("path", HttpUser.IMG_URL_ALl + model.getImg());
                intent.putExtra("bitmap_size", v.getWidth() + "x" + v.getHeight());
                startActivity(intent);
                overridePendingTransition(2130968621, 0);
            }
        });

        // The delete area is always hidden and its listener cleared on this screen.
        detail_head_del.setVisibility(View.GONE);
        detail_head_del.setOnClickListener(null);
    }


    /**
     * 按屏幕宽度等比缩放图片宽高
     */
    private int[] getImgWh(String width, String height) {
        int[] wh = new int[2];
        // Missing or "0" sizes fall back to full width by a height of 200. Non-numeric sizes reach
        // Integer.valueOf below and throw NumberFormatException.
        if (!StringUtils.isNotEmty(width) || !StringUtils.isNotEmty(height) || "0".equals(width) || "0".equals(height)) {
            wh[0] = Constants.DISPLAYWIDTH;
            wh[1] = 200;
        } else {
            int ww = Integer.valueOf(width);
            int hh = Integer.valueOf(height);
            // The longer side is set to DISPLAYWIDTH and the other side is scaled by integer
            // division, which truncates. For example, 1000x333 at width 1080 gives 1080*333/1000 =
            // 359.
            if (ww >= hh) {
                wh[0] = Constants.DISPLAYWIDTH;
                wh[1] = Constants.DISPLAYWIDTH * hh / ww;
            } else {
                wh[0] = Constants.DISPLAYWIDTH * ww / hh;
                wh[1] = Constants.DISPLAYWIDTH;
            }
        }
        return wh;
    }

    /**
     * Picks the like icon by liked state and a health level. Levels 0 to 4 each map to an image,
     * and liked levels 0 and 1 share one. Any other level leaves the current image unchanged, and
     * a non-numeric health throws from parseInt.
     */
    private void setImgZan(String isZan, String health, ImageView detail_content_zan) {
        if (isZan.equals("1")) {
            switch (Integer.parseInt(health)) {
                case 0:
                    detail_content_zan.setImageResource(2130839655);
                    break;
                case 1:
                    detail_content_zan.setImageResource(2130839655);
                    break;

                case 2:
                    detail_content_zan.setImageResource(2130839656);
                    break;
                case 3:
                    detail_content_zan.setImageResource(2130839657);
                    break;
                case 4:
                    detail_content_zan.setImageResource(2130839658);
                    break;

            }
        } else {
            switch (Integer.parseInt(health)) {
                case 0:
                    detail_content_zan.setImageResource(2130838805);
                    break;
                case 1:
                    detail_content_zan.setImageResource(2130838806);
                    break;

                case 2:
                    detail_content_zan.setImageResource(2130838807);
                    break;
                case 3:
                    detail_content_zan.setImageResource(2130838808);
                    break;
                case 4:
                    detail_content_zan.setImageResource(2130838809);
                    break;

            }
        }

    }


    /**
     * Sends a like for one content id passed to myExecute, then reports the outcome through
     * onPostExecute as a status string.
     */
    class ZanAsyncTask extends BaseAsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute; they are only filled when the
         * server code is "0".
         */
        int health;
        String deliveredCount;

        public ZanAsyncTask() {
            super(Constants.SET_CHANNEL_DETAILS_ZAN_KEY_CODE, ChannelDetailOneActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(ChannelDetailOneActivity.this, "请稍候...", ZanAsyncTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String entity = "";
            // An empty response becomes a network error message. Otherwise the server's code
            // selects the result: "100001" becomes "1", "0" becomes "0" after reading health and
            // deliveredCount from the entity, and any other code returns the entity text itself
            // for display.
            String result = HttpService.setChannelDetailZan(params[0]);
            if (!StringUtils.isNotEmty(result)) {
                entity = "网络错误,请稍候重试";
            } else {
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                if ("100001".equals(errorcode)) {
                    entity = "1";
                } else if ("0".equals(errorcode)) {
                    String healths = JsonUtils.readjsonString("health", entity);
                    health = Integer.parseInt(healths);
                    deliveredCount = JsonUtils.readjsonString("deliveredCount", entity);
                    entity = "0";
                }
            }
            return entity;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // Success is forwarded through the handler as message 5, carrying health in arg1 and
            // the new delivered count in obj.
            if ("0".equals(result)) {
                Message message = handler.obtainMessage();
                message.what = 5;
                message.obj = deliveredCount;
                message.arg1 = health;
                handler.sendMessage(message);
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(ChannelDetailOneActivity.this);
            } else {
                PublicMethod.showMessage(ChannelDetailOneActivity.this, result);
            }
        }
    }


    /**
     * Handles only message 5 from ZanAsyncTask. It shows the liked icon for the returned health
     * and replaces the read count text. The read count's visibility is not changed here, so a
     * count hidden earlier as "0" stays hidden.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                PublicMethod.showMessage(ChannelDetailOneActivity.this, "赞已成功!");
                int health = msg.arg1;
                String deliveredCount = (String) msg.obj;
                setImgZan("1", String.valueOf(health), detail_content_zan);
                detail_content_readnum.setText(deliveredCount);
            }
        }
    };

    /**
     * Loads the single post for the content id passed to myExecute. The parse result travels to
     * the main thread in the model field.
     */
    class GetChannelDetailAsyncTask extends BaseAsyncTask<String, String, String> {
        /**
         * Written in doInBackground and passed to setData only when the result is "0", so it is
         * non-null by then as far as resultData returns one.
         */
        private ChannelDetailListModel model;

        public GetChannelDetailAsyncTask() {
            super(Constants.GET_CONFUCIUS_SINGLE_CONTENT_KEY_CODE, ChannelDetailOneActivity.this.getClass().getName());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(ChannelDetailOneActivity.this, "请稍候...", AddChannelActivity.GetIsCreateAsyncTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String entity = "";
            try {
                // The same status scheme as ZanAsyncTask: an empty response gives a network
                // message, "100001" gives "1", "0" parses the entity into the model and gives "0",
                // and any other code returns the entity text.
                String result = HttpService.getChannelSingleContent(params[0]);
                if (!StringUtils.isNotEmty(result)) {
                    entity = "网络错误,请稍候重试";
                } else {
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode)) {
                        entity = "1";
                    } else if ("0".equals(errorcode)) {
                        model = JsonUtils.resultData(entity, ChannelDetailListModel.class);
                        entity = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the request or parsing is turned into a parse error message,
                // which onPostExecute shows instead of calling setData.
                entity = "数据解析错误";
            }
            return entity;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                // On success the views are bound from the model; "1" goes to the token handler,
                // and every other string is shown to the user as-is.
                setData(model);
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(ChannelDetailOneActivity.this);
            } else {
                PublicMethod.showMessage(ChannelDetailOneActivity.this, result);
            }
        }

    }
}
