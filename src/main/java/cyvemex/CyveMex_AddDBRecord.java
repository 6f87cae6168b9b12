/*
 * Adds a song to the library table through two Swing dialogs, and builds the artist table from the
 * library. addDBSongNumberCheck asks for a Cat and Cart pair and checks it against every row of
 * the shared result set CyveMex_JFrame.rs. It then asks for title and artist, inserts one library
 * row, adds the artist to tblArtist when no row for it is found, and reloads the database through
 * CyveMex_Connectdb.openDB. tblColumnNames and tblArtistFill fill the static column lists from
 * result set metadata just before the inserts that use them, and every write goes through
 * CyveMex_JFrame.conn with a manual commit.
 */
package cyvemex;

import java.awt.BorderLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.joda.time.DateTime;

public class CyveMex_AddDBRecord {

    /**
     * Comma-joined column names for INSERT statements; both tblColumnNames and tblArtistFill
     * rebuild it, so it holds the list from whichever ran last, which is why addDBSongNumberCheck
     * calls tblColumnNames right before using it.
     */
    public static String colNamesI = "";
    /**
     * Column list in "name=?" form for UPDATE statements; only tblColumnNames fills it, and
     * tblArtistFill leaves it empty.
     */
    public static String colNamesU = "";
    static ResultSet rsOneArtist;
    static String oneArtistALast;
    /**
     * ALast of the new song's artist as read from the artist table; it stays "" only when no
     * artist row matches, which is what triggers the artist insert.
     */
    static String findArtistALast;
    static ResultSet rsFindArtist;
    /**
     * Computed once when the class is initialized, as two days before that moment in yyyy/MM/dd
     * HH:mm:ss form, so every song added in one run gets the same value in field 14 and in a new
     * artist's ALast.
     */
    static String nowMinus2Days = CyveMex_JFrame.now.now().minusDays(2).toString("yyyy/MM/dd HH:mm:ss");
    static PreparedStatement st;
    /**
     * Played date for new songs in MM/dd/yy form, set again for each song added.
     */
    static String isNow = CyveMex_JFrame.now.now().toString("MM/dd/yy");

