/*
 * Collects the layers on screen in a list view into one flat list in row order, for accessibility
 * navigation. It reads the visible position range from the list controller and turns it into a
 * first and a last row number. It then walks the visible rows between them. Content rows give
 * their visible preview and thumbnail layers column by column, and header rows give their date and
 * location layers.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

import com.samsung.android.gear360manager.sgi.Header;
import com.samsung.android.gear360manager.sgi.ListRow;
import com.samsung.android.gear360manager.sgi.Thumbnail;
import com.samsung.android.gear360manager.sgi.controller.ListViewController;
import com.samsung.android.gear360manager.sgi.listview.ListView;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListAccessibilityManager {
    /**
     * Held weakly, so the manager does not keep the list view reachable; once the list view is
     * collected, the navigation list is null.
     */
    private WeakReference<ListView> mListView = null;

    public ListAccessibilityManager(WeakReference<ListView> listView) {
        mListView = listView;
    }

    public List<SGLayer> getAccessibilityNavigationList() {
        ListView listView = mListView.get();

        if (listView == null) {
            return null;
        }

        ListViewController controller = listView.getListController();

        final float startPosition = controller.getViewStartPosition();
        final float endPosition = controller.getViewEndPosition();

        int headerPosition = controller.getRowNumberByPosition(startPosition);
        int endPos = controller.getRowNumberByPosition(endPosition);

        // Also null when the range covers a single row, for example when start and end both map to
        // row 3.
        if (endPos <= headerPosition) {
            return null;
        }

        LinkedList<SGWidget> widgetItems = (LinkedList<SGWidget>) controller.getVisibleItems(0, -1);

        // The capacity is the row count and only sets the initial size; the list grows past it
        // because each row can add several layers.
        List<SGLayer> names = new ArrayList<>(endPos - headerPosition);
        for (SGWidget item : widgetItems) {
            ListRow row = (ListRow) item;
            int pos = row.getIndex();
            // Relies on items coming in ascending row order: rows before the first are skipped,
            // and the loop stops after the last row, which is itself included, so a first row of 2
            // and a last row of 5 take rows 2 to 5.
            if (pos < headerPosition) {
                continue;
            } else if (pos > endPos) {
                break;
            }
            if (row.isContent()) {
                int col = row.getColumnCount();
                for (int i = 0; i < col; i++) {
                    Thumbnail th = row.getThumbnail(i);
                    if (th != null) {
                        SGLayer pl = th.getPreviewLayer();
                        if (pl.getVisibility()) {
                            names.add(pl);
                        }
                        if (th.getVisibility()) {
                            names.add(th);
                        }
                    }
                }
            } else {
                Header header = row.getHeader();
                if (header != null) {
                    // The date layer is added without a null or visibility check, the location
                    // layer only when present.
                    SGLayer pl = header.getDateLayer();
                    names.add(pl);
                    pl = header.getLocationLayer();
                    if (pl != null) {
                        names.add(pl);
                    }
                }
            }
        }

        return names;
    }
}
