/*
 * Writes library edits back to tblLibrary and maintains the artist list and ALast values, all
 * through the connection, statement fields and form controls held statically on CyveMex_JFrame.
 * singleUpdate changes one column and allFldsUpdate rewrites a whole row; both match the row by
 * the Cat and Cart text fields and commit explicitly. fixAllALast fills jListArtists with distinct
 * artist names, setALast copies oneArtistALast to every row sharing an artist found in
 * rsOneArtist, and testArtistInDB looks up a stored ALast for one artist name. setALast needs
 * rsOneArtist and oneArtistALast prepared by the caller.
 */
package cyvemex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CyveMex_UpdateDBRecord {

    static String passUpdated;
    static String subRS;
    static String artistToCheck;
    static String artistToList;
    static String aLastToFix;
    static String fixedAlast;
    static String oneArtistALast;
    static String testArtistALast;
    static ResultSet rsListArtists;
    static ResultSet rsOneArtist;
    static ResultSet rsTestArtist;

    static void singleUpdate(String tFld, String tFldText) {
        try {
            // The column name is concatenated into the SQL rather than bound, so tFld must be a
            // real column name.
            passUpdated = "UPDATE tblLibrary"
                    + " set " + tFld + " =? WHERE Cat =? and Cart =?";
            CyveMex_JFrame.ps = CyveMex_JFrame.conn.prepareStatement(passUpdated);
            // Parameter 1 is the new value; parameters 2 and 3 select the row from the catalogue
            // and cart numbers currently shown on the form.
            CyveMex_JFrame.ps.setString(1, tFldText);
            CyveMex_JFrame.ps.setString(2, CyveMex_JFrame.jTextFieldCatNum1.getText());
            CyveMex_JFrame.ps.setString(3, CyveMex_JFrame.jTextFieldCartNum1.getText());
            CyveMex_JFrame.ps.executeUpdate();
            CyveMex_JFrame.conn.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (CyveMex_JFrame.ps != null) {
                try {
                    CyveMex_JFrame.ps.close();
                } catch (SQLException ex) {
                    Logger.getLogger(CyveMex_UpdateDBRecord.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Runs after the try and finally, so the form is marked clean even when the update threw.
        CyveMex_JFrame.isDirty = false;
    }

    static void allFldsUpdate() {
        try {
            CyveMex_AddDBRecord.tblColumnNames();
            // The two WHERE placeholders are bound as 18 and 19 below, so the SET clause from
            // colNamesU must carry exactly 17 placeholders in the order bound here.
            passUpdated = "UPDATE tblLibrary"
                    + " set " + CyveMex_AddDBRecord.colNamesU + " WHERE Cat =? and Cart =?";
// intro, title, artist, CD, cat#, cart#, binFactor, length, tempo, powerGold, daypart, addDate, year, lastSpin, aLast
            CyveMex_JFrame.ps = CyveMex_JFrame.conn.prepareStatement(passUpdated);
            // Parameters 16 and 17 are written as empty strings.
            CyveMex_JFrame.ps.setString(16, "");
            CyveMex_JFrame.ps.setString(17, "");
            CyveMex_JFrame.ps.setString(18, CyveMex_JFrame.jTextFieldCatNum1.getText());
            System.out.println("allUpdate cat num " + CyveMex_JFrame.jTextFieldCatNum1.getText());
            CyveMex_JFrame.ps.setString(19, CyveMex_JFrame.jTextFieldCartNum1.getText());
            System.out.println("allUpdate cart num " + CyveMex_JFrame.jTextFieldCartNum1.getText());
            CyveMex_JFrame.ps.setString(1, CyveMex_JFrame.jTextFieldIntro1.getText());
            CyveMex_JFrame.ps.setString(2, CyveMex_JFrame.jTextFieldTitle1.getText());
            String fixArtist = CyveMex_JFrame.jTextFieldArtist1.getText();  
            // Apostrophes become backticks, matching the substitution made when artists are read
            // from cart files.
            String fixedArtist = fixArtist.replaceAll("'", "`");
            CyveMex_JFrame.ps.setString(3, fixedArtist);
            CyveMex_JFrame.ps.setString(4, CyveMex_JFrame.jTextFieldCD1.getText());
            CyveMex_JFrame.ps.setString(5, CyveMex_JFrame.jTextFieldCatNum1.getText());
            CyveMex_JFrame.ps.setString(6, CyveMex_JFrame.jTextFieldCartNum1.getText());
// bin, length, tempo, powerGold, daypart
            CyveMex_JFrame.ps.setString(7, Integer.toString(CyveMex_JFrame.jComboBoxBin1.getSelectedIndex()));
            CyveMex_JFrame.ps.setString(8, CyveMex_JFrame.jTextFieldLength1.getText());
            CyveMex_JFrame.ps.setString(9, Integer.toString(CyveMex_JFrame.jComboBoxTempo1.getSelectedIndex()));
            CyveMex_JFrame.ps.setString(10, Integer.toString(CyveMex_JFrame.jComboBoxPower1.getSelectedIndex()));
            CyveMex_JFrame.ps.setString(12, CyveMex_JFrame.jTextFieldAddDate1.getText());
            CyveMex_JFrame.ps.setString(13, CyveMex_JFrame.jTextFieldYear1.getText());
            CyveMex_JFrame.ps.setString(14, CyveMex_JFrame.jTextFieldLast1.getText());
            CyveMex_JFrame.ps.setString(15, ""); // aLast
            CyveMex_JFrame.ps.setString(11, Integer.toString(CyveMex_JFrame.jComboBoxDaypart1.getSelectedIndex()));
            CyveMex_JFrame.ps.executeUpdate();
            CyveMex_JFrame.conn.commit();
        } catch (SQLException ex) {
            Logger.getLogger(CyveMex_UpdateDBRecord.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("Error updating DB record");
        } finally {
            // Refreshes the library view whether or not the update succeeded.
            CyveMex_JFrame.Skd2019_RefreshDBMenu.doClick();
        }

        // For songs coming from the added list, the saved entry is removed and the form cleared;
        // once the list is empty and swFinished is set, the import is flagged finished, tab 3 is
        // disabled and tab 1 is shown.
        if (CyveMex_JFrame.addedsong) {
            int selectedIndex = CyveMex_JFrame.jListAdded1.getSelectedIndex();
            if (selectedIndex != -1) {
                CyveMex_JFrame.jListAdded1listModel.remove(selectedIndex);
                CyveMex_JFrame.clearSongMaintScreen();
            }
            if (CyveMex_JFrame.jListAdded1listModel.isEmpty()) {
                CyveMex_JFrame.Skd2019_RefreshDBMenu.doClick();
                if (CyveMex_JFrame.swFinished) {
                    CyveMex_ImportSpotDTA.notDead = false;
                    CyveMex_JFrame.jTabbedPaneListSelect1.setEnabledAt(3, false);
                    CyveMex_JFrame.jTabbedPaneListSelect1.setSelectedIndex(1);
                }
            }
        }

    }

    static void fixAllALast() {
        String blank = "";
        try {
            CyveMex_JFrame.rs.beforeFirst();
/* build jListArtists without the repeated artists */
            subRS = "SELECT * FROM " + CyveMex_JFrame.tableLibrary + " ORDER BY Artist";
            CyveMex_JFrame.sps = CyveMex_JFrame.conn.prepareStatement(subRS, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rsListArtists = CyveMex_JFrame.sps.executeQuery();
            rsListArtists.first();
            artistToCheck = blank;
            rsListArtists.beforeFirst();
            // A null Artist makes equals throw, which ends the listing at that row and prints the
            // trace.
            while (rsListArtists != null && rsListArtists.next()) {
                artistToList = rsListArtists.getString("Artist");
                if (!artistToList.equals(artistToCheck)) {
                    CyveMex_JFrame.jListArtists.add(artistToList);
                    artistToCheck = artistToList;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (CyveMex_JFrame.sps != null) {
                try {
                    CyveMex_JFrame.sps.close();
                } catch (SQLException ex) {
                    Logger.getLogger(CyveMex_UpdateDBRecord.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    static void setALast() {
        String tstArtist;
        try {
            rsOneArtist.beforeFirst();
            while (rsOneArtist != null && rsOneArtist.next()) {
                tstArtist = rsOneArtist.getString("Artist");
                // A statement is prepared for every row and each update is committed on its own,
                // so artists updated before a failure stay updated.
                aLastToFix = "UPDATE tblLibrary"
                        + " set ALast = ?"
                        + " WHERE Artist = ?";
                CyveMex_JFrame.setOneArtistALastPS = CyveMex_JFrame.conn.prepareStatement(aLastToFix);
                // Every row of rsOneArtist gets the same oneArtistALast value, applied to all rows
                // with that row's artist.
                CyveMex_JFrame.setOneArtistALastPS.setString(1, oneArtistALast);
                CyveMex_JFrame.setOneArtistALastPS.setString(2, tstArtist);
                CyveMex_JFrame.setOneArtistALastPS.executeUpdate();
                CyveMex_JFrame.conn.commit();
            }
        } catch (Exception ex) {
        }
    }

    static void testArtistInDB() {
        testArtistALast = "";
        // for development  - set to test various artists
        String newArtistName = "Cyndi Lauper                      ";

        try {
            String testArtist = "SELECT * FROM " + CyveMex_JFrame.tableLibrary
                    + " WHERE Artist ='" + newArtistName + "' ";
            CyveMex_JFrame.testArtistPS = CyveMex_JFrame.conn.prepareStatement(testArtist,
                    ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_UPDATABLE);
            rsTestArtist = CyveMex_JFrame.testArtistPS.executeQuery();
            rsTestArtist.beforeFirst();
            while (rsTestArtist != null && rsTestArtist.next()) {
                testArtistALast = rsTestArtist.getString("ALast");
                // if anyone in TBLIBRARY has a good aLast, use it
                if (testArtistALast != null) {
                    // Stops at the first ALast longer than 11 chars; otherwise the field keeps the
                    // last row's value, which may be null, and stays empty when no row matches.
                    if (testArtistALast.length() > 11) {
                        break;
                    }
                }
            }
            if ("".equals(testArtistALast)) {
                // did not find any aLast in DB
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
