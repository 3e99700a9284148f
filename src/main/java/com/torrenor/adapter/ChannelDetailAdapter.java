/*
 * Feeds a list view of channel posts from an in-memory list of ChannelDetailListModel rows, with
 * an optional banner row on top and a placeholder row when there is no data. getCount,
 * getItemViewType and getViewPosition share one banner test (bannerList non-empty and its first
 * entry has an image), so every data row sits one adapter position lower while the banner shows.
 * Each data row is drawn as an image post with a like button or as a vote post, chosen by the
 * channel type string and not per item. Delete, like and vote actions run as BaseAsyncTask
 * subclasses. Delete results and single-mode like results reach the list through the Handler,
 * while like and vote results are also passed to ConfuciusContentService.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelCommListActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.ReportActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.BannerListView;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.EllipsizingTextView;
import com.torrenor.component.view.NoUnderlineSpan;
import com.torrenor.data.service.ConfuciusContentService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ChannelVoteOption;
import com.torrenor.model.ConfuciusBannerBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the rows it displays: setList appends, addContentBean prepends, clearList empties and the
 * Handler removes or patches rows, each followed by notifyDataSetChanged so the view re-reads
 * getCount and getView.
 */
public class ChannelDetailAdapter extends BaseAdapter {


    /**
     * Holds data rows only; the banner is kept apart. Adapter positions map into it through
     * getViewPosition, and tasks and the Handler address rows by the list index captured when the
     * action began.
     */
    private List<ChannelDetailListModel> list = null;
    /**
     * An Activity rather than a plain Context because getView calls overridePendingTransition on
     * it after opening the image browser. It also starts every other screen and supplies the class
     * name each BaseAsyncTask is created with.
     */
    private Activity context;
    /**
     * Sent with delete requests, and appended to the cache key when a like succeeds in single
     * mode.
     */
    private String channelId;
    /**
     * Like and vote results are passed to this shared service together with the row index and the
     * new counts.
     */
    private ConfuciusContentService confuciusContentService = ConfuciusContentService.getInstance();
    /**
     * In single mode, the index this post has in the outer channel list. Comment, like and vote
     * actions use it in place of the local index, so that results refer to the outer list's row.
     */
    private int positionInt;
    /**
     * The banner row exists only while this is non-empty and its first entry has a non-empty
     * image. The same test is repeated in getCount, getItemViewType, getViewPosition and getView,
     * and all four must agree.
     */
    private List<ConfuciusBannerBean> bannerList;

    /**
     * getView passes bannerList to the banner view only while this is true; otherwise the banner
     * row keeps what it last showed.
     */
    private boolean isUpdate;
    /**
     * When this matches the current user, showDialog offers delete instead of report.
     */
    private String channelMasterId;
    /**
     * "1" or "2" selects the image/like layout and "3" the vote layout. Any other value, including
     * null, falls back to the image layout when there is data.
     */
    private String type;


    /**
     * 是否是单个对象
     */
    private boolean isSingle;
    /**
     * Receives 'full text' taps from the two text runnables; set through
     * setStartDetailctivityClickListener.
     */
    private StartDetailctivity startDetailctivity;

    /**
     * Starts with an empty list, so getCount is never zero and the placeholder row shows until
     * setList runs. The shared NoUnderlineSpan is created once here.
     */
    public ChannelDetailAdapter(Activity context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        list = new ArrayList<ChannelDetailListModel>();
        screenWidth = PublicMethod.getDisplayWidth(context);
        noUnderlineSpan = new NoUnderlineSpan();
    }

    /**
     * Display width in pixels, read once in the constructor.
     */
    int screenWidth;

