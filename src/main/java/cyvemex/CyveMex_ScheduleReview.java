/*
 * Lists the saved schedule files of a folder as dates, and loads or saves one schedule's list
 * model. availableListFill turns file names like 20210305.lst into dates, sorts them newest first
 * and shows them as MM/dd/yyyy in the review list. skdListFill picks a date from that list
 * according to the schedule menu mode, turns it back into a file name and calls loadSerialSkd,
 * which deserializes the list model into the schedule view. writeSerialSkd writes the view's model
 * in the same single-object format, and writeINI stores a corrected schedule folder in the station
 * config.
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
import java.text.Collator;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class CyveMex_ScheduleReview 
{
    String dateOfSkd;
    String dateOfSkdFQN;
    String dateList;
    ArrayList cNums = new ArrayList();
    String line = "";
    String oneRecord;
    String scheduleReviewing;
    String skdStart;
    DateTimeFormatter clockTime = DateTimeFormat.forPattern("HH:mm:ss");
    /**
     * Full date style with no time part, used for the review label.
     */
    DateTimeFormatter lblDate = DateTimeFormat.forStyle("F-");
    PeriodFormatter lenFormat = new PeriodFormatterBuilder().appendMinutes().appendSuffix(":").appendSeconds().toFormatter();
    
    void availableListFill()
    {
        // The schedule folder comes from the config. If it is not a directory, the user is asked
        // for a corrected one; a null answer aborts, and any other answer is saved with writeINI.
        File scheduleFolder = new File(CyveMex_JFrame.scheduleFQN);
        if(scheduleFolder.isDirectory() == false)
        {
            CyveMex_ErrorDisplay ed = new CyveMex_ErrorDisplay();
            CyveMex_JFrame.scheduleFQN = ed.schedulePathErrorDisplay();
            if(CyveMex_JFrame.scheduleFQN == null)
            {
                return;
            }
            else
            {
                JOptionPane.showMessageDialog(null, "The corrected path to Schedules is: " + CyveMex_JFrame.scheduleFQN, "Loading startup configurations", JOptionPane.INFORMATION_MESSAGE);
                writeINI();
            }
        }
        // The list is emptied and hidden while it is rebuilt, then shown again at the end.
        CyveMex_JFrame.jListSkdReviewlistModel.removeAllElements();
        CyveMex_JFrame.jListSkdReview.setVisible(false);
        
        File directoryListing = new File(CyveMex_JFrame.scheduleFQN); 
        // nFiles starts as the entry count and drops by one per subfolder, leaving the number of
        // plain files.
        int nFiles = new File(CyveMex_JFrame.scheduleFQN).listFiles().length;
        File[] fList;
        fList = directoryListing.listFiles();
        for (File filesOnly : fList)
        {
            if (filesOnly.isDirectory() == true)
            {
                nFiles -= 1;
            }
        }
        // With no schedule files, the list gets today's date and firstSkd is set.
        if(nFiles == 0)
        {
            CyveMex_JFrame.firstSkd = true;
            CyveMex_JFrame.jListSkdReviewlistModel.addElement(CyveMex_JFrame.localDate.toString());
        }
        else
        {
        for (File file : fList) 
        {
            if (file.isFile()) 
            {
                // Everything before the first dot is read as yyyyMMdd, e.g. "20210305.lst" gives
                // "20210305" and then "2021/03/05"; names of another shape yield whatever
                // characters sit at those positions.
                dateList = file.getName();
                dateOfSkd = StringUtils.substringBefore(dateList, ".");
                String yr = StringUtils.mid(dateOfSkd, 0, 4);
                String mm = StringUtils.mid(dateOfSkd, 4, 2);
                String dd = StringUtils.mid(dateOfSkd, 6, 2);
                dateOfSkd = (yr + "/" + mm + "/" + dd);
                CyveMex_JFrame.jListSkdReviewlistModel.addElement(dateOfSkd);
            }
        }    
        }
        // Sorting is done on the yyyy/MM/dd form, where string order is date order. The entries
        // are copied into an array, sorted, and written back in place.
        int numItems = CyveMex_JFrame.jListSkdReviewlistModel.getSize();                       
        String[] items = new String[numItems];
        for (int i = 0; i < numItems; i++)
          items[i] = (String)CyveMex_JFrame.jListSkdReviewlistModel.getElementAt(i);
        sortArray(Collator.getInstance(), items);
        for (int i = 0; i < numItems; i++) 
        {
          CyveMex_JFrame.jListSkdReviewlistModel.setElementAt(items[i], i);
        }
        // Only after sorting is each entry rewritten to MM/dd/yyyy, e.g. "2021/03/05" becomes
        // "03/05/2021".
        for (int f = 0; f < numItems; f++)
        {
            dateOfSkd = (String) CyveMex_JFrame.jListSkdReviewlistModel.getElementAt(f);
            String mm = StringUtils.mid(dateOfSkd, 5, 2);
            String dd = StringUtils.mid(dateOfSkd, 8, 2);
            String yr = StringUtils.mid(dateOfSkd, 0, 4);
            dateOfSkd = (mm + "/" + dd + "/" + yr);
            CyveMex_JFrame.jListSkdReviewlistModel.setElementAt(dateOfSkd, f);
        }
        // The list is enabled only in Review mode; other modes leave its enabled state as it was.
        if(CyveMex_JFrame.skdMenuSelected.equals("Review"))
        {
            CyveMex_JFrame.jListSkdReview.setEnabled(true);
        }
        CyveMex_JFrame.jListSkdReview.setVisible(true);
    }
    
     /**
      * Exchange sort in descending order: for each position i, any later element the collator
      * ranks higher is swapped into i, so the largest ends up first, e.g.
      * {"2020/12/31","2021/03/05"} becomes {"2021/03/05","2020/12/31"}. Arrays of length 0 or 1
      * are left as they are.
      */
     public static void sortArray(Collator collator, String[] strArray) 
     {
        if (strArray.length == 1) return;
        for (int i = 0; i < strArray.length; i++)
        {
            for (int j = i + 1; j < strArray.length; j++) 
            {
              if (collator.compare(strArray[j], strArray[i]) > 0) 
              {
                String tmp = strArray[i];
                strArray[i] = strArray[j];
                strArray[j] = tmp;
              }
            }
        }
     }
     
    void skdListFill()
    {
        if(CyveMex_JFrame.skdMenuSelected.equals("Review"))
        {
            // In Review mode the user's selected date, in MM/dd/yyyy form, is parsed only to build
            // the label text.
            dateOfSkd = (String) CyveMex_JFrame.jListSkdReview.getSelectedValue();
            LocalDateTime skdDate = LocalDateTime.parse(dateOfSkd, DateTimeFormat.forPattern("MM/dd/yyyy"));
            CyveMex_JFrame.jLabelSkdView1.setText("Reviewing Schedule For " + skdDate.toString(lblDate));
            CyveMex_JFrame.jListSkdView.setVisible(true);
        }
        else if(CyveMex_JFrame.skdMenuSelected.equals("Single") || CyveMex_JFrame.skdMenuSelected.equals("Week"))
        {
            // In Single or Week mode the first entry is used, which after the descending sort is
            // the latest date; any other mode keeps dateOfSkd from the previous call.
            dateOfSkd = (String) CyveMex_JFrame.jListSkdReview.getModel().getElementAt(0);
            CyveMex_JFrame.jListSkdView.setVisible(false);
            CyveMex_JFrame.jListSkdReview.setEnabled(false);
        }
        // Turns MM/dd/yyyy back into a file name: "03/05/2021" gives yr "2021", mm "03" and dd
        // "05", so "20210305.lst" in the schedule folder.
        String yr = StringUtils.mid(dateOfSkd, 6, 4);
        String mm = StringUtils.mid(dateOfSkd, 0, 2);
        String dd = StringUtils.mid(dateOfSkd, 3, 2);
        StringUtils.mid(dateOfSkd, 8, 2);
        dateOfSkdFQN = (yr + mm + dd + ".lst");
        scheduleReviewing = (CyveMex_JFrame.scheduleFQN + CyveMex_JFrame.SEP + dateOfSkdFQN);
        loadSerialSkd();
    }
    
    void loadSerialSkd()
    {
        // The old content is cleared and the list repainted at once, so the empty view shows
        // before the file is read.
        CyveMex_JFrame.jListSkdViewlistModel.clear();
        CyveMex_JFrame.jListSkdView.paintImmediately(CyveMex_JFrame.jListSkdView.getVisibleRect());
        try 
        {
        FileInputStream fis = new FileInputStream(scheduleReviewing);
        ObjectInputStream ois = new ObjectInputStream(fis);
        // Same class filter as the rules loader: only a DefaultListModel of strings is accepted.
        applyListModelFilter(ois);
        try {
            // The file holds a single list model, as written by writeSerialSkd, and it replaces
            // both the static model and the view's model. A missing file or a rejected class
            // leaves the view empty from the clear above.
            CyveMex_JFrame.jListSkdViewlistModel = (DefaultListModel) ois.readObject();
            CyveMex_JFrame.jListSkdView.setModel(CyveMex_JFrame.jListSkdViewlistModel);
        } catch (ClassNotFoundException ex) {Logger.getLogger(CyveMex_RulesHandler.class.getName()).log(Level.SEVERE, null, ex);}
        ois.close();
        }catch(IOException e) {}
    }
    
    private static void applyListModelFilter(ObjectInputStream ois)
    {
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "javax.swing.DefaultListModel;javax.swing.AbstractListModel;javax.swing.event.EventListenerList;"
            + "java.util.Vector;java.lang.String;java.lang.Object;!*"));
    }
    
    void writeINI()
    {
         try{ 
        CyveMex_SkdInit ini = new CyveMex_SkdInit();
        CyveMex_ConfigInit.configLines = ini.SkdInit();
        for (int j = 0; j < CyveMex_ConfigInit.configLines.size(); j++) 
        {
        }
        CyveMex_ConfigInit.configLines.set(0, CyveMex_ConfigInit.configLines.get(0) + ".mv.db");
        CyveMex_ConfigInit.configLines.set(2, CyveMex_JFrame.scheduleFQN);
        for (int j = 0; j < CyveMex_ConfigInit.configLines.size(); j++) 
        {
        }
        String d = (CyveMex_JFrame.jarPathStationsLocation + CyveMex_JFrame.StationName + CyveMex_JFrame.SEP);
        d = d + "SimpleSkd2019.cfg";
        BufferedWriter writer = null;
        writer = new BufferedWriter(new FileWriter(d));
        for (int f = 0; f < CyveMex_ConfigInit.configLines.size(); f++) 
        {
            writer.write((String) CyveMex_ConfigInit.configLines.get(f));
            writer.newLine();
        }
        writer.close();
        }catch (Exception ex) { ex.printStackTrace(); }
    }
 
    void writeSerialSkd()
    {
        try {
        // The whole model of the schedule view is written to saveSkd as one object, the layout
        // loadSerialSkd expects.
        FileOutputStream fos = new FileOutputStream(CyveMex_JFrame.saveSkd);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(CyveMex_JFrame.jListSkdView.getModel());
        oos.flush();
        oos.close();
        }catch(IOException e) {
            JOptionPane.showMessageDialog(null, "The schedule file could not be saved: " + e.getMessage(),
                    "Saving a schedule", JOptionPane.ERROR_MESSAGE);
        }
    }
}
