/*
 * Holds one cloud-storage entry, either a file or a folder, as a serializable list item that
 * mirrors the server's fields and derives display and access values from them. getFormat lazily
 * turns the extension into a format code and stores it in format. getFileExt and getResourceIcon
 * read that stored code, so their result can change once getFormat has run. getDownLoadFilePath
 * builds a local path from resId or title plus the extension, and isFileExists and
 * getVideoPlayerUrl check that path before falling back to remote addresses. getItemType reports 1
 * for folders and 2 for files, so a multi-type list can choose a layout per entry.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;

public class ResourcesBean implements Serializable, MultiItemEntity {
    /**
     * Java serialization checks this fixed value, so changing it makes instances serialized
     * earlier unreadable.
     */
    static final long serialVersionUID = -1L;
    private String contentId;//内容ID
    private String title;//文件名字
    private String resSource;// 顶级目录下创建和上传的是：user_source   精品资源于我:activeUrl(暂定)
    private String createTime;//创建时间
    private String url;//对应源文件地址
    private String resId;//云文件framework_tool_file.fid
    private String userId;//创建人的userId
    private String userName;//创建人的名字
    private String type;//格式
    private String fileExt;//云文件扩展名
    private long fileLength;//文件大小
    private String fileMd5;//云文件md5fframework_tool_fi1e.
    private String fid;
    private String soruceUrl;//自定义的路径
    private List<String> tagNameList;
    private List<String> tagIdList;
    /**
     * Only the exact string "0" marks a folder in isFolder(); null or any other value is treated
     * as a file.
     */
    private String isFolder;//是否是文件夹（0：是）
    private String parentId;//当前的目录ID(-1 是一级目录)
    private String prevUrl;//云文件预览地址。Niginx地址
    private String downUrl;// url字段缺省为下载地址
    private String playUrl;
    private String html4Path;
    /**
     * thumbnailUrl专指图片的缩略图
     */
    private String thumbnailUrl = "";

    private String chapterId;//学段Id
    private String chapterName;///学段名称

    private String resPreviewUrlPhone;//手机预览地址
    private String platformCode;//PF101精品课程、PF012精品资源
    private int resourceType = 0;//1:课件 资源类型: 2 : 视频, 3 : 音频, 4 : 图片， 5 : 文本
    private String productCode;//info.id
    private String productName;//info.title
    private boolean isExpanded = false;
    private String orgId;//机构id
    //请求参数
    private String courseId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResSource() {
        return resSource;
    }

    public void setResSource(String resSource) {
        this.resSource = resSource;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Filled by the setter, by the full constructor, or on demand by getFormat; a non-empty value
     * stored here is never recomputed from fileExt.
     */
    private String format;

    public String getFormat() {
        // Derivation runs only while format is empty, and the checks run in a fixed order, so an
        // extension accepted by more than one MediaUtils check gets the earliest code. For
        // example, if only isSupportAudio accepts "mp3", format becomes "FMT03".
        if (TextUtil.isEmpty(format)) {
            // Starting from "" means an unmatched or missing extension returns "" rather than
            // null. Because "" still counts as empty, the next call runs the checks again.
            format = "";
            if (!TextUtil.isEmpty(fileExt)) {
                if (MediaUtils.isSupportOffice(fileExt)) {
                    format = "FMT01";
                } else if (MediaUtils.isSupportPic(fileExt)) {
                    format = "FMT02";
                } else if (MediaUtils.isSupportAudio(fileExt)) {
                    format = "FMT03";
                } else if (MediaUtils.isSupportVideo(fileExt)) {
                    format = "FMT04";
                }

            }
        }

        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileExt() {

        // Any entry whose stored format is "FMT03" reports "mp3" whatever its real extension is.
        // This happens only after format has been set or derived. getDownLoadFilePath reads the
        // fileExt field directly, so the on-disk name keeps the real extension.
        if (!TextUtil.isEmpty(format) && format.equals("FMT03")) {
            return "mp3";
        }

        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public List<String> getTagNameList() {
        // The empty list is created once and stored, so callers can add tags to the returned list;
        // getTagIdList has no such default and can return null.
        if (tagNameList == null) {
            tagNameList = new ArrayList<String>();
        }
        return tagNameList;
    }

    public void setTagNameList(List<String> tagNameList) {
        this.tagNameList = tagNameList;
    }

    public List<String> getTagIdList() {
        return tagIdList;
    }

    public void setTagIdList(List<String> tagIdList) {
        this.tagIdList = tagIdList;
    }

    public String getSoruceUrl() {
        return soruceUrl;
    }

    public void setSoruceUrl(String soruceUrl) {
        this.soruceUrl = soruceUrl;
    }

    public String getThumbnailUrl() {

        return thumbnailUrl;
    }

    public String getImageThumbnailUrl() {
        // Falls back in three steps: thumbnailUrl, then downUrl, then the base download address
        // joined with resId. For example, with an empty thumbnailUrl, a null downUrl and resId
        // "42", the result is the base address followed by "42"; a null resId would append the
        // text "null".
        return TextUtil.isEmpty(thumbnailUrl) ? TextUtil.isEmpty(downUrl) ? HttpActions.NETDISK_FILEDOWNLOAD_URL + resId : downUrl : thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public ResourcesBean() {
    }

    public String getPrevUrl() {
        return prevUrl;
    }

    public void setPrevUrl(String prevUrl) {
        this.prevUrl = prevUrl;
    }

    public String getDownUrl() {
        // An empty stored downUrl is never returned; the result is the base download address plus
        // resId, with the same "null" text if resId is null.
        return TextUtil.isEmpty(downUrl) ? HttpActions.NETDISK_FILEDOWNLOAD_URL + resId : downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getHtml4Path() {
        return html4Path;
    }

    public void setHtml4Path(String html4Path) {
        this.html4Path = html4Path;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Copies every field except isExpanded and shareId; the two tag lists are kept as the same
     * references the caller passed in. A non-empty format given here stops getFormat from deriving
     * one.
     */
    public ResourcesBean(Long id, int resourceType, int subType, String contentId, String title, String resSource, String createTime,
                         String url, String resId, String userId, String userName, String format, String type,
                         String fileExt, long fileLength, String fileMd5, String fid, String soruceUrl, List<String> tagNameList,
                         List<String> tagIdList, String isFolder, String parentId, String prevUrl, String downUrl,
                         String playUrl, String html4Path, String thumbnailUrl, String chapterId, String chapterName,
                         String resPreviewUrlPhone, String platformCode, String productCode, String productName, String orgId
            , String courseId) {

        this.id = id;
        this.resourceType = resourceType;
        this.subType = subType;
        this.contentId = contentId;
        this.title = title;
        this.resSource = resSource;
        this.createTime = createTime;
        this.url = url;
        this.resId = resId;
        this.userId = userId;
        this.userName = userName;
        this.format = format;
        this.type = type;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.fileMd5 = fileMd5;
        this.fid = fid;
        this.soruceUrl = soruceUrl;
        this.tagNameList = tagNameList;
        this.tagIdList = tagIdList;
        this.isFolder = isFolder;
        this.parentId = parentId;
        this.prevUrl = prevUrl;
        this.downUrl = downUrl;
        this.playUrl = playUrl;
        this.html4Path = html4Path;
        this.thumbnailUrl = thumbnailUrl;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.resPreviewUrlPhone = resPreviewUrlPhone;
        this.platformCode = platformCode;
        this.productCode = productCode;
        this.productName = productName;
        this.orgId = orgId;
        this.courseId = courseId;
    }

    /**
     * Entries built from a Catalog are always folders, so getItemType returns 1. fileExt stays
     * null, which makes getResourceIcon pick the "other" icon and getFormat return "".
     */
    public ResourcesBean(Catalog item) {
        setIsFolder("0");
        setContentId(item.getContentId());
        setTitle(item.getFileName());
        setParentId(item.getParentCatalogId());
        setCreateTime(item.getCreateTime());
    }

    /**
     * Reads the format field, not getFormat(), so the audio, image and video codes take effect
     * only if format was already set or derived; otherwise the lower-cased extension decides.
     * Format is checked first, so fileExt "mp3" with format "FMT02" gets the image icon. A null or
     * empty fileExt always gives the "other" icon, and fileExt "PDF" with no format gives the pdf
     * icon.
     */
    public int getResourceIcon() {

        int id = R.drawable.icon_work_extra_audio;
        if (!TextUtils.isEmpty(fileExt)) {
            String file_ext = fileExt.toLowerCase();
            if ("FMT03".equals(format)) {//音频
                id = R.drawable.icon_work_extra_audio;
            } else if ("FMT02".equals(format)) {//图片
                id = R.drawable.icon_work_extra_image;
            } else if ("FMT04".equals(format)) {//视频
                id = R.drawable.icon_work_extra_video;
            } else if ("doc".equals(file_ext) || "docx".equals(file_ext)) {
                id = R.drawable.icon_work_extra_doc;
            } else if ("ppt".equals(file_ext) || "pptx".equals(file_ext)) {
                id = R.drawable.icon_work_extra_ppt;
            } else if ("xls".equals(file_ext) || "xlsx".equals(file_ext)) {
                id = R.drawable.icon_work_extra_xls;
            } else if ("mp3".equals(file_ext)) {
                id = R.drawable.icon_work_extra_audio;
            } else if ("mp4".equals(file_ext) || "avi".equals(file_ext)) {
                id = R.drawable.icon_work_extra_video;
            } else if ("pdf".equals(file_ext)) {
                id = R.drawable.icon_work_extra_pdf;
            } else if ("png".equals(file_ext) || "bmp".equals(file_ext) || "gif".equals(file_ext)
                    || "jpg".equals(file_ext) || "jpeg".equals(file_ext) || "image".equals(file_ext)) {
                id = R.drawable.icon_work_extra_image;
            } else if ("txt".equals(file_ext)) {
                id = R.drawable.icon_work_extra_txt;
            } else if ("html".equals(file_ext)) {
                id = R.drawable.icon_work_extra_html;
            } else if ("tir".equals(file_ext)) {
                id = R.drawable.icon_work_extra_courseware;
            } else if ("zip".equals(file_ext)) {
                id = R.drawable.icon_work_extra_zip;
            } else if ("url".equals(file_ext)) {
                id = R.drawable.icon_work_extra_link;
            } else {
                id = R.drawable.icon_work_extra_other;
            }
        } else {
            id = R.drawable.icon_work_extra_other;
        }
        return id;
    }

    /**
     * 文件下载路径
     *
     * @return
     */
    public String getDownLoadFilePath() {
        // resId is preferred as the file name, so entries sharing a resId share one local file.
        // For example, resId "a1" with fileExt "pdf" gives "a1.pdf" in the resources directory.
        // Without a resId the name is "fff" plus the title, so title "notes" with no extension
        // gives "fffnotes", and a null title gives "fffnull".
        String downPath;
        if (!TextUtils.isEmpty(resId)) {
            if (!TextUtils.isEmpty(fileExt)) {
                downPath = FileUtil.getResourcesFilePath() + File.separator +
                        resId + "." + fileExt;
            } else {
                downPath = FileUtil.getResourcesFilePath() + File.separator +
                        resId;
            }

        } else {
            if (!TextUtils.isEmpty(fileExt)) {
                downPath = FileUtil.getResourcesFilePath() + File.separator +
                        "fff" + title + "." + fileExt;
            } else {
                downPath = FileUtil.getResourcesFilePath() + File.separator +
                        "fff" + title;
            }
        }
        return downPath;
    }

    /**
     * 文件是否在本地已经存在
     *
     * @return
     */
    public boolean isFileExists() {
        // Checks the same path getDownLoadFilePath builds, so a changed resId, title or extension
        // points it at a different file. File.exists also returns true for a directory at that
        // path.
        String filePath = getDownLoadFilePath();
        File f1 = new File(filePath);
        if (f1.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getResPreviewUrlPhone() {
        return resPreviewUrlPhone;
    }

    public void setResPreviewUrlPhone(String resPreviewUrlPhone) {
        this.resPreviewUrlPhone = resPreviewUrlPhone;
    }

    public String getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(String isFolder) {
        this.isFolder = isFolder;
    }

    public boolean isFolder() {
        // "0".equals(...) is null-safe, so an entry whose isFolder was never set counts as a file.
        return "0".equals(isFolder);
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getItemType() {
        // These are the item view types given to the multi-item list adapter: folders report 1,
        // and every other entry, including one with a null isFolder, reports 2.
        return isFolder() ? 1 : 2;
    }

    public boolean isCollected() {//云文件是否收藏
        // Only a type of exactly "0" counts as collected; null, empty or any other value returns
        // false.
        if (EmptyUtils.isNotEmpty(type) && "0".equals(type)) {
            return true;
        }
        return false;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * subType and id are filled only by the full constructor or their setters; id is a boxed Long
     * and stays null on entries built any other way. shareId is set only through its setter.
     */
    private int subType;
    private Long id;//主键id
    private String shareId;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getVideoPlayerUrl() {
        // Chooses a source in a fixed order. A file already at the local download path comes
        // first, returned as its absolute path. Next comes resId itself when, after trimming, it
        // starts with "http"; it is returned as stored, spaces included. Then prevUrl if it is
        // non-empty, and last getDownUrl with its own fallback to the base address plus resId.
        File netDiskFile = new File(getDownLoadFilePath());

        if (netDiskFile.exists()) {
            return netDiskFile.getAbsolutePath();
        } else if (getResId() != null && getResId().trim().startsWith("http")) {//resId 本身可能就是地址
            return getResId();
        } else if (!TextUtils.isEmpty(getPrevUrl())) {
            return getPrevUrl();
        } else {
            return getDownUrl();
        }
    }
}
