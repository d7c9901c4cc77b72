/*
 * Keeps three shared stock lists as static LinkedLists of BlockInfo. The constructor parses the
 * default list from text, the user's selection is stored in the USRSTOCK data file, and a
 * newest-first history of at most 20 entries is stored in the RECENT file. Each file holds
 * fixed-size BlockInfo records back to back. Entries are matched by header through
 * AppConfig.findIndex, and each add, remove, toggle or move writes the list it changes back to its
 * file. The selection falls back to the default list whenever it would be left empty, as long as
 * there are defaults.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.DataFile;
import com.dorvetia.tzt.android.protocol.BlockInfo;

import java.io.IOException;
import java.util.LinkedList;

public class StockListManager {
    /**
     * Default list; the constructor clears and refills it.
     */
    public static LinkedList allStocks;
    /**
     * User's selection in display order; saved to USRSTOCK.
     */
    public static LinkedList selectedStocks;
    /**
     * History with the newest entry at index 0.
     */
    public static LinkedList recentStocks;
    public LinkedList items;

    static {
        StockListManager.allStocks = new LinkedList();
        StockListManager.selectedStocks = new LinkedList();
        StockListManager.recentStocks = new LinkedList();
    }

    /**
     * Parses entries separated by "|", each "name,type,code" with the type in hex; entries with
     * fewer than three fields are skipped. For example "A,1101,600000" gives name "A", header code
     * 0x1101 = 4353 and code "600000". It then loads the stored selection and history into the
     * static lists, which are not cleared first.
     */
    public StockListManager(final String text) {
        this.items = new LinkedList();
        StockListManager.allStocks.clear();
        final String[] entries = AppConfig.splitString(text, "|");
        for (int i = 0; i < entries.length; ++i) {
            final String[] fields = AppConfig.splitString(entries[i], ",");
            if (fields.length >= 3) {
                final BlockInfo info = new BlockInfo();
                info.code = fields[2];
                info.header.name = fields[0];
                info.header.code = (short)AppConfig.parseIntWithRadix(fields[1], 16, 4352);
                StockListManager.allStocks.add(info);
            }
        }
        loadStocks();
        loadRecent();
    }

    public static void loadStocks() {
        try {
            final DataFile file = new DataFile(DataFile.USRSTOCK, false);
            final byte[] all = file.readAll();
            file.close();
            // Only a non-empty file whose length is an exact multiple of the record size is read;
            // a file of three records gives count 3.
            if (all != null && all.length > 0 && all.length % BlockInfo.fixedSize() == 0) {
                final int count = all.length / BlockInfo.fixedSize();
                int offset = 0;
                for (int i = 0; i < count; ++i) {
                    if (offset >= all.length) {
                        break;
                    }
                    final BlockInfo info = new BlockInfo();
                    // parse returns the offset of the next record, or a negative value that stops
                    // the loop.
                    final int next = BlockInfo.parse(info, all, offset);
                    offset = next;
                    if (next < 0) {
                        break;
                    }
                    // addStock skips duplicates and rewrites the file after each addition.
                    addStock(info);
                }
            }
        }
        catch (IOException ex) {
            // unreadable storage leaves the list as it is
        }
        // fall back to the default list when nothing was stored
        if (StockListManager.selectedStocks.size() <= 0 && StockListManager.allStocks.size() > 0) {
            for (short i = 0; i < StockListManager.allStocks.size(); ++i) {
                addStock((BlockInfo) StockListManager.allStocks.get(i));
            }
        }
    }

    /**
     * Writes the whole selection in list order, one fixed-size record per entry. An empty
     * selection writes nothing, so the stored file keeps its old contents.
     */
    public static void saveStocks(final boolean flag) {
        try {
            if (StockListManager.selectedStocks.size() > 0) {
                final DataFile file = new DataFile(DataFile.USRSTOCK, true);
                final byte[] array = new byte[StockListManager.selectedStocks.size() * BlockInfo.fixedSize()];
                int offset = 0;
                for (int i = 0; i < StockListManager.selectedStocks.size(); ++i) {
                    System.arraycopy(((BlockInfo) StockListManager.selectedStocks.get(i)).toBytes(), 0, array, offset, BlockInfo.fixedSize());
                    offset += BlockInfo.fixedSize();
                }
                try {
                    file.writeBytes(array);
                } finally {
                    file.close();
                }
            }
        }
        catch (IOException ex) {
            // write failures are ignored
        }
    }

    /**
     * Returns true when info was already present (after showing a message) or has been appended
     * and saved; returns false only for null.
     */
    public static boolean addStock(final BlockInfo info) {
        boolean result = false;
        if (info != null) {
            if (AppConfig.findIndex(info.header, StockListManager.selectedStocks) >= 0) {
                TztActivityStack.showMessage("该股票已存在!");
                result = true;
            }
            else {
                StockListManager.selectedStocks.add(info);
                saveStocks(false);
                result = true;
            }
        }
        return result;
    }

    /**
     * Records are stored oldest first and addRecent pushes each one to the front, which restores
     * newest-first order: stored C, B, A becomes [A, B, C] again.
     */
    public static void loadRecent() {
        try {
            final DataFile file = new DataFile(DataFile.RECENT, false);
            final byte[] all = file.readAll();
            file.close();
            if (all != null && all.length > 0 && all.length % BlockInfo.fixedSize() == 0) {
                final int count = all.length / BlockInfo.fixedSize();
                int offset = 0;
                for (int i = 0; i < count; ++i) {
                    if (offset >= all.length) {
                        break;
                    }
                    final BlockInfo info = new BlockInfo();
                    final int next = BlockInfo.parse(info, all, offset);
                    offset = next;
                    if (next < 0) {
                        break;
                    }
                    addRecent(info);
                }
            }
        }
        catch (IOException ex) {
            // unreadable storage leaves the list as it is
        }
    }

    /**
     * Writes the history in reverse so that loadRecent can rebuild it by inserting at the front.
     * An empty history leaves the file untouched.
     */
    public static void saveRecent(final boolean flag) {
        try {
            if (StockListManager.recentStocks.size() > 0) {
                final DataFile file = new DataFile(DataFile.RECENT, true);
                if (StockListManager.recentStocks.size() > 0) {
                    final byte[] array = new byte[StockListManager.recentStocks.size() * BlockInfo.fixedSize()];
                    int offset = 0;
                    // stored oldest first
                    for (int i = StockListManager.recentStocks.size() - 1; i >= 0; --i) {
                        System.arraycopy(((BlockInfo) StockListManager.recentStocks.get(i)).toBytes(), 0, array, offset, BlockInfo.fixedSize());
                        offset += BlockInfo.fixedSize();
                    }
                    file.writeBytes(array);
                }
                file.close();
            }
        }
        catch (IOException ex) {
            // write failures are ignored
        }
    }

    /**
     * Returns false for null.
     */
    public static boolean containsStock(final BlockInfo info) {
        return info != null && AppConfig.findIndex(info.header, StockListManager.selectedStocks) >= 0;
    }

    /**
     * Replaces the selection with the default list, skipping any entry whose header matches one
     * already added. It saves the result and returns true every time.
     */
    static boolean resetSelection() {
        StockListManager.selectedStocks.clear();
        for (short i = 0; i < StockListManager.allStocks.size(); ++i) {
            final BlockInfo info = (BlockInfo) StockListManager.allStocks.get(i);
            if (AppConfig.findIndex(info.header, StockListManager.selectedStocks) < 0) {
                StockListManager.selectedStocks.add(info);
            }
        }
        saveStocks(false);
        return true;
    }

    /**
     * info must be non-null. Removing the last entry refills the selection from the defaults;
     * returns false when info is not in the selection.
     */
    public static boolean removeStock(final BlockInfo info) {
        final int index = AppConfig.findIndex(info.header, StockListManager.selectedStocks);
        boolean result;
        if (index >= 0) {
            StockListManager.selectedStocks.remove(index);
            if (StockListManager.selectedStocks.size() <= 0) {
                resetSelection();
            }
            else {
                saveStocks(false);
            }
            result = true;
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Leaves only the first default entry in the history. With no defaults the history is empty,
     * and saveRecent leaves the file as it was.
     */
    public static boolean refreshRecent() {
        StockListManager.recentStocks.clear();
        if (StockListManager.allStocks != null && StockListManager.allStocks.size() > 0) {
            final BlockInfo info = (BlockInfo) StockListManager.allStocks.get(0);
            if (info != null) {
                StockListManager.recentStocks.add(info);
            }
        }
        saveRecent(false);
        return true;
    }

    public static boolean addRecent(final BlockInfo info) {
        boolean result = false;
        // Rejects a null info, a header code of 0 and an empty code.
        if (info != null && info.header.code != 0 && info.getCode().length() > 0) {
            final int index = AppConfig.findIndex(info.header, StockListManager.recentStocks);
            // An existing match is moved to the front rather than added twice, and a 21st entry
            // pushes the oldest off the end.
            if (index >= 0) {
                StockListManager.recentStocks.remove(index);
            }
            StockListManager.recentStocks.add(0, info);
            if (StockListManager.recentStocks.size() > 20) {
                StockListManager.recentStocks.removeLast();
            }
            saveRecent(false);
            result = true;
        }
        return result;
    }

    /**
     * Refills the selection through addStock, which saves after each entry and shows a message for
     * any default whose header repeats an earlier one. The list is then saved once more.
     */
    public static void restoreSelection() {
        StockListManager.selectedStocks.clear();
        if (StockListManager.selectedStocks.size() <= 0 && StockListManager.allStocks.size() > 0) {
            for (short i = 0; i < StockListManager.allStocks.size(); ++i) {
                addStock((BlockInfo) StockListManager.allStocks.get(i));
            }
        }
        saveStocks(false);
    }

    /**
     * Removes info if it is selected and appends it otherwise; a selection left empty is refilled
     * from the defaults.
     */
    public static void toggleStock(final BlockInfo info) {
        if (info != null) {
            final int index = AppConfig.findIndex(info.header, StockListManager.selectedStocks);
            if (index >= 0) {
                StockListManager.selectedStocks.remove(index);
            }
            else {
                StockListManager.selectedStocks.add(info);
            }
            if (StockListManager.selectedStocks.size() <= 0) {
                resetSelection();
            }
            else {
                saveStocks(false);
            }
        }
    }

    /**
     * Swaps info with the entry before it. The first entry, or one not found, stays where it is,
     * and the list is saved either way.
     */
    public static void moveStockUp(final BlockInfo info) {
        if (info != null) {
            final int index = AppConfig.findIndex(info.header, StockListManager.selectedStocks);
            if (index > 0) {
                StockListManager.selectedStocks.remove(index);
                StockListManager.selectedStocks.add(index - 1, info);
            }
            saveStocks(false);
        }
    }

    /**
     * Swaps info with the entry after it. The last entry, or one not found, stays where it is, and
     * the list is saved either way.
     */
    public static void moveStockDown(final BlockInfo info) {
        if (info != null) {
            final int index = AppConfig.findIndex(info.header, StockListManager.selectedStocks);
            if (index >= 0 && index < StockListManager.selectedStocks.size() - 1) {
                StockListManager.selectedStocks.remove(index);
                StockListManager.selectedStocks.add(index + 1, info);
            }
            saveStocks(false);
        }
    }
}
