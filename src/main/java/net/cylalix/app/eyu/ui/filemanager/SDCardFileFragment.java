/*
 * Lets the user pick files for FileManageActivity from a multiple-choice list. The fragment shares
 * files with the adapter. show refills that list either from one opened folder, with its parent
 * first as a ".." row, or from the files directly inside the dirs() folders. The selection lives
 * in FileManageActivity's static pathList, not in the list. Each tap on a file adds or removes its
 * path, up to limit, then posts the "FileManageActivity" event. show re-ticks the rows from
 * pathList after every refill.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import edu.whty.net.article.event.EventBusWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The folders and files of the storage, from its root: a tap opens a folder (".." goes up), or
 * selects or unselects a file for FileManageActivity (up to its limit) and tells it so.
 */
public class SDCardFileFragment extends Fragment {
    private final List<File> files = new ArrayList<>();
    /** The folder shown on the storage page. */
    private File folder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ListView list = new ListView(getActivity());
        final ArrayAdapter<File> adapter = new ArrayAdapter<File>(getActivity(), android.R.layout.simple_list_item_multiple_choice, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                File f = getItem(position);
                ((android.widget.TextView) v).setText(folder != null && f.equals(folder.getParentFile()) ? ".." : f.getName());
                return v;
            }
        };
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        // When dirs() is null the page opens the storage root; otherwise it lists the files of the
        // dirs() folders.
        show(list, dirs() == null ? new File(FileManageActivity.ROOT_PATH) : null);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Folders, the ".." parent row among them, open in place instead of toggling a
                // selection.
                if (files.get(position).isDirectory()) {
                    show(list, files.get(position));
                    return;
                }
                String path = files.get(position).getPath();
                if (FileManageActivity.pathList.contains(path)) {
                    FileManageActivity.pathList.remove(path);
                } else if (FileManageActivity.pathList.size() < FileManageActivity.limit) {
                    FileManageActivity.pathList.add(path);
                } else {
                    ((ListView) parent).setItemChecked(position, false);
                    ToastUtil.showToast(getActivity(), "最多选择" + FileManageActivity.limit + "个文件");
                }
                EventBusWrapper.post("FileManageActivity");
            }
        });
        return list;
    }

    /** Lists the folder's folders and files (the frequently used folders' files when null), ticking those selected. */
    private void show(ListView list, File open) {
        List<File> dirs = open == null ? dirs() : Collections.singletonList(open);
        files.clear();
        if (open != null) {
            folder = open;
            // Adds no ".." row at the root, so the user cannot climb above ROOT_PATH; the check
            // compares path strings, so the root must be opened with exactly ROOT_PATH.
            if (!open.getPath().equals(FileManageActivity.ROOT_PATH)) {
                files.add(open.getParentFile());
            }
        }
        for (File dir : dirs) {
            File[] in = dir.listFiles();
            // listFiles gives null for a folder that is absent or unreadable, so that folder adds
            // nothing.
            for (int i = 0; in != null && i < in.length; i++) {
                // The dirs() view takes only files; an opened folder shows its subfolders too.
                if (in[i].isFile() || open != null) {
                    files.add(in[i]);
                }
            }
        }
        ((ArrayAdapter) list.getAdapter()).notifyDataSetChanged();
        for (int i = 0; i < files.size(); i++) {
            list.setItemChecked(i, FileManageActivity.pathList.contains(files.get(i).getPath()));
        }
    }

    /** The folders whose files are listed; null on the storage page, which opens its root's folders. */
    protected List<File> dirs() {
        return null;
    }
}
