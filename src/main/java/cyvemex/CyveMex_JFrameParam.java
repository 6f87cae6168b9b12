/*
 * Saves the main frame's size and location as two serialized objects in a file in the working
 * directory, and reads them back at start. storeFrame and recallFrame each call getPath first,
 * which sets configFQN. When the file is missing, recallFrame sets noSid and uses a centred
 * default size instead. The read order, size then location, matches the write order.
 */
package cyvemex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

// stores and restores the frame size and location
public class CyveMex_JFrameParam extends CyveMex_JFrame{
    static String fPath;
    static String fName = "SS.sid";
    static String userPath = System.getProperty("user.dir");
    static String sidPath;
    static String sName = System.getProperty("os.name");
    static String configFQN;
    private String userNamePath;
    Dimension thisSize;
    Point thisLocation;

    /**
     * Writes fSize then fLocation to configFQN; any I/O exception is caught and ignored, so the
     * call can end with no file written.
     */
    static void storeFrame() {
        getPath();
        sidPath = userPath + SEP + fName;
        try {
            FileOutputStream fos = new FileOutputStream(configFQN);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(fSize);
            oos.writeObject(fLocation);
            oos.flush();
            oos.close();
        } catch (IOException e) {
        }
    }

    static void recallFrame() {
        getPath();
        // With no saved file, a 996x636 frame is centred; on a 1920x1080 screen that gives x =
        // (1920-996)/2 = 462 and y = (1080-636)/2 = 222.
        if (!(new File(configFQN)).exists()) {
            noSid = true;//no previous configuration found
            fSize = new Dimension(996, 636);
            Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            int x = (screenSize.width - fSize.width) / 2;
            int y = (screenSize.height - fSize.height) / 2;
            fLocation = new Point(x, y);
        } else {
            try {
                FileInputStream fis = new FileInputStream(configFQN);
                ObjectInputStream ois = new ObjectInputStream(fis);
                try {
                    fSize = (Dimension) ois.readObject();
                    fLocation = (Point) ois.readObject();
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(CyveMex_JFrameParam.class.getName()).log(Level.SEVERE, null, ex);
                }
                ois.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * os.name is matched exactly, so names other than these three reach only the null fallback;
     * every branch builds the same path, userPath plus SEP plus SS.sid.
     */
    static void getPath() {
        if (sName.equals("Windows 7")) {
            fPath = System.getenv("TEMP");
            userPath = System.getProperty("user.dir");
            configFQN = userPath + SEP + fName;
        }
        if (sName.equals("Windows XP")) {
            fPath = "C:";
            userPath = System.getProperty("user.dir");
            configFQN = userPath + SEP + fName;
        }
        if (sName.equals("Linux")) {
            userPath = System.getProperty("user.dir");
            configFQN = userPath + SEP + fName;
        }
        // other systems keep the config in the working directory too
        if (configFQN == null) {
            configFQN = userPath + SEP + fName;
        }
    }
}
