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
import java.util.List;

import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The files of the storage root. A tap selects or unselects a file for FileManageActivity (up to
 * its limit) and tells it so.
 */
public class SDCardFileFragment extends Fragment {
    private final List<File> files = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        for (File dir : dirs()) {
            File[] in = dir.listFiles();
            for (int i = 0; in != null && i < in.length; i++) {
                if (in[i].isFile()) {
                    files.add(in[i]);
                }
            }
        }
        final ArrayAdapter<File> adapter = new ArrayAdapter<File>(getActivity(), android.R.layout.simple_list_item_multiple_choice, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((android.widget.TextView) v).setText(getItem(position).getName());
                return v;
            }
        };
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    /** The folders listed. */
    protected List<File> dirs() {
        List<File> dirs = new ArrayList<>();
        dirs.add(new File(FileManageActivity.ROOT_PATH));
        return dirs;
    }
}
