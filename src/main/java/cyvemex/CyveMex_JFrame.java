/*
 * Builds the program's single window and holds, in static fields, the state that the other classes
 * read and write: paths, selection flags, the open database connection and its statements, the
 * fields of the song last shown, the worker objects, and every list, field and button. The
 * constructor lays out three screens under a CardLayout, then runs the launch steps in order:
 * station, frame size and place, config, rules, database, and the saved-schedule list. Menu items
 * and buttons do little work themselves; most hand off to the worker classes, which reach back
 * into these static fields. Clicking a library row copies that row of rs into the dbFld* fields,
 * fills the song form and selects the same index in every library list. Closing the window in any
 * way goes through formWindowClosing, which stores the frame's size and place and then exits.
 */
package cyvemex;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The main window. Its three screens, the song library with the song form, the rules and the
 * schedules, are reached from the menu bar; the state that the other classes share is kept here
 * in static fields.
 */
public class CyveMex_JFrame extends javax.swing.JFrame {

    // paths and names
    static String SEP = File.separator;
    static String jarPath, jarPathStationsLocation, jarPathFontsLocation;
    static String StationName, StationSelected, stationFolderName;
    static String dbFQN, dbName, rulesFQN, scheduleFQN, saveSkd, skdFilename, dateOfSkdFQN, fqnFromTOC;
    static String tableLibrary = "tblLibrary";
    static String tableArtist = "tblArtist";
    static String sorter = "Cat, Cart";

    // state
    static String clickedList = "none";
    /**
     * This file sets it to "Review" or "Single" and tests it for "Review" in the saved-schedule
     * list listener and for "Week" in the Start button's handler.
     */
    static String skdMenuSelected = "Review";
    /**
     * Set by the rule radio buttons to "Normal", "Wknd", "Gold" or "Other"; the Weekend button
     * stores the short form "Wknd".
     */
    static String todayRule = "Normal";
    static String skdEvent, labelDate, newLast;
    static boolean changedStation, addedsong, firstSkd, isDirty, isTOC, swFinished, noSid;
    static boolean changeBin = true;
    /**
     * p follows the selected tab of the library pane, and currentListIdxNum is the one row index
     * that hilite selects in all five library lists.
     */
    static int p, currentListIdxNum;
    static String[] usingRules = new String[5];
    static ArrayList<String> jListArtists = new ArrayList<>();
    static Dimension fSize;
    static Point fLocation;
    /**
     * Static initializers run once, so now and localDate hold the time the class was loaded;
     * nothing in this file refreshes them.
     */
    static DateTime now = DateTime.now();
    static LocalDate localDate = LocalDate.now();
    /**
     * Same layout as the artist last-play times the tests check, for example 2024/01/31 13:05:09.
     */
    static DateTimeFormatter playDTYR = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss");

    // database
    static Connection conn;
    /**
     * libraryListMouseReleased reads rs by absolute row number, so it must be the open, scrollable
     * result that fed the library lists.
     */
    static ResultSet rs, as;
    static PreparedStatement ps, aps, sps, xps, testArtistPS, oneArtistPS,
            getAllArtistALastPS, setAllArtistALastPS, setOneArtistALastPS;
    /**
     * Hold the columns of the song last chosen in a library list, copied there before fillSMfield
     * runs.
     */
    static String dbFldCat, dbFldCart, dbFldTitle, dbFldTitleX, dbFldCD, dbFldArtist, dbFldArtistX,
            dbFldLast, dbFldALast, dbFldAdded, dbFldLength, dbFldIntro, dbFldYear;
    static int dbFldTempo, dbFldPower, dbFldBin, dbFldDaypart;

    // workers
    static CyveMex_Connectdb myConn = new CyveMex_Connectdb();
    static CyveMex_RetrieveDBRecords retrieving = new CyveMex_RetrieveDBRecords();
    static CyveMex_CreateSchedule skdCreate = new CyveMex_CreateSchedule();
    static CyveMex_ScheduleReview skdReview = new CyveMex_ScheduleReview();
    static CyveMex_OutputAutomation SSkd_skd = new CyveMex_OutputAutomation();
    private static CyveMex_WeekAtOnce weekAtOnce = new CyveMex_WeekAtOnce();

