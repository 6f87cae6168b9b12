/*
 * Opens the station database without blocking the Swing event thread. openDB derives an upper-case
 * name from CyveMex_JFrame.dbFQN, shows and paints a loading label, then starts a dbPreLoad worker
 * and returns. The worker connects, turns off auto-commit and runs two queries sorted by Artist.
 * It leaves the connection in CyveMex_JFrame.conn and the results in rs and as. Its done() then
 * runs on the event thread and either reports a failure or hands over to retrieving.getFullDB().
 * The static start and end fields time each phase.
 */
package cyvemex;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

/**
 * Opens the station's H2 database off the event thread and leaves the connection and result sets
 * in shared fields of CyveMex_JFrame.
 */
public class CyveMex_ConnectdbX {
private static long start;
private static long end;

static void openDB() throws Exception {
    // The name is the file name with its last extension dropped, upper-cased; with SEP "/",
    // "/st/kx.mv.db" gives "kx.mv.db", then "kx.mv", then "KX.MV".
    CyveMex_JFrame.dbName = StringUtils.substringAfterLast(CyveMex_JFrame.dbFQN, CyveMex_JFrame.SEP);
    CyveMex_JFrame.dbName = StringUtils.substringBeforeLast(CyveMex_JFrame.dbName, ".");
    CyveMex_JFrame.dbName = StringUtils.upperCase(CyveMex_JFrame.dbName);
    
    CyveMex_JFrame.dbInformLabel1.setText("Loading Station " +CyveMex_JFrame.StationName +" Database");
    CyveMex_JFrame.dbInformLabel1.setVisible(true);
    // Paints the label synchronously so it appears before the worker starts, rather than waiting
    // for a later repaint.
    CyveMex_JFrame.dbInformLabel1.paintImmediately(CyveMex_JFrame.dbInformLabel1.getVisibleRect());
    
    dbPreLoad loadIt = new dbPreLoad();
    // execute() runs doInBackground on a worker thread, so openDB returns before the database is
    // open.
    loadIt.execute();       
}
    public static class dbPreLoad extends SwingWorker<Void, Void>
{
    boolean failed;

    @Override
    protected Void doInBackground() throws Exception {      
      start = System.currentTimeMillis();
        try {
            // IFEXISTS=TRUE makes H2 refuse to create a missing database, so a wrong path throws
            // and sets failed instead of producing a new empty file.
            String database = "jdbc:h2:" + CyveMex_JFrame.dbFQN +";IFEXISTS=TRUE";
            CyveMex_JFrame.conn = DriverManager.getConnection(database,"","");
            // With auto-commit off, edits made through the updatable result sets stay uncommitted
            // until a commit on this connection.
            CyveMex_JFrame.conn.setAutoCommit(false);
            end = System.currentTimeMillis();
            timeDiff("connecting");
            
            start = System.currentTimeMillis();
            String selTable = "SELECT * FROM " + CyveMex_JFrame.tableLibrary + " ORDER BY Artist" + "";            
            // The table name is joined into the SQL text because a bound parameter cannot name a
            // table; scrollable, updatable results let callers move freely and edit rows in place.
            PreparedStatement ps = CyveMex_JFrame.conn.prepareStatement(selTable,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);         
            CyveMex_JFrame.rs = ps.executeQuery();            
            String selArtist = "SELECT * FROM " + CyveMex_JFrame.tableArtist + " ORDER BY Artist";            
            PreparedStatement aps = CyveMex_JFrame.conn.prepareStatement(selArtist,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);         
            CyveMex_JFrame.as = aps.executeQuery();
            CyveMex_JFrame.clickedList = "none";            
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure in connecting or in either query lands here, and rs or as may then be
            // unset, which done() guards against through failed.
            failed = true;
            } 
            finally {
                if (CyveMex_JFrame.ps != null) CyveMex_JFrame.ps.close();
                if (CyveMex_JFrame.aps != null) CyveMex_JFrame.aps.close();               
            }  
      // start was reset before the queries, so "loading" covers only the query phase; this also
      // runs after a failure.
      end = System.currentTimeMillis();
      timeDiff("loading");     
      return null;
    }
    @Override
    protected void done()
    {      
      // done() is reached whether or not the load succeeded; a failed load is shown, and nothing is
      // read.
      if (failed) {
          JOptionPane.showMessageDialog(null, "The database could not be opened: " + CyveMex_JFrame.dbFQN,
                  "Loading the database", JOptionPane.ERROR_MESSAGE);
          return;
      }
      // Runs on the event thread after the background work has finished, so getFullDB can use rs
      // and as and update Swing components directly.
      CyveMex_JFrame.retrieving.getFullDB();
    }
  }
    static void timeNow() {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
	Date date = new Date();
	// Prints the current time in Date's default text form.
	System.out.println(date);// display timestamp
    }
    static void timeDiff(String which) {
        // Elapsed milliseconds become seconds, e.g. 1500 becomes 1.5.
        float diff = end - start;
        diff /= 1000;
    }
 }
