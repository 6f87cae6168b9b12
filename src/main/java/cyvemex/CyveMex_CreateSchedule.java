package cyvemex;

import static cyvemex.CyveMex_JFrame.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class CyveMex_CreateSchedule {
    
    private static long start;
    private static long end;
    ResultSet rsBin;
    ResultSet rsALastTry;
    LocalDateTime skdDate;
    LocalDateTime nextDay;     
    LocalTime estStart; 
    LocalTime softSyncTime = LocalTime.parse("04:00:00", DateTimeFormat.forPattern("HH:mm:ss"));
    DateTime atNow = null;

    String dateOfSkd;
    String binRecord;
    String ALastRecord;
    String fldTextL;
    String dateEntered;
    String dateEnteredNew;
    String chkCat = null;
    String chkCart = null;
    String chkTitle = null;
    String chkArtist = "";
    String lastArt;
    String thisBin;
    String newStart;
    public String sync = " "; 
        
    int lastTempo;
    int lastPower;
    int nextBinInSeq = 0;
    int ALastRowNum;
    int numBinsInSeq;
    int endlessLoop = 0;
    int emptyBins = 0;
    
    public Boolean softSyncNeeded = true;
    Boolean stepOK = false;
    Boolean afterMidnight = false;
    
    
    // Format dates v. times
    DateTimeFormatter calcDate = DateTimeFormat.forPattern("MM/dd/yyyy");
    DateTimeFormatter calcDateYR = DateTimeFormat.forPattern("yyyy/MM/dd");
    DateTimeFormatter playDTYR = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss");
    DateTimeFormatter lblDate = DateTimeFormat.forStyle("F-");
    DateTimeFormatter hr24 = DateTimeFormat.forPattern("HH:mm:ss");
    PeriodFormatter lenFormat = new PeriodFormatterBuilder()
                .appendMinutes().appendSuffix(":")
                .appendSeconds().toFormatter(); 
 
    
//************************* schedule settings***************************
    void scheduleDateFormat(Boolean yn) {
       
       // dateOfSkd must be in MM/dd/yyyy form here, whether it comes from the schedule list or
       // from the date typed into the dialog.
       skdDate = LocalDateTime.parse(dateOfSkd, DateTimeFormat.forPattern("MM/dd/yyyy"));
       
       if(yn)
       {
         // for automatic scheduling date is selection plus one day
         nextDay = skdDate.plusDays(1);
       } else {
         // for this manual scheduling date is the date entered
         nextDay = skdDate; 
       }  
       
       // sql2 data for saving next Last play
       String mm = StringUtils.mid(nextDay.toString(calcDate), 0, 2);
       // The offsets assume the MM/dd/yyyy layout of calcDate, so "09/18/2017" gives mm "09", dd
       // "18" and yr "2017", which build "20170918.lst" and the database date "2017/09/18".
       String dd = StringUtils.mid(nextDay.toString(calcDate), 3, 2);
       String yr = StringUtils.mid(nextDay.toString(calcDate), 6, 4);         
       dateOfSkdFQN = yr + mm + dd + ".lst";
       dateEnteredNew = yr + "/" + mm + "/" + dd;
           
       // .skd file save for scheduler
       String yr2 = StringUtils.mid(nextDay.toString(calcDate), 8, 2);        
       skdFilename = (yr2 + mm + dd + ".skd");
       
    }   
        
    void newSchedulePrepare(){
        // refresh the list of available schedules
        skdReview.availableListFill();
             
        // D:\MP3data\schedules\library\blahblahblah + 09182017.lst put in listModel jListSkdViewlistModel           
        dateOfSkd = (String) jListSkdReview.getModel().getElementAt(0);
  
        // date of schedule as played tomorrow
        scheduleDateFormat(true);
        
        // path of the schedule file to save
        saveSkd = scheduleFQN + SEP + dateOfSkdFQN;
                
        //***Single day schedule: confirm or change the date
        if(skdMenuSelected.equals("Single")){ 
          // validate date to schedule
          dateEntered = (String)JOptionPane.showInputDialog(null,"OK this date or enter a date for new schedule.\n"
               + "\nCancel to quit scheduling.\n ", "New Schedule Date",  JOptionPane.PLAIN_MESSAGE, 
               null, null, nextDay.toString(calcDate));

          // A null result means the dialog was cancelled; the rule buttons are disabled and no
          // schedule is prepared.
          if(dateEntered == null){    
            jRadioButtonRulesNormal.setEnabled(false);
            jRadioButtonRulesWknd.setEnabled(false);
            jRadioButtonRulesGold.setEnabled(false);
            jRadioButtonRulesOther.setEnabled(false);
            return;  // you want to abort
          }
          
          // if entered not the calculated date build filenames
          if(!dateEntered.equals(nextDay.toString(calcDate))){
            
            dateOfSkd = dateEntered;
            
            // date of schedule FQN as played tomorrow, sql1 & sql2 data, get skdFilename FastCart
            try {
              scheduleDateFormat(false);
            } catch (IllegalArgumentException ex) {
              // a date not in month/day/year layout is asked for again
              newSchedulePrepare();
              return;
            }
           
            // saveSkd = D:\MP3data\schedules\library\blahblahblah + 09172017.lst
            saveSkd = scheduleFQN + SEP + dateOfSkdFQN;
          }
        }
        
        // skdList of entered files for schedule date prepared 
        skdReview.skdListFill();

        // filter schedule list for last event
        int sz = jListSkdViewlistModel.getSize();
        
        //we have lastCat lastCart to filter record set
        if (firstSkd != true){
          // last item of the list
          fldTextL = (String) jListSkdViewlistModel.getElementAt(sz-1);
          
          jListSkdViewlistModel.removeAllElements();
          jListSkdView.setVisible(true);         
          // formate to[Cat][Cart] 
          dbFldCat = StringUtils.substring(fldTextL,15,18);
          dbFldCart = StringUtils.substring(fldTextL,19,25);
          // last play of dateOfSkd record match
          try {
               rs.beforeFirst();
            // Every row is scanned, so if several rows match Cat and Cart, the tempo and power of
            // the last match are used.
            while(rs != null && rs.next()) 
            { 
             // get tempo & power for the last scheduled event
             chkCat = rs.getString("Cat");
             chkCart = rs.getString("Cart");
               
             if(chkCat.equals(dbFldCat) && chkCart.equals(dbFldCart)){
                lastTempo = rs.getInt("Tempo");
                lastPower = rs.getInt("Power");
              }    
            } 
          } catch (SQLException ex) {
          Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
           }  
        } else {
       // first schedule: start with default tempo and power
       lastTempo = 2;
       lastPower = 1;
       firstSkd = false;
       jListSkdViewlistModel.removeAllElements();
       jListSkdView.setVisible(true);         
       }
        // start with the first bin in the sequence
        nextBinInSeq = 0;
        
        // message for days schedule processing
        labelDate = nextDay.toString(lblDate);
        jLabelSkdView1.setText("Select Rule for scheduling " + nextDay.toString(lblDate));
        jLabelSkdView1.paintImmediately(jScrollPaneSkdView.getVisibleRect());
        
    }
    void newScheduleRules(){
        
        jLabelSkdView1.setText("Creating Schedule For " + nextDay.toString(lblDate));
        jLabelSkdView1.paintImmediately(jScrollPaneSkdView.getVisibleRect()); 
        // selected rules and Bin playing order for this nextDay
        
        switch(todayRule){
          case "Normal":                  
          jListTodaySeq1listModel = jListNormal1listModel;    
          
          usingRules[0] = jTextFieldNormalDP1.getText();                  
          usingRules[1] = jTextFieldNormalArtSep1.getText();                  
          usingRules[2] = jTextFieldNormalLastPlay1.getText();                  
          usingRules[3] = jTextFieldNormalTempo1.getText();                  
          usingRules[4] = jTextFieldNormalPower1.getText();  
          break;

          case "Wknd":                  
          jListTodaySeq1listModel = jListWeekend1listModel;
                  
          usingRules[0] = jTextFieldWkndDP1.getText();                  
          usingRules[1] = jTextFieldWkndArtSep1.getText();                  
          usingRules[2] = jTextFieldWkndLastPlay1.getText();                  
          usingRules[3] = jTextFieldWkndTempo1.getText();                  
          usingRules[4] = jTextFieldWkndPower1.getText();  
          break;

          case "Gold":                  
          jListTodaySeq1listModel = jListGold1listModel;
                 
          usingRules[0] = jTextFieldGoldDP1.getText();                  
          usingRules[1] = jTextFieldGoldArtSep1.getText();                  
          usingRules[2] = jTextFieldGoldLastPlay1.getText();                  
          usingRules[3] = jTextFieldGoldTempo1.getText();                  
          usingRules[4] = jTextFieldGoldPower1.getText(); 
          break;
                      
          case "Other":                  
          jListTodaySeq1listModel = jListOther1listModel;
                
          usingRules[0] = jTextFieldOtherDP1.getText();                  
          usingRules[1] = jTextFieldOtherArtSep1.getText();                  
          usingRules[2] = jTextFieldOtherLastPlay1.getText();                  
          usingRules[3] = jTextFieldOtherTempo1.getText();                  
          usingRules[4] = jTextFieldOtherPower1.getText();
          break; 
        }
        
        // number of bins in the sequence
        numBinsInSeq = jListTodaySeq1listModel.getSize(); 
              
         // reset estimated start time of event
        estStart = LocalTime.parse("00:00:00", DateTimeFormat.forPattern("HH:mm:ss"));       
        afterMidnight = false;
    }
    void newScheduleSelecting(){  
      start = System.currentTimeMillis(); 
      // events of a day that was stopped are not carried into this one
      jListSkdOutput1listModel.removeAllElements();
      if(skdMenuSelected.equals("Week"))
      {
        // In week mode each day starts again at the first bin, and a fresh bin query is opened.
        changeBin = true;
        nextBinInSeq = 0;
      }
        // One pass tries one library row; the day ends only when skdList moves the estimated clock
        // past 23:59:59.
        while(afterMidnight != true){
        // This counts passes since the last pick; lastplaySep relaxes its rule once the count
        // reaches 10.
        endlessLoop++;
          //***************************BuildBin******************************************
            if(changeBin){
                // open bin recordset
               try {
                    // close previous bin resources
                    if(rsBin != null) rsBin.close();
                    if(ps != null) ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                } 
                // get sequence for rules and get artist separation
                thisBin = (String)jListTodaySeq1listModel.getElementAt(nextBinInSeq); 
                // switch on jcomboBin items

                switch(thisBin){
                    case "Current" : 
                        thisBin = "0";
                    break;
                    case "ReCurrent" : 
                        thisBin = "1";
                    break;
                    case "Lunar" : 
                        thisBin = "2";
                    break;
                    case "Gold" : 
                        thisBin = "3";
                    break;  
                    case "Xmas" : 
                        thisBin = "4";
                    break; 
                    case "Rest" : 
                        thisBin = "5";
                    break;   
                }

                try {
                    binRecord = "SELECT * FROM " + tableLibrary + " WHERE Bin =? ORDER BY  Last";
                    ps = conn.prepareStatement(binRecord, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ps.setString(1, thisBin);
                    rsBin = ps.executeQuery();
                    // Placing the cursor before the first row lets the following next() land on
                    // the first row.
                    rsBin.beforeFirst();

                } catch (SQLException ex) {
                    Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
                    // with no bin to read, the day can't be built
                    return;
                }   
                changeBin = false;
                //end if to build rs for Bin
            }    
        
            try {
                // When the bin runs out with no pick, or holds no songs, move to the next bin in
                // the sequence, wrapping to the first, and open it on the next pass.
                if(!rsBin.next()){
                    // isAfterLast is false only for a bin with no rows; when every bin of the
                    // sequence is empty in a row there is nothing to schedule
                    if(!rsBin.isAfterLast() && ++emptyBins >= numBinsInSeq){
                        emptyBins = 0;
                        changeBin = true;
                        JOptionPane.showMessageDialog(null, "The rule's bins hold no songs to schedule.",
                                "Creating a schedule", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    if(nextBinInSeq < (numBinsInSeq - 1)) {
                        ++nextBinInSeq; 
                    } else {
                        nextBinInSeq = 0; 
                    }   changeBin = true;
                    continue;
                }  
                emptyBins = 0;

              //********************* data for NextPick******************** 
              dbFldCat = rsBin.getString("Cat");
              dbFldCart = rsBin.getString("Cart");
              dbFldTitle = rsBin.getString("Title");
              dbFldCD = rsBin.getString("CD");
              dbFldArtist = rsBin.getString("Artist");
              dbFldLast = rsBin.getString("Last");
              dbFldALast = rsBin.getString("ALast");
              dbFldTempo = rsBin.getInt("Tempo");
              dbFldLength = rsBin.getString("Length");
              dbFldIntro = rsBin.getString("Intro");
              dbFldYear = rsBin.getString("Year");
              dbFldPower = rsBin.getInt("Power");
              dbFldBin = rsBin.getInt("Bin");
              dbFldDaypart = rsBin.getInt("Daypart");
              // a song with no length doesn't move the clock, so the day can't end when no song of
              // the library has a length
              if(StringUtils.isBlank(dbFldLength) && !libraryHasLengths()){
                  changeBin = true;
                  JOptionPane.showMessageDialog(null, "Song " + dbFldCat + " " + dbFldCart + " has no length; set it before scheduling.",
                          "Creating a schedule", JOptionPane.INFORMATION_MESSAGE);
                  return;
              }

            //************************* End data for record*****************       
              // OK for next pick stepOK must not have been reset
              if(!stepOK) tempoStep();  
               
            } catch (SQLException ex) {

                Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
            }     
        }
        jListSkdView.ensureIndexIsVisible(0);
        // The schedule is written and the list of available schedules refreshed only after the
        // whole day has been built.
        System.gc();
        skdReview.writeSerialSkd();
        skdReview.availableListFill();
        end = System.currentTimeMillis();
        timeDiff("creating one day skd ");
    }
    boolean libraryHasLengths() throws SQLException {
        try (Statement stLength = conn.createStatement();
             ResultSet rsLength = stLength.executeQuery("SELECT COUNT(*) FROM " + tableLibrary + " WHERE TRIM(Length) <> ''")) {
            rsLength.next();
            return rsLength.getInt(1) > 0;
        }
    }
    //******************************** End one schedule *************************************
    // Track stepping of criteria from one event to the next
    void tempoStep(){
        // usingRules holds, by index, 0 daypart, 1 artist separation in minutes, 2 last play
        // separation in hours, 3 tempo step and 4 power step.
        int ruleStep = Integer.parseInt(usingRules[3]);
        // Example: last tempo 2 with a rule of 1 rejects a tempo of 4, because the step is 2.
        int theStep = Math.abs(lastTempo - dbFldTempo);
        
         if(theStep <= ruleStep){
          stepOK = true; 
        } else {
          stepOK = false;  //<- newScheduleSelecting entry
        }
        if(stepOK){
          powerStep();
        }  
    }   
    void powerStep(){
        int ruleStep = Integer.parseInt(usingRules[4]); 
        int theStep = Math.abs(lastPower - dbFldPower);
        
        if(theStep <= ruleStep){
          stepOK = true; 
        }else{
          stepOK = false; //<- newScheduleSelecting entry
        } 
        if(stepOK){  
          dpNow();
        }
    }
        void dpNow(){ 

            if(stepOK){
              lastplaySep();
            }  
        }
    void lastplaySep(){
        // compute last play from estimated start time
        // convert sql record lastplay from sql string to LocalDateTime
        //last play 2017/08/17 11:45:45    
        newStart = nextDay.toString(calcDateYR)  + " " + estStart.toString(hr24);
        LocalDateTime et = LocalDateTime.parse(newStart, playDTYR);
        LocalDateTime lt = LocalDateTime.parse(dbFldLast, playDTYR);
        // rule separation
        PeriodFormatter formatHours = new PeriodFormatterBuilder().appendHours().toFormatter();
        // Whole hours only; the result is negative when the stored last play is later than the
        // estimated start.
        Hours elapsedHours = Hours.hoursBetween(lt, et);
         // hours separation string conv to int
        String epS = formatHours.print(elapsedHours);
        int ep = Integer.parseInt(epS);
        // rule number separation
        int ruleStep = Integer.parseInt(usingRules[2]);
        
        // Change last play on endless looping
        if(endlessLoop >= 10){
        ruleStep--;
        }
        if(ep >= ruleStep){
          stepOK = true;
        } else {
          stepOK = false;  //<- newScheduleSelecting entry
        }     
        if(stepOK){
            artistSep();
        }
    }
    void artistSep(){
        String chkALast = "";
        try {
            // open artist ALast playdate if not null
            ALastRecord = "SELECT * FROM " + tableArtist + " WHERE Artist = ?";
            ps = conn.prepareStatement(ALastRecord, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ps.setString(1, dbFldArtist);
            rsALastTry = ps.executeQuery();
            rsALastTry.beforeFirst();
            // Only the first matching artist row is read; its ALast value must parse with
            // playDTYR.
            rsALastTry.next();
           
            chkALast = rsALastTry.getString("ALast");
         } catch (SQLException ex) {
            Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
           }
        // compute ALast from estimated start time
        // convert sql record lastplay from sql string to LocalDateTime
        LocalDateTime et = LocalDateTime.parse(newStart, playDTYR); 
        LocalDateTime alt = LocalDateTime.parse(chkALast, playDTYR);
        // minute separation
        PeriodFormatter formatMins = new PeriodFormatterBuilder().appendMinutes().toFormatter();
        // Artist separation is counted in whole minutes, against the rule in usingRules[1].
        Minutes elapsedMins = Minutes.minutesBetween(alt, et);
         
        // minutes separation string conv to int
        String epS = formatMins.print(elapsedMins);
        int ep = Integer.parseInt(epS);
        // rule number separation  
        int ruleStep = Integer.parseInt(usingRules[1]);

        if(ep >= ruleStep){
          stepOK = true; 
        } else {
          stepOK = false;  //<- newScheduleSelecting entry
        } 
        if(stepOK){
            pickIt();
        }
    }
    void pickIt(){
        // the picked song is the reference for the next tempo and power steps
        lastTempo = dbFldTempo;
        lastPower = dbFldPower;
        // update last play of this station event cat and cart
        updateLast();
        // update last play of this artist
        nextupdateALast();
        // transform data for writing to listModel
        skdList(); 
    }
    void skdList(){
    // load live list with primary play criteria
        
        dbFldLength = StringUtils.strip(dbFldLength);
        
        // Lengths are normalised to five characters: " 03:45" is stripped to "03:45", loses its
        // leading zero to become "3:45", then gets a zero back to become "03:45".
        if(StringUtils.startsWith(dbFldLength, "0") == true){  
          dbFldLength = StringUtils.removeStart(dbFldLength, "0"); 
        }
        if(StringUtils.length(dbFldLength) < 5){
          dbFldLength = "0" + dbFldLength;
        }
        
        // mark first event after the soft sync time
        if(softSyncNeeded.equals(true) && estStart.isAfter(softSyncTime)){
         sync =  "*";
        }

        // Add event to skd playList model       
        skdEvent = estStart.toString(hr24) + "," + sync + "," + dbFldCat + "," +
          dbFldCart + "," + "\"" + dbFldTitle + "\"" + "," + "\"" + dbFldArtist + "\"" + "," +
          dbFldLength + "," + dbFldIntro + "," + "," + dbFldYear + "," + "\"" + dbFldCD + "\"" + "," + "," + "," + "," + "100" +
          "," + "," ;
        // reset sync marker   
        if(sync.equals("*")){
        sync = " ";
        softSyncNeeded = false;
        }
        // change to final List
        jListSkdOutput1listModel.addElement(skdEvent);
        
        // ListModel
        dbFldCat = StringUtils.rightPad(dbFldCat, 4, ' ');
        dbFldCart = StringUtils.rightPad(dbFldCart, 7, ' ');
        dbFldTitle = StringUtils.substring(dbFldTitle, 0, 43);
        dbFldTitle = StringUtils.rightPad(dbFldTitle, 44, ' ');
        dbFldArtist = StringUtils.substring(dbFldArtist, 0, 34);
        dbFldArtist = StringUtils.rightPad(dbFldArtist, 35, ' '); 
        
        // get bin name
        String dbFldBinS = (String)jComboBoxBin1.getItemAt(dbFldBin);
        dbFldBinS = StringUtils.rightPad(dbFldBinS, 10, ' ');
        
        jListSkdViewlistModel.addElement(estStart.toString(hr24) + " " + dbFldLength + " " + dbFldCat +
            dbFldCart + dbFldBinS + dbFldTitle + dbFldArtist);

        int sz = jListSkdViewlistModel.getSize();
        jListSkdView.ensureIndexIsVisible(sz-1);
        
        jScrollPaneSkdView.paintImmediately(jScrollPaneSkdView.getVisibleRect());
        // Clearing stepOK lets the next pass start the check chain again.
        stepOK = false; 
       
        //nextBinInSeq location in view change to continue, increment
        if(nextBinInSeq < (numBinsInSeq - 1)) {
          ++nextBinInSeq; 
        } else {
          nextBinInSeq = 0; 
        }
        // After every pick the next bin in the sequence is used, wrapping to the first.
        changeBin = true;
        
        // increment est clock for next event
        Period p = lenFormat.parsePeriod(dbFldLength);

        // Parsing times alone gives both values the same default date, so a sum that crosses
        // midnight shows up as later than 23:59:59. Example: 23:58:00 plus 03:45 becomes 00:01:45
        // on the next day, while estStart itself wraps to 00:01:45.
        LocalDateTime ct = LocalDateTime.parse("23:59:59", (DateTimeFormat.forPattern("HH:mm:ss")));       
        LocalDateTime st = LocalDateTime.parse(estStart.toString(hr24), (DateTimeFormat.forPattern("HH:mm:ss")));
        LocalDateTime et = st.plus(p);        
         
        estStart = estStart.plus(p);
         
        if(et.isAfter(ct)){
          afterMidnight = true;
          softSyncNeeded = true;
        }
        // A pick resets the pass counter, so the relaxed last play rule applies only to the
        // current slot.
        endlessLoop = 0;
    // end of skdList
    }
    void updateLast(){
         
        // HH:mm:ss updated value to save
        newLast =  dateEnteredNew + " " + estStart.toString(hr24);
        try {
            // update this record for last play
            String changeLast = "UPDATE tblLibrary set Last = ? WHERE Cat = ? and Cart = ?";
            ps = conn.prepareStatement(changeLast);
            ps.setString(1, newLast);
            ps.setString(2, dbFldCat);
            ps.setString(3, dbFldCart);
            ps.executeUpdate();
            // Each update is committed at once, so the picks of a schedule are saved even if a
            // later step fails.
            conn.commit();
        } catch (SQLException ex) {
            Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
        }
       
    }
    void updateALast(){
      try {
         String changeALast = "UPDATE tblLibrary set ALast = ? WHERE Artist = ?" ;
            rsALastTry.beforeFirst();
        while(rsALastTry != null && rsALastTry.next()){
           ps = conn.prepareStatement(changeALast);
           ps.setString(1, newLast);
           ps.setString(2, chkArtist);
           ps.executeUpdate();
           conn.commit();
        }      
        rsALastTry.refreshRow();
      } catch (SQLException ex) {
          Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
      } 
    }
    void newupdateALast(){
     try {
        ALastRecord = "SELECT * FROM " + tableLibrary + " WHERE Artist = ?";
        getAllArtistALastPS = conn.prepareStatement(ALastRecord, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
        getAllArtistALastPS.setString(1, dbFldArtist);
        rsALastTry = getAllArtistALastPS.executeQuery();
        
        String changeALast = "UPDATE tblLibrary set ALast = ? WHERE Artist = ?" ;
        setAllArtistALastPS = conn.prepareStatement(changeALast);
        setAllArtistALastPS.setString(1, newLast);
        setAllArtistALastPS.setString(2, dbFldArtist);
        
        rsALastTry.beforeFirst();
        // The same update statement runs once for each row found for the artist.
        while(rsALastTry != null && rsALastTry.next()){

         setAllArtistALastPS.executeUpdate();
        }      
        conn.commit();
        if(setAllArtistALastPS != null) setAllArtistALastPS.close(); 
        if(getAllArtistALastPS != null) getAllArtistALastPS.close();
     } catch (SQLException ex) {
            Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
        }   
    }
    void nextupdateALast(){
          
        try {
         String changeALast = "UPDATE tblArtist set ALast = ? WHERE Artist = ?" ;
        setAllArtistALastPS = conn.prepareStatement(changeALast);
        setAllArtistALastPS.setString(1, newLast);
        setAllArtistALastPS.setString(2, dbFldArtist);

         setAllArtistALastPS.executeUpdate();
           
        // The update statement is closed here; the select statement is closed only if it is set.
        conn.commit();
        if(setAllArtistALastPS != null) setAllArtistALastPS.close(); 
        if(getAllArtistALastPS != null) getAllArtistALastPS.close();
      } catch (SQLException ex) {
          Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
      } 
    }
      void oldupdateALast(){  
    
        try {
        // ALastRowNum positions the cursor on the row to refresh after the update.
        rsALastTry.absolute(ALastRowNum);
        String changeALast = "UPDATE tblLibrary set ALast = ? WHERE Cat = ? and Cart = ?";
               
        ps = conn.prepareStatement(changeALast);
        ps.setString(1, newLast);
        ps.setString(2, chkCat);
        ps.setString(3, chkCart);
        ps.executeUpdate();
        conn.commit();
        rsALastTry.refreshRow();
      } catch (SQLException ex) {
          Logger.getLogger(CyveMex_CreateSchedule.class.getName()).log(Level.SEVERE, null, ex);
      } 
    
      }
      // elapsed time measure milliseconds
    static void timeDiff(String which){
        float diff;
        
        // Elapsed time in seconds, for example 2500 ms gives 2.5.
        diff = end - start; 
        diff = diff/1000;
    }

}