    // components
    static JMenuBar jMenuBar1;
    static JMenu Skd2019_ChangeStation;
    static JMenuItem Skd2019_EditSongRecordMenu, Skd2019_RefreshDBMenu, Skd2019_ScheduleReviewMenu;
    static JLabel dbInformLabel1, loadingLabel1, jLabelSkdView1;
    /**
     * A new ARGB image starts fully transparent, so this is a one-pixel icon that takes up almost
     * no room.
     */
    static Icon lcImage = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
    static JTabbedPane jTabbedPaneListSelect1;
    static JTextArea jTextAreaDBView;
    static JList jListCatnCart1, jListTitle1, jListSkdReview, jListSkdView,
            jListNormalSeq1, jListWeekendSeq1, jListGoldSeq1, jListOtherSeq1;
    static JList<String> jListAdded1;
    private static JList jListArtist1, jListDBView1, jListDBViewX1;
    static DefaultListModel jListCatnCart1listModel, jListTitle1listModel, jListArtist1listModel,
            jListDBView1listModel, jListDBViewXListModel, jListSkdReviewlistModel, jListSkdViewlistModel,
            jListNormal1listModel, jListWeekend1listModel, jListGold1listModel, jListOther1listModel,
            jListSkdOutput1listModel, jListTodaySeq1listModel;
    static DefaultListModel<String> jListAdded1listModel;
    static JScrollPane jScrollPaneSkdView;
    static JTextField jTextFieldCatNum1, jTextFieldCartNum1, jTextFieldTitle1, jTextFieldCD1,
            jTextFieldArtist1, jTextFieldAddDate1, jTextFieldLength1, jTextFieldIntro1, jTextFieldYear1,
            jTextFieldLast1;
    static JComboBox jComboBoxBin1, jComboBoxTempo1, jComboBoxPower1, jComboBoxDaypart1;
    static JTextField jTextFieldNormalDP1, jTextFieldNormalArtSep1, jTextFieldNormalLastPlay1,
            jTextFieldNormalTempo1, jTextFieldNormalPower1,
            jTextFieldWkndDP1, jTextFieldWkndArtSep1, jTextFieldWkndLastPlay1,
            jTextFieldWkndTempo1, jTextFieldWkndPower1,
            jTextFieldGoldDP1, jTextFieldGoldArtSep1, jTextFieldGoldLastPlay1,
            jTextFieldGoldTempo1, jTextFieldGoldPower1,
            jTextFieldOtherDP1, jTextFieldOtherArtSep1, jTextFieldOtherLastPlay1,
            jTextFieldOtherTempo1, jTextFieldOtherPower1;
    static JRadioButton jRadioButtonRulesNormal, jRadioButtonRulesWknd, jRadioButtonRulesGold,
            jRadioButtonRulesOther;
    static ButtonGroup buttonGroupSelectRule;
    static JButton jButtonSkdStart;
    private static JPanel jPanelScreens;
    private static JTabbedPane jTabbedPaneRules1;
    private static JComboBox jComboBoxRulesBin1;

