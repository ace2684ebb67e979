/*
 * Narrows the storage file list to two received-files folders under the storage root, chosen by
 * the "pos" argument.
 */
package net.cylalix.app.eyu.ui.filemanager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files received in the common apps: argument "pos" 0 all, 1 WeChat, 2 QQ.
 */
public class FrequenceUseFileFragment extends SDCardFileFragment {
    private static final String WX = "tencent/MicroMsg/Download";
    private static final String QQ = "tencent/QQfile_recv";

    @Override
    protected List<File> dirs() {
        // pos 1 keeps only WX and pos 2 only QQ; 0, a missing argument or any other value keeps
        // both.
        int pos = getArguments() == null ? 0 : getArguments().getInt("pos");
        List<File> dirs = new ArrayList<>();
        if (pos != 2) {
            dirs.add(new File(FileManageActivity.ROOT_PATH, WX));
        }
        if (pos != 1) {
            dirs.add(new File(FileManageActivity.ROOT_PATH, QQ));
        }
        return dirs;
    }
}
