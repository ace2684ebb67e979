/*
 * Stores resource records in one SQLite table through greenDAO. Each entity is one row with a Long
 * key and thirty-four more columns. On write, bindValues copies each field into the 1-based
 * statement parameter one above its property ordinal. On read, readEntity takes each field from
 * the cursor at offset plus that ordinal. Two string lists are stored as JSON text through
 * StringListConverter; the DAO holds its own converter instances, and they share one Gson. After
 * an insert, updateKeyAfterInsert copies SQLite's row id back into the entity, so later updates
 * and deletes can find the row by key.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ResourcesBean to t_resources with a Long key. Property ordinals, the CREATE TABLE order, bind
 * indexes and cursor offsets must agree.
 */
public class ResourcesBeanDao extends AbstractDao<ResourcesBean, Long> {

    /**
     * Both createTable and dropTable write this name out as a literal instead of using the
     * constant, so a rename has to change all three strings.
     */
    public static final String TABLENAME = "t_resources";

    /**
     * Properties of entity ResourcesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true flag, and maps to the _id column.
         * readKey and both readEntity methods read it at offset + 0, and both bindValues overloads
         * bind it at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * resourceType and subType are primitive ints, so they can never be null. Both bindValues
         * overloads bind them without a null check, and the schema declares their columns NOT
         * NULL.
         */
        public final static Property ResourceType = new Property(1, int.class, "resourceType", false, "RESOURCE_TYPE");
        public final static Property SubType = new Property(2, int.class, "subType", false, "SUB_TYPE");
        /**
         * From here on, each String property maps to a nullable TEXT column. A null field is left
         * unbound when writing, and a NULL column comes back as null through the isNull check when
         * reading.
         */
        public final static Property ContentId = new Property(3, String.class, "contentId", false, "CONTENT_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property ResSource = new Property(5, String.class, "resSource", false, "RES_SOURCE");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property ResId = new Property(8, String.class, "resId", false, "RES_ID");
        public final static Property UserId = new Property(9, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(10, String.class, "userName", false, "USER_NAME");
        public final static Property Format = new Property(11, String.class, "format", false, "FORMAT");
        public final static Property Type = new Property(12, String.class, "type", false, "TYPE");
        public final static Property FileExt = new Property(13, String.class, "fileExt", false, "FILE_EXT");
        /**
         * fileLength is a primitive long with a NOT NULL INTEGER column. Like the two int
         * properties, it is bound and read without any null check.
         */
        public final static Property FileLength = new Property(14, long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property FileMd5 = new Property(15, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property Fid = new Property(16, String.class, "fid", false, "FID");
        public final static Property SoruceUrl = new Property(17, String.class, "soruceUrl", false, "SORUCE_URL");
        /**
         * This property holds a List, but its column is TEXT and contains the JSON produced by
         * tagNameListConverter. Ordinal 18 gives bind index 19 and cursor offset + 18.
         */
        public final static Property TagNameList = new Property(18, List.class, "tagNameList", false, "TAG_NAME_LIST");
        /**
         * Stored the same way as TagNameList, through a separate converter instance. Ordinal 19
         * gives bind index 20 and cursor offset + 19.
         */
        public final static Property TagIdList = new Property(19, List.class, "tagIdList", false, "TAG_ID_LIST");
        /**
         * isFolder is a plain String property, so its text is stored and read back unchanged, with
         * no boolean conversion.
         */
        public final static Property IsFolder = new Property(20, String.class, "isFolder", false, "IS_FOLDER");
        public final static Property ParentId = new Property(21, String.class, "parentId", false, "PARENT_ID");
        public final static Property PrevUrl = new Property(22, String.class, "prevUrl", false, "PREV_URL");
        public final static Property DownUrl = new Property(23, String.class, "downUrl", false, "DOWN_URL");
        public final static Property PlayUrl = new Property(24, String.class, "playUrl", false, "PLAY_URL");
        public final static Property Html4Path = new Property(25, String.class, "html4Path", false, "HTML4_PATH");
        public final static Property ThumbnailUrl = new Property(26, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property ChapterId = new Property(27, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(28, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ResPreviewUrlPhone = new Property(29, String.class, "resPreviewUrlPhone", false, "RES_PREVIEW_URL_PHONE");
        public final static Property PlatformCode = new Property(30, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property ProductCode = new Property(31, String.class, "productCode", false, "PRODUCT_CODE");
        public final static Property ProductName = new Property(32, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property OrgId = new Property(33, String.class, "orgId", false, "ORG_ID");
        /**
         * 34 is the highest ordinal, so the table has 35 columns and the last bind index is 35. A
         * new property would need ordinal 35, a new last column in createTable, bind index 36,
         * cursor offset + 35, and a matching entity constructor argument.
         */
        public final static Property CourseId = new Property(34, String.class, "courseId", false, "COURSE_ID");
    }

    /**
     * There is one converter per list property. Neither has instance fields and both only call the
     * shared static Gson, so they convert identically.
     */
    private final StringListConverter tagNameListConverter = new StringListConverter();
    private final StringListConverter tagIdListConverter = new StringListConverter();

    /**
     * Builds the DAO from its table configuration alone and passes it to AbstractDao without a
     * DaoSession.
     */
    public ResourcesBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes both the table configuration and the owning DaoSession on to AbstractDao.
     */
    public ResourcesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The columns must follow the property ordinals: _id at position 0, then RESOURCE_TYPE
        // through COURSE_ID at positions 1 to 34. AUTOINCREMENT keeps SQLite from reusing the row
        // ids of deleted rows. The only NOT NULL columns are the three that back primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"t_resources\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RESOURCE_TYPE\" INTEGER NOT NULL ," + // 1: resourceType
                "\"SUB_TYPE\" INTEGER NOT NULL ," + // 2: subType
                "\"CONTENT_ID\" TEXT," + // 3: contentId
                "\"TITLE\" TEXT," + // 4: title
                "\"RES_SOURCE\" TEXT," + // 5: resSource
                "\"CREATE_TIME\" TEXT," + // 6: createTime
                "\"URL\" TEXT," + // 7: url
                "\"RES_ID\" TEXT," + // 8: resId
                "\"USER_ID\" TEXT," + // 9: userId
                "\"USER_NAME\" TEXT," + // 10: userName
                "\"FORMAT\" TEXT," + // 11: format
                "\"TYPE\" TEXT," + // 12: type
                "\"FILE_EXT\" TEXT," + // 13: fileExt
                "\"FILE_LENGTH\" INTEGER NOT NULL ," + // 14: fileLength
                "\"FILE_MD5\" TEXT," + // 15: fileMd5
                "\"FID\" TEXT," + // 16: fid
                "\"SORUCE_URL\" TEXT," + // 17: soruceUrl
                "\"TAG_NAME_LIST\" TEXT," + // 18: tagNameList
                "\"TAG_ID_LIST\" TEXT," + // 19: tagIdList
                "\"IS_FOLDER\" TEXT," + // 20: isFolder
                "\"PARENT_ID\" TEXT," + // 21: parentId
                "\"PREV_URL\" TEXT," + // 22: prevUrl
                "\"DOWN_URL\" TEXT," + // 23: downUrl
                "\"PLAY_URL\" TEXT," + // 24: playUrl
                "\"HTML4_PATH\" TEXT," + // 25: html4Path
                "\"THUMBNAIL_URL\" TEXT," + // 26: thumbnailUrl
                "\"CHAPTER_ID\" TEXT," + // 27: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 28: chapterName
                "\"RES_PREVIEW_URL_PHONE\" TEXT," + // 29: resPreviewUrlPhone
                "\"PLATFORM_CODE\" TEXT," + // 30: platformCode
                "\"PRODUCT_CODE\" TEXT," + // 31: productCode
                "\"PRODUCT_NAME\" TEXT," + // 32: productName
                "\"ORG_ID\" TEXT," + // 33: orgId
                "\"COURSE_ID\" TEXT);"); // 34: courseId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, a missing table is not an error. When it is false, the DROP
        // statement fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_resources\"";
        // Dropping the table also deletes every stored resource row. createTable only rebuilds the
        // empty schema.
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's statement wrapper. Each field goes to ordinal + 1 because SQLite
     * parameters start at 1; for example, title has ordinal 4 and binds at index 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourcesBean entity) {
        // Null fields are skipped, so clearing first leaves them NULL.
        stmt.clearBindings();

        // The boxed key is read once, so the null test and the bind see the same value.
        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            // An explicit non-null id is written as given, so inserting an entity whose id is
            // already in the table conflicts with the existing row.
            stmt.bindLong(1, id);
        }
        // The int is widened to long for bindLong. Since primitives cannot be null, the index is
        // always bound.
        stmt.bindLong(2, entity.getResourceType());
        stmt.bindLong(3, entity.getSubType());

        // A null String field is skipped, and because the bindings were cleared first its slot
        // stays NULL. An update therefore overwrites any earlier column value with NULL instead of
        // keeping it.
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(4, contentId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String resSource = entity.getResSource();
        if (resSource != null) {
            stmt.bindString(6, resSource);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }

        String resId = entity.getResId();
        if (resId != null) {
            stmt.bindString(9, resId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(11, userName);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(12, format);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(13, type);
        }

        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(14, fileExt);
        }
        // fileLength is always bound at index 15, so a length of 0 is stored as 0, never as NULL.
        stmt.bindLong(15, entity.getFileLength());

        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(16, fileMd5);
        }

        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(17, fid);
        }

        String soruceUrl = entity.getSoruceUrl();
        if (soruceUrl != null) {
            stmt.bindString(18, soruceUrl);
        }

        // A non-null list is turned into one JSON array string; for example, the list of "a" and
        // "b" becomes the text ["a","b"]. An empty list becomes [] rather than NULL, so it reads
        // back as an empty list.
        List<String> tagNameList = entity.getTagNameList();
        if (tagNameList != null) {
            stmt.bindString(19, tagNameListConverter.convertToDatabaseValue(tagNameList));
        }

        // Uses the same conversion as tagNameList, at index 20. A null list leaves the column
        // NULL, and it reads back as null.
        List<String> tagIdList = entity.getTagIdList();
        if (tagIdList != null) {
            stmt.bindString(20, tagIdListConverter.convertToDatabaseValue(tagIdList));
        }

        String isFolder = entity.getIsFolder();
        if (isFolder != null) {
            stmt.bindString(21, isFolder);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(22, parentId);
        }

        String prevUrl = entity.getPrevUrl();
        if (prevUrl != null) {
            stmt.bindString(23, prevUrl);
        }

        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(24, downUrl);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(25, playUrl);
        }

        String html4Path = entity.getHtml4Path();
        if (html4Path != null) {
            stmt.bindString(26, html4Path);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(27, thumbnailUrl);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(28, chapterId);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(29, chapterName);
        }

        String resPreviewUrlPhone = entity.getResPreviewUrlPhone();
        if (resPreviewUrlPhone != null) {
            stmt.bindString(30, resPreviewUrlPhone);
        }

        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(31, platformCode);
        }

        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(32, productCode);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(33, productName);
        }

        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(34, orgId);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            // courseId has ordinal 34 and fills the last parameter, index 35, which matches the 35
            // columns created in createTable.
            stmt.bindString(35, courseId);
        }
    }

