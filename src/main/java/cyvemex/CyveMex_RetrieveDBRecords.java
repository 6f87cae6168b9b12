/*
 * Reads every row of the shared result set CyveMex_JFrame.rs on a SwingWorker background thread
 * and formats each row's columns into fixed-width text. It then passes the pieces to the event
 * thread, which appends them to the GUI list models and the text area. getFullDB clears those
 * models when clickedList is "none", sets swFinished to false and starts the worker. Each row's
 * column values pass through static fields of CyveMex_JFrame, so after the loop those fields hold
 * the last row read. done() later copies that row into the song maintenance fields through
 * fillSMfield. The static start and end timestamps bracket the read, fill and finish phases for
 * timeDiff.
 */
package cyvemex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

public class CyveMex_RetrieveDBRecords {

    String catnCart;
    String dbCounter, fldText, fldTextX;
    String ALastRecord;
    /**
     * Row number shared by every instance; it is incremented once per row and set back to 0 only
     * in done(), so numbering restarts at 1 for each completed load.
     */
    static int i = 0;
    ResultSet rsALastTry;
    /**
     * Set back to "" before each row's lookup, so a row whose artist has no match never shows the
     * previous row's ALast.
     */
    String chkALast = "";

    /**
     * Static timestamps in milliseconds, written by both the worker thread and done(), and read by
     * timeDiff.
     */
    private static long start;
    private static long end;

    /**
     * The models are cleared here on the calling thread before the worker starts, so the rows that
     * process() appends replace the old contents instead of adding to them.
     */
    void getFullDB() {
        if (CyveMex_JFrame.clickedList == "none") {
            CyveMex_JFrame.jTextAreaDBView.setText(null);
            CyveMex_JFrame.jListCatnCart1listModel.removeAllElements();
            CyveMex_JFrame.jListTitle1listModel.removeAllElements();
            CyveMex_JFrame.jListArtist1listModel.removeAllElements();
            CyveMex_JFrame.jListDBViewXListModel.removeAllElements();
            CyveMex_JFrame.jListDBView1listModel.removeAllElements();
        }
        dbFullLoad t1 = new dbFullLoad();
        // Set to false before execute(); done() sets it back to true unless addedsong is true.
        CyveMex_JFrame.swFinished = false;
        t1.execute();
    }

    /**
     * Each published value is a five-element String array, and process() reads it by position.
     */
    public class dbFullLoad extends SwingWorker<Void, Object[]> {