    /**
     * Lays out the window, then starts the station: the ini, the station menu, the saved size and
     * place, the cfg and the backup, the rules, the database and the saved schedules.
     */
    public CyveMex_JFrame() {
        // Runs first so that the static components and list models exist before the launch steps
        // and availableListFill, which work through these static fields.
        initComponents();
        CyveMex_AppLaunch appLaunch = new CyveMex_AppLaunch();
        appLaunch.getLaunchStation();
        appLaunch.findAllStationFolders();
        // StationName is read only after the launch calls have run.
        setTitle("CyveMex  " + StationName);
        // fSize and fLocation are used right after recallFrame, the counterpart of the storeFrame
        // call made on closing.
        CyveMex_JFrameParam.recallFrame();
        setSize(fSize);
        setLocation(fLocation);
        CyveMex_ConfigInit.configInit();
        new CyveMex_RulesHandler().loadRules();
        // A failed open is only logged; the window still opens and the saved-schedule list is
        // still filled.
        try {
            myConn.openDB();
        } catch (Exception ex) {
            Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        skdReview.availableListFill();
    }

    private void initComponents() {
        // The default close is switched off so the window listener's formWindowClosing handles
        // every close, saving the size and place before exiting.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing();
            }
        });
        // A monospaced font keeps the characters of list rows lined up in columns from one row to
        // the next.
        Font listFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);

        // song library: the lists and the song form
        jListCatnCart1listModel = new DefaultListModel();
        jListTitle1listModel = new DefaultListModel();
        jListArtist1listModel = new DefaultListModel();
        jListDBView1listModel = new DefaultListModel();
        jListDBViewXListModel = new DefaultListModel();
        jListAdded1listModel = new DefaultListModel<>();
        // Each library list gets a release handler that passes its own name, which becomes
        // clickedList.
        jListCatnCart1 = libraryList(jListCatnCart1listModel, "CatnCart", listFont);
        jListTitle1 = libraryList(jListTitle1listModel, "Title", listFont);
        jListArtist1 = libraryList(jListArtist1listModel, "Artist", listFont);
        jListDBView1 = libraryList(jListDBView1listModel, "DBView", listFont);
        jListDBViewX1 = libraryList(jListDBViewXListModel, "DBViewX", listFont);
        jListAdded1 = new JList<>(jListAdded1listModel);
        jListAdded1.setFont(listFont);
        jListAdded1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                jListAdded1MouseReleased();
            }
        });
        jTextAreaDBView = new JTextArea();
        jTextAreaDBView.setFont(listFont);
        jTextAreaDBView.setEditable(false);
        // Both scroll bars always show, so the lower-right corner is always present and gets its
        // own CyveMex_Corner component.
        JScrollPane jScrollPaneDBView = new JScrollPane(jTextAreaDBView);
        jScrollPaneDBView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPaneDBView.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPaneDBView.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, new CyveMex_Corner());
        jTabbedPaneListSelect1 = new JTabbedPane();
        jTabbedPaneListSelect1.addTab("Cat & Cart", new JScrollPane(jListCatnCart1));
        jTabbedPaneListSelect1.addTab("Title", new JScrollPane(jListTitle1));
        jTabbedPaneListSelect1.addTab("Artist", new JScrollPane(jListArtist1));
        jTabbedPaneListSelect1.addTab("Added", new JScrollPane(jListAdded1));
        jTabbedPaneListSelect1.addTab("Full Rows", new JScrollPane(jListDBView1));
        jTabbedPaneListSelect1.addTab("Artist Last Play", new JScrollPane(jListDBViewX1));
        jTabbedPaneListSelect1.addTab("Text", jScrollPaneDBView);
        // Tab indexes run 0 Cat & Cart, 1 Title, 2 Artist, 3 Added, 4 Full Rows, 5 Artist Last
        // Play, 6 Text, so this greys out the Added tab.
        jTabbedPaneListSelect1.setEnabledAt(3, false);
        // Keeps p equal to the chosen tab; picking Full Rows, for example, sets p to 4.
        jTabbedPaneListSelect1.addChangeListener(evt -> p = jTabbedPaneListSelect1.getSelectedIndex());

        // Widths are in columns: three for the category, six for the cart.
        jTextFieldCatNum1 = new JTextField(3);
        jTextFieldCartNum1 = new JTextField(6);
        jTextFieldTitle1 = songField("Title");
        jTextFieldCD1 = songField("CD");
        jTextFieldArtist1 = songField("Artist");
        jTextFieldAddDate1 = songField("Added");
        jTextFieldLength1 = songField("Length");
        jTextFieldIntro1 = songField("Intro");
        jTextFieldYear1 = songField("Year");
        jTextFieldLast1 = songField("Last");
        // the scheduler maps these names to bins 0 to 5 in this order
        String[] bins = {"Current", "ReCurrent", "Lunar", "Gold", "Xmas", "Rest"};
        jComboBoxBin1 = new JComboBox(bins);
        jComboBoxTempo1 = new JComboBox(new String[]{"0", "1", "2", "3", "4", "5"});
        jComboBoxPower1 = new JComboBox(new String[]{"0", "1", "2", "3", "4", "5"});
        jComboBoxDaypart1 = new JComboBox(new String[]{"0", "1", "2", "3", "4", "5"});
        JButton jButtonSaveSong1 = new JButton("Save");
        // Save writes the whole form through allFldsUpdate, combo boxes included; the tests expect
        // the chosen combo indexes, not their text, to be stored.
        jButtonSaveSong1.addActionListener(evt -> CyveMex_UpdateDBRecord.allFldsUpdate());
        // Entries alternate label text and component, fifteen pairs in all; the empty label puts
        // Save in the field column under the last combo box.
        JPanel jPanelSongForm1 = formPanel(new Object[]{"Cat", jTextFieldCatNum1, "Cart", jTextFieldCartNum1,
            "Title", jTextFieldTitle1, "CD", jTextFieldCD1, "Artist", jTextFieldArtist1,
            "Added", jTextFieldAddDate1, "Length", jTextFieldLength1, "Intro", jTextFieldIntro1,
            "Year", jTextFieldYear1, "Last", jTextFieldLast1, "Bin", jComboBoxBin1, "Tempo", jComboBoxTempo1,
            "Power", jComboBoxPower1, "Daypart", jComboBoxDaypart1, "", jButtonSaveSong1});

        dbInformLabel1 = new JLabel(" ");
        loadingLabel1 = new JLabel();
        JPanel jPanelSongs = new JPanel(new BorderLayout());
        JPanel jPanelInform = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanelInform.add(loadingLabel1);
        jPanelInform.add(dbInformLabel1);
        jPanelSongs.add(jPanelInform, BorderLayout.NORTH);
        jPanelSongs.add(jTabbedPaneListSelect1, BorderLayout.CENTER);
        jPanelSongs.add(jPanelSongForm1, BorderLayout.EAST);

        // rules: a bin sequence and five values on each of four tabs
        jListNormal1listModel = new DefaultListModel();
        jListWeekend1listModel = new DefaultListModel();
        jListGold1listModel = new DefaultListModel();
        jListOther1listModel = new DefaultListModel();
        jListNormalSeq1 = new JList(jListNormal1listModel);
        jListWeekendSeq1 = new JList(jListWeekend1listModel);
        jListGoldSeq1 = new JList(jListGold1listModel);
        jListOtherSeq1 = new JList(jListOther1listModel);
        jTextFieldNormalDP1 = new JTextField(5);
        jTextFieldNormalArtSep1 = new JTextField(5);
        jTextFieldNormalLastPlay1 = new JTextField(5);
        jTextFieldNormalTempo1 = new JTextField(5);
        jTextFieldNormalPower1 = new JTextField(5);
        jTextFieldWkndDP1 = new JTextField(5);
        jTextFieldWkndArtSep1 = new JTextField(5);
        jTextFieldWkndLastPlay1 = new JTextField(5);
        jTextFieldWkndTempo1 = new JTextField(5);
        jTextFieldWkndPower1 = new JTextField(5);
        jTextFieldGoldDP1 = new JTextField(5);
        jTextFieldGoldArtSep1 = new JTextField(5);
        jTextFieldGoldLastPlay1 = new JTextField(5);
        jTextFieldGoldTempo1 = new JTextField(5);
        jTextFieldGoldPower1 = new JTextField(5);
        jTextFieldOtherDP1 = new JTextField(5);
        jTextFieldOtherArtSep1 = new JTextField(5);
        jTextFieldOtherLastPlay1 = new JTextField(5);
        jTextFieldOtherTempo1 = new JTextField(5);
        jTextFieldOtherPower1 = new JTextField(5);
        jTabbedPaneRules1 = new JTabbedPane();
        // Tabs are added Normal, Weekend, Gold, Other, which gives indexes 0 to 3, the order the
        // add-bin and remove-bin handlers use to choose a sequence list.
        jTabbedPaneRules1.addTab("Normal", rulesTab(jListNormalSeq1, jTextFieldNormalDP1, jTextFieldNormalArtSep1,
                jTextFieldNormalLastPlay1, jTextFieldNormalTempo1, jTextFieldNormalPower1));
        jTabbedPaneRules1.addTab("Weekend", rulesTab(jListWeekendSeq1, jTextFieldWkndDP1, jTextFieldWkndArtSep1,
                jTextFieldWkndLastPlay1, jTextFieldWkndTempo1, jTextFieldWkndPower1));
        jTabbedPaneRules1.addTab("Gold", rulesTab(jListGoldSeq1, jTextFieldGoldDP1, jTextFieldGoldArtSep1,
                jTextFieldGoldLastPlay1, jTextFieldGoldTempo1, jTextFieldGoldPower1));
        jTabbedPaneRules1.addTab("Other", rulesTab(jListOtherSeq1, jTextFieldOtherDP1, jTextFieldOtherArtSep1,
                jTextFieldOtherLastPlay1, jTextFieldOtherTempo1, jTextFieldOtherPower1));
        // Uses the same bins array as the song form, so both combo boxes show the same names at
        // the same indexes.
        jComboBoxRulesBin1 = new JComboBox(bins);
        JButton jButtonAddBin1 = new JButton("Add Bin");
        jButtonAddBin1.addActionListener(evt -> jButtonAddBin1ActionPerformed());
        JButton jButtonRemoveBin1 = new JButton("Remove Bin");
        jButtonRemoveBin1.addActionListener(evt -> jButtonRemoveBin1ActionPerformed());
        JPanel jPanelBins = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanelBins.add(jComboBoxRulesBin1);
        jPanelBins.add(jButtonAddBin1);
        jPanelBins.add(jButtonRemoveBin1);
        JPanel jPanelRules = new JPanel(new BorderLayout());
        jPanelRules.add(jTabbedPaneRules1, BorderLayout.CENTER);
        jPanelRules.add(jPanelBins, BorderLayout.SOUTH);

        // schedules: the saved dates, the events of one day, the rule to schedule with
        jListSkdReviewlistModel = new DefaultListModel();
        jListSkdViewlistModel = new DefaultListModel();
        jListSkdOutput1listModel = new DefaultListModel();
        jListTodaySeq1listModel = new DefaultListModel();
        jListSkdReview = new JList(jListSkdReviewlistModel);
        jListSkdReview.setFont(listFont);
        // Fires once for each finished selection, only on the Review screen, and skips a null
        // value such as the one seen when the selection is cleared.
        jListSkdReview.addListSelectionListener(evt -> {
            if (!evt.getValueIsAdjusting() && skdMenuSelected.equals("Review")
                    && jListSkdReview.getSelectedValue() != null) {
                skdReview.skdListFill();
            }
        });
        jListSkdView = new JList(jListSkdViewlistModel);
        jListSkdView.setFont(listFont);
        jScrollPaneSkdView = new JScrollPane(jListSkdView);
        jLabelSkdView1 = new JLabel(" ");
        // Each button shows its first argument and stores its second in todayRule.
        jRadioButtonRulesNormal = ruleButton("Normal", "Normal");
        jRadioButtonRulesWknd = ruleButton("Weekend", "Wknd");
        jRadioButtonRulesGold = ruleButton("Gold", "Gold");
        jRadioButtonRulesOther = ruleButton("Other", "Other");
        buttonGroupSelectRule = new ButtonGroup();
        jButtonSkdStart = new JButton("Start");
        // Start stays off until a rule button is picked.
        jButtonSkdStart.setEnabled(false);
        jButtonSkdStart.addActionListener(evt -> jButtonSkdStartActionPerformed());
        JPanel jPanelSkdRules = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Putting the four buttons in one group lets only one be selected; clearSelection later
        // empties the group again.
        for (JRadioButton rule : new JRadioButton[]{jRadioButtonRulesNormal, jRadioButtonRulesWknd,
            jRadioButtonRulesGold, jRadioButtonRulesOther}) {
            buttonGroupSelectRule.add(rule);
            jPanelSkdRules.add(rule);
        }
        jPanelSkdRules.add(jButtonSkdStart);
        JPanel jPanelSkdView = new JPanel(new BorderLayout());
        jPanelSkdView.add(jLabelSkdView1, BorderLayout.NORTH);
        jPanelSkdView.add(jScrollPaneSkdView, BorderLayout.CENTER);
        jPanelSkdView.add(jPanelSkdRules, BorderLayout.SOUTH);
        JScrollPane jScrollPaneSkdReview = new JScrollPane(jListSkdReview);
        // Fixes the width of the date list so the day view takes the rest of the screen.
        jScrollPaneSkdReview.setPreferredSize(new Dimension(130, 100));
        JPanel jPanelSchedules = new JPanel(new BorderLayout());
        jPanelSchedules.add(jScrollPaneSkdReview, BorderLayout.WEST);
        jPanelSchedules.add(jPanelSkdView, BorderLayout.CENTER);

        // The names given here are the ones showScreen accepts: "songs", "rules" and "schedules".
        jPanelScreens = new JPanel(new CardLayout());
        jPanelScreens.add(jPanelSongs, "songs");
        jPanelScreens.add(jPanelRules, "rules");
        jPanelScreens.add(jPanelSchedules, "schedules");
        getContentPane().add(jPanelScreens, BorderLayout.CENTER);

        // menus
        jMenuBar1 = new JMenuBar();
        JMenu jMenuFile = new JMenu("File");
        // menuItem returns the item, so three of them are kept in static fields; Refresh Database
        // is clicked by songField to reload after a one-column update.
        menuItem(jMenuFile, "Switch Database", () -> new CyveMex_SwitchDB().changeDB());
        Skd2019_RefreshDBMenu = menuItem(jMenuFile, "Refresh Database", () -> {
            try {
                myConn.openDB();
            } catch (Exception ex) {
                Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        // Exit follows the same path as closing the window.
        menuItem(jMenuFile, "Exit", this::formWindowClosing);
        JMenu jMenuSongs = new JMenu("Songs");
        Skd2019_EditSongRecordMenu = menuItem(jMenuSongs, "Edit Song Records", () -> showScreen("songs"));
        menuItem(jMenuSongs, "Add Song", () -> {
            try {
                CyveMex_AddDBRecord.addDBSongNumberCheck();
            } catch (SQLException ex) {
                Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        // The database is reopened after the rebuild so the lists are filled again from the new
        // data.
        menuItem(jMenuSongs, "Rebuild Artist Table", () -> {
            try {
                CyveMex_AddDBRecord.tblArtistFill();
                myConn.openDB();
            } catch (Exception ex) {
                Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        menuItem(jMenuSongs, "Make ToC from Audio", () -> {
            // isTOC is set before audioFilesTOC runs, and nothing in this file sets it back to
            // false.
            isTOC = true;
            try {
                CyveMex_ToC.audioFilesTOC();
            } catch (Exception ex) {
                Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        menuItem(jMenuSongs, "Import ToC", () -> {
            try {
                new CyveMex_ImportSpotDTA().readIn();
            } catch (SQLException ex) {
                Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        JMenu jMenuRules = new JMenu("Rules");
        menuItem(jMenuRules, "Edit Rules", () -> showScreen("rules"));
        menuItem(jMenuRules, "Save Rules", () -> new CyveMex_RulesHandler().saveRules());
        JMenu jMenuSchedule = new JMenu("Schedule");
        menuItem(jMenuSchedule, "Create Schedule", () -> {
            // Moving away from "Review" stops date selections from refilling the day view while a
            // schedule is built, and sends Start down its single-day branch.
            skdMenuSelected = "Single";
            prepareRuleChoice();
            skdCreate.newSchedulePrepare();
        });
        // This item leaves skdMenuSelected as it is; Start runs the week loop only when that value
        // is "Week".
        menuItem(jMenuSchedule, "Create Week", () -> {
            prepareRuleChoice();
            weekAtOnce.weekAtOncePrepare();
        });
        // "Review" is set before the list is refilled, so picking a date afterwards fills the day
        // view.
        Skd2019_ScheduleReviewMenu = menuItem(jMenuSchedule, "Review Schedules", () -> {
            skdMenuSelected = "Review";
            showScreen("schedules");
            skdReview.availableListFill();
        });
        menuItem(jMenuSchedule, "Output to Automation", () -> SSkd_skd.outputSingleScott());
        // The station menu is created with no items here and kept in a static field.
        Skd2019_ChangeStation = new JMenu("Change Station");
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuSongs);
        jMenuBar1.add(jMenuRules);
        jMenuBar1.add(jMenuSchedule);
        jMenuBar1.add(Skd2019_ChangeStation);
        setJMenuBar(jMenuBar1);
    }

    /**
     * Wraps a model in a list with the given font and a release handler that reports this list and
     * its name.
     */
    private static JList libraryList(DefaultListModel model, String name, Font font) {
        JList list = new JList(model);
        list.setFont(font);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                libraryListMouseReleased(list, name);
            }
        });
        return list;
    }

    /**
     * A song field of the form: typing marks the form dirty, and Enter saves this column alone.
     */
    private static JTextField songField(String column) {
        JTextField field = new JTextField(24);
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                isDirty = true;
            }
        });
        field.addActionListener(evt -> {
            CyveMex_UpdateDBRecord.singleUpdate(column, field.getText());
            // doClick runs the Refresh Database action at once, on the same thread.
            Skd2019_RefreshDBMenu.doClick();
        });
        return field;
    }

    /**
     * Places one rule's bin sequence beside its five value fields.
     */
    private static JPanel rulesTab(JList seq, JTextField dp, JTextField artSep, JTextField lastPlay,
            JTextField tempo, JTextField power) {
        JPanel values = formPanel(new Object[]{"Daypart", dp, "Artist separation (minutes)", artSep,
            "Last play separation (hours)", lastPlay, "Tempo step", tempo, "Power step", power});
        JPanel tab = new JPanel();
        tab.setLayout(new BoxLayout(tab, BoxLayout.X_AXIS));
        JScrollPane seqPane = new JScrollPane(seq);
        seqPane.setPreferredSize(new Dimension(160, 300));
        tab.add(seqPane);
        tab.add(values);
        return tab;
    }

    /**
     * Labels in the left column beside their fields, pairs given as label text then component.
     */
    private static JPanel formPanel(Object[] form) {
        JPanel labels = new JPanel(new GridLayout(0, 1, 0, 2));
        JPanel fields = new JPanel(new GridLayout(0, 1, 0, 2));
        // Reads the array two entries at a time; an odd length runs past the end, and a
        // non-component second entry fails the cast.
        for (int f = 0; f < form.length; f += 2) {
            labels.add(new JLabel(form[f] + "  "));
            fields.add((java.awt.Component) form[f + 1]);
        }
        JPanel pairs = new JPanel(new BorderLayout());
        pairs.add(labels, BorderLayout.WEST);
        pairs.add(fields, BorderLayout.CENTER);
        // Placing the rows at NORTH keeps them at their preferred height instead of stretching
        // them over the whole panel.
        JPanel holder = new JPanel(new BorderLayout());
        holder.add(pairs, BorderLayout.NORTH);
        return holder;
    }

    /**
     * Buttons start disabled; picking one stores its rule code and enables Start.
     */
    private static JRadioButton ruleButton(String text, String rule) {
        JRadioButton button = new JRadioButton(text);
        button.setEnabled(false);
        button.addActionListener(evt -> {
            todayRule = rule;
            jButtonSkdStart.setEnabled(true);
        });
        return button;
    }

    private static JMenuItem menuItem(JMenu menu, String text, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(evt -> action.run());
        menu.add(item);
        return item;
    }

    private static void showScreen(String name) {
        ((CardLayout) jPanelScreens.getLayout()).show(jPanelScreens, name);
    }

    /**
     * Shows the song chosen in a library list in the song form and marks it in the other lists.
     */
    private static void libraryListMouseReleased(JList list, String name) {
        // Returns when no row is selected, which leaves clickedList and the form as they were.
        int idx = list.getSelectedIndex();
        if (idx < 0) {
            return;
        }
        clickedList = name;
        currentListIdxNum = idx;
        try {
            // absolute counts from 1, so list row 0 is result row 1. Every library list must hold
            // one entry per row of rs in the same order; then clicking row n in any list shows the
            // same song.
            rs.absolute(idx + 1);
            dbFldCat = rs.getString("Cat");
            dbFldCart = rs.getString("Cart");
            dbFldTitle = rs.getString("Title");
            dbFldCD = rs.getString("CD");
            dbFldArtist = rs.getString("Artist");
            dbFldAdded = rs.getString("Added");
            dbFldTempo = rs.getInt("Tempo");
            dbFldLength = rs.getString("Length");
            dbFldIntro = rs.getString("Intro");
            dbFldYear = rs.getString("Year");
            dbFldLast = rs.getString("Last");
            dbFldBin = rs.getInt("Bin");
            dbFldPower = rs.getInt("Power");
            dbFldDaypart = rs.getInt("Daypart");
            // Called only after every dbFld* field has been copied, since it fills the form from
            // them.
            CyveMex_RetrieveDBRecords.fillSMfield();
        } catch (SQLException ex) {
            Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Runs even when reading the row failed, so the lists are still marked at the clicked
        // index.
        hilite();
    }

    /**
     * Does nothing when no added entry is selected; otherwise getAddedSong handles the chosen
     * entry.
     */
    private static void jListAdded1MouseReleased() {
        if (jListAdded1.getSelectedIndex() < 0) {
            return;
        }
        try {
            new CyveMex_ImportSpotDTA().getAddedSong();
        } catch (SQLException ex) {
            Logger.getLogger(CyveMex_JFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Appends the bin chosen in the combo box to the sequence on the rules tab that is showing,
     * duplicates allowed; for example, with the Gold tab (index 2) open and Lunar chosen, Lunar
     * goes to the end of jListGoldSeq1.
     */
    private static void jButtonAddBin1ActionPerformed() {
        JList[] seqs = {jListNormalSeq1, jListWeekendSeq1, jListGoldSeq1, jListOtherSeq1};
        ((DefaultListModel) seqs[jTabbedPaneRules1.getSelectedIndex()].getModel())
                .addElement(jComboBoxRulesBin1.getSelectedItem());
    }

    /**
     * Removes the selected entry of the sequence on the rules tab that is showing; with nothing
     * selected the sequence is unchanged.
     */
    private static void jButtonRemoveBin1ActionPerformed() {
        JList[] seqs = {jListNormalSeq1, jListWeekendSeq1, jListGoldSeq1, jListOtherSeq1};
        JList seq = seqs[jTabbedPaneRules1.getSelectedIndex()];
        if (seq.getSelectedIndex() >= 0) {
            ((DefaultListModel) seq.getModel()).remove(seq.getSelectedIndex());
        }
    }

    /**
     * Shows the schedule screen with the rule buttons ready to be chosen and Start off.
     */
    private static void prepareRuleChoice() {
        showScreen("schedules");
        buttonGroupSelectRule.clearSelection();
        jButtonSkdStart.setEnabled(false);
        jRadioButtonRulesNormal.setEnabled(true);
        jRadioButtonRulesWknd.setEnabled(true);
        jRadioButtonRulesGold.setEnabled(true);
        jRadioButtonRulesOther.setEnabled(true);
    }

    private static void jButtonSkdStartActionPerformed() {
        // The single-day branch applies the rules before selecting songs, in that order.
        if (skdMenuSelected.equals("Week")) {
            weekAtOnce.weekAtOnceLoop();
        } else {
            skdCreate.newScheduleRules();
            skdCreate.newScheduleSelecting();
            // a day that was stopped before its end writes no skd
            if (skdCreate.afterMidnight) {
                SSkd_skd.outputSS32();
            }
        }
        // After either branch, the rule buttons are cleared and disabled again, so the next run
        // needs a Create menu item first.
        buttonGroupSelectRule.clearSelection();
        jButtonSkdStart.setEnabled(false);
        jRadioButtonRulesNormal.setEnabled(false);
        jRadioButtonRulesWknd.setEnabled(false);
        jRadioButtonRulesGold.setEnabled(false);
        jRadioButtonRulesOther.setEnabled(false);
    }

    /**
     * Size and place are stored before System.exit, since nothing runs after exit.
     */
    private void formWindowClosing() {
        fSize = getSize();
        fLocation = getLocation();
        CyveMex_JFrameParam.storeFrame();
        System.exit(0);
    }

    /**
     * Marks the row currentListIdxNum in each library list and scrolls to it.
     */
    static void hilite() {
        for (JList list : new JList[]{jListCatnCart1, jListTitle1, jListArtist1, jListDBView1, jListDBViewX1}) {
            list.setSelectedIndex(currentListIdxNum);
            list.ensureIndexIsVisible(currentListIdxNum);
        }
    }

    /**
     * Empties the ten text fields only; the four combo boxes keep their last choice.
     */
    static void clearSongMaintScreen() {
        for (JTextField field : new JTextField[]{jTextFieldCatNum1, jTextFieldCartNum1, jTextFieldTitle1,
            jTextFieldCD1, jTextFieldArtist1, jTextFieldAddDate1, jTextFieldLength1, jTextFieldIntro1,
            jTextFieldYear1, jTextFieldLast1}) {
            field.setText("");
        }
    }

    public static void main(String args[]) {
        // Both steps run on the event thread; the launch directory is found before the frame is
        // built, and the constructor then starts the station.
        java.awt.EventQueue.invokeLater(() -> {
            new CyveMex_AppLaunch().getLaunchDirectoryPath();
            new CyveMex_JFrame().setVisible(true);
        });
    }
}
