/*
 * Holds a page's column and row counts; transform works inside one page and keeps its page number,
 * so no item moves to another page.
 */
package whh.gift;

/**
 * Maps a cell of a horizontal grid (filled column by column, rows = span count) to the item that
 * should show there so that each page reads row by row.
 */
public class InvertRowColumnDataTransform {
    public final int column;
    public final int row;

    public InvertRowColumnDataTransform(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public int pageSize() {
        return column * row;
    }

    public int transform(int position) {
        int page = position / pageSize(), k = position % pageSize();
        // With 4 columns and 2 rows, cell k of a page sits in column k / 2 and row k % 2 and gets
        // item row * 4 + column: cell 1 shows item 4, cell 2 item 1 and cell 7 item 7.
        return page * pageSize() + (k % row) * column + k / row;
    }
}
