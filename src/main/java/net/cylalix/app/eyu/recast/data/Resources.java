/*
 * Holds constant codes for resource categories, list tabs and formats, plus static helpers used by
 * resource screens. addCollectTag turns a title into styled text that ends in a tag icon.
 * getResourceIcon picks a drawable for a file extension. Four launchers start a picker screen
 * through an implicit intent, and all share one shape: a limit of 9, the user id, and either the
 * chapter id and name or the parent catalog id, put into extras before startActivity.
 */
package net.cylalix.app.eyu.recast.data;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import net.cylalix.app.eyu.R;

public class Resources {
    /**
     * 网盘资源
     */
    public static final int RESOURCE_TYPR_NETDISK = 0;
    /**
     * 我的教材资源
     */
    public static final int RESOURCE_TYPR_MY_TEXTBOOK = 1;
    /**
     * 共享资源
     */
    public static final int RESOURCE_TYPR_SHARE = 2;
    /**
     * 精品资源
     */
    public static final int RESOURCE_TYPR_BOUTIQUE = 3;
    /**
     * 省级资源
     */
    public static final int RESOURCE_TYPR_PROVINCIAL = 4;

    //最近使用是0
    public static final int SUB_TYPR_RECENT = 0;
    //我的资源是1
    public static final int SUB_TYPR_MY_RESOURCE = 1;

    /**
     * Format codes are compared as plain strings; getResourceIcon does not use them and works on
     * file extensions instead.
     */
    public static final String FORMAT_OFFICE = "FMT01";
    public static final String FORMAT_IMAGE = "FMT02";
    public static final String FORMAT_AUDIO = "FMT03";
    public static final String FORMAT_VIDEO = "FMT04";
    public static final String FORMAT_ANIMATION = "FMT05";
    public static final String FORMAT_OTHER = "FMT06";
    public static final String FORMAT_ZIP = "FMT07";
    /**
     * Unlike the other format codes this one does not follow the FMT pattern, so a check by prefix
     * would not match it.
     */
    public static final String FORMAT_URL = "0";

    /**
     * Returns text that ends with the collect_tag drawable aligned to the text baseline; a null
     * text becomes "null" by Java string concatenation before the tag is added.
     */
    public static CharSequence addCollectTag(Context context, String text) {
        ImageSpan imgSpan = new ImageSpan(context, R.drawable.collect_tag,
                ImageSpan.ALIGN_BASELINE);
        // Two spaces are appended: the first keeps a gap after the text and the second is drawn on
        // screen as the icon.
        text += "  ";
        final int strLength = text.length();
        SpannableString sp = new SpannableString(text);
        // The span covers only the last character; for "abc" the text becomes "abc  " of length 5
        // and the icon sits on index 4.
        sp.setSpan(imgSpan, strLength - 1, strLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The subsequence spans the whole string, so the result is the full spanned text with its
        // span kept.
        return sp.subSequence(0, strLength);
    }

    /**
     * Compares the extension without a leading dot, so ".pdf" falls through to the default icon;
     * matching ignores case, so "DOCX" gives the doc icon.
     */
    public static int getResourceIcon(String extension) {
        // Default for a null or unlisted extension, such as "rar".
        int resourceIcon = R.drawable.icon_work_extra_other;
        if (extension != null) {
            final String file_ext = extension.toLowerCase();
            if (file_ext.equals("doc") || file_ext.equals("docx")) {
                resourceIcon = R.drawable.icon_work_extra_doc;
            } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
                resourceIcon = R.drawable.icon_work_extra_ppt;
            } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
                resourceIcon = R.drawable.icon_work_extra_xls;
            } else if (file_ext.equals("mp3")) {
                resourceIcon = R.drawable.icon_work_extra_audio;
            } else if (file_ext.equals("mp4") || file_ext.equals("avi")) {
                resourceIcon = R.drawable.icon_work_extra_video;
            } else if (file_ext.equals("pdf")) {
                resourceIcon = R.drawable.icon_work_extra_pdf;
            } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg") ||
                    file_ext.equals("jpeg") || file_ext.equals("image")) {
                resourceIcon = R.drawable.icon_work_extra_image;
            } else if (file_ext.equals("txt")) {
                resourceIcon = R.drawable.icon_work_extra_txt;
            } else if (file_ext.equals("html")) {
                resourceIcon = R.drawable.icon_work_extra_html;
            } else if (file_ext.equals("tir")) {
                resourceIcon = R.drawable.icon_work_extra_courseware;
            } else if (file_ext.equals("url")) {
                resourceIcon = R.drawable.icon_work_extra_link;
            } else if (file_ext.equals("zip")) {
                resourceIcon = R.drawable.icon_work_extra_zip;
            }
        }

        return resourceIcon;
    }

    /**
     * 打开自定义图片选择界面
     *
     * @param context context
     */
    public static void openCustomGalleryFromTextbookRes(Context context, String unserId, String courseChapterId, String courseChapterName) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng");
        // At most 9 items may be picked, and the user id travels under the extra key "UserId". If
        // no activity handles this action, startActivity throws ActivityNotFoundException.
        intent.putExtra("limit", 9);
        intent.putExtra("UserId", unserId);
        intent.putExtra("courseChapterId", courseChapterId);
        intent.putExtra("courseChapterName", courseChapterName);
        context.startActivity(intent);
    }

    /**
     * 打开自定义视频选择界面
     *
     * @param context context
     */
    public static void openVideoChooseFromTextbookRes(Context context, String unserId, String courseChapterId, String courseChapterName) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng");
        intent.putExtra("limit", 9);
        intent.putExtra("UserId", unserId);
        intent.putExtra("courseChapterId", courseChapterId);
        intent.putExtra("courseChapterName", courseChapterName);
        context.startActivity(intent);
    }

    /**
     * 打开自定义图片选择界面
     *
     * @param context context
     */
    public static void openCustomGalleryFromNetdiskRes(Context context, String unserId, String parentCatalogId) {
        // Same as the textbook launcher, but it names the destination by the parent catalog id
        // instead of a chapter id and name.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng");
        intent.putExtra("limit", 9);
        intent.putExtra("UserId", unserId);
        intent.putExtra("parentCatalogId", parentCatalogId);
        context.startActivity(intent);
    }

    /**
     * 打开自定义视频选择界面
     *
     * @param context context
     */
    public static void openVideoChooseFromNetdiskRes(Context context, String unserId, String parentCatalogId) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng");
        intent.putExtra("limit", 9);
        intent.putExtra("UserId", unserId);
        intent.putExtra("parentCatalogId", parentCatalogId);
        context.startActivity(intent);
    }
}
