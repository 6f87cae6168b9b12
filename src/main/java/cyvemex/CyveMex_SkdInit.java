/*
 * Reads the station's SimpleSkd2019.cfg into a list of lines through CyveMex_GetCfg, first asking
 * the user for a corrected path when the file is missing.
 */
package cyvemex;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class CyveMex_SkdInit 
{
    protected ArrayList SkdInit()
    {
        ArrayList configLines = new ArrayList();
        try
        {
            String d = (CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName + CyveMex_JFrame.SEP);
            d = d + "SimpleSkd2019.cfg";
            File cfgFile = new File(d);
            if(cfgFile.exists() == false)
            {
                CyveMex_ErrorDisplay ed = new CyveMex_ErrorDisplay();
                d = ed.cfgPathErrorDisplay();
                JOptionPane.showMessageDialog(null, "The corrected path to CyveMex.cfg is: " + d, "Loading startup configurations", JOptionPane.INFORMATION_MESSAGE);
                
            }
            CyveMex_GetCfg cfg = new CyveMex_GetCfg();
            configLines = (cfg.GetCfg(d));
        }
        catch (Exception ex) 
        { 
            ex.printStackTrace(); 
        }
        // If any step throws, the exception is printed and the empty list created at the start is
        // returned.
        return configLines;
    }
}
