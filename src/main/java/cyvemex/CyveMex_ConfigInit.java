package cyvemex;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class CyveMex_ConfigInit extends CyveMex_JFrame {

    /**
     * Holds the database, rules and schedule paths in that order, as returned by SkdInit.
     */
    static ArrayList configLines;

    // order of the values: database, rules, Artist Schedule
    static void configInit() {
        
        // The menu bar stays hidden while the paths load and the backup runs.
        loadingLabel1.setIcon(lcImage);
        jMenuBar1.setVisible(false);
        try {

            CyveMex_SkdInit init = new CyveMex_SkdInit();                               
            
            // the idea is to retrieve the path to the 3 resource "root" folders, e.g. database
            
            configLines = init.SkdInit();
            
            // files from ini
            
             dbFQN = "" + configLines.get(0);
            if (StringUtils.equals(dbFQN, "error")) {
               
            }
            rulesFQN = "" + configLines.get(1);
            if (StringUtils.equals(rulesFQN, "error")) {
           
            }

            scheduleFQN = "" + configLines.get(2);
             if (StringUtils.equals(scheduleFQN, "error")){
               
            }
                       
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The backup runs even if loading the paths failed, using whatever dbFQN holds.
        CyveMex_BackupDB backup = new CyveMex_BackupDB();
        backup.backupDB();
        jMenuBar1.setVisible(true);
    }
}
