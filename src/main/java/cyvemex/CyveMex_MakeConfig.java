/*
 * Builds a station's startup configuration by asking, in turn, for the database file, the rules
 * file and the schedule folder, then writing the three choices as lines of SimpleSkd2019.cfg in
 * the station folder. The chosen paths pass from each finder to writeCfg through the static fields
 * dbfqn, rulefqn and skdfqn, so the three find steps must run before writeCfg. writeIni separately
 * records the station name in AppLaunchStation.ini under jarPath.
 */
package cyvemex;

import static cyvemex.CyveMex_JFrame.*;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CyveMex_MakeConfig {

    JFrame openFrame;
    String filename;
    String dirname;
    static String dbfqn;
    static String rulefqn;
    static String skdfqn;

    String newConfigFile() throws IOException {
        findDBPath();
        findRulesPath();
        findSchedulePath();
        writeCfg();
        // The returned path must stay equal to the one writeCfg builds, since callers get the file
        // just written.
        return jarPathStationsLocation + StationName + SEP + "SimpleSkd2019.cfg";
    }

    void findDBPath() {

        File wD = new File(jarPathStationsLocation + StationName);
        JFileChooser c = new JFileChooser();
        c.setCurrentDirectory(wD);
        c.setDialogTitle("Choose Database file here");
        int rVal = c.showOpenDialog(openFrame);

        if (rVal == JFileChooser.APPROVE_OPTION) {
            filename = c.getSelectedFile().getName();
            dirname = c.getCurrentDirectory().toString();
        }
        // Option indexes follow the options array, so Retry at index 0 equals YES_OPTION; any
        // other result, including closing the dialog, exits the program.
        if (rVal == JFileChooser.CANCEL_OPTION) {
            Object[] options = {"Retry", "Exit Simple Skd2019"};
            int o = JOptionPane.showOptionDialog(null, "Click to Retry or Exit", "No file selected",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options, options[1]);
            if (o == JOptionPane.YES_OPTION) {
                // After a retry returns, the lines below run again in this call, using the
                // filename and dirname fields the retry set.
                findDBPath();
            } else {
                System.exit(0);
            }
        }
        dbfqn = dirname + SEP + filename;
        // Also copies the path into dbFQN, a field outside this class.
        dbFQN = dbfqn;
    }

    void findRulesPath() {
        Object[] options = {"Find File",
            "No Rules Yet"};
        int o = JOptionPane.showOptionDialog(null, "The rules file is missing! \nClick on Find File or \nIf this a new station, click on\nNo Rules Yet to continue.", "Loading startup configurations",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options, options[0]);
        // Only Find File (index 0) searches through CyveMex_FindPaths; No Rules Yet or closing the
        // dialog leaves an empty rules line.
        if (o == JOptionPane.YES_OPTION) {
            CyveMex_FindPaths path = new CyveMex_FindPaths();
            rulefqn = path.findRulesPath();
        } else {
            rulefqn = "";
        }
    }

    void findSchedulePath() {

        File sD = new File(jarPathStationsLocation + StationName);
        JFileChooser c = new JFileChooser();
        // Only folders can be chosen, so getSelectedFile names the schedule folder itself.
        c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        c.setCurrentDirectory(sD);
        c.setDialogTitle("Choose schedule files folder here");
        int rVal = c.showOpenDialog(openFrame);

        if (rVal == JFileChooser.APPROVE_OPTION) {
            dirname = c.getSelectedFile().toString();
        }
        if (rVal == JFileChooser.CANCEL_OPTION) {
            Object[] options = {"Retry",
                "No Schedules Yet"};
            int o = JOptionPane.showOptionDialog(null, "Click to Retry or Exit", "No folder selected",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options, options[1]);
            // Choosing "No Schedules Yet" writes an empty schedule path, as No Rules Yet does.
            if (o == JOptionPane.YES_OPTION) {
                findSchedulePath();
            } else {
                dirname = "";
            }
        }
        // A retry has already set skdfqn; this line then stores the same dirname again.
        skdfqn = dirname;
    }

    void writeCfg() throws IOException {
        String d = jarPathStationsLocation + StationName + SEP + "SimpleSkd2019.cfg";
        JOptionPane.showMessageDialog(null, "Writing the .cfg at: " + d, "Writing startup configurations", JOptionPane.INFORMATION_MESSAGE);

        // FileWriter replaces any existing file; the line order of database, rules and schedule
        // folder is the file's layout.
        BufferedWriter writer = new BufferedWriter(new FileWriter(d));
        writer.write(dbfqn);
        writer.newLine();
        writer.write(rulefqn);
        writer.newLine();
        writer.write(skdfqn);
        writer.newLine();
        writer.close();
    }

    void writeIni() throws IOException {
        String d = jarPath + "AppLaunchStation.ini";

        // The file holds only the station name, with no line break after it.
        BufferedWriter writer = new BufferedWriter(new FileWriter(d));
        writer.write(StationName);
        writer.close();
    }
}
