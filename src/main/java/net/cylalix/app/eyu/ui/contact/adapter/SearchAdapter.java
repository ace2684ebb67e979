/*
 * Renders a flat, mixed list of search hits as plain TextViews. In the caller's items, a one-digit
 * string marks a section header, any other string is the show-more or show-fewer row, and Contact,
 * Group and MessageHistoryItem entries show their names. The sections list holds the positions of
 * the header rows, which become the pinned view type for PinnedSectionListView. A tap on the more
 * row goes to the OnMoreClick listener, if one is set.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.entity.MessageHistoryItem;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * Search hits under their section headers ("1" contacts, "2" groups, "3" chat history), and the
 * row that shows more or fewer contacts.
 */
public class SearchAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Indexed by the header digit: "1" to "3" pick a label and index 0 is empty; a digit above 3
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] SECTIONS = {"", "联系人", "群组", "聊天记录"};
    private final Context context;
    private final List<Object> items;
    private final List<Integer> sections;

    public SearchAdapter(Context context, List<Object> items, List<Integer> sections, String keyWord) {
        this.context = context;
        this.items = items;
        this.sections = sections;
    }

    /** The search of the share picker; its type is not used here. */
    public SearchAdapter(Context context, List<Object> items, List<Integer> sections, String keyWord, int type) {
        this(context, items, sections, keyWord);
    }

    /** Told when the user asks for more hits. */
    public interface OnMoreClick {
        void onClick();
    }

    private OnMoreClick onMoreClick;

    public void setOnMoreClick(OnMoreClick onMoreClick) {
        this.onMoreClick = onMoreClick;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // sections must list exactly the header positions; for example, sections [0, 4] makes rows
        // 0 and 4 the pinned type 1 and every other row type 0.
        return sections.contains(position) ? 1 : 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        Object o = items.get(position);
        view.setPadding(24, 16, 24, 16);
        // Clears any listener left on a recycled more row, so a reused view that shows a hit or a
        // header does not call onMoreClick.
        view.setOnClickListener(null);
        view.setClickable(false);
        if (o instanceof Contact) {
            view.setText(((Contact) o).getName());
        } else if (o instanceof Group) {
            view.setText(((Group) o).getGroupName());
        } else if (o instanceof MessageHistoryItem) {
            view.setText(((MessageHistoryItem) o).name);
        } else if (String.valueOf(o).matches("\\d")) {
            view.setText(SECTIONS[Integer.parseInt(String.valueOf(o))]);
            view.setOnClickListener(null);
        } else {
            // 加载更多 / 收起: all the contacts found, or the first three
            view.setText(String.valueOf(o));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreClick != null) {
                        onMoreClick.onClick();
                    }
                }
            });
        }
        return view;
    }
}
