/*
 * Shows a city picker whose row 0 is a location header and whose later rows are the cities in
 * list, shifted down by one. A city row gets a letter group header when its initial differs from
 * the previous city's. The header can return the located city or a random city from the list.
 * Either tap returns the city code and name to the hosting activity with result code 200 and
 * finishes it. setActivity must be called before rows are bound, since it supplies the context
 * used to inflate them. The located city arrives through setCityName and setCityCode; while no
 * name is set, each header bind asks LocationService to refresh.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.application.LocationService;
import com.torrenor.model.CityBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class CityRoamingAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    /**
     * Cities in display order; the group headers assume cities with the same initial sit next to
     * each other.
     */
    private List<CityBean> list = new ArrayList<CityBean>();
    /**
     * Two row layouts: the location header and the plain city row.
     */
    private final int VIEW_TYPE = 2;
    private String cityCode;
    private String cityName;
    private LocationService locationService;

    public CityRoamingAdapter() {
        locationService = LocationService.getInstance();
    }

    public void setActivity(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    public List<CityBean> getList() {
        return list;
    }

    /**
     * Keeps the given list reference itself and redraws.
     */
    public void setList(List<CityBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row is added for the header at position 0, so city i sits at position i + 1.
        // An empty list still yields one row.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        int key = 0;    //0为带字母标题的城市项，1为顶部定位城市项
        if (position == 0) {
            key = 1;
        }
        return key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TopViewHolder topViewHolder;
        // Android recycles views by type, so a convertView here was built for the same layout and
        // carries the matching holder.
        int key = getItemViewType(position);
        if (key == 1) {
            if (convertView == null) {
                topViewHolder = new TopViewHolder();
                convertView = View.inflate(context, R.layout.item_city_roaming_top, null);
                topViewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                topViewHolder.city_roaming_top_layout = (RelativeLayout) convertView.findViewById(R.id.city_roaming_top_layout);
                topViewHolder.my_city_layout = (LinearLayout) convertView.findViewById(R.id.my_city_layout);
                topViewHolder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(topViewHolder);
            } else {
                topViewHolder = (TopViewHolder) convertView.getTag();
            }
            topViewHolder.alpha.setVisibility(View.VISIBLE);
            topViewHolder.alpha.setText("定位城市");
            // Placeholder text comes first and is replaced once cityName is known.
            topViewHolder.name.setText("正在定位所在位置..");
            if (StringUtils.isNotEmty(cityName)) {
                topViewHolder.name.setText(cityName);
            } else {
                // With no name yet, every header bind asks for a new location. The name appears
                // only after setCityName is called and the list is redrawn.
                locationService.refreshLocation();
            }

            // 随机城市
            if (list.size() != 0) {
                topViewHolder.city_roaming_top_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Random r = new Random();
                            // The index is drawn from 0 to size - 1. For example, with 5 cities it
                            // falls in 0..4.
                            int index = r.nextInt(list.size());
                            CityBean cityBean = list.get(index);
                            Intent intent = new Intent();
                            intent.putExtra("cityCode", cityBean.getCityCode());
                            intent.putExtra("cityName", cityBean.getCityName());
                            // The caller reads result code 200 with the cityCode and cityName
                            // extras.
                            activity.setResult(200, intent);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            //我的定位城市
            topViewHolder.my_city_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until cityCode is set, a tap shows a locating message instead of returning.
                    if (StringUtils.isNotEmty(cityCode)) {
                        Intent intent = new Intent();
                        intent.putExtra("cityCode", cityCode);
                        intent.putExtra("cityName", cityName);
                        activity.setResult(200, intent);
                        activity.finish();
                    } else {
                        PublicMethod.showMessage(context, "正在定位...");
                    }
                }
            });
        } else {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_city_roaming, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This branch only runs for positions from 1 up, so the city index is position - 1.
            if (position >= 1) {
                holder.name.setText(list.get(position - 1).getCityName());
                String currentStr = getAlpha(list.get(position - 1).getPinyin());
                // For the first city the previous value is " ", which never equals a letter or
                // "#", so that city always gets a header. With pinyins beijing, baoding, changsha
                // at positions 1 to 3, the headers are B, none, C.
                String previousStr = (position - 2) >= 0 ? getAlpha(list.get(position - 2).getPinyin()) : " ";
                if (!previousStr.equals(currentStr)) {
                    holder.alpha.setVisibility(View.VISIBLE);
                    // Cities whose pinyin is null, blank or starts with a non-letter group under
                    // "#", which is shown as a fixed label instead.
                    if (currentStr.equals("#")) {
                        currentStr = "热门城市";
                    }
                    holder.alpha.setText(currentStr);
                } else {
                    holder.alpha.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Returns the uppercased first character of the trimmed pinyin, or "#" for null, blank or
     * non-letter input: " shanghai" gives "S", "3d" gives "#".
     */
    private String getAlpha(String str) {
        String ch;
        if (str == null) {
            ch = "#";
        } else {
            if (str.trim().length() == 0) {
                ch = "#";
            } else {
                ch = str.trim().substring(0, 1);
                ch = ch.charAt(0) + "";// 拿到首字符。
                Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 判断首字符是否为字母。
                if (pattern.matcher(ch).matches()) {
                    ch = ch.toUpperCase();// 返回大写字母。
                } else {
                    ch = "#";// 遇到数字和其他非字母特殊符号归为一类#。
                }
            }
        }
        return ch;
    }

    static class ViewHolder {
        TextView alpha;
        TextView name;
    }

    /**
     * Holds the child views of the location header row.
     */
    static class TopViewHolder {
        TextView alpha;
        RelativeLayout city_roaming_top_layout;
        LinearLayout my_city_layout;
        TextView name;
    }

    /**
     * Does not redraw; the header picks up the name on its next bind.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * The located-city tap returns only once this is non-empty.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
