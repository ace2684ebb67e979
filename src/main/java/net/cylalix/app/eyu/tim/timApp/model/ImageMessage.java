/*
 * Wraps an image chat message for display, saving and full-screen viewing. A message is either
 * received from the SDK or built here from a local file path for sending. While sending, the
 * bubble shows a preview decoded from the local file at roughly thumbSize; once sent, the SDK
 * thumbnail is read from the cache or downloaded into it before display, and tapping the bubble
 * opens a viewer over nearby images of the conversation. Thumbnails are cached under the bare
 * uuid, while save stores the original under uuid plus ".jpg", so the two never collide.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DensityUtil;

public class ImageMessage extends Message {
    private boolean isDownloading;
    private static final String TAG = "ImageMessage";
    /**
     * Target edge length in pixels for previews and thumbnails: 130dp converted with the app's
     * display density.
     */
    private int thumbSize = DensityUtil.dp2px(EyuApplication.I, 130);

    /**
     * 将要发送的消息
     *
     * @param message
     */
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 将要发送的消息
     *
     * @param path
     */
    public ImageMessage(String path, boolean ori) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 is used when the original image is requested; otherwise level 1.
        elem.setLevel(ori ? 0 : 1);
        message.addElement(elem);
    }

    /**
     * 将要发送的消息
     *
     * @param path
     */
    public ImageMessage(String path) {
        this(path, false);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        // A revoked message shows its revoke notice instead of the image, so nothing below runs.
        if(checkRevoke(viewHolder)) return;

        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Only Sending and SendSucc add an image; any other status leaves the bubble empty and
        // only updates the status view.
        switch (message.status()) {
            case Sending:
                //预览图
                ImageView imageView = new ImageView(EyuApplication.I);
                imageView.setImageBitmap(getThumb(elem.getPath()));//预览显示
                clearView(viewHolder);
                getBubbleView(viewHolder).addView(imageView);
                break;
            case SendSucc:
                //展示缩略图
                for (final TIMImage image : elem.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {
                        final String uuid = image.getUuid();
                        if (FileUtil.isCacheFileExist(uuid)) {
                            showThumb(viewHolder, uuid);
                        } else {
                            // The download is asynchronous and writes into the same cache path
                            // checked above, so later binds of this message find the file and show
                            // it synchronously.
                            image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.e(TAG, "getImage failed. code: " + i + " errmsg: " + s);
                                }

                                @Override
                                public void onSuccess() {
                                    // the row may show another message by now
                                    if (viewHolder.systemMessage.getTag(R.id.systemMessage) != ImageMessage.this) return;
                                    showThumb(viewHolder, uuid);
                                }
                            });
                        }
                    }

                    if (image.getType() == TIMImageType.Original) {
                        //原图
                        final String uuid = image.getUuid();
                        // The listener is set once per Original entry; tapping opens the viewer
                        // with this image and its neighbours.
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showImageDetail(context, image);
                            }
                        });
                    }
                }
                break;
        }
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder viewHolder, final Context context) {
        // Unlike the ChatAdapter overload, this one does not call clearView before adding views.
        if(checkRevoke(viewHolder)) return;

        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        switch (message.status()) {
            case Sending:
                //预览图
                ImageView imageView = new ImageView(EyuApplication.I);
                imageView.setImageBitmap(getThumb(elem.getPath()));//预览显示
                getBubbleView(viewHolder).addView(imageView);
                break;
            case SendSucc:
                //展示缩略图
                for (final TIMImage image : elem.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {
                        final String uuid = image.getUuid();
                        if (FileUtil.isCacheFileExist(uuid)) {
                            showThumb(viewHolder, uuid);
                        } else {
                            image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.e(TAG, "getImage failed. code: " + i + " errmsg: " + s);
                                }

                                @Override
                                public void onSuccess() {
                                    // The row may be rebound before the download finishes, so the
                                    // thumb is added only while the tag still refers to this
                                    // message.
                                    if (viewHolder.getView(R.id.systemMessage).getTag(R.id.systemMessage) != ImageMessage.this) return;
                                    showThumb(viewHolder, uuid);
                                }
                            });
                        }
                    }

                    if (image.getType() == TIMImageType.Original) {
                        //原图
                        final String uuid = image.getUuid();
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showImageDetail(context, image);
                            }
                        });
                    }
                }
                break;
        }
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        // A revoke summary, when present, replaces the generic image summary.
        String summary = revokeSummary != null ? revokeSummary :
                EyuApplication.I.getString(R.string.summary_image);
        return summary;
    }

    @Override
    public void save() {
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for (final TIMImage timImage : e.getImageList()) {
            // Only the Original image is saved; thumbnails and other sizes are skipped.
            if (timImage.getType() != TIMImageType.Original) continue;
            String uuid = timImage.getUuid();
            if (FileUtil.isCacheFileExist(uuid + ".jpg")) {
                Toast.makeText(EyuApplication.I, EyuApplication.I.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                // When the file is already cached the user is told so and the loop stops without
                // downloading.
                break;
            }

            timImage.getImage(FileUtil.getCacheFilePath(uuid + ".jpg"), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "getFile failed. code: " + i + " errmsg: " + s);
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(EyuApplication.I, EyuApplication.I.getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Decodes a local image at a reduced size close to thumbSize and applies its EXIF rotation;
     * returns null if the file cannot be decoded.
     */
    private Bitmap getThumb(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode reads only the dimensions, so no pixel memory is allocated yet.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int w = opt.outWidth;
        int h = opt.outHeight;
        int newW;
        int newH;
        // The longer side is fitted to thumbSize and the shorter side keeps the aspect ratio, e.g.
        // 4000x3000 with thumbSize 390 gives 390x292.
        if (w > h) {
            newW = thumbSize;
            newH = newW * h / w;
        } else {
            newH = thumbSize;
            newW = newH * w / h;
        }
        int wid = 1;
        int hig = 1;
        // Halves both sides while the halved image would still exceed the target on both axes. For
        // 4000x3000 and a 390x292 target it stops after 4000→2000→1000→500, giving a sample size
        // of 8 and a decoded size of about 500x375.
        while (h / 2 > newH && w / 2 > newW) {
            w /= 2;
            h /= 2;
            wid *= 2;
            hig *= 2;
        }
        // wid and hig are doubled together, so the sample size equals both.
        int sample = wid > hig ? hig : wid;
        Bitmap bitmap = null;
        try {
            opt.inSampleSize = sample;
            opt.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            bitmap = BitmapFactory.decodeFile(path, opt);
            if (bitmap == null) return null;
            // If reading EXIF throws, the catch returns the already decoded bitmap without
            // rotation.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only 90, 180 and 270 degree EXIF orientations are applied. Any other value leaves the
            // matrix as identity.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // 如果有旋转角度，需要改变bitmap再展示
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Takes either holder type and picks the matching getBubbleView overload; nothing is added if
     * the cached file cannot be decoded.
     */
    private void showThumb(Object viewHolder, String uuid) {
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(uuid));
        if (bitmap != null) {
            ImageView imageView = new ImageView(EyuApplication.I);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int distance = Math.min(w, h);
            // When the shorter side is below thumbSize, the view is sized so the shorter side
            // becomes thumbSize with the aspect ratio kept, e.g. 120x200 with thumbSize 390
            // becomes 390x650. Larger bitmaps keep default layout params.
            if (distance < thumbSize) {//预览图小于预览尺寸，则适当放大
                if (w >= h) {
                    RelativeLayout.LayoutParams imgParams =
                            new RelativeLayout.LayoutParams((int) (w / (h * 1.0) * thumbSize), thumbSize);
                    imageView.setLayoutParams(imgParams);
                } else {
                    RelativeLayout.LayoutParams imgParams =
                            new RelativeLayout.LayoutParams(thumbSize, (int) (h / (w * 1.0) * thumbSize));
                    imageView.setLayoutParams(imgParams);
                }
            }
            imageView.setImageBitmap(bitmap);
            if(viewHolder instanceof ChatAdapter.ViewHolder) {
                getBubbleView((ChatAdapter.ViewHolder) viewHolder).addView(imageView);
            }else{
                getBubbleView((BaseViewHolder) viewHolder).addView(imageView);
            }
        }
    }

    private void setImageEvent(ChatAdapter.ViewHolder viewHolder, final String uuid, final Context context) {
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



    /**
     * Builds the list of image URLs for the full-screen viewer from up to 10 locally stored
     * messages of this conversation, anchored at this message, and opens it at the clicked image.
     */
    private void showImageDetail(Context context, TIMImage image) {
        TIMConversation conversation = message.getConversation();
        TIMConversationExt convExt = new TIMConversationExt(conversation);
        // Failure only logs; the viewer is not opened.
        convExt.getLocalMessage(10, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.d("QalService", "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                //获取消息成功
                if (msgs == null) {
                    msgs = new ArrayList<>();
                }
                ImagePackage pac = new ImagePackage();
                List<String> urls = new ArrayList<>();

                for (TIMMessage msg : msgs) {
                    if (msg.getElementCount() > 0) {
                        for (int i = 0; i < msg.getElementCount(); ++i) {
                            TIMElem elem = msg.getElement(i);
                            if (elem instanceof TIMImageElem) {
                                TIMImageElem image1 = ((TIMImageElem) elem);
                                /*获取图片信息*/
                                List<TIMImage> imgs = image1.getImageList();
                                // Only the first image of each element is inspected, and it is
                                // collected only when it is the Original.
                                TIMImage img = imgs.get(0);
                                if (img.getType() == TIMImageType.Original) {
                                    urls.add(img.getUrl());
                                }
                            }
                        }
                    }
                }
                if (image != null) {
                    if (image.getUrl() != null && image.getUrl().length() > 0) {
                        // The clicked image is put first and the list is then reversed, so it ends
                        // up last. For collected [A, B] and clicked C: [C, A, B] becomes [B, A,
                        // C], and position 2 points at C.
                        urls.add(0, image.getUrl());
                    }
                }
                Collections.reverse(urls);
                pac.setUrls(urls);
                // If the clicked image has no URL, this position points at the first URL collected
                // from the local messages instead.
                int position = urls.size() - 1;
                WorkExtraUtil.openPic(context, pac, position);
            }

        });

    }


    private void navToImageview(TIMImage image, Context context) {
        if (image != null) {
            if (image.getUrl() != null && image.getUrl().length() > 0) {
                int position = 0;
                ImagePackage pac = new ImagePackage();
                List<String> urls = new ArrayList<>();
                urls.add(image.getUrl());
                pac.setUrls(urls);
                WorkExtraUtil.openPic(context, pac, position);
            }
        }
    }
}
