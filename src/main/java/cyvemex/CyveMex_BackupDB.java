package cyvemex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class CyveMex_BackupDB {

    public void backupDB() {
        String target = "";

        String isNow = timeNow();
        // Backups go to Stations/<station>/DB/backup.
        String backpath = CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName + CyveMex_JFrame.SEP + "DB" + CyveMex_JFrame.SEP + "backup";
        String backup = CyveMex_JFrame.dbFQN.substring(CyveMex_JFrame.dbFQN.lastIndexOf(CyveMex_JFrame.SEP) + 1);
        String backFQN = backpath + CyveMex_JFrame.SEP + backup;
        // H2 stores the database in "<name>.mv.db"; the copy gets a time stamp suffix, so each run
        // keeps a separate file.
        target = backFQN + ".mv.db" + "." + isNow;
        String origFQN = CyveMex_JFrame.dbFQN + ".mv.db";
        
        try {                                                           // what it does: copies the db to a target file
            Files.copy(new java.io.File(origFQN).toPath(),
                    (new java.io.File(target).toPath()), StandardCopyOption.REPLACE_EXISTING);
            fileNum(new File(backpath));
        } catch (IOException ex) {
            Logger.getLogger(CyveMex_BackupDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    static String timeNow() {                                   // backup names end with this time stamp
        // Hour uses one H, so names are not fixed width and 1 o'clock and 10 o'clock runs differ
        // in length.
        DateFormat time = new SimpleDateFormat("MMddyyHmmss");
        return time.format(new Date());
    }

// keep only the last "count" number of backups    
    void fileNum(File directory) throws IOException {           // receives backup directory path    
        int count = 10;                                         // count is the number of copies we'll save
        File[] files = directory.listFiles();
        // Oldest first, so deleting from the front keeps the newest ten.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
        
        // Zero or negative when ten or fewer exist, and then nothing is deleted.
        int d = (files.length - count);
        
        for (int i = 0; i < d; i++) {
            files[i].delete();                                  // deletes from directory
        }   
    }
}
