/*
 * Builds adapter order for a paged grid: each cell asks the transform for its item, and a cell
 * whose item lies past the data gets null, so the result always holds whole pages.
 */
package whh.gift;

import java.util.ArrayList;
import java.util.List;

/** Reorders a list for a paged horizontal grid; the last page is filled up with nulls. */
public class GridPagerUtils {
    public static <T> List<T> transformAndFillEmptyData(InvertRowColumnDataTransform transform, List<T> data) {
        int size = transform.pageSize();
        int pages = (data.size() + size - 1) / size;
        List<T> out = new ArrayList<>();
        for (int i = 0; i < pages * size; i++) {
            int src = transform.transform(i);
            // The nulls fall inside the last page, not at its end: with 4 columns and 2 rows and
            // 10 items, cell 9 asks for item 12 and gets null, while cell 10 gets item 9.
            out.add(src < data.size() ? data.get(src) : null);
        }
        return out;
    }
}
