package cyvemex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.apache.commons.lang3.StringUtils;

public class CyveMex_SwitchDB 
{
    JFrame openFrame;
    String filename;
    String dirname;
    
    void changeDB()
    {
        // The chooser starts in the working directory.
        File uD = new File(System.getProperty("user.dir"));
        JFileChooser c = new JFileChooser();
        c.setCurrentDirectory(uD);
        c.setDialogTitle("Choose database file here");
        int rVal = c.showOpenDialog(openFrame);
        if (rVal == JFileChooser.APPROVE_OPTION) 
        {
            filename = c.getSelectedFile().getName();
            dirname = c.getCurrentDirectory().toString();
        }
        // Cancel returns before any connection is closed or any setting changes.
        if (rVal == JFileChooser.CANCEL_OPTION) 
        {
            return;         
        }
        CyveMex_JFrame.dbFQN = (dirname + CyveMex_JFrame.SEP + filename);
        try {
            // Each resource is closed only if present, in the order statement, result set,
            // connection; an SQLException from one skips the closes after it.
            if (CyveMex_JFrame.ps != null) 
            {
                CyveMex_JFrame.ps.close();
            }
            if (CyveMex_JFrame.rs != null) 
            {
                CyveMex_JFrame.rs.close();
            }
            if (CyveMex_JFrame.conn != null) 
            {
                CyveMex_JFrame.conn.close();
            }
        } catch (SQLException ex) { ex.printStackTrace(); }
        
        //do the write of the new DB here
        try{ 
        CyveMex_SkdInit ini = new CyveMex_SkdInit();
        CyveMex_ConfigInit.configLines = ini.SkdInit();
        for (int j = 0; j < CyveMex_ConfigInit.configLines.size(); j++) 
        {
        }
        // A dbFQN of "error" leaves the file as it is, but configInit and openDB below still run.
        if(StringUtils.equals(CyveMex_JFrame.dbFQN, "error"))
        {
            // no valid database path, leave the config unchanged
        }
        else
        {
        // Stores the full chosen path in line 0 without adding ".mv.db", and writes the station's
        // SimpleSkd2019.cfg, which configInit reads again below.
        CyveMex_ConfigInit.configLines.set(0, CyveMex_JFrame.dbFQN);
        for (int j = 0; j < CyveMex_ConfigInit.configLines.size(); j++) 
        {
           // Each config line is printed to standard output before the file is written.
           System.out.print("Line " + j + " is  " + CyveMex_ConfigInit.configLines.get(j) + "\n");
        }
        String d = (CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName + CyveMex_JFrame.SEP);
        d = d + "SimpleSkd2019.cfg";
        BufferedWriter writer = null;           
        writer = new BufferedWriter(new FileWriter(d));
        for (int f = 0; f < CyveMex_ConfigInit.configLines.size(); f++) 
        {
            writer.write((String) CyveMex_ConfigInit.configLines.get(f));
            writer.newLine();
        }
        writer.close();
        }
        }catch (Exception ex) { ex.printStackTrace(); }    
        
        //reinitiate the new DB
        CyveMex_ConfigInit.configInit();
        try 
        {
        // openDB runs only after configInit has re-read the config just written; a failure is
        // logged, not shown.
        CyveMex_JFrame.myConn.openDB();
        } catch (Exception ex) {Logger.getLogger(CyveMex_SwitchDB.class.getName()).log(Level.SEVERE, null, ex);}
    }
       
}
