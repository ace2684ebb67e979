/*
 * Base class for a control panel inflated from view_control. The panel has send, next and last
 * buttons, video and picture buttons, and a strip of page thumbnails backed by a ControlAdapter2.
 * Construction runs inflate, initView, the subclass hook setView and resetViewSize, in that order.
 * Each button click and page tap is forwarded to the OnControlListener if one is set. The page
 * strip takes turns with a compact "current/total" label: tapping the label shows the strip, and
 * setIndex or the initial setup shows the label again.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.adapter.ControlAdapter2;
import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;

public abstract class ControlView extends RelativeLayout {

    /**
     * Created in initView, so it is non-null once the constructor returns.
     */
    protected ControlAdapter2 mAdapter;

    private Context mContext;
    private View rootView;
    protected View layoutResource;
    protected TextView video;//视频
    protected TextView pic;//图片
    protected View resource;
    private View layoutPage;
    protected MenuViewItem send;
    protected MenuViewItem next;
    protected MenuViewItem last;
    protected RecyclerView listView;

    protected TextView tvPageIndex;//切换按钮

    private LinearLayoutManager linearLayoutManager;

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // init runs inside the superclass constructor, so a subclass's setView executes before
        // that subclass's own field initializers and constructor body.
        init();
    }

    public ControlView(Context context) {
        this(context, null);
    }

    public ControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_control, null);
        addView(rootView);

        initView();
        // setView runs after initView, so subclasses can already use the protected views and the
        // adapter.
        setView();
        resetViewSize();
    }

    /**
     * Receives the user actions from this panel; onIndex carries the adapter position of the
     * tapped page.
     */
    public interface OnControlListener {
        void onSend();

        void onVideo();

        void onPic();

        void onNext();

        void onLast();

        void onIndex(int index);

    }

    protected OnControlListener listener;

    public void setOnControlListener(OnControlListener l) {
        listener = l;
    }

    public abstract void setView();

    private final static String TAG = "ControlView";

    public void initView() {
        layoutResource = rootView.findViewById(R.id.layout_resource);
        video = (TextView) rootView.findViewById(R.id.btn_video);
        pic = (TextView) rootView.findViewById(R.id.btn_pic);
        layoutPage = rootView.findViewById(R.id.layout_page);
        send = (MenuViewItem) rootView.findViewById(R.id.btn_send);
        next = (MenuViewItem) rootView.findViewById(R.id.btn_nextpage);
        last = (MenuViewItem) rootView.findViewById(R.id.btn_lastpage);
        resource = rootView.findViewById(R.id.tv_res);
        listView = (RecyclerView) rootView.findViewById(R.id.hlv_pages);
        tvPageIndex = (TextView) rootView.findViewById(R.id.tv_pageindex);

        // Hidden only briefly; setListMode(false) at the end of this method makes the label
        // visible again.
        tvPageIndex.setVisibility(View.INVISIBLE);

        send.setVibratorAble(false);
        setVideoShow(false);
        setPicShow(false);
        resource.setVisibility(View.GONE);

        //初始化listView
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(linearLayoutManager);
        mAdapter = new ControlAdapter2(mContext);
        mAdapter.setCurColor("#4a6345");
        listView.setAdapter(mAdapter);
        //添加监听
        mAdapter.setOnItemClickListener(new ControlAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onIndex(position);
                }
            }
        });

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend();
                }
            }
        });

        video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideo();
                }
            }
        });
        pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPic();
                }
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        last.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLast();
                }
            }
        });

        tvPageIndex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setListMode(true);
            }
        });

        // Starts the label at page 1 of whatever count the freshly created adapter reports.
        tvPageIndex.setText("1" + "/" + mAdapter.getItemCount());

        setListMode(false);
    }

    protected void setBackGroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setPages(int size) {
        Log.d(TAG, "setPages: size=" + size);
        // Negative sizes are clamped to zero before reaching the adapter.
        int s = size < 0 ? 0 : size;
        mAdapter.setSize(s);
    }

    /**
     * 设置当前显示的index序号、
     *
     * @param index 当前翻到第几页
     */
    public void setIndex(int index) {
        Log.d(TAG, "setIndex: index=" + index);
        // Clamps to the last page: with 5 pages, an index of 9 becomes 4. With an empty adapter
        // the clamp gives -1, which the check below skips.
        if (index > (mAdapter.getItemCount() - 1)) {
            index = mAdapter.getItemCount() - 1;
        }

        if (index != -1) {
            mAdapter.setCurIndex(index);
            try {
                // These positions are only logged; the scroll below does not depend on them.
                int firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                Log.d(TAG, "setIndex: firstPosition=" + firstPosition + " lastPosition="
                        + lastPosition);

                // Offset from the list's start edge: half the screen width minus a scaled 50. This
                // places the selected page's leading edge a scaled 50 left of the screen's middle.
                int offSet = ViewUtil.getDisplayMetricsWidth(mContext) / 2 - ViewUtil.x(mContext,
                        50);
                linearLayoutManager.scrollToPositionWithOffset(index, offSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Selecting a page always collapses the strip back to the label.
            setListMode(false);

            // The addition happens before the string concatenation, so index 4 of 5 pages reads
            // "5/5".
            tvPageIndex.setText(index + 1 + "" + "/" + mAdapter.getItemCount());

        }
    }

    public void resetViewSize() {
        // Each cast must match the type of that view's parent in view_control; a mismatch throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutPage.getLayoutParams();
        lp.width = ViewUtil.y(mContext, 755);
        lp.height = ViewUtil.y(mContext, 644);
        lp.topMargin = ViewUtil.y(mContext, 37);
        layoutPage.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) next.getLayoutParams();
        lp1.width = ViewUtil.y(mContext, 320);
        lp1.height = ViewUtil.y(mContext, 320);
        next.setLayoutParams(lp1);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) send.getLayoutParams();
        lp2.width = ViewUtil.y(mContext, 178);
        lp2.height = ViewUtil.y(mContext, 160);
        lp2.leftMargin = ViewUtil.y(mContext, -16);
        send.setLayoutParams(lp2);
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) resource.getLayoutParams();
        lp3.width = ViewUtil.y(mContext, 160);
        lp3.height = ViewUtil.y(mContext, 160);
        lp3.rightMargin = ViewUtil.y(mContext, 40);
        resource.setLayoutParams(lp3);

        LinearLayout.LayoutParams lastlp = (LinearLayout.LayoutParams) last.getLayoutParams();
        lastlp.width = ViewUtil.y(mContext, 199);
        lastlp.height = ViewUtil.y(mContext, 176);
        lastlp.topMargin = ViewUtil.y(mContext, -6);
        last.setLayoutParams(lastlp);

        // These are design sizes that still go through ViewUtil.y before use; only leftMargin
        // below is already in pixels.
        int width = 160;
        int height = 160;
        int topMargin = 117;

        // Shared left margin for the video and picture buttons. If ViewUtil.y returned its
        // argument on a 1080-pixel-wide screen, this would be (1080 - 320) / 4 - 160 / 2 = 110.
        int leftMargin = (ViewUtil.getDisplayMetricsWidth(mContext) - ViewUtil.y(mContext, 320)) / 4 - ViewUtil.y(mContext, width) / 2;

        RelativeLayout.LayoutParams layoutResourceLayoutParams = (RelativeLayout.LayoutParams) layoutResource.getLayoutParams();
        layoutResourceLayoutParams.topMargin = ViewUtil.y(mContext, topMargin);
        layoutResource.setLayoutParams(layoutResourceLayoutParams);

        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) video.getLayoutParams();
        rlp.width = ViewUtil.y(mContext, width);
        rlp.height = ViewUtil.y(mContext, height);
        rlp.leftMargin = leftMargin;
        rlp.topMargin = 0;
        video.setLayoutParams(rlp);
        video.setTextSize(ViewUtil.font(mContext, 30));
        LinearLayout.LayoutParams rlp1 = (LinearLayout.LayoutParams) pic.getLayoutParams();
        rlp1.width = ViewUtil.y(mContext, width);
        rlp1.height = ViewUtil.y(mContext, height);
        rlp1.leftMargin = leftMargin;
        rlp1.bottomMargin = ViewUtil.y(mContext, 20);
        rlp1.topMargin = 0;
        pic.setLayoutParams(rlp1);
        pic.setTextSize(ViewUtil.font(mContext, 30));
        RelativeLayout.LayoutParams rlp4 = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        rlp4.height = ViewUtil.y(mContext, 100);
        listView.setLayoutParams(rlp4);

        RelativeLayout.LayoutParams rlp5 = (RelativeLayout.LayoutParams) tvPageIndex.getLayoutParams();
        rlp5.width = ViewUtil.y(mContext, 100);
        rlp5.height = ViewUtil.y(mContext, 60);
        tvPageIndex.setLayoutParams(rlp5);
        tvPageIndex.setTextSize(ViewUtil.font(mContext, 24));
    }

    /**
     * A disabled button also drops to half opacity, so the state can be seen as well as enforced;
     * setVideoShow follows the same rule.
     */
    public void setPicShow(boolean b) {
        if (b) {
            pic.setEnabled(true);
            pic.setAlpha(1.0f);
        } else {
            pic.setEnabled(false);
            pic.setAlpha(0.5f);
        }
    }

    public void setVideoShow(boolean b) {
        if (b) {
            video.setEnabled(true);
            video.setAlpha(1.0f);
        } else {
            video.setEnabled(false);
            video.setAlpha(0.5f);
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The strip and the label are never visible together: false shows the label, true shows the
     * strip. INVISIBLE keeps the hidden one's space in the layout.
     */
    private void setListMode(boolean b) {
        if (!b) {
            listView.setVisibility(View.INVISIBLE);
            tvPageIndex.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tvPageIndex.setVisibility(View.INVISIBLE);
        }
    }

}
