/*
 * Lists photo albums (ImageBucket) for a picker, with an extra first row for all pictures, which
 * reuses the first bucket for its data. Row n > 0 maps to bucket n - 1. setSelectPosition marks
 * one row with a check icon and redraws. Thumbnails load from the thumbnail path when there is
 * one, otherwise from the full image path through a callback that checks the view tag.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.ImageBucket;
import com.torrenor.model.ImageItem;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {

    private Context context;
    private List<ImageBucket> list = new ArrayList<ImageBucket>();
    /**
     * A row index in adapter terms, where 0 is the all-pictures row, not a bucket index.
     */
    private int selectPosition = 0;

    public ImageBucketAdapter(Activity context, List<ImageBucket> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        this.notifyDataSetChanged();
    }

    public List<ImageBucket> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // One extra row for all pictures: 3 buckets give 4 rows, and an empty list still gives 1.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows 0 and 1 both return list.get(0).
        return position == 0 ? list.get(0) : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.phone_album_picture_list_item, null);

            holder.file_name_tv = (TextView) convertView.findViewById(R.id.file_name_tv);
            holder.file_count_tv = (TextView) convertView.findViewById(R.id.file_count_tv);
            holder.file_img = (ImageView) convertView.findViewById(R.id.file_img);
            holder.select_status_img = (ImageView) convertView.findViewById(R.id.select_status_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 gets a fixed label and no count. Rows above 0 make the count visible again below,
        // since a recycled view may come from row 0.
        if (position == 0) {
            holder.file_name_tv.setText("所有图片");
            holder.file_count_tv.setVisibility(View.GONE);
        }
        // With no buckets, row 0 shows only its label, with no thumbnail or check mark.
        if (list == null || list.size() == 0) {
            return convertView;
        }
        ImageBucket bucket = null;
        if (position == 0) {
            bucket = list.get(0);
        } else {
            bucket = list.get(position - 1);
        }
        if (position == selectPosition) {
            holder.select_status_img.setVisibility(View.VISIBLE);
        } else {
            holder.select_status_img.setVisibility(View.GONE);
        }
        // The thumbnail is each bucket's first image, so every bucket shown needs at least one
        // ImageItem.
        List<ImageItem> images = bucket.getImageList();

        if (position != 0) {
            holder.file_count_tv.setVisibility(View.VISIBLE);
            holder.file_name_tv.setText(bucket.getBucketName());
            // The count is the number of images in the bucket plus a one-character unit suffix.
            holder.file_count_tv.setText(images.size()+"张");
        }
        ImageItem imageItem = images.get(0);
        String thumbnailImgpath = imageItem.getThumbnailPath();
        // The old bitmap and tag are cleared first, so a recycled row neither shows the previous
        // album's picture nor accepts its pending load.
        holder.file_img.setImageBitmap(null);
        holder.file_img.setTag(null);
        if (StringUtils.isNotEmty(thumbnailImgpath)) {
            BitmapXUtil.display(context, holder.file_img, thumbnailImgpath);
        } else {
            final String imagePath = imageItem.getImagePath();
            // the tag guards against a recycled view receiving a stale bitmap
            holder.file_img.setTag(imagePath);
            if (StringUtils.isNotEmty(imagePath)) {
                BitmapXUtil.loadImage(context, holder.file_img, imagePath, new BitmapXUtil.ImageDownloadedCallBack() {
                    @Override
                    public void onImageDownloaded(ImageView bitmapView, Bitmap bitmap) {
                        // A load that finishes after the row was rebound to another path, or to a
                        // thumbnail with a null tag, is dropped.
                        if (bitmapView.getTag() != null && bitmapView.getTag().equals(imagePath)) {
                            bitmapView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

        }
        return convertView;
    }

    static class ViewHolder {
        TextView file_count_tv;
        ImageView file_img;
        TextView file_name_tv;
        ImageView select_status_img;
    }

}
