package cyvemex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads the config file, where each line names a database, rules or schedule path.
 */
public class CyveMex_GetCfg {
private String filename;
private String dirname;
private String dbFQN = "";
private String rulFQN = "";
private String skdFQN = "";

   /**
    * Returns entries in the order db, rules, schedule, and any not found stay "error". An empty
    * path gives an empty list.
    */
   protected ArrayList GetCfg(String fqn){

        ArrayList<String> lines = new ArrayList<>();
        ArrayList entries = new ArrayList();
        String line = "";
        
        if (fqn != ""){
            try{
        FileReader in = new FileReader(fqn);
        BufferedReader bRead = new BufferedReader(in);
        while ((line = bRead.readLine()) != null) {
            lines.add(line + "\n");  }
            
            // one "error" placeholder each for db, rules and schedule, replaced below when found
           for (int k = 0; k<3; k++)
           { entries.add("error");}
            
           for (int j = 0; j< lines.size(); j++){
                String db = "" + lines.get(j);
                // Each stored line ends with the "\n" added above, and length()-1 drops it; the
                // text after the last dot is the type, so "x/y.rul\n" gives "rul".
                String resource = db.substring(db.lastIndexOf(".") + 1, db.length()-1 );                 
                if (resource.equals("db")){
                    dbFQN = db;
                    dbFQN = dbFQN.replaceAll("(\\r|\\n)", "");
                    // The database path is cut at the first dot of its file name; for example,
                    // "/st.x/KX.mv.db" gives "/st.x/KX".
                    String dbFile = db.substring(0, db.indexOf(".", db.lastIndexOf(CyveMex_JFrame.SEP)));
                    dbFQN = dbFile;
                    entries.set(0, dbFQN);                    
                }
                else if (resource.equals("rul")){
                    rulFQN = db;
                    rulFQN = rulFQN.replaceAll("(\\r|\\n)", "");
                    entries.set(1, rulFQN);
                }
                // a blank line names no path and leaves the schedule entry as it is
                else if (!db.trim().isEmpty()) {
                    skdFQN = db;
                    skdFQN = skdFQN.replaceAll("(\\r|\\n)", "");
                    entries.set(2, skdFQN);                    
                }
            }
            
           in.close(); }
           
        catch (Exception ex) {
            ex.printStackTrace();
         }
        }
    return entries;        
}
}
