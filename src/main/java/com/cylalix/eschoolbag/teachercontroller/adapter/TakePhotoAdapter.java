/*
 * Shows a grid or list of picture tiles built from a list of image paths, and appends one empty
 * entry as an add tile whenever fewer than 6 pictures are held. getView reuses item views through
 * a ViewHolder stored in the view's tag, and the holder decides per position whether to draw the
 * add icon or load the picture. addItem and deleteItem change the backing list without notifying,
 * so callers must call notifyDataSetChanged themselves.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TakePhotoAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Backing list of paths; an empty string marks the add tile rather than a real picture.
     */
    private List<String> picList;
    private LayoutInflater layoutInflater;

    public TakePhotoAdapter(Context context, List<String> showPics) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        setData(showPics);
    }

    /**
     * Replaces the contents with data plus the add tile when room remains, e.g. 2 paths give a
     * count of 3 with position 2 empty, while 6 paths give a count of 6 and no add tile.
     */
    public void setData(List<String> data) {
        if (data != null) {
            Log.d("TakePhotoAdapter", "setData: data.size=" + data.size());
        }
        if (picList == null) picList = new ArrayList<>();
        picList.clear();
        notifyDataSetChanged();
        picList.addAll(data);
        // 如果展示的图片小于最大数量，则添加一个空图片
        if (picList.size() < 6) picList.add("");

        notifyDataSetChanged();
    }

    /**
     * Appends after any existing add tile and does not notify the view.
     */
    public void addItem(String path) {
        picList.add(path);
    }

    /**
     * Removes by index, which may be the add tile, and does not notify the view.
     */
    public void deleteItem(int position) {
        picList.remove(position);
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflated only when no recycled view is offered; later calls reuse the holder stored
            // in the tag.
            convertView = layoutInflater.inflate(R.layout.item_take_photo, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.setData(position);

        return convertView;
    }

    /**
     * Holds the image view of one item so recycled views skip findViewById.
     */
    private class ViewHolder {
        ImageView ivPhoto;

        public ViewHolder(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            // The tile is made square, both sides set to the size ViewUtil.x returns for 260.
            int width = ViewUtil.x(mContext, 260);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPhoto.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            ivPhoto.setLayoutParams(layoutParams);
        }

        public void setData(int position) {
            Log.d("TakePhotoAdapter", "setData: position=" + position + " count=" + getCount());
            //清空缓存
            ivPhoto.setImageResource(0);
            ivPhoto.setBackgroundResource(0);

            // The square size is applied again on every bind, not only when the holder is built.
            int width = ViewUtil.x(mContext, 260);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPhoto.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            ivPhoto.setLayoutParams(layoutParams);

            //加载展示图
            String path = picList.get(position);
            // An empty path is the add tile and loads the add icon with fitCenter; any other path
            // loads that picture with centerCrop so it fills the square.
            if (TextUtils.isEmpty(path)) {
                Glide.with(mContext).load(R.drawable.ic_show_pic_add_normal).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.no_media)
                        .fitCenter()
                        .into(ivPhoto);
            } else {
                Glide.with(mContext).load(path).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.no_media)
                        .centerCrop()
                        .into(ivPhoto);
            }

        }
    }
}
