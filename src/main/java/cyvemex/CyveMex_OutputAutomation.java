/*
 * Turns the schedule lines shown for one selected day into comma-separated skd event lines and
 * writes them to a file in the station's OnAir folder. outputSingleScott derives the file name
 * from the selected MM/dd/yyyy entry and asks for confirmation. For each displayed line it cuts
 * fixed columns and looks up title, artist, CD, intro and year by category and cart in the shared
 * result set CyveMex_JFrame.rs. It adds each built line to the output list model, which outputSS32
 * then writes and empties. All state passes through static fields of CyveMex_JFrame.
 */
package cyvemex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CyveMex_OutputAutomation {
    
    CyveMex_ErrorDisplay ed = new CyveMex_ErrorDisplay();
    String chkCat = null;
    String chkCart = null;
    /**
     * Sync field placed second in every event line; it is a single space here.
     */
    String sync = " ";
    String skdStart;
    String dateOfSkdToOutput;
    DateTimeFormatter calcDate = DateTimeFormat.forPattern("MM/dd/yyyy");
    /**
     * Full-style date with no time part, used only for the label and dialog texts.
     */
    DateTimeFormatter lblDate = DateTimeFormat.forStyle("F-");
    int numInList;

    /**
     * Overwrites the target file, because append is false. An IOException is shown to the user, and
     * the list model is cleared whether or not the write worked.
     */
    void outputSS32() {
        try {
            // skdFilename is set by outputSingleScott before this runs, giving a path such as
            // scheduleFQN/OnAir/yyMMdd.skd.
            BufferedWriter buffer = new BufferedWriter(new FileWriter(new File(
                    CyveMex_JFrame.scheduleFQN+CyveMex_JFrame.SEP+"OnAir"+CyveMex_JFrame.SEP+CyveMex_JFrame.skdFilename), false));
            for (int l = 0; l < CyveMex_JFrame.jListSkdOutput1listModel.size(); l++) {
                String line = (String) CyveMex_JFrame.jListSkdOutput1listModel.get(l);
                buffer.write(line);
                buffer.newLine();
            }
            buffer.flush();
            buffer.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "The skd file could not be written: " + e.getMessage(),
                    "Writing a skd file", JOptionPane.ERROR_MESSAGE);
        }
        CyveMex_JFrame.jListSkdOutput1listModel.removeAllElements();
    }

     void outputSingleScott() {
        dateOfSkdToOutput = null;
        dateOfSkdToOutput = (String) CyveMex_JFrame.jListSkdReview.getSelectedValue();
        if (dateOfSkdToOutput == null) {
            ed.SingleScottErrorDisplay();                       // NO SELECTION!!
        } else {
            // parse throws IllegalArgumentException if the selected entry isn't exactly
            // MM/dd/yyyy, before any file name is set.
            LocalDateTime skdDate = LocalDateTime.parse(dateOfSkdToOutput, DateTimeFormat.forPattern("MM/dd/yyyy"));
            // Fixed offsets in MM/dd/yyyy: characters 0-1 are the month, 3-4 the day and 8-9 the
            // last two year digits, so the file is named yyMMdd.skd.
            String mm = StringUtils.mid(dateOfSkdToOutput, 0, 2);
            String dd = StringUtils.mid(dateOfSkdToOutput, 3, 2);
            String yr2 = StringUtils.mid(dateOfSkdToOutput, 8, 2);
            CyveMex_JFrame.skdFilename = yr2+mm+dd+".skd";
            Object[] options = {"Continue", "Cancel"};
            int o = JOptionPane.showOptionDialog(null,"Writing a skd file for " + skdDate.toString(lblDate),
               "Writing a skd file", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // Only the Cancel button, index 1, stops here; Continue gives 0.
            if (o == 1) {
                    CyveMex_JFrame.jListSkdReview.clearSelection();
                return;
            } else CyveMex_JFrame.jLabelSkdView1.setText("Writing Schedule For " + skdDate.toString(lblDate));
                   // paintImmediately redraws the label now, so the new text shows before the loop
                   // below finishes.
                   CyveMex_JFrame.jLabelSkdView1.paintImmediately(CyveMex_JFrame.jScrollPaneSkdView.getVisibleRect());
                   CyveMex_JFrame.jListSkdOutput1listModel.removeAllElements();
            numInList = CyveMex_JFrame.jListSkdViewlistModel.getSize();
            for (int sz = 0; sz < numInList; sz++) {
                String fldTextL = (String)CyveMex_JFrame.jListSkdViewlistModel.getElementAt(sz);
                // Each view line holds fixed columns: 0-7 start, 9-13 length, 15-17 category and
                // 19-24 cart. StringUtils.substring gives a shorter or empty field instead of
                // throwing when the line is short.
                CyveMex_JFrame.dbFldCat = StringUtils.substring(fldTextL, 15, 18);
                CyveMex_JFrame.dbFldCart = StringUtils.substring(fldTextL, 19, 25);
                skdStart = StringUtils.substring(fldTextL, 0, 8);
                CyveMex_JFrame.dbFldLength = StringUtils.substring(fldTextL, 9, 14);
                // a line that matches no row gets empty fields
                CyveMex_JFrame.dbFldTitle = CyveMex_JFrame.dbFldCD = CyveMex_JFrame.dbFldArtist = "";
                CyveMex_JFrame.dbFldIntro = CyveMex_JFrame.dbFldYear = "";
                try {
                // The shared result set is rewound and scanned in full for every line, so
                // beforeFirst needs a scrollable result set. An SQLException is logged, and the
                // line is still emitted with whatever fields were set.
                CyveMex_JFrame.rs.beforeFirst();
                    while ( (CyveMex_JFrame.rs != null) && (CyveMex_JFrame.rs.next()) ) {
                        chkCat = CyveMex_JFrame.rs.getString("Cat");
                        chkCart = CyveMex_JFrame.rs.getString("Cart");
                        // The last matching row wins.
                        if ( (chkCat.equals(CyveMex_JFrame.dbFldCat)) && ((chkCart).equals(CyveMex_JFrame.dbFldCart)) ) {
                            CyveMex_JFrame.dbFldTitle = CyveMex_JFrame.rs.getString("Title");
                            CyveMex_JFrame.dbFldCD = CyveMex_JFrame.rs.getString("CD");
                            CyveMex_JFrame.dbFldArtist = CyveMex_JFrame.rs.getString("Artist");
                            CyveMex_JFrame.dbFldIntro = CyveMex_JFrame.rs.getString("Intro");
                            CyveMex_JFrame.dbFldYear = CyveMex_JFrame.rs.getString("Year");
                        }
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Field order: start, sync, category, cart, quoted title, quoted artist, length,
                // intro, an empty field, year, quoted CD, three empty fields, 100 and two empty
                // fields.
                CyveMex_JFrame.skdEvent = skdStart+","+sync+","+CyveMex_JFrame.dbFldCat+","+CyveMex_JFrame.dbFldCart+",\""+
                        CyveMex_JFrame.dbFldTitle+"\",\""+CyveMex_JFrame.dbFldArtist+"\","+CyveMex_JFrame.dbFldLength+","+
                        CyveMex_JFrame.dbFldIntro+",,"+CyveMex_JFrame.dbFldYear+",\""+CyveMex_JFrame.dbFldCD+"\",,,,100,,";
                CyveMex_JFrame.jListSkdOutput1listModel.addElement(CyveMex_JFrame.skdEvent);
            }
            // Writes the built lines to the skd file and empties the output model before the
            // selection and label are reset.
            outputSS32();
            CyveMex_JFrame.jListSkdReview.clearSelection();
            CyveMex_JFrame.jLabelSkdView1.setText("Reviewing Schedule For " + skdDate.toString(lblDate));
            CyveMex_JFrame.jLabelSkdView1.paintImmediately(CyveMex_JFrame.jScrollPaneSkdView.getVisibleRect());
        }
    }
}
