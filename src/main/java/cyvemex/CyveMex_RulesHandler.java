/*
 * Saves and loads the rule settings of four schedule tabs, and records the chosen rules file in
 * the station's config file. saveRules lets the user pick a file in the station's Rules folder,
 * copies each tab's five text fields into a String array, and serializes each tab's sequence list
 * model followed by its array. loadRules reads the same eight objects back in the same order and
 * pushes them into the lists and text fields. Both paths call writeCfg when the rules path
 * changes; it rewrites SimpleSkd2019.cfg from the lines CyveMex_SkdInit reads, then reloads them
 * into CyveMex_ConfigInit.configLines.
 */
package cyvemex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CyveMex_RulesHandler 
{
    /**
     * Each tab array holds five values in a fixed order: 0 DP, 1 ArtSep, 2 LastPlay, 3 Tempo, 4
     * Power. saveRules fills and loadRules reads with these same indexes, so the file layout
     * depends on this order.
     */
    String[] tab1Array = new String[5];
    String[] tab2Array = new String[5];
    String[] tab3Array = new String[5];
    String[] tab4Array = new String[5];
    String[] tab21Array = new String[5];
    String[] tab22Array = new String[5];
    String[] tab23Array = new String[5];
    String[] tab24Array = new String[5];
    /**
     * Static, so the last chosen file name and folder are shared by every instance of the handler.
     */
    static String fileName;
    static String dirName;
    JFrame saveFrame;
    StringBuilder seqBuilder = new StringBuilder();
    
    void saveRules()
    {
        // The chooser starts in the station's Rules folder, built from the jar's stations
        // location, the station name and the separator.
        String rulesFolder = (CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName + CyveMex_JFrame.SEP + "Rules");
        File rD = new File(rulesFolder);
        JFileChooser c = new JFileChooser();
        c.setCurrentDirectory(rD);
        c.setDialogTitle("Choose Rules file here");
        int rVal = c.showSaveDialog(saveFrame);
        // On approval the new path becomes rulesFQN and is written to the config before the rules
        // themselves are saved, so the config already points at the file even if the save below
        // fails.
        if (rVal == JFileChooser.APPROVE_OPTION) 
        {
            fileName = c.getSelectedFile().getName();
            dirName = c.getCurrentDirectory().toString();
            CyveMex_JFrame.rulesFQN = (dirName + CyveMex_JFrame.SEP + fileName);
            writeCfg();
        }
        // Cancel returns without touching any field or file.
        if (rVal == JFileChooser.CANCEL_OPTION) 
        {
            return;         
        }
        
        // Gather the five text fields of each tab into its array, in the index order loadRules
        // expects.
        tab1Array[0] = CyveMex_JFrame.jTextFieldNormalDP1.getText();
        tab1Array[1] = CyveMex_JFrame.jTextFieldNormalArtSep1.getText();
        tab1Array[2] = CyveMex_JFrame.jTextFieldNormalLastPlay1.getText();
        tab1Array[3] = CyveMex_JFrame.jTextFieldNormalTempo1.getText();
        tab1Array[4] = CyveMex_JFrame.jTextFieldNormalPower1.getText();
        
        tab2Array[0] = CyveMex_JFrame.jTextFieldWkndDP1.getText();
        tab2Array[1] = CyveMex_JFrame.jTextFieldWkndArtSep1.getText();
        tab2Array[2] = CyveMex_JFrame.jTextFieldWkndLastPlay1.getText();
        tab2Array[3] = CyveMex_JFrame.jTextFieldWkndTempo1.getText();
        tab2Array[4] = CyveMex_JFrame.jTextFieldWkndPower1.getText();
        
        tab3Array[0] = CyveMex_JFrame.jTextFieldGoldDP1.getText();
        tab3Array[1] = CyveMex_JFrame.jTextFieldGoldArtSep1.getText();
        tab3Array[2] = CyveMex_JFrame.jTextFieldGoldLastPlay1.getText();
        tab3Array[3] = CyveMex_JFrame.jTextFieldGoldTempo1.getText();
        tab3Array[4] = CyveMex_JFrame.jTextFieldGoldPower1.getText();
        
        tab4Array[0] = CyveMex_JFrame.jTextFieldOtherDP1.getText();
        tab4Array[1] = CyveMex_JFrame.jTextFieldOtherArtSep1.getText();
        tab4Array[2] = CyveMex_JFrame.jTextFieldOtherLastPlay1.getText();
        tab4Array[3] = CyveMex_JFrame.jTextFieldOtherTempo1.getText();
        tab4Array[4] = CyveMex_JFrame.jTextFieldOtherPower1.getText();
            
        // The write order is list model then array, for Normal, Weekend, Gold and Other in turn.
        // loadRules reads positionally, so reordering here without matching it there would swap
        // tabs or fail the casts.
        try {
        FileOutputStream fos = new FileOutputStream(dirName + CyveMex_JFrame.SEP + fileName);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(CyveMex_JFrame.jListNormalSeq1.getModel());
        oos.writeObject(tab1Array);
        oos.writeObject(CyveMex_JFrame.jListWeekendSeq1.getModel());
        oos.writeObject(tab2Array);
        oos.writeObject(CyveMex_JFrame.jListGoldSeq1.getModel());
        oos.writeObject(tab3Array);
        oos.writeObject(CyveMex_JFrame.jListOtherSeq1.getModel());
        oos.writeObject(tab4Array);
        oos.flush();
        oos.close();
        }catch(IOException e) {
            JOptionPane.showMessageDialog(null, "The rules file could not be saved: " + e.getMessage(),
                    "Saving rules", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    void loadRules()
    {
        // rulesFQN comes from the config; if that file is missing, the user is asked for a
        // corrected path.
        File rulesFile = new File(CyveMex_JFrame.rulesFQN);
        if(rulesFile.exists() == false)
        {
            CyveMex_ErrorDisplay ed = new CyveMex_ErrorDisplay();
            CyveMex_JFrame.rulesFQN = ed.rulesPathErrorDisplay();
            // A null from the error display means no path was given, so nothing is loaded and the
            // current lists and fields stay as they are.
            if(CyveMex_JFrame.rulesFQN == null)
            {
                return;
            }
            else
            {
                JOptionPane.showMessageDialog(null, "The corrected path to rules is: " + CyveMex_JFrame.rulesFQN, "Loading startup configurations", JOptionPane.INFORMATION_MESSAGE);
                // The corrected path is persisted so the next start finds it.
                writeCfg();
            }
        }
        try 
        {
        FileInputStream fis = new FileInputStream(CyveMex_JFrame.rulesFQN);
        ObjectInputStream ois = new ObjectInputStream(fis);
        // The filter must be set before the first readObject call so that every object read is
        // checked.
        applyListModelFilter(ois);
        try {
            // Each model read replaces both the static model reference in CyveMex_JFrame and the
            // list's model, so other code using the static sees the loaded data.
            CyveMex_JFrame.jListNormal1listModel = (DefaultListModel) ois.readObject();
            CyveMex_JFrame.jListNormalSeq1.setModel(CyveMex_JFrame.jListNormal1listModel);
            tab1Array = (String[]) ois.readObject();
            
            CyveMex_JFrame.jListWeekend1listModel = (DefaultListModel) ois.readObject();
            CyveMex_JFrame.jListWeekendSeq1.setModel(CyveMex_JFrame.jListWeekend1listModel);
            tab2Array = (String[]) ois.readObject();
           
            CyveMex_JFrame.jListGold1listModel = (DefaultListModel) ois.readObject();
            CyveMex_JFrame.jListGoldSeq1.setModel(CyveMex_JFrame.jListGold1listModel);
            tab3Array = (String[]) ois.readObject();
            
            CyveMex_JFrame.jListOther1listModel = (DefaultListModel) ois.readObject();
            CyveMex_JFrame.jListOtherSeq1.setModel(CyveMex_JFrame.jListOther1listModel);
            tab4Array = (String[]) ois.readObject();
           
            // The arrays reach the text fields only after all eight objects have been read. A
            // ClassNotFoundException partway therefore leaves the fields unchanged, while any
            // lists already replaced keep their new models.
            CyveMex_JFrame.jTextFieldNormalDP1.setText(tab1Array[0]);
            CyveMex_JFrame.jTextFieldNormalArtSep1.setText(tab1Array[1]);
            CyveMex_JFrame.jTextFieldNormalLastPlay1.setText(tab1Array[2]);
            CyveMex_JFrame.jTextFieldNormalTempo1.setText(tab1Array[3]);
            CyveMex_JFrame.jTextFieldNormalPower1.setText(tab1Array[4]);
            
            CyveMex_JFrame.jTextFieldWkndDP1.setText(tab2Array[0]);
            CyveMex_JFrame.jTextFieldWkndArtSep1.setText(tab2Array[1]);
            CyveMex_JFrame.jTextFieldWkndLastPlay1.setText(tab2Array[2]);
            CyveMex_JFrame.jTextFieldWkndTempo1.setText(tab2Array[3]);
            CyveMex_JFrame.jTextFieldWkndPower1.setText(tab2Array[4]);
            
            CyveMex_JFrame.jTextFieldGoldDP1.setText(tab3Array[0]);
            CyveMex_JFrame.jTextFieldGoldArtSep1.setText(tab3Array[1]);
            CyveMex_JFrame.jTextFieldGoldLastPlay1.setText(tab3Array[2]);
            CyveMex_JFrame.jTextFieldGoldTempo1.setText(tab3Array[3]);
            CyveMex_JFrame.jTextFieldGoldPower1.setText(tab3Array[4]);
            
            CyveMex_JFrame.jTextFieldOtherDP1.setText(tab4Array[0]);
            CyveMex_JFrame.jTextFieldOtherArtSep1.setText(tab4Array[1]);
            CyveMex_JFrame.jTextFieldOtherLastPlay1.setText(tab4Array[2]);
            CyveMex_JFrame.jTextFieldOtherTempo1.setText(tab4Array[3]);
            CyveMex_JFrame.jTextFieldOtherPower1.setText(tab4Array[4]);
            
        } catch (ClassNotFoundException ex) {Logger.getLogger(CyveMex_RulesHandler.class.getName()).log(Level.SEVERE, null, ex);}
        ois.close();
        }catch(IOException e) {}
    }
    
    /**
     * Limits deserialization to the classes a DefaultListModel of strings needs: the model, its
     * superclass, its listener list, its Vector store, String and Object. The trailing !* rejects
     * any other class, so reading one fails with an InvalidClassException, which is an
     * IOException. Arrays are matched by element type, so the String[] tab arrays pass through
     * java.lang.String.
     */
    private static void applyListModelFilter(ObjectInputStream ois)
    {
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "javax.swing.DefaultListModel;javax.swing.AbstractListModel;javax.swing.event.EventListenerList;"
            + "java.util.Vector;java.lang.String;java.lang.Object;!*"));
    }
    
    void writeCfg()
    {
        try{ 
        CyveMex_SkdInit ini = new CyveMex_SkdInit();
        CyveMex_ConfigInit.configLines = ini.SkdInit();
        for (int j = 0; j < CyveMex_ConfigInit.configLines.size(); j++) 
        {
        }
        CyveMex_ConfigInit.configLines.set(0, CyveMex_ConfigInit.configLines.get(0) + ".mv.db");
        CyveMex_ConfigInit.configLines.set(1, CyveMex_JFrame.rulesFQN);
        for (int j = 0; j < CyveMex_ConfigInit.configLines.size(); j++) 
        {
        }

        String d = (CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName + CyveMex_JFrame.SEP);
        d = d + "SimpleSkd2019.cfg";
        BufferedWriter writer = null;           
        // FileWriter truncates the existing config, and the loop writes one line per entry in list
        // order.
        writer = new BufferedWriter(new FileWriter(d));
        for (int f = 0; f < CyveMex_ConfigInit.configLines.size(); f++) 
        {
            writer.write((String) CyveMex_ConfigInit.configLines.get(f));
            writer.newLine();
        }
        writer.close();
        }catch (Exception ex) { ex.printStackTrace(); }
        
        // Re-reading after the write makes configLines match the file on disk, whether or not the
        // write succeeded.
        CyveMex_SkdInit ini = new CyveMex_SkdInit();
        CyveMex_ConfigInit.configLines = ini.SkdInit();
    }
    
}