    /**
     * 跟新数据
     *
     * @param isUpdate
     */
    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * 设置list
     *
     * @param list
     */
    public void setList(List<ChannelDetailListModel> list) {
        // setList appends rather than replaces, so a caller that wants a fresh list must call
        // clearList first. A null argument makes addAll throw NullPointerException.
        if (this.list == null) {
            this.list = new ArrayList<ChannelDetailListModel>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 是否是单个对象
     *
     * @param isSingle
     */
    public void setIsSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    public void setPositionInt(int positionInt) {
        // Only read while isSingle is true.
        this.positionInt = positionInt;
    }

    /**
     * 设置频道类型
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 设置channelMasterId
     *
     * @param channelMasterId
     */
    public void setChannelMasterId(String channelMasterId) {
        this.channelMasterId = channelMasterId;
    }

    /**
     * 添加新数据
     *
     * @param contentBean
     */
    public void addContentBean(ChannelDetailListModel contentBean) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // New content goes to index 0, directly under the banner row when one shows. Every row
        // already stored moves up by one index.
        list.add(0, contentBean);
        notifyDataSetChanged();
    }

    /**
     * 清空list
     */
    public void clearList() {
        // Nothing is notified when the list is null, because there is then nothing to clear.
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    public void setBannerList(List<ConfuciusBannerBean> bannerList) {
        // A banner change can change getCount and shift every data row by one position, so the
        // view is refreshed at once.
        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Takes position as a data-list index as is. Unlike getView, it does not subtract the
        // banner row.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Row count is the number of data rows, plus one for the banner when it shows; with no
        // data there is still one placeholder row. Examples: 10 rows with a banner gives 11, and
        // 10 rows without gives 10. No rows with a banner gives 2 (banner and placeholder), and no
        // rows and no banner gives 1.
        if (list != null && list.size() != 0) {
            if (bannerList != null && bannerList.size() != 0 && StringUtils.isNotEmty(bannerList.get(0).getImg())) {
                return list.size() + 1;
            }
            return list.size();
        } else {
            if (bannerList != null && bannerList.size() != 0 && StringUtils.isNotEmty(bannerList.get(0).getImg())) {
                return 2;
            }
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Four view types, 0 to 3, matching every value getItemViewType returns, so a recycled
        // convertView is handed back only to rows of its own layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The banner test comes first: position 0 is the banner whenever it passes. Other rows
        // take their layout from the channel type rather than from the item, so all data rows in
        // one adapter share a layout. An empty list gives type 2, the placeholder.
        if (bannerList != null && bannerList.size() != 0 && StringUtils.isNotEmty(bannerList.get(0).getImg()) && position == 0) {
            return 1;
        } else if (list != null && list.size() != 0) {
            if ("1".equals(type) || "2".equals(type)) {
                return 0;
            } else if ("3".equals(type)) {
                return 3;
            }
        } else {
            return 2;
        }
        // Reached when there is data but type is neither "1", "2" nor "3"; the image layout is
        // used.
        return 0;
    }

    /**
     * Returns the field itself, so changes made through it need notifyDataSetChanged before they
     * show.
     */
    public List<ChannelDetailListModel> getList() {
        return list;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This local type is the row view type and shadows the channel type field of the same
        // name.
        int type = getItemViewType(position);
        if (type == 1) {
            BannerListView bannerListView = null;
            if (convertView == null) {
                // The banner view itself is stored as the tag, so a recycled banner row skips both
                // inflation and the view lookup.
                convertView = View.inflate(context, 2130903372, null);
                bannerListView = (BannerListView) convertView.findViewById(R.id.item_channel_banner);
                convertView.setTag(bannerListView);
            } else {
                bannerListView = (BannerListView) convertView.getTag();
            }
            // bannerList.get(0) here relies on type 1 being returned only when bannerList is
            // non-empty.
            if (bannerList != null && StringUtils.isNotEmty(bannerList.get(0).getImg())) {
                if (isUpdate) {
                    bannerListView.setBannerList(bannerList);
                    bannerListView.showBannerView();
                }
            }

        } else if (type == 2) {
            // Empty-list placeholder: inflated once and never bound, since it shows no data.
            if (convertView == null) {
                convertView = View.inflate(context, 2130903374, null);

            }
        } else if (type == 3) {
            // Vote row: the same header, text, image and counters as the image row, without the
            // like button and with up to four vote options.
            VoteViewHolder holder = null;
            if (convertView == null) {
                holder = new VoteViewHolder();
                convertView = View.inflate(context, 2130903375, null);
                holder.detail_head_image = (CircleImageView) convertView.findViewById(R.id.detail_head_image);
                holder.detail_head_name = (TextView) convertView.findViewById(R.id.detail_head_name);
                holder.detail_head_dashen = (TextView) convertView.findViewById(R.id.detail_head_dashen);
                holder.detail_head_content = (TextView) convertView.findViewById(R.id.detail_head_content);
                holder.detail_head_del = (LinearLayout) convertView.findViewById(R.id.detail_head_del);
                holder.detail_content_img = (ImageView) convertView.findViewById(R.id.detail_content_img);
                holder.detail_content_txt = (EllipsizingTextView) convertView.findViewById(R.id.detail_content_txt);
                holder.detail_content_next = (TextView) convertView.findViewById(R.id.detail_content_next);
                holder.detail_content_readnum = (TextView) convertView.findViewById(R.id.detail_content_readnum);
                holder.detail_content_comm = (ImageView) convertView.findViewById(R.id.detail_content_comm);
                holder.detail_content_comm_num = (TextView) convertView.findViewById(R.id.detail_content_comm_num);

                // 图片使用软件绘制层
                holder.detail_content_img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                holder.llOptions = (LinearLayout) convertView.findViewById(R.id.ll_options);
                holder.rlOption1 = (RelativeLayout) convertView.findViewById(R.id.rl_option_1);
                holder.rlOption2 = (RelativeLayout) convertView.findViewById(R.id.rl_option_2);
                holder.rlOption3 = (RelativeLayout) convertView.findViewById(R.id.rl_option_3);
                holder.rlOption4 = (RelativeLayout) convertView.findViewById(R.id.rl_option_4);
                holder.ivOption1 = (ImageView) convertView.findViewById(R.id.iv_option_1);
                holder.ivOption2 = (ImageView) convertView.findViewById(R.id.iv_option_2);
                holder.ivOption3 = (ImageView) convertView.findViewById(R.id.iv_option_3);
                holder.ivOption4 = (ImageView) convertView.findViewById(R.id.iv_option_4);
                holder.tvOptions1 = (TextView) convertView.findViewById(R.id.tv_options_1);
                holder.tvOptions2 = (TextView) convertView.findViewById(R.id.tv_options_2);
                holder.tvOptions3 = (TextView) convertView.findViewById(R.id.tv_options_3);
                holder.tvOptions4 = (TextView) convertView.findViewById(R.id.tv_options_4);
                holder.tvOptionPercent1 = (TextView) convertView.findViewById(R.id.tv_option_percent_1);
                holder.tvOptionPercent2 = (TextView) convertView.findViewById(R.id.tv_option_percent_2);
                holder.tvOptionPercent3 = (TextView) convertView.findViewById(R.id.tv_option_percent_3);
                holder.tvOptionPercent4 = (TextView) convertView.findViewById(R.id.tv_option_percent_4);
                holder.vDivider1 = convertView.findViewById(R.id.v_divider_1);
                holder.vDivider2 = convertView.findViewById(R.id.v_divider_2);
                holder.vDivider3 = convertView.findViewById(R.id.v_divider_3);
                holder.vDivider4 = convertView.findViewById(R.id.v_divider_4);
                holder.vDivider5 = convertView.findViewById(R.id.v_divider_5);

                // The delete/report control and the 'full text' link are hidden in single mode.
                // This runs only when the view is inflated, so a recycled row keeps the delete
                // control visibility it was created with.
                if (isSingle) {
                    holder.detail_head_del.setVisibility(View.GONE);
                    holder.detail_content_next.setVisibility(View.GONE);
                } else {
                    holder.detail_head_del.setVisibility(View.VISIBLE);
                    holder.detail_content_next.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            } else {
                holder = (VoteViewHolder) convertView.getTag();
            }

            // Every lookup below maps the adapter position through getViewPosition. With a banner,
            // adapter position 1 reads list index 0.
            String heahImage = list.get(getViewPosition(position)).getUserIcon();
            // Asks for a head image at size 200. When the owner has no icon, a fixed default
            // resource is displayed instead, so both branches replace whatever a recycled row
            // showed.
            String image = ImageService.getHeadImagesFromRuturnImg(heahImage, 200);
            if (StringUtils.isNotEmty(heahImage)) {
                BitmapXUtil.display(context, holder.detail_head_image, image, 2130838632);
            } else {
                BitmapXUtil.display(context, holder.detail_head_image, 2130839624, 5);

            }

            // The current user's own avatar opens the personal center. Any other owner opens the
            // friend detail screen with the user id and a fromPage tag, and an empty owner id does
            // nothing.
            holder.detail_head_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = list.get(getViewPosition(position)).getOwnerId();
                    if (StringUtils.isNotEmty(userId)) {
                        if (HttpUser.userId.equals(userId)) {
                            context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
                        } else {
                            Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("fromPage", "ChannelContentList");
                            context.startActivity(intent);
                        }
                    }
                }
            });
            // 动态
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getRoleInfo())) {
                holder.detail_head_content.setText(list.get(getViewPosition(position)).getRoleInfo());
            } else {
                holder.detail_head_content.setText("--");
            }

            // The badge text is getDaShen followed directly by getState, so "A" and "2" give "A2".
            // The badge is hidden when getDaShen is empty or the state is "-1".
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getDaShen())
                    && !"-1".equals(list.get(getViewPosition(position)).getState())) {
                holder.detail_head_dashen.setVisibility(View.VISIBLE);
                String strDashen = list.get(getViewPosition(position)).getDaShen() + list.get(getViewPosition(position)).getState();
                holder.detail_head_dashen.setText(strDashen);
            } else {
                holder.detail_head_dashen.setVisibility(View.GONE);
            }
            holder.detail_head_name.setText(list.get(getViewPosition(position)).getOwnerName());
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getBody())) {
                holder.detail_content_txt.setVisibility(View.VISIBLE);
                final String body = list.get(getViewPosition(position)).getBody();
                // Ten lines are allowed before the text is measured; the posted runnable then cuts
                // it to 3 or 8 lines.
                holder.detail_content_txt.setMaxLines(10);
                holder.detail_content_txt.setText(body);
                // Single mode shows the whole body with no 'full text' link. Otherwise
                // AllTxtVoteRunnable decides the limit after layout, because the line count is
                // only known once the TextView has been laid out.
                if (isSingle) {
                    holder.detail_content_next.setVisibility(View.GONE);
                    holder.detail_content_txt.setSingleLine(false);
                } else {
                    holder.detail_content_txt.post(new AllTxtVoteRunnable(holder, getViewPosition(position)));
                }
                // The shared NoUnderlineSpan covers the whole text only when the TextView holds
                // its text as a Spannable; any other text is left as is.
                if (holder.detail_content_txt.getText() instanceof Spannable) {
                    Spannable s = (Spannable) holder.detail_content_txt.getText();
                    s.setSpan(noUnderlineSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                // With no body, vote rows remove the text view entirely (GONE), whereas image rows
                // keep it visible with empty text.
                holder.detail_content_next.setVisibility(View.GONE);
                holder.detail_content_txt.setVisibility(View.GONE);
            }
            // Reset to visible first, because a recycled row may have been hidden by an earlier
            // post without an image.
            holder.detail_content_img.setVisibility(View.VISIBLE);
            // 动态
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getImg())) {

                // A portrait or square getImgWh result is shown in a DISPLAYWIDTH square box, and
                // a landscape one at full width with its scaled height. With DISPLAYWIDTH 1080:
                // 800x600 gives 1080x810, and 600x800 gives 810x1080 drawn in a 1080x1080 box.
                // Missing sizes give 1080x200.
                final int[] wh = getImgWh(list.get(getViewPosition(position)).getWidth(), list.get(getViewPosition(position)).getHeight());

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.detail_content_img
                        .getLayoutParams();
                if (wh[1] >= wh[0]) {
                    params.width = Constants.DISPLAYWIDTH;
                    params.height = Constants.DISPLAYWIDTH;
                } else {
                    params.width = Constants.DISPLAYWIDTH;
                    params.height = wh[1];
                }

                holder.detail_content_img.setLayoutParams(params);


                // 加载网络图片
                // 加载本地图片(默认图片)
                BitmapXUtil.display(context, holder.detail_content_img,
                        ImageService.getHeadImagesFromRuturnImg(list.get(getViewPosition(position)).getImg(), wh[0], wh[1]),
                        2130838056);
                // Opens the image browser with the full-size path (no width or height) and the
                // computed size as "WxH". It then overrides the transition with an enter animation
                // and no exit animation.
                holder.detail_content_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 图片浏览
                        Intent intent = new Intent();
                        intent.setClass(context,
                                ImageBrowserActivity.class);
                        intent.putExtra("image_type", "image_photo");
                        intent.putExtra("image_width", wh[0]);
                        intent.putExtra("path",
                                ImageService.getImageUriNoWH(list.get(getViewPosition(position)).getImg()));
                        intent.putExtra("bitmap_size", wh[0] + "x" + wh[1]);
                        context.startActivity(intent);
                        context.overridePendingTransition(
                                2130968621, 0);
                    }
                });

            } else {
                holder.detail_content_img.setVisibility(View.GONE);
            }

            // An empty or "0" comment count sets the text to "0" and hides the badge with
            // INVISIBLE, which keeps its space in the layout. A non-numeric count makes
            // Integer.valueOf throw NumberFormatException.
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getCommentCount())
                    && !"0".equals(list.get(getViewPosition(position)).getCommentCount())
                    ) {
                holder.detail_content_comm_num.setVisibility(View.VISIBLE);
                int count = Integer.valueOf(list.get(getViewPosition(position)).getCommentCount());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.detail_content_comm_num
                        .getLayoutParams();
                // Badge width grows with the digit count: 1 to 9 gives 14dp, 10 to 99 gives 20dp,
                // and 100 or more gives 25dp reading "99+". For example, 57 shows "57" in a 20dp
                // badge, and 340 shows "99+".
                if (count > 0 && count < 10) {
                    params.width = PublicMethod.dip2px(context, 14);
                    holder.detail_content_comm_num.setLayoutParams(params);
                    holder.detail_content_comm_num
                            .setBackgroundResource(2130837792);
                    holder.detail_content_comm_num.setText(String.valueOf(count));

                } else if (count >= 10 && count < 100) {
                    params.width = PublicMethod.dip2px(context, 20);
                    holder.detail_content_comm_num.setLayoutParams(params);
                    holder.detail_content_comm_num.setBackgroundResource(2130837791);
                    holder.detail_content_comm_num.setText(String.valueOf(count));

                } else if (count >= 100) {
                    params.width = PublicMethod.dip2px(context, 25);
                    holder.detail_content_comm_num.setLayoutParams(params);
                    holder.detail_content_comm_num.setBackgroundResource(2130837791);
                    holder.detail_content_comm_num.setText("99+");

                }
            } else {
                holder.detail_content_comm_num.setText("0");
                holder.detail_content_comm_num.setVisibility(View.INVISIBLE);
            }

            // The read count is shown as the raw string, or "0" when it is empty.
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getDeliveredCount())) {

                holder.detail_content_readnum.setText(list.get(getViewPosition(position)).getDeliveredCount());
            } else {
                holder.detail_content_readnum.setText("0");
            }

            // The comment screen gets the content id, the owner id and a position. In single mode
            // the position is positionInt rather than the local index, so it refers to the outer
            // list's row.
            holder.detail_content_comm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //显示评论列表
                    Intent intent = new Intent(context, ChannelCommListActivity.class);
                    intent.putExtra("contentId", list.get(getViewPosition(position)).getContentId());
                    intent.putExtra("userId", list.get(getViewPosition(position)).getOwnerId());
                    intent.putExtra("position", isSingle ? positionInt : getViewPosition(position));
                    context.startActivity(intent);
                }
            });
            // Whether a row offers delete or report is decided in showDialog from the row's owner
            // and the current user's rights.
            holder.detail_head_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelDetailListModel channelDetailListModel = list.get(getViewPosition(position));
                    showDialog(channelDetailListModel, getViewPosition(position));
                }
            });
            // All option rows and dividers are hidden first, so a recycled row that showed four
            // options shows only as many as this post has.
            final List<ChannelVoteOption> optionsList = list.get(getViewPosition(position)).getVoteOptions();
            holder.llOptions.setVisibility(View.GONE);
            holder.rlOption1.setVisibility(View.GONE);
            holder.rlOption2.setVisibility(View.GONE);
            holder.rlOption3.setVisibility(View.GONE);
            holder.rlOption4.setVisibility(View.GONE);
            holder.vDivider1.setVisibility(View.GONE);
            holder.vDivider2.setVisibility(View.GONE);
            holder.vDivider3.setVisibility(View.GONE);
            holder.vDivider4.setVisibility(View.GONE);
            holder.vDivider5.setVisibility(View.GONE);
            if (optionsList != null && optionsList.size() > 0) {
                holder.llOptions.setVisibility(View.VISIBLE);
                // isVote becomes true once any option is marked "1" as the user's own vote. It
                // switches every option of the post into result mode, with percentages and no
                // click.
                boolean isVote = false;
                for (ChannelVoteOption option : optionsList) {
                    if ("1".equals(option.getIsMyVote())) {
                        isVote = true;
                        break;
                    }
                }
                // Outer dividers 1 and 5, and inner dividers 2 to 4, appear only before voting;
                // after voting the options are drawn as bars without separators.
                if (!isVote) {
                    holder.vDivider1.setVisibility(View.VISIBLE);
                    holder.vDivider5.setVisibility(View.VISIBLE);
                }

                // Only indexes 0 to 3 have views, so a fifth or later option is not drawn.
                for (int i = 0; i < optionsList.size(); i++) {
                    if (i == 0) {
                        holder.rlOption1.setVisibility(View.VISIBLE);
                        setVoteOptions(optionsList.get(i),holder.ivOption1,holder.tvOptions1,holder.tvOptionPercent1,isVote,position);
                    }
                    if (i == 1) {
                        holder.rlOption2.setVisibility(View.VISIBLE);
                        if (!isVote) {
                            holder.vDivider2.setVisibility(View.VISIBLE);
                        }
                        setVoteOptions(optionsList.get(i),holder.ivOption2,holder.tvOptions2,holder.tvOptionPercent2,isVote,position);
                    }
                    if (i == 2) {
                        holder.rlOption3.setVisibility(View.VISIBLE);
                        if (!isVote) {
                            holder.vDivider3.setVisibility(View.VISIBLE);
                        }
                        setVoteOptions(optionsList.get(i),holder.ivOption3,holder.tvOptions3,holder.tvOptionPercent3,isVote,position);
                    }
                    if (i == 3) {
                        holder.rlOption4.setVisibility(View.VISIBLE);
                        if (!isVote) {
                            holder.vDivider4.setVisibility(View.VISIBLE);
                        }
                        setVoteOptions(optionsList.get(i),holder.ivOption4,holder.tvOptions4,holder.tvOptionPercent4,isVote,position);
                    }
                }
                return convertView;
            }
        }else if (type == 0) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, 2130903231, null);
                holder.detail_head_image = (CircleImageView) convertView.findViewById(R.id.detail_head_image);
                holder.detail_head_name = (TextView) convertView.findViewById(R.id.detail_head_name);
                holder.detail_head_dashen = (TextView) convertView.findViewById(R.id.detail_head_dashen);
                holder.detail_head_content = (TextView) convertView.findViewById(R.id.detail_head_content);
                holder.detail_head_del = (LinearLayout) convertView.findViewById(R.id.detail_head_del);
                holder.detail_content_img = (ImageView) convertView.findViewById(R.id.detail_content_img);
                holder.detail_content_txt = (EllipsizingTextView) convertView.findViewById(R.id.detail_content_txt);
                holder.detail_content_next = (TextView) convertView.findViewById(R.id.detail_content_next);
                holder.detail_content_readnum = (TextView) convertView.findViewById(R.id.detail_content_readnum);
                holder.detail_content_comm = (ImageView) convertView.findViewById(R.id.detail_content_comm);
                holder.detail_content_zan = (ImageView) convertView.findViewById(R.id.detail_content_zan);
                holder.detail_content_comm_num = (TextView) convertView.findViewById(R.id.detail_content_comm_num);

                // 图片使用软件绘制层
                holder.detail_content_img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                // The same inflation-only visibility rule as the vote row applies here.
                if (isSingle) {
                    holder.detail_head_del.setVisibility(View.GONE);
                    holder.detail_content_next.setVisibility(View.GONE);
                } else {
                    holder.detail_head_del.setVisibility(View.VISIBLE);
                    holder.detail_content_next.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String heahImage = list.get(getViewPosition(position)).getUserIcon();
            String image = ImageService.getHeadImagesFromRuturnImg(heahImage, 200);
            if (StringUtils.isNotEmty(heahImage)) {
                BitmapXUtil.display(context, holder.detail_head_image, image, 2130838632);
            } else {
                BitmapXUtil.display(context, holder.detail_head_image, 2130839624, 5);

            }

            holder.detail_head_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = list.get(getViewPosition(position)).getOwnerId();
                    if (StringUtils.isNotEmty(userId)) {
                        if (HttpUser.userId.equals(userId)) {
                            context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
                        } else {
                            Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("fromPage", "ChannelContentList");
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // 动态
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getRoleInfo())) {
                holder.detail_head_content.setText(list.get(getViewPosition(position)).getRoleInfo());
            } else {
                holder.detail_head_content.setText("--");
            }

            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getDaShen())
                    && !"-1".equals(list.get(getViewPosition(position)).getState())) {
                holder.detail_head_dashen.setVisibility(View.VISIBLE);
                String strDashen = list.get(getViewPosition(position)).getDaShen() + list.get(getViewPosition(position)).getState();
                holder.detail_head_dashen.setText(strDashen);
            } else {
                holder.detail_head_dashen.setVisibility(View.GONE);
            }
            holder.detail_head_name.setText(list.get(getViewPosition(position)).getOwnerName());
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getBody())) {
                final String body = list.get(getViewPosition(position)).getBody();
                holder.detail_content_txt.setMaxLines(10);
                holder.detail_content_txt.setText(body);
                if (isSingle) {
                    holder.detail_content_next.setVisibility(View.GONE);
                    holder.detail_content_txt.setSingleLine(false);
                } else {
                    // The line-count check runs after layout through AllTxtImgRunnable.
                    holder.detail_content_txt.post(new AllTxtImgRunnable(holder, getViewPosition(position)));
                }
                if (holder.detail_content_txt.getText() instanceof Spannable) {
                    Spannable s = (Spannable) holder.detail_content_txt.getText();
                    s.setSpan(noUnderlineSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                // An empty body clears the text but leaves the view visible.
                holder.detail_content_next.setVisibility(View.GONE);
                holder.detail_content_txt.setText("");
            }
            holder.detail_content_img.setVisibility(View.VISIBLE);
            // 动态
            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getImg())) {

                final int[] wh = getImgWh(list.get(getViewPosition(position)).getWidth(), list.get(getViewPosition(position)).getHeight());

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.detail_content_img
                        .getLayoutParams();
                if (wh[1] >= wh[0]) {
                    params.width = Constants.DISPLAYWIDTH;
                    params.height = Constants.DISPLAYWIDTH;
                } else {
                    params.width = Constants.DISPLAYWIDTH;
                    params.height = wh[1];
                }

                holder.detail_content_img.setLayoutParams(params);


                // 加载网络图片
                // 加载本地图片(默认图片)
                BitmapXUtil.display(context, holder.detail_content_img,
                        ImageService.getHeadImagesFromRuturnImg(list.get(getViewPosition(position)).getImg(), wh[0], wh[1]),
                        2130838056);
                holder.detail_content_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 图片浏览
                        Intent intent = new Intent();
                        intent.setClass(context,
                                ImageBrowserActivity.class);
                        intent.putExtra("image_type", "image_photo");
                        intent.putExtra("image_width", wh[0]);
                        intent.putExtra("path",
                                ImageService.getImageUriNoWH(list.get(getViewPosition(position)).getImg()));
                        intent.putExtra("bitmap_size", wh[0] + "x" + wh[1]);
                        context.startActivity(intent);
                        context.overridePendingTransition(
                                2130968621, 0);
                    }
                });

            } else {
                holder.detail_content_img.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getCommentCount())
                    && !"0".equals(list.get(getViewPosition(position)).getCommentCount())
                    ) {
                holder.detail_content_comm_num.setVisibility(View.VISIBLE);
                int count = Integer.valueOf(list.get(getViewPosition(position)).getCommentCount());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.detail_content_comm_num
                        .getLayoutParams();
                if (count > 0 && count < 10) {
                    params.width = PublicMethod.dip2px(context, 14);
                    holder.detail_content_comm_num.setLayoutParams(params);
                    holder.detail_content_comm_num
                            .setBackgroundResource(2130837792);
                    holder.detail_content_comm_num.setText(String.valueOf(count));

                } else if (count >= 10 && count < 100) {
                    params.width = PublicMethod.dip2px(context, 20);
                    holder.detail_content_comm_num.setLayoutParams(params);
                    holder.detail_content_comm_num.setBackgroundResource(2130837791);
                    holder.detail_content_comm_num.setText(String.valueOf(count));

                } else if (count >= 100) {
                    params.width = PublicMethod.dip2px(context, 25);
                    holder.detail_content_comm_num.setLayoutParams(params);
                    holder.detail_content_comm_num.setBackgroundResource(2130837791);
                    holder.detail_content_comm_num.setText("99+");

                }

            } else {

                holder.detail_content_comm_num.setText("0");
                holder.detail_content_comm_num.setVisibility(View.INVISIBLE);
            }


            if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getDeliveredCount())) {

                holder.detail_content_readnum.setText(list.get(getViewPosition(position)).getDeliveredCount());
            } else {
                holder.detail_content_readnum.setText("0");
            }

            holder.detail_content_comm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //显示评论列表
                    Intent intent = new Intent(context, ChannelCommListActivity.class);
                    intent.putExtra("contentId", list.get(getViewPosition(position)).getContentId());
                    intent.putExtra("userId", list.get(getViewPosition(position)).getOwnerId());
                    intent.putExtra("position", isSingle ? positionInt : getViewPosition(position));
                    context.startActivity(intent);
                }
            });
            // The like icon is set only when both health and isZan are present; otherwise the icon
            // is left unchanged.
            String health = list.get(getViewPosition(position)).getHealth();
            String isZan = list.get(getViewPosition(position)).getIsZan();
            //显示赞
            if (StringUtils.isNotEmty(health) && StringUtils.isNotEmty(isZan)) {
                setImgZan(isZan, health, holder.detail_content_zan);
            }

            holder.detail_content_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing on a post already liked ("1"). Liking needs a non-empty
                    // owner id that differs from the current user. An empty owner id or the user's
                    // own post sends message 6, the 'cannot like yourself' toast.
                    if (!StringUtils.isNotEmty(list.get(getViewPosition(position)).getIsZan()) || !list.get(getViewPosition(position)).getIsZan().equals("1")) {
                        if (StringUtils.isNotEmty(list.get(getViewPosition(position)).getOwnerId())
                                && !list.get(getViewPosition(position)).getOwnerId().equals(HttpUser.userId)) {
                            // In single mode the content id is read from list index 0 and
                            // positionInt is sent as the position, so the service update targets
                            // the outer list's row. Otherwise both come from the local index.
                            new ZanAsyncTask().execute(list.get(isSingle ? 0 : getViewPosition(position)).getContentId(), isSingle ? positionInt + "" : getViewPosition(position) + "");
                        } else {
                            handler.sendEmptyMessage(6);
                        }
                    }
                }
            });


            holder.detail_head_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelDetailListModel channelDetailListModel = list.get(getViewPosition(position));
                    showDialog(channelDetailListModel, getViewPosition(position));
                }
            });
        }
        // The placeholder, the banner row and vote rows without options all return here.
        return convertView;
    }
    /**
     * 设置投票选项
     */
    private void setVoteOptions(final ChannelVoteOption channelVoteOption, ImageView ivOption, TextView tvOptions,
                                TextView tvOptionPercent, boolean isVote, final int position) {
        // Draws one vote option in one of two modes. After voting, the bar is sized to the
        // percentage and filled with the option's own color, the percent text is shown, and the
        // user's own pick gets a distinct text color. Before voting, the bar and percent are
        // hidden and the option gets a button background and a click that starts ChannelVoteTask.
        Resources resources = context.getResources();
        tvOptions.setText(channelVoteOption.getVoteOption());
        if (isVote) {
            ivOption.setVisibility(View.VISIBLE);
            tvOptions.setVisibility(View.VISIBLE);
            tvOptionPercent.setVisibility(View.VISIBLE);
            tvOptionPercent.setText(channelVoteOption.getOptionPercent());
            tvOptions.setBackgroundColor(resources.getColor(2131296426));
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // getVoteOptionColor must return a color string such as "#RRGGBB".
            ivOption.setImageDrawable(new ColorDrawable(Color.parseColor(channelVoteOption.getVoteOptionColor())));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivOption.getLayoutParams();
            params.width = getDisplayProgressWidth(channelVoteOption.getOptionPercent());
            ivOption.setLayoutParams(params);
            if ("1".equals(channelVoteOption.getIsMyVote())) {
                tvOptions.setTextColor(resources.getColor(2131296263));
                tvOptionPercent.setTextColor(resources.getColor(2131296263));
            } else {
                tvOptions.setTextColor(resources.getColor(2131296310));
                tvOptionPercent.setTextColor(resources.getColor(2131296310));
            }
            // Clearing the listener stops a recycled row from keeping the vote click it had while
            // in vote mode.
            tvOptions.setOnClickListener(null);
        } else {
            ivOption.setVisibility(View.GONE);
            tvOptions.setVisibility(View.VISIBLE);
            tvOptionPercent.setVisibility(View.GONE);
            tvOptions.setBackgroundResource(2130837911);
            tvOptions.setTextColor(resources.getColor(2131296271));
            tvOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The task gets positionInt in single mode, otherwise the list index derived
                    // from the adapter position.
                    new ChannelVoteTask(isSingle ? positionInt : getViewPosition(position))
                            .myExecute(channelVoteOption.getVoteOptionId());
                }
            });
        }
    }
    /**
     * 获取进度宽度
     */
    private int getDisplayProgressWidth(String optionPercent) {
        // Strips one trailing '%' and scales the display width. For example, "42.5%" on a
        // 1080-pixel display gives 1080 * 0.425 = 459 after truncation. An empty or unparseable
        // value yields 0, and the exception is only printed.
        int width = 0;
        if (StringUtils.isNotEmty(optionPercent)) {
            try {
                String percent = optionPercent;
                if (optionPercent.endsWith("%")) {
                    percent = optionPercent.substring(0, optionPercent.length() - 1);
                }
                double proportion = Double.valueOf(percent) / 100;
                // The width is fetched from PublicMethod on each call, not taken from the
                // screenWidth field or Constants.DISPLAYWIDTH.
                int displayWidth = PublicMethod.getDisplayWidth(context);
                width = (int) (displayWidth * proportion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return width;

    }
    /**
     * 根据给的内容显示高度
     */
    private int[] getImgWh(String width, String height) {
        // Fits the stored pixel size into a DISPLAYWIDTH box while keeping the aspect ratio: the
        // longer side becomes DISPLAYWIDTH and the other is scaled with integer division. Missing
        // or "0" sizes give DISPLAYWIDTH by 200. Non-numeric sizes make Integer.valueOf throw
        // NumberFormatException.
        int wh[] = new int[2];
        if (!StringUtils.isNotEmty(width) || !StringUtils.isNotEmty(height) || "0".equals(width) || "0".equals(height)) {
            wh[0] = Constants.DISPLAYWIDTH;
            wh[1] = 200;
        } else {
            int ww = Integer.valueOf(width);
            int hh = Integer.valueOf(height);
            if (ww >= hh) {
                wh[0] = Constants.DISPLAYWIDTH;
                // Multiplying before dividing keeps the integer result close: 2000x1000 with
                // DISPLAYWIDTH 1080 gives 1080 * 1000 / 2000 = 540.
                wh[1] = Constants.DISPLAYWIDTH * hh / ww;
            } else {
                wh[0] = Constants.DISPLAYWIDTH * ww / hh;
                wh[1] = Constants.DISPLAYWIDTH;
            }
        }
        return wh;
    }

    private int getViewPosition(int position) {
        // Converts an adapter position to a list index by subtracting one when the banner row
        // takes position 0. With a banner, position 3 gives index 2; without it, position 3 gives
        // index 3. It must use the same banner test as getCount and getItemViewType.
        if (bannerList != null && bannerList.size() != 0 &&
                StringUtils.isNotEmty(bannerList.get(0).getImg())) {
            return position-1;
        }
        return position;
    }

    /**
     * Child views of an image row, stored as the row's tag so that rebinding skips findViewById.
     */
    static class ViewHolder {

        CircleImageView detail_head_image;// 头像
        TextView detail_head_name;// 昵称
        TextView detail_head_dashen;// 大神等级
        TextView detail_head_content;// 角色
        LinearLayout detail_head_del;// 删除

        ImageView detail_content_img; // 显示图片
        EllipsizingTextView detail_content_txt;// 动态内容
        TextView detail_content_next;// 提示全文查看
        /**
         * Shows getDeliveredCount, which is replaced after a successful like.
         */
        TextView detail_content_readnum;
        ImageView detail_content_comm;// 评论按钮
        ImageView detail_content_zan;// 赞
        TextView detail_content_comm_num;// 评论数


    }

    /**
     * Child views of a vote row. The numbered layout, bar, text and percent fields belong to
     * option slots 1 to 4, and the divider fields to dividers 1 to 5.
     */
    static class VoteViewHolder {
        CircleImageView detail_head_image;// 头像
        TextView detail_head_name;// 昵称
        TextView detail_head_dashen;// 大神等级
        TextView detail_head_content;// 角色
        LinearLayout detail_head_del;// 删除
        ImageView detail_content_img; // 显示图片
        EllipsizingTextView detail_content_txt;// 动态内容
        TextView detail_content_next;// 提示全文查看
        TextView detail_content_readnum;
        ImageView detail_content_comm;// 评论按钮
        TextView detail_content_comm_num;// 评论数

        // 投票
        LinearLayout llOptions;
        RelativeLayout rlOption1;
        RelativeLayout rlOption2;
        RelativeLayout rlOption3;
        RelativeLayout rlOption4;
        ImageView ivOption1;
        ImageView ivOption2;
        ImageView ivOption3;
        ImageView ivOption4;
        TextView tvOptions1;
        TextView tvOptions2;
        TextView tvOptions3;
        TextView tvOptions4;
        TextView tvOptionPercent1;
        TextView tvOptionPercent2;
        TextView tvOptionPercent3;
        TextView tvOptionPercent4;
        View vDivider1;
        View vDivider2;
        View vDivider3;
        View vDivider4;
        View vDivider5;

    }


    /**
     * Callback that opens one post on its own; it receives the content id and the list index of
     * the row.
     */
    public interface StartDetailctivity {
        void gotoSingleContent(String id, int position);
    }

    /**
     * Must be set before a 'full text' link or text is tapped, since the runnables call it
     * directly.
     */
    public void setStartDetailctivityClickListener(StartDetailctivity channelDetailActivity) {
        startDetailctivity = channelDetailActivity;
    }


    /**
     * Applies task results to the list on the Looper of the thread that built the adapter. Message
     * codes: 1 removes row arg1 after a delete, 4 flips the launch flag of row arg1, 5 records a
     * like on row arg1 with health in arg2 and the read count in obj, and 6 only shows the 'cannot
     * like yourself' toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int positon = msg.arg1;
                // arg1 is a list index; the row is removed and then the view is refreshed.
                list.remove(positon);
                PublicMethod.showMessage(context, "删除成功!");
                notifyDataSetChanged();
            } else if (msg.what == 4) {

                int position = msg.arg1;
                list.get(position).setLaunch(!list.get(position).isLaunch());
                notifyDataSetChanged();

            } else if (msg.what == 5) { // 赞成功
                PublicMethod.showMessage(context, "赞已成功!");
                int positon = msg.arg1;
                int health = msg.arg2;
                String deliveredCount = (String) msg.obj;
                list.get(positon).setIsZan("1");
                list.get(positon).setHealth(String.valueOf(health));
                list.get(positon).setDeliveredCount(deliveredCount);
                notifyDataSetChanged();
                // After a like, the updated list is written to the cache under a key made of the
                // user id, a constant and the channel id.
                PublicMethod.saveDynamicToSD(context, list,
                        HttpUser.userId + Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE + channelId);

            } else if (msg.what == 6) { // 不能赞自己
                PublicMethod.showMessage(context, "不能赞自己!");
            }

        }

    };
    /**
     * Created once in the constructor and shared by the text of every row.
     */
    private NoUnderlineSpan noUnderlineSpan;

    /**
     * Picks a like icon from the like state and health. Liked ("1"): health 0 and 1 share one
     * icon, 2 and 3 each have their own, and 4 and any other value share the last. Not liked: 0 to
     * 4 each have an icon, and any other value, negative included, uses the level-4 one.
     * Non-numeric health makes Integer.parseInt throw NumberFormatException.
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
                default:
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
                default:
                    detail_content_zan.setImageResource(2130838809);
                    break;
            }
        }

    }

    /**
     * 点赞异步加载
     *
     */
    class ZanAsyncTask extends BaseAsyncTask<String, String, String> {
        /**
         * position, health and deliveredCount are written in doInBackground and read in
         * onPostExecute, where AsyncTask makes those writes visible.
         */
        private int position;
        private String deliveredCount;
        private int health;

        public ZanAsyncTask() {
            // Registered with BaseAsyncTask under the like key code and the activity's class name.
            super(Constants.SET_CHANNEL_DETAILS_ZAN_KEY_CODE, context.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(context, "请稍候...", ZanAsyncTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the content id and params[1] the row index as a string.
            String back = HttpService.setChannelDetailZan(params[0]);
            position = Integer.parseInt(params[1]);
            String result;
            // An empty reply becomes a network error text to show. Code "100001" maps to "1",
            // which is handled as a token problem. Code "0" maps to "0" after health and
            // deliveredCount are read from the entity. Any other code leaves the entity text as
            // the message to show.
            if (!StringUtils.isNotEmty(back)) {
                result = "网络错误,请稍候重试";
            } else {
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
                        back);
                result = JsonUtils.readjsonString(Constants.ENTITY, back);
                if ("100001".equals(errorcode)) {
                    result = "1";
                } else if ("0".equals(errorcode)) {
                    String healths = JsonUtils.readjsonString("health",result);
                    // health must be numeric here, or parseInt throws on the background thread.
                    health = Integer.parseInt(healths);
                    deliveredCount = JsonUtils.readjsonString("deliveredCount",result);
                    result = "0";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                // Only in single mode is the local row patched, always at index 0, through Handler
                // message 5. The service is notified in both modes with the task's position.
                if (isSingle) {
                    Message message = handler.obtainMessage();
                    message.what = 5;
                    message.obj = deliveredCount;
                    message.arg1 = 0;
                    message.arg2 = health;
                    handler.sendMessage(message);

                }
                confuciusContentService.updateConfuciusContentZan(this.position,String.valueOf(health),deliveredCount);
                if (isSingle) {
                }
            } else if ("1".equals(result)) {
                // A token failure is handed to PublicMethod.getTokenMessage.
                PublicMethod.getTokenMessage(context);
            } else {
                PublicMethod.showMessage(context, result);
            }
        }
    }

    class DelChannelContenAsyncTask extends BaseAsyncTask<String, String, String> {

        /**
         * List index of the row to remove once the server confirms.
         */
        private int delPosition;

        public DelChannelContenAsyncTask() {
            super(Constants.SET_CHANNEL_DEL_KEY_CODE, context.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(context, "请稍候...");
        }

        @Override
        protected String doInBackground(String... params) {

            // params are the content id, the row index and the channel id, while the request takes
            // the channel id first and then the content id.
            String back = HttpService.delChannelContent(params[2],params[0]);
            delPosition = Integer.parseInt(params[1]);
            String result;
            if (!StringUtils.isNotEmty(back)) {
                result = "网络错误,请稍候重试";
            } else {
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
                        back);
                result = JsonUtils.readjsonString(Constants.ENTITY, back);
                // Uses the same result mapping as the like task, but has no entity fields to read.
                if ("100001".equals(errorcode)) {
                    result = "1";
                } else if ("0".equals(errorcode)) {
                    result = "0";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                // Removal goes through Handler message 1, so the list change and the 'deleted'
                // toast happen together.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = delPosition;
                handler.sendMessage(message);
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(context);
            } else {
                PublicMethod.showMessage(context, result);
            }
        }
    }


    /**
     * 判断动态类型,删除或者举报
     */
    private void showDialog(ChannelDetailListModel channelDetailListModel, int delPosition) {

        // Holds only the single menu entry, and shadows the adapter's data list inside this
        // method.
        List<String> list = new ArrayList<String>(1);

        //获取数据
        String ownerId = channelDetailListModel.getOwnerId();
        // The admin flag is read from shared preferences under a key suffixed with the current
        // user id; "1" counts as admin.
        String isAdmin = MysharedPreferences.getInstance().getStringValue("moyo_manage_isadmin_data_key".concat(HttpUser.userId));
        // Delete is offered when the current user is the channel master, the post owner or an
        // admin, and anyone else is offered report. && binds tighter than ||, so each id
        // comparison pairs with its own non-empty check.
        if (StringUtils.isNotEmty(channelMasterId) && channelMasterId.equals(HttpUser.userId)
                || StringUtils.isNotEmty(ownerId) && ownerId.equals(HttpUser.userId) || "1".equals(isAdmin)) {
            list.add(0, "删除");
        } else {
            list.add(0, "举报");
        }
        // Dialog width is 250dp converted to pixels.
        WXParentDialog dialog = new WXParentDialog(context, PublicMethod.dip2px(context, 250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(context, list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only index 0 exists. The same rights test is repeated so that the action matches
                // the label: a delete task with the content id, index and channel id, or the
                // report screen with type "confuciusMsg" and the content id.
                switch (position) {
                    case 0:
                        if (StringUtils.isNotEmty(channelMasterId) && channelMasterId.equals(HttpUser.userId)
                                || StringUtils.isNotEmty(ownerId) && ownerId.equals(HttpUser.userId) || "1".equals(isAdmin)) {
                            new DelChannelContenAsyncTask().myExecute(
                                    channelDetailListModel.getContentId(), String.valueOf(delPosition), channelId);
                        } else {
                            Intent reportIntent = new Intent(context, ReportActivity.class);
                            reportIntent.putExtra("type", "confuciusMsg");
                            reportIntent.putExtra("typeInfo", channelDetailListModel.getContentId());
                            context.startActivity(reportIntent);
                        }
                        break;
                    default:
                        break;

                }

            }
        });
    }

    /**
     * Sends one vote and passes the server's new option list and read count to
     * ConfuciusContentService; it does not change this adapter's rows itself.
     */
    class ChannelVoteTask extends BaseAsyncTask<String, Void, String> {
        private List<ChannelVoteOption> voteOptions;
        private String deliveredCount;
        private int position;
        /**
         * position is the list index to report, or positionInt in single mode.
         */
        public ChannelVoteTask(int position){
            super(Constants.CONFUCIUS_CHANNEL_SELECT_VOTE_KEY_CODE, context.getClass().getName());
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(context, "请稍候...",ChannelVoteTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            // The network is checked first, and with no connection no request is made.
            if (PublicMethod.checkNetwork(context)) {
                // The content id comes from list index 0 in single mode, otherwise from position;
                // params[0] is the option id.
                String back = HttpService.confuciusChannelVote(list.get(isSingle ? 0 : position).getContentId(), params[0]);
                if (!StringUtils.isNotEmty(back)) {
                    result = "网络异常,请检查网络";
                } else {
                    // Parsing is wrapped so that a malformed reply becomes a 'data parse error'
                    // message instead of an exception.
                    try {
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
                                back);
                        result = JsonUtils.readjsonString(Constants.ENTITY, back);
                        if ("100001".equals(errorcode)) {
                            result = "1";
                        } else if ("0".equals(errorcode)) {
                            voteOptions = JsonUtils.getList(result, ChannelVoteOption.class, "voteOptions");
                            deliveredCount = JsonUtils.readjsonString("deliveredCount",result);
                            result = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "数据解析错误";
                    }

                }
            } else {
                result = "网络异常,请检查网络";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                PublicMethod.showMessage(context, "投票成功");
                // The service update is skipped when the reply carried no options.
                if (voteOptions != null && voteOptions.size() > 0) {
                    confuciusContentService.updateConfuciusContentVote(this.position,voteOptions,deliveredCount);
                }
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(context);
            } else {
                PublicMethod.showMessage(context, result);
            }
        }
    }
    /**
     * 判断加载全文的问题
     */
    class AllTxtVoteRunnable implements Runnable {
        /**
         * holder and position are captured when the runnable is posted. position is a list index,
         * so the runnable reads whichever row sits there when it runs.
         */
        private VoteViewHolder holder;
        private int position;

        public AllTxtVoteRunnable(VoteViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void run() {
            // Runs after layout, so getLineCount reflects the wrapped text; before layout a
            // TextView reports 0 lines.
            int count = holder.detail_content_txt.getLineCount();
            holder.detail_content_next.setVisibility(View.VISIBLE);
            // The bounds check covers rows removed between posting and running, and such a
            // position is handled as a post without an image.
            if (position < list.size() && StringUtils.isNotEmty(list.get(position).getImg())) {
                // Posts with an image get 3 lines. More than 3 shows the 'full text' link, and
                // both the link and the text open the single view. For example, 5 lines gives the
                // link, and 2 lines hides it and removes the text click.
                if (count > 3) {
                    holder.detail_content_txt.setMaxLines(3);
                    holder.detail_content_txt.setEllipsize(TextUtils.TruncateAt.END);
                    holder.detail_content_next.setText("全文");
                    holder.detail_content_next.setVisibility(View.VISIBLE);
                    holder.detail_content_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailctivity.gotoSingleContent(list.get(position).getContentId(), position);
                        }
                    });
                    holder.detail_content_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailctivity.gotoSingleContent(list.get(position).getContentId(), position);
                        }
                    });
                } else {
                    holder.detail_content_txt.setMaxLines(3);
                    holder.detail_content_txt.setEllipsize(TextUtils.TruncateAt.END);
                    holder.detail_content_next.setVisibility(View.GONE);
                    holder.detail_content_txt.setOnClickListener(null);
                }
            } else {
                // Posts without an image get 8 lines, and the link appears only above 8.
                holder.detail_content_txt.setMaxLines(8);
                holder.detail_content_txt.setEllipsize(TextUtils.TruncateAt.END);
                if (count > 8) {
                    holder.detail_content_next.setText("全文");
                    holder.detail_content_next.setVisibility(View.VISIBLE);
                    holder.detail_content_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailctivity.gotoSingleContent(list.get(position).getContentId(), position);
                        }
                    });
                    holder.detail_content_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailctivity.gotoSingleContent(list.get(position).getContentId(), position);
                        }
                    });
                } else {
                    holder.detail_content_next.setVisibility(View.GONE);
                    // Removing the text click stops a recycled row from opening the post it showed
                    // before.
                    holder.detail_content_txt.setOnClickListener(null);
                }
            }

        }

    }
    /**
     * 判断加载全文的问题
     */
    class AllTxtImgRunnable implements Runnable {
        /**
         * Applies the same rules as AllTxtVoteRunnable to an image row's holder.
         */
        private ViewHolder holder;
        private int position;

        public AllTxtImgRunnable(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void run() {
            int count = holder.detail_content_txt.getLineCount();
            holder.detail_content_next.setVisibility(View.VISIBLE);
            // For example, a post with an image and 4 laid-out lines is cut to 3 with an ellipsis
            // and gets the link, while a post without an image and 4 lines shows them all.
            if (position < list.size() && StringUtils.isNotEmty(list.get(position).getImg())) {
                if (count > 3) {
                    holder.detail_content_txt.setMaxLines(3);
                    holder.detail_content_txt.setEllipsize(TextUtils.TruncateAt.END);
                    holder.detail_content_next.setText("全文");
                    holder.detail_content_next.setVisibility(View.VISIBLE);
                    holder.detail_content_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailctivity.gotoSingleContent(list.get(position).getContentId(), position);
                        }
                    });
                    holder.detail_content_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailctivity.gotoSingleContent(list.get(position).getContentId(), position);
                        }
                    });
                } else {
                    holder.detail_content_txt.setMaxLines(3);
                    holder.detail_content_txt.setEllipsize(TextUtils.TruncateAt.END);
                    holder.detail_content_next.setVisibility(View.GONE);
                    holder.detail_content_txt.setOnClickListener(null);
                }
            } else {
                holder.detail_content_txt.setMaxLines(8);
                holder.detail_content_txt.setEllipsize(TextUtils.TruncateAt.END);
                if (count > 8) {
                    holder.detail_content_next.setText("全文");
                    holder.detail_content_next.setVisibility(View.VISIBLE);
                    holder.detail_content_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailctivity.gotoSingleContent(list.get(position).getContentId(), position);
                        }
                    });
                    holder.detail_content_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailctivity.gotoSingleContent(list.get(position).getContentId(), position);
                        }
                    });
                } else {
                    holder.detail_content_next.setVisibility(View.GONE);
                    holder.detail_content_txt.setOnClickListener(null);
                }
            }

        }

    }

}