        //Gather records from db.
        @Override
        protected Void doInBackground() throws Exception {
            start = System.currentTimeMillis();
            try {
                // The loop stops at the end of the result set, or after the first row when
                // clickedList is not "none".
                while (CyveMex_JFrame.rs != null && CyveMex_JFrame.rs.next()) {
                    i = i + 1;
                    dbCounter = i + " ";
                    // Pads the counter to at least four characters, e.g. row 7 gives "7   "; from
                    // row 1000 on the prefix is five characters wide, because rightPad never
                    // truncates.
                    dbCounter = StringUtils.rightPad(dbCounter, 4, ' ');
                    CyveMex_JFrame.dbFldCat = CyveMex_JFrame.rs.getString("Cat");
                    CyveMex_JFrame.dbFldCart = CyveMex_JFrame.rs.getString("Cart");
                    CyveMex_JFrame.dbFldTitle = CyveMex_JFrame.rs.getString("Title");
                    // Cuts the title to 43 characters and pads it to 44, so a long title keeps one
                    // separating space, e.g. a 60-character title becomes its first 43 characters
                    // plus " ".
                    CyveMex_JFrame.dbFldTitle = StringUtils.substring(CyveMex_JFrame.dbFldTitle, 0, 43);
                    CyveMex_JFrame.dbFldTitle = StringUtils.rightPad(CyveMex_JFrame.dbFldTitle, 44, ' ');
                    CyveMex_JFrame.dbFldTitleX = CyveMex_JFrame.rs.getString("Title");
                    // The compact title column is cut to 14 characters and padded to 17, which
                    // leaves at least three spaces before the next column.
                    CyveMex_JFrame.dbFldTitleX = StringUtils.substring(CyveMex_JFrame.dbFldTitleX, 0, 14);
                    CyveMex_JFrame.dbFldTitleX = StringUtils.rightPad(CyveMex_JFrame.dbFldTitleX, 17, ' ');
                    CyveMex_JFrame.dbFldCD = CyveMex_JFrame.rs.getString("CD");
                    CyveMex_JFrame.dbFldCD = StringUtils.substring(CyveMex_JFrame.dbFldCD, 0, 34);
                    CyveMex_JFrame.dbFldCD = StringUtils.rightPad(CyveMex_JFrame.dbFldCD, 35, ' ');
                    CyveMex_JFrame.dbFldArtist = CyveMex_JFrame.rs.getString("Artist");
                    // Keeps the full, unpadded artist value for the lookup query, since the
                    // display copy below is cut and padded.
                    String dbFldArtistSafe = CyveMex_JFrame.dbFldArtist;
                    // Cut to 35 and padded to 35, so the artist column is exactly 35 characters
                    // wide.
                    CyveMex_JFrame.dbFldArtist = StringUtils.substring(CyveMex_JFrame.dbFldArtist, 0, 35);
                    CyveMex_JFrame.dbFldArtist = StringUtils.rightPad(CyveMex_JFrame.dbFldArtist, 35, ' ');
                    CyveMex_JFrame.dbFldArtistX = CyveMex_JFrame.rs.getString("Artist");
                    CyveMex_JFrame.dbFldArtistX = StringUtils.substring(CyveMex_JFrame.dbFldArtistX, 0, 23);
                    CyveMex_JFrame.dbFldArtistX = StringUtils.rightPad(CyveMex_JFrame.dbFldArtistX, 26, ' ');
                    CyveMex_JFrame.dbFldLast = CyveMex_JFrame.rs.getString("Last");
                    CyveMex_JFrame.dbFldLast = StringUtils.substring(CyveMex_JFrame.dbFldLast, 0, 22);
                    CyveMex_JFrame.dbFldLast = StringUtils.rightPad(CyveMex_JFrame.dbFldLast, 23, ' ');
                    CyveMex_JFrame.dbFldALast = CyveMex_JFrame.rs.getString("ALast");
                    CyveMex_JFrame.dbFldALast = StringUtils.substring(CyveMex_JFrame.dbFldALast, 0, 22);
                    CyveMex_JFrame.dbFldALast = StringUtils.rightPad(CyveMex_JFrame.dbFldALast, 23, ' ');
                    CyveMex_JFrame.dbFldAdded = CyveMex_JFrame.rs.getString("Added");
                    CyveMex_JFrame.dbFldAdded = StringUtils.substring(CyveMex_JFrame.dbFldAdded, 0, 10);
                    CyveMex_JFrame.dbFldAdded = StringUtils.rightPad(CyveMex_JFrame.dbFldAdded, 10, ' ');
                    CyveMex_JFrame.dbFldTempo = CyveMex_JFrame.rs.getInt("Tempo");
                    CyveMex_JFrame.dbFldLength = CyveMex_JFrame.rs.getString("Length");
                    CyveMex_JFrame.dbFldLength = StringUtils.substring(CyveMex_JFrame.dbFldLength, 0, 6);
                    // leftPad right-aligns the length in seven characters, e.g. "3:45" becomes "
                    // 3:45".
                    CyveMex_JFrame.dbFldLength = StringUtils.leftPad(CyveMex_JFrame.dbFldLength, 7, ' ');
                    CyveMex_JFrame.dbFldIntro = CyveMex_JFrame.rs.getString("Intro");
                    CyveMex_JFrame.dbFldIntro = StringUtils.substring(CyveMex_JFrame.dbFldIntro, 0, 2);
                    CyveMex_JFrame.dbFldYear = CyveMex_JFrame.rs.getString("Year");
                    CyveMex_JFrame.dbFldYear = StringUtils.substring(CyveMex_JFrame.dbFldYear, 0, 4);
                    CyveMex_JFrame.dbFldPower = CyveMex_JFrame.rs.getInt("Power");
                    CyveMex_JFrame.dbFldBin = CyveMex_JFrame.rs.getInt("Bin");
                    CyveMex_JFrame.dbFldDaypart = CyveMex_JFrame.rs.getInt("Daypart");
                    // Looks up ALast for this artist in the artist table. When there is no match
                    // or the query fails, chkALast stays "".
                    chkALast = "";
                    try { //for getting ALast from artist table
                        ALastRecord = "SELECT * FROM " + CyveMex_JFrame.tableArtist
                                + " WHERE Artist = ? ";
                        // The scrollable result-set type is what allows the beforeFirst() call
                        // below.
                        CyveMex_JFrame.xps = CyveMex_JFrame.conn.prepareStatement(ALastRecord, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        CyveMex_JFrame.xps.setString(1, dbFldArtistSafe);
                        rsALastTry = CyveMex_JFrame.xps.executeQuery();
                        rsALastTry.beforeFirst();
                        // Moves to the first row that matches the artist; if there are several,
                        // only the first one's ALast is used.
                        rsALastTry.next();
                        chkALast = rsALastTry.getString("ALast");
                    } catch (SQLException ex1) {

                    } finally {
                        if (CyveMex_JFrame.xps != null) {
                            // Closing the statement also closes rsALastTry, so each row leaves no
                            // open lookup cursor behind.
                            CyveMex_JFrame.xps.close();
                        }
                    }
                    catnCart = CyveMex_JFrame.dbFldCat + " " + CyveMex_JFrame.dbFldCart;
                    // Full-width line for the DB view; Tempo, Power, Bin and Daypart are ints and
                    // are appended unpadded, separated by single spaces.
                    fldText = dbCounter + catnCart + "  " + CyveMex_JFrame.dbFldTitle + CyveMex_JFrame.dbFldCD + CyveMex_JFrame.dbFldArtist + CyveMex_JFrame.dbFldYear + CyveMex_JFrame.dbFldLength + " " + CyveMex_JFrame.dbFldIntro + " " + CyveMex_JFrame.dbFldAdded + CyveMex_JFrame.dbFldLast + CyveMex_JFrame.dbFldTempo + " " + CyveMex_JFrame.dbFldPower + " " + CyveMex_JFrame.dbFldBin + " " + CyveMex_JFrame.dbFldDaypart + "\n";
                    // Compact line: counter, short artist, short title, Last, and the ALast found
                    // in the artist table.
                    fldTextX = dbCounter + CyveMex_JFrame.dbFldArtistX + CyveMex_JFrame.dbFldTitleX + CyveMex_JFrame.dbFldLast + chkALast + "\n";

                    // The order here fixes the indices that process() reads: 0 cat and cart, 1
                    // title, 2 artist, 3 full line, 4 compact line.
                    String[] listEntries = {catnCart, CyveMex_JFrame.dbFldTitle, CyveMex_JFrame.dbFldArtist, fldText, fldTextX};
                    // Wrapping the array in Object[][] makes the varargs call publish exactly one
                    // chunk, the listEntries array itself.
                    publish(new Object[][]{listEntries});
                    // When a list item was clicked, only one row is read; its values stay in the
                    // static fields for fillSMfield, and process() does not append it.
                    if (CyveMex_JFrame.clickedList != "none") {
                        break;
                    }
                }
            } catch (Exception ex) {
            }

            end = System.currentTimeMillis();
            timeDiff("reading db ");
            return null;
        }
        //Here lists are filled and GUI marked updated

        @Override
        protected void process(List<Object[]> chunks) {
            // Runs on the event thread, and one call can receive several published rows batched
            // together.
            for (Object[] latestResult : chunks) {
                if (CyveMex_JFrame.clickedList == "none") {
                    CyveMex_JFrame.jListCatnCart1listModel.addElement(latestResult[0]);
                    CyveMex_JFrame.jListTitle1listModel.addElement(latestResult[1]);
                    CyveMex_JFrame.jListArtist1listModel.addElement(latestResult[2]);
                    // The same full line goes both to the text area and to the DB view list.
                    CyveMex_JFrame.jTextAreaDBView.append((String) latestResult[3]);
                    CyveMex_JFrame.jListDBView1listModel.addElement(latestResult[3]);
                    CyveMex_JFrame.jListDBViewXListModel.addElement(latestResult[4]);
                }
            }
        }

        // Cleanup. Mark selected record colour and indicate database read is complete.
        //Update global counter to number of list entries.
        //Clear song maintenance screen when the spot import is active.
        @Override
        protected void done() {
            // done() runs on the event thread after doInBackground returns, so this measures the
            // time the lists took to fill.
            end = System.currentTimeMillis();
            timeDiff("filling db lists");
            start = System.currentTimeMillis();
            //Once process is completed, ensure the jTabbedPane for db listing is displayed.
            if (isDone()) {
                if (CyveMex_JFrame.clickedList == "none") {
                    int listSize = CyveMex_JFrame.jListTitle1.getModel().getSize();
                    // For example, 250 loaded rows give index 249, and an empty list gives -1.
                    CyveMex_JFrame.currentListIdxNum = listSize - 1; // index of the last list entry
                }
                if (CyveMex_JFrame.addedsong != true) {
                    // Copies the last row read, still held in the static fields, into the song
                    // maintenance screen.
                    CyveMex_RetrieveDBRecords.fillSMfield();
                }
                CyveMex_JFrame.hilite();
                i = 0;
                end = System.currentTimeMillis();
                timeDiff("getting done ");
                try {
                    // Rewinds rs so the next getFullDB can read it again from the first row; on a
                    // forward-only result set this throws SQLException, which is logged here.
                    CyveMex_JFrame.rs.beforeFirst(); //rewind the result set
                } catch (SQLException ex) {
                    Logger.getLogger(CyveMex_RetrieveDBRecords.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Shows the tab at index p and makes the tabbed pane visible after loading.
            CyveMex_JFrame.jTabbedPaneListSelect1.setSelectedIndex(CyveMex_JFrame.p);
            CyveMex_JFrame.jTabbedPaneListSelect1.setVisible(true);

            if (CyveMex_JFrame.isDirty == false) {
                // Fires the edit-song menu item as if it had been clicked, but only when isDirty
                // is false; isDirty is then reset to false in either case.
                CyveMex_JFrame.Skd2019_EditSongRecordMenu.doClick();
            }
            timeDiff("space");
            CyveMex_JFrame.isDirty = false;
            if (CyveMex_JFrame.addedsong != true) {
                CyveMex_JFrame.swFinished = true;
            }

            // When notDead is set, the song maintenance screen is cleared after it has been
            // filled.
            if (CyveMex_ImportSpotDTA.notDead) {
                CyveMex_JFrame.clearSongMaintScreen();
            }
        }
    }

    /**
     * Trims the padded static fields in place and writes them into the song maintenance text
     * fields, so after this call the fields no longer hold the padded form. The trimmed values
     * keep the display truncation: a 60-character title shows only its first 43 characters. Tempo,
     * Bin, Power and Daypart are used directly as combo-box indexes, so JComboBox throws
     * IllegalArgumentException for a value outside -1 to its size minus one.
     */
    static void fillSMfield() {
        CyveMex_JFrame.dbFldCat = StringUtils.trim(CyveMex_JFrame.dbFldCat);
        CyveMex_JFrame.jTextFieldCatNum1.setText(CyveMex_JFrame.dbFldCat);
        CyveMex_JFrame.dbFldCart = StringUtils.trim(CyveMex_JFrame.dbFldCart);
        CyveMex_JFrame.jTextFieldCartNum1.setText(CyveMex_JFrame.dbFldCart);
        CyveMex_JFrame.dbFldTitle = StringUtils.trim(CyveMex_JFrame.dbFldTitle);
        CyveMex_JFrame.jTextFieldTitle1.setText(CyveMex_JFrame.dbFldTitle);
        CyveMex_JFrame.dbFldCD = StringUtils.trim(CyveMex_JFrame.dbFldCD);
        CyveMex_JFrame.jTextFieldCD1.setText(CyveMex_JFrame.dbFldCD);
        CyveMex_JFrame.dbFldArtist = StringUtils.trim(CyveMex_JFrame.dbFldArtist);
        CyveMex_JFrame.jTextFieldArtist1.setText(CyveMex_JFrame.dbFldArtist);
        CyveMex_JFrame.dbFldAdded = StringUtils.trim(CyveMex_JFrame.dbFldAdded);
        CyveMex_JFrame.jTextFieldAddDate1.setText(CyveMex_JFrame.dbFldAdded);
        CyveMex_JFrame.jComboBoxTempo1.setSelectedIndex(CyveMex_JFrame.dbFldTempo);
        CyveMex_JFrame.dbFldLength = StringUtils.trim(CyveMex_JFrame.dbFldLength);
        CyveMex_JFrame.jTextFieldLength1.setText(CyveMex_JFrame.dbFldLength);
        CyveMex_JFrame.dbFldIntro = StringUtils.trim(CyveMex_JFrame.dbFldIntro);
        CyveMex_JFrame.jTextFieldIntro1.setText(CyveMex_JFrame.dbFldIntro);
        CyveMex_JFrame.dbFldYear = StringUtils.trim(CyveMex_JFrame.dbFldYear);
        CyveMex_JFrame.jTextFieldYear1.setText(CyveMex_JFrame.dbFldYear);
        CyveMex_JFrame.dbFldLast = StringUtils.trim(CyveMex_JFrame.dbFldLast);
        CyveMex_JFrame.jTextFieldLast1.setText(CyveMex_JFrame.dbFldLast);
        CyveMex_JFrame.jComboBoxBin1.setSelectedIndex(CyveMex_JFrame.dbFldBin);
        CyveMex_JFrame.jComboBoxPower1.setSelectedIndex(CyveMex_JFrame.dbFldPower);
        CyveMex_JFrame.jComboBoxBin1.setSelectedIndex(CyveMex_JFrame.dbFldBin);
        CyveMex_JFrame.jComboBoxDaypart1.setSelectedIndex(CyveMex_JFrame.dbFldDaypart);
        if (CyveMex_JFrame.jListAdded1listModel.isEmpty()) {
        }
    }
//measure time taken

    static void timeDiff(String which) {
        // Converts the elapsed milliseconds to seconds, e.g. start 1000 and end 3500 give 2.5.
        float diff = end - start;
        diff = diff / 1000;
    }
}