    /**
     * Takes the raw Android SQLiteStatement instead of the wrapper. The two overloads must change
     * together, or inserts through the two statement types would store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourcesBean entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null key lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResourceType());
        stmt.bindLong(3, entity.getSubType());

        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(4, contentId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String resSource = entity.getResSource();
        if (resSource != null) {
            stmt.bindString(6, resSource);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }

        String resId = entity.getResId();
        if (resId != null) {
            stmt.bindString(9, resId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(11, userName);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(12, format);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(13, type);
        }

        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(14, fileExt);
        }
        stmt.bindLong(15, entity.getFileLength());

        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(16, fileMd5);
        }

        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(17, fid);
        }

        String soruceUrl = entity.getSoruceUrl();
        if (soruceUrl != null) {
            stmt.bindString(18, soruceUrl);
        }

        // This JSON must be something convertToEntityProperty can parse, because rows written by
        // either overload are read back through the same converter type.
        List<String> tagNameList = entity.getTagNameList();
        if (tagNameList != null) {
            stmt.bindString(19, tagNameListConverter.convertToDatabaseValue(tagNameList));
        }

        List<String> tagIdList = entity.getTagIdList();
        if (tagIdList != null) {
            stmt.bindString(20, tagIdListConverter.convertToDatabaseValue(tagIdList));
        }

        String isFolder = entity.getIsFolder();
        if (isFolder != null) {
            stmt.bindString(21, isFolder);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(22, parentId);
        }

        String prevUrl = entity.getPrevUrl();
        if (prevUrl != null) {
            stmt.bindString(23, prevUrl);
        }

        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(24, downUrl);
        }

        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(25, playUrl);
        }

        String html4Path = entity.getHtml4Path();
        if (html4Path != null) {
            stmt.bindString(26, html4Path);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(27, thumbnailUrl);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(28, chapterId);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(29, chapterName);
        }

        String resPreviewUrlPhone = entity.getResPreviewUrlPhone();
        if (resPreviewUrlPhone != null) {
            stmt.bindString(30, resPreviewUrlPhone);
        }

        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(31, platformCode);
        }

        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(32, productCode);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(33, productName);
        }

        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(34, orgId);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(35, courseId);
        }
    }

    /**
     * Reads only the key, without building an entity. The offset allows this table's columns to
     * start somewhere other than index 0 of the cursor row, and a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull test comes first, so a NULL column yields null instead of the number getLong
        // would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the cursor row. Table column i is read at offset + i; for example,
     * courseId (column 34) is read at offset + 34. The list columns pass through their converters
     * on the way in.
     */
    @Override
    public ResourcesBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor, which follows the column order.
        ResourcesBean entity = new ResourcesBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // resourceType
                cursor.getInt(offset + 2), // subType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // resSource
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // resId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userName
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // format
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // type
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fileExt
                cursor.getLong(offset + 14), // fileLength
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // fileMd5
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fid
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // soruceUrl
                cursor.isNull(offset + 18) ? null : tagNameListConverter.convertToEntityProperty(cursor.getString(offset + 18)), // tagNameList
                cursor.isNull(offset + 19) ? null : tagIdListConverter.convertToEntityProperty(cursor.getString(offset + 19)), // tagIdList
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // isFolder
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // parentId
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // prevUrl
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // downUrl
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // playUrl
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // html4Path
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // thumbnailUrl
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // chapterId
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // chapterName
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // resPreviewUrlPhone
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // platformCode
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // productCode
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // productName
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // orgId
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // courseId
        );
        // The returned object is new and not yet attached to anything. Attaching it, if needed, is
        // left to the calling greenDAO code.
        return entity;
    }

    /**
     * Refreshes an existing instance in place by overwriting every field from the current cursor
     * row. Any unsaved edits on the object are lost, and list fields are replaced with newly
     * parsed lists.
     */
    @Override
    public void readEntity(Cursor cursor, ResourcesBean entity, int offset) {
        // The key is overwritten too, so afterwards the object matches the row at this cursor
        // position, including its id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The two ints and fileLength are read without isNull checks. This relies on their NOT
        // NULL columns, which bindValues always fills.
        entity.setResourceType(cursor.getInt(offset + 1));
        entity.setSubType(cursor.getInt(offset + 2));
        entity.setContentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFormat(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFileExt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFileLength(cursor.getLong(offset + 14));
        entity.setFileMd5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSoruceUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // The stored JSON array is parsed back into a List<String>. If the text is malformed JSON,
        // Gson throws a JsonSyntaxException, so this column should only be written through the
        // converter.
        entity.setTagNameList(cursor.isNull(offset + 18) ? null : tagNameListConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setTagIdList(cursor.isNull(offset + 19) ? null : tagIdListConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setIsFolder(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setParentId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPrevUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDownUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPlayUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHtml4Path(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setThumbnailUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setChapterId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setChapterName(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setResPreviewUrlPhone(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPlatformCode(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setProductCode(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setProductName(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setOrgId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // This is the last column, offset + 34, matching the final constructor argument in the
        // two-argument readEntity.
        entity.setCourseId(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
    }

    /**
     * Called after an insert, with rowId being the row id SQLite assigned. For example, inserting
     * an entity with a null id into a never-used table gives row id 1, which is stored in the
     * entity and returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ResourcesBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key.
        entity.setId(rowId);
        // The same value is returned as the key, because the row id and _id are the same column.
        return rowId;
    }

    /**
     * Tolerates null: a null entity gives a null key instead of an exception.
     */
    @Override
    public Long getKey(ResourcesBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns true once the entity has an id, whether SQLite assigned it after an insert or the
     * caller set it. A new entity with a null id returns false.
     */
    @Override
    public boolean hasKey(ResourcesBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true fits the way this DAO writes into entities, through updateKeyAfterInsert and
     * the in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Stores a list of strings as one JSON array in a TEXT column.
     */
    public static class StringListConverter implements PropertyConverter<List<String>, String> {
        /**
         * One Gson instance serves every converter in the process. Gson instances are thread-safe,
         * so DAOs used from several threads can share it.
         */
        private static final Gson GSON = new Gson();

        /**
         * Turns column text back into a list. The null check covers callers that pass a NULL
         * column value straight to the converter.
         */
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            // The anonymous TypeToken subclass keeps the generic type List<String>, which a plain
            // class literal loses through erasure, so Gson knows the element type to build.
            return GSON.fromJson(databaseValue, new TypeToken<List<String>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            // A null list maps to null, which leaves the column NULL. Any other list, empty ones
            // included, becomes a JSON array string.
            return entityProperty == null ? null : GSON.toJson(entityProperty);
        }
    }

}
