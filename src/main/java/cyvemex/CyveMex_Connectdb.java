/*
 * Opens the station's H2 database and loads the library and artist tables into the shared result
 * sets of CyveMex_JFrame. openDB runs on the caller's thread: it derives the display name and file
 * name from dbFQN, shows a loading label and starts a dbPreLoad worker. The worker connects and
 * queries in the background, and its done step either reports a failure or hands over to
 * CyveMex_JFrame.retrieving.getFullDB.
 */
package cyvemex;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

public class CyveMex_Connectdb {

    /**
     * Timing marks in milliseconds, set around the connect and load phases.
     */
    private static long start;
    private static long end;
    /**
     * Holds the bare file name after openDB and the full path once the worker builds it; openDB
     * resets it on each call, so the path is never prefixed twice.
     */
    static String dbNameToUse;

    static void openDB() throws Exception {
        // For a dbFQN ending in /lib.db with SEP "/", dbName becomes lib.db, dbNameToUse keeps
        // lib.db, and the shown name becomes LIB.
        CyveMex_JFrame.dbName = StringUtils.substringAfterLast(CyveMex_JFrame.dbFQN, CyveMex_JFrame.SEP);
        dbNameToUse = CyveMex_JFrame.dbName;
        CyveMex_JFrame.dbName = StringUtils.substringBeforeLast(CyveMex_JFrame.dbName, ".");
        CyveMex_JFrame.dbName = StringUtils.upperCase(CyveMex_JFrame.dbName);
        CyveMex_JFrame.dbInformLabel1.setText("Loading Station " + CyveMex_JFrame.StationName + " Database");
        CyveMex_JFrame.dbInformLabel1.setVisible(true);
        // Repaints the label at once so the loading text appears without waiting for the event
        // queue.
        CyveMex_JFrame.dbInformLabel1.paintImmediately(CyveMex_JFrame.dbInformLabel1.getVisibleRect());
        CyveMex_Connectdb.dbPreLoad loadIt = new CyveMex_Connectdb.dbPreLoad();
        loadIt.execute();
    }

    public static class dbPreLoad extends SwingWorker<Void, Void> {

        /**
         * Set when connecting or querying throws; done reads it.
         */
        boolean failed;

        @Override
        protected Void doInBackground() throws Exception {

            dbNameToUse = CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName + CyveMex_JFrame.SEP + "DB" + CyveMex_JFrame.SEP + dbNameToUse;

            start = System.currentTimeMillis();
            try {
                // IFEXISTS=TRUE makes H2 refuse to create a missing database, so a wrong path ends
                // in the failed branch rather than an empty database.
                String database = "jdbc:h2:" + dbNameToUse + ";IFEXISTS=TRUE";
                CyveMex_JFrame.conn = DriverManager.getConnection(database, "", "");
                // With auto-commit off, every write through conn, such as the inserts in
                // CyveMex_AddDBRecord, needs an explicit commit.
                CyveMex_JFrame.conn.setAutoCommit(false);
                end = System.currentTimeMillis();
                timeDiff("connecting");
                start = System.currentTimeMillis();
                String selTable = "SELECT * FROM "+ CyveMex_JFrame.tableLibrary + " ORDER BY " + CyveMex_JFrame.sorter + "";                
                // Scrollable result sets are needed because callers rewind rs and the artist set
                // with beforeFirst before scanning them.
                PreparedStatement ps = CyveMex_JFrame.conn.prepareStatement(selTable,
                        ResultSet.TYPE_SCROLL_SENSITIVE,
                        ResultSet.CONCUR_UPDATABLE);

                CyveMex_JFrame.rs = ps.executeQuery();

                String selArtist = "SELECT * FROM "+ CyveMex_JFrame.tableArtist + " ORDER BY Artist";       
                PreparedStatement aps = CyveMex_JFrame.conn.prepareStatement(selArtist,
                        ResultSet.TYPE_SCROLL_SENSITIVE,
                        ResultSet.CONCUR_UPDATABLE);

                CyveMex_JFrame.as = aps.executeQuery();
                CyveMex_JFrame.clickedList = "none";
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            } finally {
                if (CyveMex_JFrame.ps != null) {
                    CyveMex_JFrame.ps.close();
                }
                if (CyveMex_JFrame.aps != null) {
                    CyveMex_JFrame.aps.close();
                }
            }
            end = System.currentTimeMillis();
            timeDiff("loading");
            return null;
        }

        @Override
        protected void done() {
            // Runs on the Swing thread once loading ends; a failed load is shown, and nothing is read.
            if (failed) {
                JOptionPane.showMessageDialog(null, "The database could not be opened: " + dbNameToUse,
                        "Loading the database", JOptionPane.ERROR_MESSAGE);
                return;
            }
            CyveMex_JFrame.retrieving.getFullDB();
        }
    }

    static void timeNow() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
        //get current date time with Date()
        Date startDate = new Date();
    }

    /**
     * Elapsed seconds between start and end; start 1000 and end 3500 give 2.5.
     */
    static void timeDiff(String which) {
        float diff = end - start;
        diff = diff / 1000;
    }
}
