package com.dorvetia.tzt.android.chart;

/**
 * Row-major grid of LabelState cells, where cell (row, col) is cells[row*cols + col]. For example,
 * with 3 columns, cell (2, 1) is index 7.
 */
public class CellGrid implements Cloneable {

    public LabelState[] cells = null;		///< cell list
    public int rows = 0;						///< row count
    public int cols = 0;						///< column count
    public int capacity = 0;					///< number of allocated cells (kept for reuse)

    // get rows of cells
    public int getRows() { return rows; }

    /**
     * set cell with type and text
     * @param text string
     * @param type cell type or mark
     * @param row row id
     * @param col column id
     */
    public void setCellText(String text, int type, int row, int col) {
        // Null text, an unallocated grid or an out-of-range cell is ignored silently and nothing
        // is thrown.
        if( text != null && isAllocated() &&
                row >= 0 && col >= 0 && row < rows && col < cols )
        {
            cells[row*cols + col].updateText(text);
            cells[row*cols + col].index = type;
        }
    }

    // get cell's type id
    public int getType(int row, int col) {
        if( isAllocated() && row >= 0 && col >= 0 && row < rows && col < cols )
            return cells[row*cols + col].index;
        // -1 means no cell here; resize also writes -1 into reused cells.
        return -1;
    }

    // get text by row and column
    public String getText(int row, int col) {
        if( isAllocated() && row >= 0 && col >= 0 && row < rows && col < cols )
            return cells[row*cols + col].text;
        return null;
    }

    public void setCell(String text, int type, int row, int col){
        if( text != null && isAllocated() && row >= 0 && col >= 0 && row < rows && col < cols ){
            cells[row*cols + col].setText(text);
            cells[row*cols + col].index = type;
        }
    }

    // clear cell records
    public void clear() {
        cells = null;
        rows = 0;
        cols = 0;
        capacity = 0;
    }

    // clear one row, or all rows when the index is out of range
    public void clearRow(int index) {
        int x, from, to;
        if( !isAllocated() ) return;

        // Any index outside 0..rows-1, such as -1, clears every row.
        if( index < 0 || index >= rows ) {
            from = 0;
            to = rows;
        } else {
            from = index;
            to = index + 1;
        }
        for( x = from; x < to; ++x ) {
            for( int i = 0; i < cols; ++i )
                cells[x*cols + i].clear();
        }
    }

    // resize cell records, reusing the allocated cells when they are enough
    public void resize(int rows, int cols) {
        if( rows < 1 || cols < 1 ) return;
        // The array is kept when rows*cols fits in capacity, and capacity never shrinks here. For
        // example, allocate(10,10) then resize(5,4) keeps 100 cells and uses the first 20.
        if( rows * cols > capacity )
            allocate(rows, cols);
        else {
            this.rows = rows;
            this.cols = cols;
            // Only the first rows*cols cells are reset; cells past them keep their old contents.
            for( int i = 0; i < this.rows * this.cols; ++i ) {
                cells[i].text = "";
                cells[i].changed = false;
                cells[i].index = -1;
            }
        }
    }

    // to exam whether there is valid arrangment
    public boolean isAllocated() { return cells != null; }

    // move row data up and down
    public void moveRow(int index, boolean forward) {
        if( !isAllocated() ) return;

        // Rows are swapped by reference, not by copying text. Forward swaps with the row above,
        // which row 0 does not have.
        if( forward ) {
            if( index <= 0 ) return;
            for( int i = 0; i < cols; ++i ) {
                LabelState o = cells[index*cols + i];
                cells[index*cols + i] = cells[(index-1)*cols + i];
                cells[(index-1)*cols + i] = o;
            }
        } else {
            // Backward swaps with the row below, which the last row does not have.
            if( index > rows - 2 ) return;
            for( int i = 0; i < cols; ++i ) {
                LabelState o = cells[index*cols + i];
                cells[index*cols + i] = cells[(index+1)*cols + i];
                cells[(index+1)*cols + i] = o;
            }
        }
    }

    // allocate rows and columns
    public void allocate(int rows, int cols) {
        if( rows < 1 || cols < 1 )
            return;
        // clear() sets rows, cols and capacity to 0 before the new array is built.
        clear();
        this.cells = new LabelState[rows*cols];
        if( this.cells != null ) {
            for( int i = 0; i < this.cells.length; ++i )
                this.cells[i] = new LabelState();
            this.rows = rows;
            this.cols = cols;
            // capacity equals the array length, and resize compares against it.
            this.capacity = this.rows*this.cols;
        }
    }
}
