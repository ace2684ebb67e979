/*
 * Displays one gallery page. newInstance stores the URL and an optional default drawable id as
 * arguments, and onActivityCreated reads them and picks a loader by the URL's suffix. ".gif" URLs
 * load through Glide as animated GIFs with plain click and long-click listeners. Other URLs get a
 * zoomable attacher, whose tap closes the activity and whose long press opens a save sheet, and
 * load through Universal Image Loader unless the default drawable is chosen. Saving fetches the
 * bitmap again and writes it once as a JPEG named by the URL's MD5. Then, depending on the choice,
 * it adds the file to the media scanner, queues it for netdisk upload or opens contact selection.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UIHelper;
import net.cylalix.app.eyu.widget.ActionSheetforImagePreview;
import net.cylalix.app.eyu.widget.CostomPhtoViewAttacher;
import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

public class SpatialImagePreviewFragment extends Fragment {
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar mProgressBar;
    private MediaScannerConnection msc = null;
    private String filePath;
    /**
     * Set only in loadImageByImageLoader when the local drawable is shown. It suppresses the save
     * sheet and bitmap recycling for that page.
     */
    boolean useDefault;
    /**
     * Stays 0 when the arguments lack "defaultPic", and loadImageByImageLoader treats 0 as no
     * default.
     */
    private int defaultPic;
    private View root;

    public static Fragment newInstance(String url) {
        Fragment fragment = new SpatialImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newInstance(String url, int defaultPic) {
        Fragment fragment = new SpatialImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("defaultPic", defaultPic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        return inflater.inflate(R.layout.spatial_image_preview_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = (ImageView) view.findViewById(R.id.imgView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        root = view.findViewById(R.id.FrameLayout1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run before initUI, since initUI reads filePath. Both run after
        // onViewCreated has bound the views.
        initData();
        initUI();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this as pages enter and leave view, possibly before the views exist. GIF
        // pages have no attacher, so the null checks make them skip the zoom reset.
        if (!isVisibleToUser && mImageView != null && mAttacher != null) {
            // 由可见——>不可见时，重置大小
            mAttacher.reset();
        }
    }

    private void initData() {

        Bundle bundle = getArguments();
        // getInt returns 0 when the key is absent, as with the one-argument newInstance.
        filePath = bundle.getString("url");
        defaultPic = bundle.getInt("defaultPic");
    }

    private void initUI() {
        // The suffix check is exact and case-sensitive, so a URL ending in ".GIF" takes the
        // attacher branch.
        if (filePath.endsWith(".gif")) {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // GIF pages have no attacher, so a plain click closes the activity instead of
                    // a photo tap.
                    getActivity().finish();
                }
            });

            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    showSaveDialog(filePath);
                    return true;
                }
            });
            loadImageByGlide();
        } else {
            mAttacher = new CostomPhtoViewAttacher(mImageView, getActivity());
            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View arg0, float arg1, float arg2) {
                    getActivity().finish();
                    // Only this close path applies the fade transition.
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });

            mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    // Pages showing the local default drawable offer no save sheet.
                    if (!useDefault) {
                        showSaveDialog(filePath);
                    }
                    return true;
                }
            });
            loadImageByImageLoader();
        }
    }

    private void loadImageByGlide() {
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(filePath)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GifDrawable>() {
                    // Both callbacks return false so Glide still handles the result or error on
                    // the ImageView itself; they only hide the spinner.
                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target,
                                               boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mImageView);

    }

    private void loadImageByImageLoader() {
        // A URL of four characters or fewer with a positive drawable id shows the local drawable
        // and skips loading. With defaultPic 0, even a short URL goes to the loader.
        if (filePath.length() <= 4 && defaultPic > 0) {
            useDefault = true;
            mImageView.setImageResource(defaultPic);
        } else {
            ImageLoader.getInstance().displayImage(filePath, mImageView, EyuApplication.defaultOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Loader callbacks can arrive after the activity has closed, so UI
                            // work is skipped then.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            String message = null;
                            // Any failure type not listed here leaves message null.
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "下载错误";
                                    break;
                                case DECODING_ERROR:
                                    message = "图片无法显示";
                                    break;
                                case NETWORK_DENIED:
                                    message = "网络有问题，无法下载";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "图片太大无法显示";
                                    break;
                                case UNKNOWN:
                                    message = "未知的错误";
                                    break;
                            }
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            mProgressBar.setVisibility(View.GONE);
                            // Lets the attacher refresh for the image that was just set.
                            mAttacher.update();

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            mProgressBar.setVisibility(View.GONE);

                        }
                    });
        }
    }

    private void showSaveDialog(final String url) {
        ActionSheetforImagePreview.showSheet(getContext(), new ActionSheetforImagePreview.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                morepopupwindows(whichButton, url);
            }
        }, null);
    }

    /**
     * Maps sheet buttons 0, 1 and 2 to contact sharing, local save and netdisk; any other value
     * does nothing.
     */
    private void morepopupwindows(int whichButton, String resInfo) {
        switch (whichButton) {

            case 0:// 分享到联系人
                savePicture(resInfo, "contact");

                break;
            case 1:// 保存到手机
                savePicture(resInfo, "local");
                break;
            case 2:// 保存到网盘
                savePicture(resInfo, "netdisk");
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the bitmap through the image loader again rather than reading it from the ImageView.
     */
    private void savePicture(final String url, final String way) {
        ImageLoader.getInstance().loadImage(url, EyuApplication.defaultOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                UIHelper.showDialog(getActivity(), "正在保存...");

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                UIHelper.dismissdialog();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                UIHelper.dismissdialog();

                try {
                    String take_photo_save_path = FileUtil.BASEPATH + "/";
                    File filedir = new File(take_photo_save_path);
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    // Naming the file by the URL's MD5 maps the same URL to the same file, and an
                    // existing file is reused without re-encoding. For example, saving one image
                    // twice writes it only once.
                    String filename = MD5.getMD5String(url) + ".jpg";
                    String photo_name_path = take_photo_save_path + filename;
                    File locafile = new File(photo_name_path);
                    boolean isFileExit = locafile.exists();
                    if (!isFileExit) {
                        FileOutputStream fos = new FileOutputStream(photo_name_path);
                        try {
                            // The finally block closes the stream even if compression throws, and
                            // the outer catch then shows the failure toast.
                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    }

                    // Failures in the follow-up action are only logged, so the failure toast
                    // reports only errors in writing the file.
                    try {
                        if (way.equals("local")) {
                            Toast.makeText(getActivity(), "已保存到手机", Toast.LENGTH_SHORT).show();
                            // The media scan broadcast is what makes other apps' image listings
                            // show the new file.
                            scanPhoto(getActivity(), photo_name_path);

                        } else if (way.equals("netdisk")) {
                            NetdiskUploadManager.instance().addUploadFile(new File(photo_name_path));

                            ToastUtil.showToast(getActivity(), "正在收藏...");
                        } else if (way.equals("contact")) {
                            Intent intent = new Intent(getActivity(), ChooseContactActivity.class);
                            intent.putExtra("imageUri", photo_name_path);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        Log.i("eee", e.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

        });

    }

    private static void scanPhoto(Context ctx, String imgFileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onDestroy() {

        recycleImageView();
        super.onDestroy();
    }

    private void recycleImageView() {
        // Skipped when the local resource drawable is shown.
        if (!useDefault) {
            Drawable d = mImageView.getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                bmp.recycle();
            }
            // After the recycle, the drawable is cleared from the view and its callback is
            // dropped, so the drawable no longer refers back to the view.
            mImageView.setImageBitmap(null);
            if (d != null) {
                d.setCallback(null);
            }
        }
    }

    /**
     * Called by the activity's setBackgroundColor. root is bound only after onViewCreated has run.
     */
    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
        Log.d("imgpreview", "root======" + color);
    }
}
