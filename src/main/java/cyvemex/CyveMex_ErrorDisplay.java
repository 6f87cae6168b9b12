/*
 * Shows the dialogs used when a startup file is missing and turns the pressed button into a
 * result. Each method dispatches on the index that showOptionDialog returns. Depending on the
 * button, it gets a path from a CyveMex_FindPaths chooser or from CyveMex_MakeConfig, exits, or
 * returns null. The newPath field is shared, so a method that returns it without setting it hands
 * back whatever an earlier call on the same instance stored, or null.
 */
package cyvemex;

import java.io.IOException;

import javax.swing.JOptionPane;

public class CyveMex_ErrorDisplay {
    
    CyveMex_FindPaths path = new CyveMex_FindPaths();
    CyveMex_MakeConfig cfg = new CyveMex_MakeConfig();
    String newCFG;
    /**
     * Last path chosen by any method of this instance.
     */
    String newPath;
    
    String stationIniErrorDisplay() throws IOException    {
       
       Object[] options = {"Find File","Start New Station"};
       // With a custom options array the result is the index of the pressed button, or -1 when the
       // dialog is closed, which matches no case below.
       int choice = JOptionPane.showOptionDialog(null,
            "The AppLaunchStation.ini file is missing! \n"
            + "Click on Find File or Exit to quit.\n"
            + "You must have a file with the startup station calls on one\n"
            + "line, exactly like the station folder name, case sensitve.\n"
            + "It should be located in the app launch (.jar) folder.\n"
            + "Click on Find File if located elsewhere.",
            "Loading startup configurations",
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,options,options[0]);
            switch (choice) {
                case 0:
                    newPath = path.findIniPath();
                    break;
                case 1:
                    // Starting a new station leaves newPath untouched, so the return below gives
                    // any earlier value or null.
                    CyveMex_NewDB startNew = new CyveMex_NewDB();
                    startNew.newStationDB();
                    break;
            }
            return newPath;
    }
    
    String cfgPathErrorDisplay() throws IOException    
    {
       
       Object[] options = {"Find File","Create File","Exit Simple Skd2019"};
       int choice = JOptionPane.showOptionDialog(null,
            "The SimpleSkd.cfg file is missing! \n"
             + "Click on Find File, Create File or Exit to quit.",
            "Loading startup configurations",
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,options,options[0]);
            switch (choice) {
                case 0:
                    newPath = path.findCfgPath();
                    break;                   
                case 1:
                    newPath = cfg.newConfigFile();
                    break;
                case 2:
                    // exit stops the JVM, so the break after it is never reached.
                    System.exit(0);
                    break;
            }
            return newPath;
    }
    
    /**
     * Returns the chosen rules path, or null for "No Rules Yet" or a closed dialog, so a new
     * station can carry on without rules.
     */
    String rulesPathErrorDisplay()    {
 
       Object[] options = {"Find File","No Rules Yet"};
       int choice = JOptionPane.showOptionDialog(null,
            "The rules file is missing! \n"
             + "Click on Find File or \n"
             + "If this a new station, click on\n"
             + "No Rules Yet to continue.",
            "Loading startup configurations",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,options,options[0]);
            switch (choice) {
                case 0:
                    // A fresh local helper shadows the path field for this one search.
                    CyveMex_FindPaths path = new CyveMex_FindPaths();
                    newPath = path.findRulesPath();
                    return newPath;
                case 1:
                    break;
            }
            return null;
    }
    
    /**
     * Works like rulesPathErrorDisplay but for the schedule folder; null means carry on without
     * schedules.
     */
    String schedulePathErrorDisplay()    {
       
       Object[] options = {"Find Folder","No Schedules Yet"};
       int choice = JOptionPane.showOptionDialog(null,
            "The schedule files are missing! \n"
             + "Click on Find Folder or \n"
             + "If this a new station, click on\n"
             + "No Schedules Yet to continue.",
            "Loading startup configurations",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,options,options[0]);
            switch (choice) {
                case 0:
                    CyveMex_FindPaths path = new CyveMex_FindPaths();
                    newPath = path.findSchedulePath();
                    return newPath;
                case 1:
                    break;
            }
            return null;
    }
    
    /**
     * Continue and closing the dialog both fall through the switch to the click below, which opens
     * the schedule review menu as if the user chose it; only Cancel skips it.
     */
    void SingleScottErrorDisplay () {
        
        Object[] options = {"Continue","Cancel"};
        int choice = JOptionPane.showOptionDialog(null,
             "You must first pick a schedule.",
            "Select schedule to review and output",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,options,options[0]);
            switch (choice) {
                case 0:
                    break;
                case 1:
                    return;
            }            
            CyveMex_JFrame.Skd2019_ScheduleReviewMenu.doClick();
    }   
}
