package cyvemex;

import static cyvemex.CyveMex_JFrame.*;

import java.awt.Component;
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.RootPaneContainer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrTokenizer;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/**
 * Import a ToC, SpotDTA.txt version
 */
public class CyveMex_ImportSpotDTA {

    /**
     * Set only when the file chooser is approved. A cancel returns early, but any other result (an
     * error) leaves these as they were before the import is attempted.
     */
    JFrame openFrame;
    String filename;
    String dirname;

    // the artist's last play date, set to a year ago when missing
    String findArtistALast;

    /**
     * nowMinus1Year is formatted with playDTYR so it can be written straight into ALast columns
     * and compared as text with other play dates.
     */
    public CyveMex_ImportSpotDTA() {
        nowMinus1Year = DateTime.now().minusYears(1).toString(playDTYR);
    }

    //import variables
    public static String addedList;
    //re find artist
    static ResultSet rsFindArtist;
    static ResultSet ISrs;

    public static String colNamesI = "";
    public static String colNamesU = "";

    public static Boolean notDead = false;

    int i;
    int j;
    int m = 0;
    static LocalDateTime skdDate;
    PreparedStatement st;
    
    String nowMinus1Year;
    
    /**
     * The ToC file is read as one flat list of tokens, and every 14 tokens make one song record.
     * Offsets used below are 0 for Cart, 1 for CD, 2 for Artist, 3 for Last, 4 for Added, 5 for
     * Cat, 8 for an unlabeled column, 9 for Title and 11 for Length.
     */
    void readIn() throws SQLException {
        //get the text file for importing
        ArrayList values = new ArrayList();
        
        //set up the tblLibrary field names for Sql statements
        tblColumnNames();
        
        //file open prep
        File uD = new File(jarPathStationsLocation + StationName);
        JFileChooser c = new JFileChooser();
        c.setCurrentDirectory(uD);
        c.setDialogTitle("Choose automation ToC file here");
        int rVal = c.showOpenDialog(openFrame);

        if (rVal == JFileChooser.APPROVE_OPTION) {
            filename = c.getSelectedFile().getName();
            dirname = c.getCurrentDirectory().toString();
        }
        if (rVal == JFileChooser.CANCEL_OPTION) {
            return;
        }
        String ascIn = dirname + SEP + filename;
        
        // read in the file to an Array
        try {
            FileReader in = new FileReader(ascIn);
            BufferedReader bRead = new BufferedReader(in);
            

            //ascIn is the line of text within the text file still
            while ((ascIn = bRead.readLine()) != null) {
                // Fields are comma separated, and a double quote protects commas inside a field.
                // Each token is stripped, so surrounding spaces never reach the database.
                StrTokenizer st = new StrTokenizer(ascIn, ',', '\"');

                //tokens are the .toc fields (comma delimited, quoted with ")
                for (String token : st.getTokenArray()) {                   
                    String trimmed = StringUtils.strip(token); //remove surrounding whitespace
                    values.add(trimmed);    //add each delineated field to the values ArrayList
                }
            }
            bRead.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //show waiting cursor
        int ctype = Cursor.WAIT_CURSOR;
        Component gPane = ((RootPaneContainer) jTextAreaDBView.getTopLevelAncestor()).getGlassPane();
        gPane.setCursor(Cursor.getPredefinedCursor(ctype));
        gPane.setVisible(ctype != Cursor.DEFAULT_CURSOR);
        
        //check for song already existing in library
        j = 0;
        // The loop steps 14 tokens per record; a last record with fewer than the 12 tokens read
        // below is left out.
        while (j + 11 < (values.size())) 
        {
            Boolean dead = false;
            String importCat = (String) values.get(j + 5);
            String importCart = (String) values.get(j + 0);
            addedList = importCat + " " + importCart;           
            
                //check to see if the song exists in the library already
                rs.beforeFirst();
                while (rs != null && rs.next()) {
                    dbFldCat = rs.getString("Cat");
                    dbFldCart = rs.getString("Cart");
                    if (importCat.equals(dbFldCat) && importCat.equals(dbFldCat) && importCart.equals(dbFldCart)) {
                        dead = true;
                        break;//already exists in library, don't add
                    }
                }
                if (!dead) {
                    notDead = true;
                    findArtistALast = "";
                    //test if the artist exists already
                    String newSongArtistName = (String) values.get(j + 2);
                    try {
                        String testArtist = "SELECT * FROM " + tableArtist + " WHERE Artist = ?";
                        testArtistPS = conn.prepareStatement(testArtist, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        testArtistPS.setString(1, newSongArtistName);
                        rsFindArtist = testArtistPS.executeQuery();
                        rsFindArtist.beforeFirst();
                        // The loop stops on the first row whose ALast is longer than 11
                        // characters. Otherwise findArtistALast ends up holding the last row's
                        // value, which may be null.
                        while (rsFindArtist != null && rsFindArtist.next()) {// artist exists, check its ALast

                            findArtistALast = rsFindArtist.getString("ALast");
                            if (findArtistALast != null && findArtistALast.length() > 11) {
                                break;// artist exists and has an ALast, does not need changing
                            }
                        }
                        // An artist row is inserted only when the result is empty text. A null
                        // ALast, or a short non-empty value, falls through and no row is added.
                        if ("".equals(findArtistALast)) {//artist not found or its ALast is empty
                            findArtistALast = nowMinus1Year;
                            String q = "INSERT INTO tblArtist"
                                    + " (Artist, ALast)"
                                    + " VALUES (?, ?)";
                            st = conn.prepareStatement(q);
                            st.setString(1, newSongArtistName);
                            st.setString(2, findArtistALast);
                            //execute the preparedstatement
                            st.executeUpdate();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }//Find artist

                    // The 17 placeholders assume tblLibrary has exactly 17 columns in the order of
                    // the setString calls below. A change to the table layout silently shifts
                    // every value.
                    String insertSQL = "INSERT INTO tblLibrary"
                            + " (" + colNamesI + ")"
                            + "  VALUES"
                            + " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    try {
                        PreparedStatement ps = conn.prepareStatement(insertSQL);
                        //must follow the tblLibrary column order
                        ps.setString(1, (String) values.get(j + 9));//title
                        ps.setString(2, (String) values.get(j + 1));//CD
                        ps.setString(3, (String) values.get(j + 2));//Artist 
                        ps.setString(4, (String) values.get(j + 3));//Last
                        ps.setString(5, importCat);//Cat
                        ps.setString(6, importCart);//Cart
                        ps.setString(7, "5");//Subcat
                        ps.setString(8, (String) values.get(j + 11));//length
                        ps.setString(9, "2");//tempo (slow 2)
                        ps.setString(10, "1");//intro
                        ps.setString(11, "0");//year (blank year)
                        ps.setString(12, (String) values.get(j + 8));
                        ps.setString(13, (String) values.get(j + 4));//added
                        // Index 14 is the artist's last play date. Setting it one year back makes
                        // a new song eligible for scheduling at once.
                        ps.setString(14, nowMinus1Year);//artist last = a year ago to allow immediate inclusion on new skd
                        ps.setString(15, "");
                        ps.setString(16, "");
                        ps.setString(17, "");
                        ps.execute();
                        // Each song commits on its own, so one failed insert does not undo the
                        // songs already added.
                        conn.commit();
                        // listed as added only once its row is stored
                        jListAdded1listModel.addElement(addedList);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }//not dead, SONG DOES NOT EXIST  in tblLibrary, ADDED import
            // Fourteen fields per ToC record.
            j += 14;
        }//end import loop

        //reopen the connection to show current DB
        try {
            // Reopening refreshes the global rs, so the library view and later duplicate checks
            // include the rows just inserted.
            CyveMex_Connectdb.openDB();
        } catch (Exception ex) {
            Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (ps != null) {
                        ps.close();
            }
            //close my local import PreparedStatement 
            if (st != null) {
                st.close();
            }
        }

        //reset to normal cursor
        gPane.setVisible(false);

        if (!jListAdded1listModel.isEmpty()) {
            jListAdded1.getSelectedIndex();
            //SELECT THE ADDED TAB to render the first added song
            jTabbedPaneListSelect1.setEnabledAt(3, true);
            jListAdded1.setSelectedIndex(-1);
            jTabbedPaneListSelect1.setSelectedIndex(3);

        } else
        {
            jTabbedPaneListSelect1.setSelectedIndex(0);
        }
        clearSongMaintScreen();
    }// end read in

    //prepping the field names for the SQL Insert and Update strings
    static void tblColumnNames() throws SQLException {
        colNamesI = "";
        colNamesU = "";

        ResultSetMetaData meta = rs.getMetaData();
        //number columns
        Integer colCount = meta.getColumnCount();

        for (int i = 1; i < colCount; i++) {
            String colName = meta.getColumnName(i);
            colNamesI = colNamesI + colName + ", ";
            colNamesU = colNamesU + colName + "=?, ";
        }
        //so no "," on the last one
        String colName = meta.getColumnName(colCount);
        colNamesI = colNamesI + colName;
        colNamesU = colNamesU + colName + "=?";
    }

    /**
     * Returns the time two days before now, formatted as "yyyy/MM/dd HH:mm:ss".
     */
    static String timeNow() {
        DateTime dt = new DateTime(); //Current Time
        dt = dt.minusDays(2);
        String str = dt.toString("yyyy/MM/dd HH:mm:ss");// 24 hr(hh uses AM/PM)
        return str;
    }

    /**
     * The selected added entry is matched by equality against the Cat-and-Cart list, and its index
     * gives the row in rs. This relies on jListCatnCart1 being in the same order as rs. With no
     * match or no selection, f stays 0 and the first row is shown.
     */
    void getAddedSong() throws SQLException {
        int f = 0;
        int k = 0;
        Object testObject = null;
        
        addedsong = true;
        System.out.println();
        System.out.println();
        try {
            rs.beforeFirst();
            testObject = jListAdded1.getSelectedValue();
            for (m = 0; m < jListCatnCart1.getModel().getSize(); m++) {
                Object item;
                item = jListCatnCart1.getModel().getElementAt(m);
                if (item.equals(testObject)) {
                    f = m;
                }
            }
        } catch (Exception e) {//if there is no selection, f stays 0
        }

        //ResultSet rs is global
        rs.absolute(f + 1);
        dbFldCat = rs.getString("Cat");   //5
        dbFldCart = rs.getString("Cart");  //5
        dbFldTitle = rs.getString("Title");  //43
        // Each field is cut and then padded to a fixed width for column-aligned text display. For
        // example, a 50-character title becomes 43 characters plus 1 space, 44 in total.
        dbFldTitle = StringUtils.substring(dbFldTitle, 0, 43);
        dbFldTitle = StringUtils.rightPad(dbFldTitle, 44, ' ');

        dbFldTitleX = rs.getString("Title");  //17
        // This cuts to 14 but pads to 17, leaving at least 3 trailing spaces as a gap.
        dbFldTitleX = StringUtils.substring(dbFldTitleX, 0, 14);
        dbFldTitleX = StringUtils.rightPad(dbFldTitleX, 17, ' ');

        dbFldCD = rs.getString("CD");   //34
        dbFldCD = StringUtils.substring(dbFldCD, 0, 34);
        dbFldCD = StringUtils.rightPad(dbFldCD, 35, ' ');

        dbFldArtist = rs.getString("Artist");  //35
        dbFldArtist = StringUtils.substring(dbFldArtist, 0, 35);
        dbFldArtist = StringUtils.rightPad(dbFldArtist, 35, ' ');

        dbFldArtistX = rs.getString("Artist");  //23
        dbFldArtistX = StringUtils.substring(dbFldArtistX, 0, 23);
        dbFldArtistX = StringUtils.rightPad(dbFldArtistX, 26, ' ');

        dbFldLast = rs.getString("Last");  //23
        dbFldLast = StringUtils.substring(dbFldLast, 0, 22);
        dbFldLast = StringUtils.rightPad(dbFldLast, 23, ' ');

        dbFldALast = rs.getString("ALast");  //23
        dbFldALast = StringUtils.substring(dbFldALast, 0, 22);
        dbFldALast = StringUtils.rightPad(dbFldALast, 23, ' ');

        dbFldAdded = rs.getString("Added");  //10
        dbFldAdded = StringUtils.substring(dbFldAdded, 0, 10);
        dbFldAdded = StringUtils.rightPad(dbFldAdded, 10, ' ');

        dbFldTempo = rs.getInt("Tempo");   //integer
        //string below is mm:ss
        dbFldLength = rs.getString("Length"); //string       
        // A Length such as "3:45" is left-padded to 7 characters, giving "   3:45", so values line
        // up on the right.
        dbFldLength = StringUtils.substring(dbFldLength, 0, 6);
        dbFldLength = StringUtils.leftPad(dbFldLength, 7, ' ');

        dbFldIntro = rs.getString("Intro");
        dbFldIntro = StringUtils.substring(dbFldIntro, 0, 2);

        dbFldYear =rs.getString("Year");   // yyyy (1999)
        dbFldYear = StringUtils.substring(dbFldYear, 0, 4);      

        dbFldPower = rs.getInt("Power");     // integer
        dbFldBin = rs.getInt("Bin");         //integer
        dbFldDaypart = rs.getInt("Daypart");//integer

        fillAddedSMfield();
    }

    /**
     * The fields are trimmed again here because getAddedSong padded them for aligned display.
     * Combo indexes must be within each box's item range, or setSelectedIndex throws.
     */
    static void fillAddedSMfield() {
        dbFldCat = StringUtils.trim(dbFldCat);
        jTextFieldCatNum1.setText(dbFldCat);
        dbFldCart = StringUtils.trim(dbFldCart);
        jTextFieldCartNum1.setText(dbFldCart);
        dbFldTitle = StringUtils.trim(dbFldTitle);
        jTextFieldTitle1.setText(dbFldTitle);

        dbFldCD = StringUtils.trim(dbFldCD);
        jTextFieldCD1.setText(dbFldCD);

        dbFldArtist = StringUtils.trim(dbFldArtist);
        jTextFieldArtist1.setText(dbFldArtist);
        dbFldAdded = StringUtils.trim(dbFldAdded);
        jTextFieldAddDate1.setText(dbFldAdded);
        jComboBoxTempo1.setSelectedIndex(dbFldTempo);

        dbFldLength = StringUtils.trim(dbFldLength);
        jTextFieldLength1.setText(dbFldLength);

        dbFldIntro = StringUtils.trim(dbFldIntro);
        jTextFieldIntro1.setText(dbFldIntro);

        dbFldYear = StringUtils.trim(dbFldYear);
        jTextFieldYear1.setText(dbFldYear);

        dbFldLast = StringUtils.trim(dbFldLast);
        jTextFieldLast1.setText(dbFldLast);
        jComboBoxBin1.setSelectedIndex(dbFldBin);

        jComboBoxPower1.setSelectedIndex(dbFldPower);

        jComboBoxBin1.setSelectedIndex(dbFldBin);

        jComboBoxDaypart1.setSelectedIndex(dbFldDaypart);

    }
}
