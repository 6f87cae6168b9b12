package cyvemex;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class CyveMex_AppLaunch implements ActionListener, ItemListener {

    String line = "";

// get location of application, which has to be in the root appLaunch folder for this to work
// the Stations folder and the fonts folders can be below this
    void getLaunchDirectoryPath() {                                     // root of dir where jar is
        Class className = this.getClass();
        File currentJavaJarFile = new File(className.getProtectionDomain().getCodeSource().getLocation().getPath());

        String currentJavaJarFilePath = currentJavaJarFile.getAbsolutePath();
        // Removes the file name to leave the folder. replace removes every match of the name in
        // the path, not only the last one.
        CyveMex_JFrame.jarPath = currentJavaJarFilePath.replace(currentJavaJarFile.getName(), "");
        try {
            // The code source location is URL encoded, so "%20" in a path becomes a space here; a
            // "+" in a folder name is kept.
            CyveMex_JFrame.jarPath = URLDecoder.decode(CyveMex_JFrame.jarPath.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        
       // Takes the last folder name of jarPath, e.g. ".../proj/build/" gives "/build".
       String buildPath = CyveMex_JFrame.jarPath.substring(0, CyveMex_JFrame.jarPath.lastIndexOf(CyveMex_JFrame.SEP));
       buildPath = buildPath.substring(buildPath.lastIndexOf(CyveMex_JFrame.SEP));
        
        CyveMex_JFrame.jarPathStationsLocation = CyveMex_JFrame.jarPath + "Stations"+CyveMex_JFrame.SEP;

        CyveMex_JFrame.jarPathFontsLocation = CyveMex_JFrame.jarPath + "fonts"+CyveMex_JFrame.SEP;                               // intended location
           // When run from a build folder, fonts is looked for beside it, e.g. ".../proj/build/"
           // gives ".../proj/fonts/".
           if (buildPath.equals(CyveMex_JFrame.SEP+"build")) {
                CyveMex_JFrame.jarPathFontsLocation = CyveMex_JFrame.jarPath.substring(0, CyveMex_JFrame.jarPath.lastIndexOf(CyveMex_JFrame.SEP)); 
                CyveMex_JFrame.jarPathFontsLocation = CyveMex_JFrame.jarPathFontsLocation.substring(0, CyveMex_JFrame.jarPathFontsLocation.lastIndexOf(CyveMex_JFrame.SEP));
                CyveMex_JFrame.jarPathFontsLocation = CyveMex_JFrame.jarPathFontsLocation+CyveMex_JFrame.SEP+"fonts"+CyveMex_JFrame.SEP; 
            }
    }

// Search for AppLaunchStation.ini sets the station to be used for Songs, rules, and Schedules    
    protected void getLaunchStation() {                                         // read ini file that sets which station is displayed on loading  
            // Skipped after a station switch so the menu choice is not overwritten.
            if (CyveMex_JFrame.changedStation == false) {                      // changedStation false until set to true by menubar item switch    
            try {

                String d = CyveMex_JFrame.jarPath + "AppLaunchStation.ini";
                
                File ini = new File(d);
                if (!ini.exists()) {
                    CyveMex_ErrorDisplay iniError = new CyveMex_ErrorDisplay();
                    d = iniError.stationIniErrorDisplay();
                    JOptionPane.showMessageDialog(null, "The corrected path to AppLaunchStation.ini is: " + d,
                            "Loading startup configurations", JOptionPane.INFORMATION_MESSAGE);
                }
                // If the ini is missing, the path returned by the error display is used instead.
                FileReader in = new FileReader(d);
                BufferedReader bRead = new BufferedReader(in);

                // Every line overwrites StationName, so the last line of the file is the station
                // used.
                while ((line = bRead.readLine()) != null) {

                    CyveMex_JFrame.StationName = line;
                }
                bRead.close();
            } catch (Exception ex) {
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    void findAllStationFolders() {
        int n = 1;
        CyveMex_JFrame.Skd2019_ChangeStation.removeAll();                  // start clean
        List<String> results = new ArrayList<>();
        // With no Stations folder there is nothing to list, and the menu stays empty.
        if (!new File(CyveMex_JFrame.jarPathStationsLocation).exists()) { 
            return;
        }
        File[] files = new File(CyveMex_JFrame.jarPathStationsLocation).listFiles();
        for (File file : files) {                                               // files all the folders in Stations folder
            if (file.isDirectory()) {
                CyveMex_JFrame.stationFolderName = file.getName();
                results.add(CyveMex_JFrame.stationFolderName);
            }
        }
        for (String stationlist : results) {
            JMenuItem menuItem = new JMenuItem(stationlist);
            menuItem.addActionListener(this);
            menuItem.setFont(new Font("Liberation Sans", Font.PLAIN, 14));
            // Items are inserted from position 1, so whatever sits at position 0 of the menu stays
            // first.
            CyveMex_JFrame.Skd2019_ChangeStation.insert(menuItem, n++);
        }
    }
        
// switches to the selected station, saves it to the ini and exits
    @Override
    public void actionPerformed(ActionEvent e) {                                
        JMenuItem source = (JMenuItem) (e.getSource());
        CyveMex_JFrame.StationSelected = source.getText();
        CyveMex_JFrame.StationName = CyveMex_JFrame.StationSelected;
        CyveMex_JFrame.changedStation = true;
        CyveMex_MakeConfig writeIni = new CyveMex_MakeConfig();
        try {
            writeIni.writeIni();
        } catch (IOException ex) {
            Logger.getLogger(CyveMex_AppLaunch.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        JOptionPane.showMessageDialog(null, "The app needs to be closed and re-launched: ",
                "Loading startup configurations", JOptionPane.INFORMATION_MESSAGE);
        // The app exits so the new station is loaded on the next launch.
        System.exit(0);

    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
        
    protected String getClassName(Object o) {
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex + 1);
    }
}
