/*
 * Asks the user for a station name, builds that station's folder tree under the stations location,
 * and copies the default database and rules files into it. It then calls the config writer,
 * records the new database path and exits the app. The dialog result decides everything: Cancel
 * does nothing. Any IOException while creating folders or copying shows one message and returns
 * before the config writer is called. The name is stored in CyveMex_JFrame.StationName before the
 * writer runs, and the new path is stored in CyveMex_JFrame.dbFQN before exit.
 */
package cyvemex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CyveMex_NewDB {
    
    void newStationDB() throws IOException {
        Font fontA = new Font("Arial", Font.PLAIN,13);
        JTextField dbName = new JTextField(8);
        dbName.setFont(fontA);
        dbName.addAncestorListener(new CyveMex_RequestFocusListener());
        JLabel sName = new JLabel("Station name");
        sName.setFont(fontA);

        JTextArea warning = new JTextArea();  
        final JPanel idInput = new JPanel(new BorderLayout());  
        warning.setFont(fontA);
        warning.setOpaque(false); 
        warning.setText("Enter a name for the new database.\nTypically, use station calls plus AM, FM, HD etc.\nex: KCAMAM, WXXXHD2 or KINTSTR2");
        idInput.add(warning, BorderLayout.NORTH);  

        JPanel inPanel = new JPanel();
        inPanel.add(dbName);
        idInput.add(inPanel);
        int result = JOptionPane.showConfirmDialog(null, idInput, "Add New Station Database", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            // The ini is written only once the station's folders and files are made.
            CyveMex_JFrame.StationName = dbName.getText();
            CyveMex_MakeConfig writeNew = new CyveMex_MakeConfig();
            
            String defDBFQN = CyveMex_JFrame.jarPathStationsLocation + "default.mv.db";
            String defRulFQN = CyveMex_JFrame.jarPathStationsLocation + "default.rul";
            // For a name such as KCAMAM, each path is the stations location plus KCAMAM, the
            // separator and a fixed leaf, such as KCAMAM/DB or KCAMAM/Rules.
            String newDBFQN = CyveMex_JFrame.jarPathStationsLocation + dbName.getText() + CyveMex_JFrame.SEP + dbName.getText() + ".mv.db";
            String newDBPath = CyveMex_JFrame.jarPathStationsLocation + dbName.getText()+ CyveMex_JFrame.SEP + "DB";
            String newRulPath = CyveMex_JFrame.jarPathStationsLocation + dbName.getText() + CyveMex_JFrame.SEP + "Rules";
            
            try {
                // createDirectory needs the parent to exist and throws if the folder already
                // exists. The station folder is therefore made first, and a name already in use
                // throws here and lands in the catch.
                Files.createDirectory(Paths.get(CyveMex_JFrame.jarPathStationsLocation + dbName.getText()));
                Files.createDirectory(Paths.get(newDBPath));
                Files.createDirectory(Paths.get(newDBPath+CyveMex_JFrame.SEP+"backup"));
                Files.createDirectory(Paths.get(CyveMex_JFrame.jarPathStationsLocation + dbName.getText()+CyveMex_JFrame.SEP+"Rules"));
                Files.createDirectory(Paths.get(CyveMex_JFrame.jarPathStationsLocation + dbName.getText()+CyveMex_JFrame.SEP+"Schedule"));
                Files.createDirectory(Paths.get(CyveMex_JFrame.jarPathStationsLocation + dbName.getText()+CyveMex_JFrame.SEP+"Schedule"+CyveMex_JFrame.SEP+"OnAir"));
                // Files.copy without options refuses an existing target and throws if the default
                // file is missing. The copies are named after the station, such as DB/KCAMAM.mv.db
                // and Rules/KCAMAM.rul.
                Files.copy(new File(defDBFQN).toPath(), new File(newDBPath + CyveMex_JFrame.SEP + dbName.getText() + ".mv.db").toPath());
                Files.copy(new File(defRulFQN).toPath(), new File(newRulPath + CyveMex_JFrame.SEP + dbName.getText() + ".rul").toPath());
            } catch (IOException ex) {
                JOptionPane.showMessageDialog( null, "default.mv.db not found or Station Database Name already used!","",JOptionPane.INFORMATION_MESSAGE );
                return;
            }
            writeNew.writeIni();
            CyveMex_JFrame.dbFQN = newDBFQN;
            // The message asks for a relaunch, and System.exit then ends the JVM without returning
            // to the caller.
            JOptionPane.showMessageDialog( null, "The app needs to be closed and re-launched: ","Loading startup configurations",JOptionPane.INFORMATION_MESSAGE );
            System.exit(0);
        }
    }
}