    /**
     * Returns with nothing written if either dialog is cancelled; otherwise it repeats until the
     * Cat and Cart pair is unused and both title and artist are given, then writes the library row
     * and, when needed, the artist row.
     */
    static void addDBSongNumberCheck() throws SQLException {
        CyveMex_JFrame.jTabbedPaneListSelect1.setEnabledAt(3, true);
        JTextField catText = new JTextField(3);
        catText.addAncestorListener(new CyveMex_RequestFocusListener());
        JLabel catLabel = new JLabel("Cat");
        JTextField cartText = new JTextField(4);
        JLabel cartLabel = new JLabel("Cart  DA");
        JTextArea jTextArea1 = new JTextArea();
        JTextField titleText = new JTextField(34);
// force the field to have the focus when the dialog shows 
        titleText.addAncestorListener(new CyveMex_RequestFocusListener());
        JLabel titleLabel = new JLabel("Title");
        JTextField artistText = new JTextField(34);
        JLabel artistLabel = new JLabel("Artist");

        jTextArea1.setOpaque(false);

        String addedCat = "";
        String addedCart = "";
        String addedTitle = "";
        String addedArtist = "";
        // dead repeats the outer loop and pass marks that a field was left empty; both start
        // false, so the first dialog shows the general instructions.
        Boolean dead = false;
        Boolean pass = false;

        /* Validation for Cat and Cart */
        do {
            JPanel idInput = new JPanel(new BorderLayout());

            // The three checks run in order and later ones overwrite the text: a pair already in
            // use (pass false, dead true) ends on the "already used" text, while an empty field
            // (pass and dead both true) skips the first block and ends on "Try Again!".
            if (!pass || !dead) {
                jTextArea1.setText("You need to supply a Category and Cart number combination\n"
                        + "with the Cart number not used in that Category, \n"
                        + "or supply a new Category and a new Cart combination.\n\n"
                        + "They need to match the song entered in TLC.\n"
                        + "Category is any 3 characters and\n"
                        + "Cart is 4 digits (0000 to 9999.) ");
            }

            if (dead) {
                jTextArea1.setText("Category " + addedCat + " and Cart " + addedCart + " are already used.\n\n"
                        + "Try Again!\n\n"
                        + "Category & Cart numbers need to match the song entered in TLC.\n"
                        + "Category is any 3 characters and\n"
                        + "Cart is 4 digits (0000 to 9999.\n\n"
                        + "Enter new song Category & Cart numbers, or click Cancel to return to "
                        + "to Song Maintenance.");
            }

            if (pass) {
                jTextArea1.setText("Try Again!\n\nCategory & Cart numbers need to match the song entered in TLC.\n"
                        + "Category is any 3 characters and\n"
                        + "Cart is 4 digits (0000 to 9999.\n\n"
                        + "Enter new song Category & Cart numbers, or click Cancel to return to "
                        + "to Song Maintenance.");

            }
            // Cleared only after the message is chosen, so the message still reflects the previous
            // round; the scan below sets it again.
            dead = false;

            idInput.add(jTextArea1, BorderLayout.NORTH);

            JPanel inputPanel = new JPanel();

            catLabel.setOpaque(false);
            cartLabel.setOpaque(false);

            inputPanel.add(catLabel);
            inputPanel.add(catText);
            inputPanel.add(Box.createHorizontalStrut(15));  // a spacer
            inputPanel.add(cartLabel);
            inputPanel.add(cartText);

            idInput.add(inputPanel);

            int catresult = JOptionPane.showConfirmDialog(null, idInput, "Add New Song",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (catresult != JOptionPane.OK_OPTION) {
                return;
            }

            // Cart is stored with a DA prefix, so 0042 typed in the field is compared and saved as
            // DA0042; neither field is checked for length or digits.
            if (catText.getText().length() > 0 && cartText.getText().length() > 0) {
                addedCat = catText.getText();
                addedCart = "DA" + cartText.getText();
                pass = false;
            } else {
                JOptionPane.showMessageDialog(null, "One or both inputs missing!",
                        "", JOptionPane.INFORMATION_MESSAGE);
                pass = true;
                dead = true;
            }

            // Rewinding the shared library result set makes each round scan from the first row;
            // the scan runs only when both fields were filled, and sets dead on a case-sensitive
            // match of both Cat and Cart.
            CyveMex_JFrame.rs.beforeFirst();
            while ((!pass)
                    && (CyveMex_JFrame.rs != null)
                    && (CyveMex_JFrame.rs.next())) {
                // These shared frame fields are left holding the last row scanned.
                CyveMex_JFrame.dbFldCat = CyveMex_JFrame.rs.getString("Cat");
                CyveMex_JFrame.dbFldCart = CyveMex_JFrame.rs.getString("Cart");
                if ((addedCat.equals(CyveMex_JFrame.dbFldCat)) &&
                    (addedCart.equals(CyveMex_JFrame.dbFldCart))) {
                    dead = true;
                }
            }

            // After an empty-field round dead is also true, so this block runs only for a filled,
            // unused pair.
            if (!dead) {        // now get song title and artist for new song
                // idInput is reused: secondPanel is added without a constraint, so BorderLayout
                // puts it in the center position that inputPanel held.
                idInput.add(jTextArea1, BorderLayout.NORTH);
                JPanel secondPanel = new JPanel();

                titleLabel.setOpaque(false);
                artistLabel.setOpaque(false);

                secondPanel.add(titleLabel);
                secondPanel.add(titleText);
                secondPanel.add(Box.createHorizontalStrut(15));  // a spacer
                secondPanel.add(artistLabel);
                secondPanel.add(artistText);
                idInput.add(secondPanel);

                jTextArea1.setText("You need to supply the Title and Artist for this song ");
               
                int result2 = JOptionPane.showConfirmDialog(null, idInput, "Add Title and Artist",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

                if (result2 != JOptionPane.OK_OPTION) {
                    return;
                }
                if (titleText.getText().length() > 0 && artistText.getText().length() > 0) {
                    addedTitle = titleText.getText();
                    addedArtist = artistText.getText();

                    JOptionPane.showMessageDialog(null, "New Cat " + addedCat
                            + " and Cart " + addedCart + " accepted",
                            "", JOptionPane.INFORMATION_MESSAGE);
                    System.out.println("New Cat and Cart accepted");
                } else {
                    JOptionPane.showMessageDialog(null, "One or both inputs missing!",
                            "", JOptionPane.INFORMATION_MESSAGE);
                    // A missing title or artist sends the loop back to the Cat and Cart dialog, so
                    // the pair is checked again.
                    pass = true;
                    dead = true;
                }
            }
        } while (dead);

        // Builds colNamesI from the columns of rs; the statement has 17 placeholders, so it fits
        // only a library table with 17 columns.
        CyveMex_AddDBRecord.tblColumnNames();
        String insertSQL = "INSERT INTO " + "tblLibrary" + " (" + colNamesI + ")"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,? ,?)";

        try {
            CyveMex_JFrame.ps = CyveMex_JFrame.conn.prepareStatement(insertSQL);

            // Each of the 17 parameters gets an empty string first so none is left unset; the
            // known positions are then overwritten.
            for (int j = 1; j < 18; j++) {
                CyveMex_JFrame.ps.setString(j, ""); //set all columns blank
            }
            CyveMex_JFrame.ps.setString(5, addedCat); //Cat
            CyveMex_JFrame.ps.setString(6, addedCart); //Cart
            CyveMex_JFrame.ps.setString(7, "5"); //weight
            CyveMex_JFrame.ps.setString(9, "2"); //cartType
            CyveMex_JFrame.ps.setString(10, "1"); //channel
            CyveMex_JFrame.ps.setString(14, nowMinus2Days); //play statistics are older than all other new artist
            CyveMex_JFrame.ps.setString(11, "0"); //playStat
            isNow = CyveMex_JFrame.now.now().toString("MM/dd/yy");
            CyveMex_JFrame.ps.setString(12, isNow); //playedDate 
                                                
            CyveMex_JFrame.ps.setString(2, addedTitle); //Title
            CyveMex_JFrame.ps.setString(3, addedArtist); //Artist

            // The connection has auto-commit off, so the row is stored only by the commit; an
            // exception is printed and the artist check still runs.
            CyveMex_JFrame.ps.executeUpdate();
            CyveMex_JFrame.conn.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (CyveMex_JFrame.ps != null) {
                CyveMex_JFrame.ps.close();
            }
        }
        findArtistALast = "";
        String newSongArtistName = addedArtist;
        try {
            String testArtist = "SELECT * FROM " + CyveMex_JFrame.tableArtist 
                                                    + " WHERE Artist = ?";
              
            CyveMex_JFrame.testArtistPS = CyveMex_JFrame.conn.prepareStatement(testArtist,
                    ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_UPDATABLE);
            CyveMex_JFrame.testArtistPS.setString(1, newSongArtistName);

            // The scan stops at the first ALast longer than 11 characters, but shorter or null
            // values are still kept, so only an empty result leaves findArtistALast as "".
            rsFindArtist = CyveMex_JFrame.testArtistPS.executeQuery();  
            rsFindArtist.beforeFirst();                                 
            
            while (rsFindArtist != null && rsFindArtist.next()) {
                findArtistALast = rsFindArtist.getString("ALast");        
                if ((findArtistALast != null) && (findArtistALast.length() > 11)) {         
                    System.out.println(newSongArtistName + " " + findArtistALast);
                    break;  
                }              
            }
            // The new artist's ALast is nowMinus2Days, the same value written to field 14 of the
            // song row.
            if ("".equals(findArtistALast)){            // returning ALast of nothing if artist doesn't exist
                 System.out.println(newSongArtistName + " doesn't exist in database");
                 findArtistALast = nowMinus2Days;
                 
                 String q = "INSERT INTO tblArtist (Artist, ALast) VALUES (?, ?)";  

                st = CyveMex_JFrame.conn.prepareStatement(q);
                st.setString(1, newSongArtistName);                                 
                st.setString(2, findArtistALast);
                st.executeUpdate();
                CyveMex_JFrame.conn.commit();                                          
               
             }
          
        } catch (Exception ex) {
            ex.printStackTrace();
        }
     
        try {
            // Reopening in the background replaces rs and the artist result set so the new row is
            // seen; errors are logged, not thrown.
            CyveMex_Connectdb.openDB();
        } catch (Exception ex) {
            Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        CyveMex_JFrame.jTabbedPaneListSelect1.setSelectedIndex(0);
    }

    /**
     * Joins the column names of rs in order; with columns Title, Artist, Cat the lists become
     * "Title, Artist, Cat" and "Title=?, Artist=?, Cat=?", and the last column is added after the
     * loop so neither ends in a separator.
     */
    static void tblColumnNames() throws SQLException {          // for fill and add
        colNamesI = "";
        colNamesU = "";
        ResultSetMetaData meta = CyveMex_JFrame.rs.getMetaData();
        Integer colCount = meta.getColumnCount();
        for (int i = 1; i < colCount; i++) {
            String colName = meta.getColumnName(i);
            colNamesI = colNamesI + colName + ", ";    // for ? method
            colNamesU = colNamesU + colName + "=?, ";  // for update
        }
        String colName = meta.getColumnName(colCount);
        colNamesI = colNamesI + colName;               // for ? method
        colNamesU = colNamesU + colName + "=?";        // for update
    }

    /* fills tblArtist with each listed artist and its ALast value
     *
     */
    static void tblArtistFill() throws SQLException {
        // Inserts one tblArtist row per name in CyveMex_JFrame.jListArtists; colNamesI comes from
        // the artist result set and the insert supplies two values, so it fits only a two-column
        // table.
        colNamesI = "";
        colNamesU = "";
        ResultSetMetaData meta = CyveMex_JFrame.as.getMetaData();
        Integer colCount = meta.getColumnCount();               // should be 2
        for (int i = 1; i < colCount; i++) {
            String colName = meta.getColumnName(i);
            colNamesI = colNamesI + colName + ", ";    // for ? method
        }
        String colName = meta.getColumnName(colCount);
        colNamesI = colNamesI + colName;
        // Runs before any library rows are read for the artists below.
        CyveMex_UpdateDBRecord.fixAllALast();
        for (String e : CyveMex_JFrame.jListArtists) {
            try {
                String oneArtist = "SELECT * FROM " + CyveMex_JFrame.tableLibrary + " WHERE Artist = ?";  // get next artist
                CyveMex_JFrame.oneArtistPS = CyveMex_JFrame.conn.prepareStatement(oneArtist,
                        ResultSet.TYPE_SCROLL_SENSITIVE,
                        ResultSet.CONCUR_UPDATABLE);
                CyveMex_JFrame.oneArtistPS.setString(1, e);
                rsOneArtist = CyveMex_JFrame.oneArtistPS.executeQuery();
                rsOneArtist.beforeFirst();
                // Reset for each artist, so no artist is inserted with the previous artist's value.
                oneArtistALast = null;
                while (rsOneArtist != null && rsOneArtist.next()) {
                    oneArtistALast = rsOneArtist.getString("ALast");
                    
                    if ((oneArtistALast != null) && (oneArtistALast.length() > 11)) {        // longer than a bare date and hour
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // An artist whose library rows give no time gets the two-days-back time of a new artist.
            if ((oneArtistALast == null) || (oneArtistALast.length() <= 11)) {
                oneArtistALast = timeNow();
            }

            // A failed insert is printed and the loop moves to the next artist; all rows are
            // committed together after the loop.
            String insertAF = "INSERT INTO " + "tblArtist" + " (" + colNamesI + ")"
                    + " VALUES (?, ?)";

            try {
                CyveMex_JFrame.aps = CyveMex_JFrame.conn.prepareStatement(insertAF);
                CyveMex_JFrame.aps.setString(1, e);    //Artist
                CyveMex_JFrame.aps.setString(2, oneArtistALast);      //ALast
                CyveMex_JFrame.aps.executeUpdate();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // One commit covers every insert; the connection is then closed, so later database work
        // needs it opened again, as openDB does.
        CyveMex_JFrame.conn.commit();

        if (CyveMex_JFrame.aps != null) {
            CyveMex_JFrame.aps.close();
        }
        if (CyveMex_JFrame.conn != null) {
            CyveMex_JFrame.conn.close();
        }
    }

    /**
     * Gives two days before the current time in the same form as nowMinus2Days, but computed fresh
     * at each call.
     */
    static String timeNow() {
        DateTime dt = new DateTime();
        dt = dt.minusDays(2);
        return dt.toString("yyyy/MM/dd HH:mm:ss");
    }
}
