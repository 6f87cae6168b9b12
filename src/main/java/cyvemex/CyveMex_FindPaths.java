/*
 * Asks the user, through file choosers, where startup files and folders are, and returns their
 * paths. Each method opens a chooser in the jar folder or the station folder and stores the picked
 * file name and its folder in the filename and dirname fields. It then joins them with
 * CyveMex_JFrame.SEP. On Cancel it offers Retry or a way out; a retry calls the same method on the
 * same instance, which overwrites those fields, so the outer call's join uses the retried pick.
 * Most ways out end the program, while findSchedulePath and findAudioPath return null instead.
 */
package cyvemex;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

    public class CyveMex_FindPaths {
        /**
         * Parent for the chooser dialogs; while null they are centred on the screen.
         */
        JFrame openFrame;
        /**
         * Name of the last chosen file, without its folder.
         */
        String filename;
        /**
         * Folder of the last choice; the folder-only choosers store the chosen folder itself here.
         */
        String dirname;
        /**
         * Joined database path built by findDBPath.
         */
        String dbfqn;
        String rulefqn;
        String skdfqn;
        
        String findIniPath(){           
            String cfgPath = "";
            // Starts in the jar's folder, where this file is expected to be.
            File startDir = new File(CyveMex_JFrame.jarPath);
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(startDir);
            chooser.setDialogTitle("Choose AppLaunchStation.ini file here");
            int returnVal = chooser.showOpenDialog(openFrame);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                filename = chooser.getSelectedFile().getName();
                // getCurrentDirectory is the folder the chooser was showing, which holds the
                // selected file.
                dirname = chooser.getCurrentDirectory().toString();
            }
            // A chooser error matches neither branch, so the join below uses whatever the fields
            // already hold, or null.
            if(returnVal == JFileChooser.CANCEL_OPTION){
                Object[] options = {"Retry","Exit Simple Skd2019"};
                int choice = JOptionPane.showOptionDialog(null,
                    "Click to Retry or Exit",
                    "No file selected",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,options,options[1]);
                    switch (choice) {
                        case 0:                     
                            // The returned path is not kept here; the retry's pick arrives through
                            // filename and dirname instead.
                            findIniPath();
                            break;
                        // Closing the prompt returns -1 and so also exits.
                        default:
                            System.exit(0);
                            break;
                    }
                }  
            // For example, folder "/apps/skd" and file "AppLaunchStation.ini" with SEP "/" give
            // "/apps/skd/AppLaunchStation.ini".
            String fqn = dirname + CyveMex_JFrame.SEP + filename;
            return fqn;         
        } 
        
        String findCfgPath(){           
            String cfgPath = "";
            // The two parts are joined with no separator, so jarPathStationsLocation must end with
            // one, e.g. "/apps/stations/" plus "KX" gives "/apps/stations/KX".
            File startDir = new File(CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName);
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(startDir);
            chooser.setDialogTitle("Choose SimpleSkd.cfg file here");
            int returnVal = chooser.showOpenDialog(openFrame);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                filename = chooser.getSelectedFile().getName();
                dirname = chooser.getCurrentDirectory().toString();
            }
            if(returnVal == JFileChooser.CANCEL_OPTION){
                Object[] options = {"Retry","Exit Simple Skd2019"};
                int choice = JOptionPane.showOptionDialog(null,
                    "Click to Retry or Exit",
                    "No file selected",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,options,options[1]);
                    switch (choice) {
                        case 0:                     
                            findCfgPath();
                            break;
                        default:
                            System.exit(0);
                            break;
                    }
                }  
            String fqn = dirname + CyveMex_JFrame.SEP + filename;
            return fqn;          
        }
        
        /**
         * Follows the same pick, retry or exit pattern as findCfgPath, for the rules file.
         */
        String findRulesPath(){           
            
            File startDir = new File(CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName);
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(startDir);
            chooser.setDialogTitle("Choose rules file here");
            int returnVal = chooser.showOpenDialog(openFrame);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                filename = chooser.getSelectedFile().getName();
                dirname = chooser.getCurrentDirectory().toString();
            }
            if(returnVal == JFileChooser.CANCEL_OPTION){
                Object[] options = {"Retry","Exit Simple Skd2019"};
                int choice = JOptionPane.showOptionDialog(null,
                    "Click to Retry or Exit",
                    "No file selected",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,options,options[1]);
                    switch (choice) {
                        case 0:                  
                            // As in the other choosers, the retry's pick reaches the join below
                            // through the shared fields.
                            findRulesPath();
                            break;
                        default:
                            System.exit(0);
                            break;
                    }
                }
           String fqn = dirname + CyveMex_JFrame.SEP + filename;
           return fqn;
        }
        
        String findSchedulePath(){          
            
            File startDir = new File(CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName);
            JFileChooser chooser = new JFileChooser();
            // With directories only, getSelectedFile is the chosen folder, so the result carries
            // no file name.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setCurrentDirectory(startDir);
            chooser.setDialogTitle("Choose schedule files folder here");
            int returnVal = chooser.showOpenDialog(openFrame);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                dirname = chooser.getSelectedFile().toString();
            }
            if(returnVal == JFileChooser.CANCEL_OPTION){
                // Here the way out is "No Schedules Yet", which returns null rather than exiting.
                Object[] options = {"Retry","No Schedules Yet"};
                int choice = JOptionPane.showOptionDialog(null,
                    "Click to Retry or Exit",
                    "No folder selected",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,options,options[1]);
                    switch (choice) {
                        case 0:                        
                            findSchedulePath();
                            break;
                        default:
                            // Also reached when the prompt is closed.
                            return null;
                    }
                }
           // After a retry this is the folder the retry stored, since dirname is shared.
           String fqn = dirname;
           return fqn;
        }
        
        String findAudioPath(){     
            File startDir = new File(CyveMex_JFrame.jarPath);
            JFileChooser chooser = new JFileChooser(startDir);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setCurrentDirectory(startDir);
            chooser.setDialogTitle("Choose Audio folder here");
            int returnVal = chooser.showOpenDialog(openFrame);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                dirname = chooser.getSelectedFile().toString();
            }
            if(returnVal == JFileChooser.CANCEL_OPTION){
                Object[] options = {"Retry","No Audio Folder Yet, Exit"};
                int choice = JOptionPane.showOptionDialog(null,
                    "Click to Retry or Exit",
                    "No folder selected",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,options,options[1]);
                    switch (choice) {
                        case 0:
                            // Unlike the other choosers, the retry's result is returned directly,
                            // so a later null reaches the caller.
                            return findAudioPath();
                        default:
                            return null;
                    }
                }
           // A trailing separator lets callers append a file name, e.g. "/music" gives "/music/".
           String fqn = dirname + CyveMex_JFrame.SEP;
           return fqn;
        }
        
        String findDBPath() { 
            
            // Like the cfg and rules choosers, this starts in the station's folder.
            File startDir = new File(CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName);
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(startDir);
            chooser.setDialogTitle("Choose Database file here");
            int returnVal = chooser.showOpenDialog(openFrame);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                filename = chooser.getSelectedFile().getName();
                dirname = chooser.getCurrentDirectory().toString();
            }
            if(returnVal == JFileChooser.CANCEL_OPTION){
                Object[] options = {"Retry","Exit Simple Skd2019"};
                int choice = JOptionPane.showOptionDialog(null,
                        "Click to Retry or Exit",
                        "No file selected",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,options,options[1]);
                        switch (choice) {
                            case 0:
                                // The retry's pick reaches the join below through filename and
                                // dirname.
                                findDBPath();
                                break;
                            default:
                                System.exit(0);
                                break;
                    }
                }
           // The result is passed on through CyveMex_JFrame.dbFQN; the return value is always
           // empty.
           dbfqn = dirname + CyveMex_JFrame.SEP + filename;
           // CyveMex_ConnectdbX.openDB reads the database path from this shared field.
           CyveMex_JFrame.dbFQN = dbfqn;
           return "";   
        }
    }
