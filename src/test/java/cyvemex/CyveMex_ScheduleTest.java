/*
 * Builds a station with four songs in two categories and drives the schedule menus through dialogs
 * as a user would. The tests cover creating one day and a week, a cancelled date, failed writes, a
 * day that cannot be built, tempo and power rules, and reviewing and outputting saved lists. A
 * created day is named from tomorrow's date, as yyyyMMdd.lst in Schedule and yyMMdd.skd in
 * Schedule/OnAir. setUp gives each test a fresh station and tearDown removes it.
 */
package cyvemex;

import static cyvemex.CyveMex_TestStation.answer;
import static cyvemex.CyveMex_TestStation.createWithRule;
import static cyvemex.CyveMex_TestStation.menu;
import static cyvemex.CyveMex_TestStation.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Create a day and a week of schedules, review one, and output it to the automation.
 */
public class CyveMex_ScheduleTest {

    CyveMex_TestStation st;

    @Before
    public void setUp() throws Exception {
        // Songs in bins 0, 3, 5 and 2 with lengths 3:30, 4:10, 2:50 and 3:00, and two of them
        // sharing Band One.
        st = new CyveMex_TestStation("KXSKD");
        st.song("ABC", "DA0001", "First Song", "Band One", 0, "03:30");
        st.song("ABC", "DA0002", "Second Song", "Band Two", 3, "04:10");
        st.song("XYZ", "DA0003", "Third Song", "Band Three", 5, "02:50");
        st.song("XYZ", "DA0004", "Fourth Song", "Band One", 2, "03:00");
    }

    @After
    public void tearDown() throws Exception {
        st.close();
    }

    @Test
    public void createOneDayPicksSongsStoresPlaysAndWritesBothFiles() throws Exception {
        st.startAndLoad();
        menu("Create Schedule");
        // Cancelling the date dialog must write nothing, so Schedule still holds only the OnAir
        // folder and the rule buttons stay disabled.
        answer("Cancel");
        onEdt(() -> { });
        assertFalse(CyveMex_JFrame.jRadioButtonRulesNormal.isEnabled());
        assertEquals(1, st.file("Schedule").list().length);

        createWithRule("Create Schedule", "Normal");

        // If today were 2026-03-09, the files would be 20260310.lst and 260310.skd.
        LocalDate day = LocalDate.now().plusDays(1);
        String lst = day.toString("yyyyMMdd") + ".lst";
        String skd = day.toString("yyMMdd") + ".skd";
        assertTrue(st.file("Schedule/" + lst).exists());
        List<String> events = Files.readAllLines(st.file("Schedule/OnAir/" + skd).toPath());
        int size = CyveMex_JFrame.jListSkdViewlistModel.size();
        assertTrue(size > 300);
        // Each row of the view becomes one line of the skd.
        assertEquals(size, events.size());
        // Start times add up the lengths before them: 00:00:00, then 00:03:30 after 3:30, then
        // 00:07:40 after 4:10 more.
        assertEquals("00:00:00, ,ABC,DA0001,\"First Song\",\"Band One\",03:30,3,,1999,\"CD\",,,,100,,", events.get(0));
        assertEquals("00:03:30, ,ABC,DA0002,\"Second Song\",\"Band Two\",04:10,3,,1999,\"CD\",,,,100,,", events.get(1));
        assertTrue(events.get(2).startsWith("00:07:40, ,XYZ,DA0003,"));
        assertTrue(((String) CyveMex_JFrame.jListSkdViewlistModel.get(1)).startsWith("00:03:30 04:10 ABC DA0002 Gold"));
        String date = day.toString("yyyy/MM/dd");
        // The space and 2 after the date require an hour from 20 to 23, so each song outside bin 2
        // and each artist is stamped with a play late on the scheduled day.
        for (String last : st.query("SELECT Last FROM tblLibrary WHERE Bin <> 2 UNION ALL SELECT ALast FROM tblArtist")) {
            assertTrue(last, last.startsWith(date + " 2"));
        }
        // The only bin 2 song keeps the Last value that song() stored.
        assertEquals(Arrays.asList("2019/01/01 10:00:00"), st.query("SELECT Last FROM tblLibrary WHERE Bin = 2"));
    }

    @Test
    public void aBadDateIsAskedAgainAndFailedWritesAreShown() throws Exception {
        LocalDate day = LocalDate.now().plusDays(1);
        // A directory at the list's path makes writing the list fail, and removing OnAir makes
        // writing the skd fail.
        st.file("Schedule/" + day.toString("yyyyMMdd") + ".lst").mkdir();
        st.file("Schedule/OnAir").delete();
        st.startAndLoad();
        menu("Create Schedule");
        // The date is typed as yyyy-MM-dd into the dialog's first field; the dialog asks again,
        // and the second OK keeps its default.
        answer("OK", day.toString("yyyy-MM-dd"));
        answer("OK");
        onEdt(() -> { });
        onEdt(() -> CyveMex_TestStation.button("Normal").doClick());
        // Start runs with later, because the messages it opens would block an invokeAndWait.
        CyveMex_TestStation.later(() -> CyveMex_TestStation.button("Start").doClick());
        // One OK for each failed write.
        answer("OK");
        answer("OK");
        onEdt(() -> { });
        // The day is still built and shown although neither file could be written.
        assertTrue(CyveMex_JFrame.jListSkdViewlistModel.size() > 300);
    }

    @Test
    public void aDayThatCantBeBuiltStopsWithAMessageAndWritesNothing() throws Exception {
        // With an empty library no day can be built, and the message must leave no files behind.
        st.sql("DELETE FROM tblLibrary");
        st.startAndLoad();
        startDayAndAnswerTheMessage();
        // A single song with no length is also not enough to build a day.
        st.song("ABC", "DA0009", "No Length", "Band Nine", 0, "");
        startDayAndAnswerTheMessage();
        assertEquals(Arrays.asList("OnAir"), Arrays.asList(st.file("Schedule").list()));
        assertEquals(0, st.file("Schedule/OnAir").list().length);
    }

    @Test
    public void aSongWithNoLengthBesideSongsWithLengthsIsPlacedInTheDay() throws Exception {
        st.song("ABC", "DA0009", "No Length", "Band Nine", 0, "");
        st.startAndLoad();
        startDay();
        onEdt(() -> { });
        LocalDate day = LocalDate.now().plusDays(1);
        assertTrue(st.file("Schedule/" + day.toString("yyyyMMdd") + ".lst").exists());
        File skd = st.file("Schedule/OnAir/" + day.toString("yyMMdd") + ".skd");
        assertTrue(Files.readAllLines(skd.toPath()).stream().anyMatch(event -> event.contains(",DA0009,")));
    }

    /**
     * Opens Create Schedule, takes the default date, picks the Normal rule and starts without
     * waiting, so callers answer what Start shows.
     */
    private static void startDay() throws Exception {
        menu("Create Schedule");
        answer("OK");
        onEdt(() -> { });
        onEdt(() -> CyveMex_TestStation.button("Normal").doClick());
        CyveMex_TestStation.later(() -> CyveMex_TestStation.button("Start").doClick());
    }

    private static void startDayAndAnswerTheMessage() throws Exception {
        startDay();
        answer("OK");
        onEdt(() -> { });
    }

    @Test
    public void tempoAndPowerStepFromTheLastPickedSong() throws Exception {
        // DA0001 gets tempo 3 and power 5, while DA0005 gets tempo 1 and a later Last than the
        // other songs.
        st.sql("UPDATE tblLibrary SET Tempo = 3, Power = 5 WHERE Cart = 'DA0001'");
        st.song("ABC", "DA0005", "Fifth Song", "Band Five", 0, "03:10");
        st.sql("UPDATE tblLibrary SET Tempo = 1, Last = '2019/01/02 10:00:00' WHERE Cart = 'DA0005'");
        st.startAndLoad();
        onEdt(() -> {
            // With tempo and power set to 1 in the Normal rule, the first pick expected is DA0005.
            CyveMex_JFrame.jTextFieldNormalTempo1.setText("1");
            CyveMex_JFrame.jTextFieldNormalPower1.setText("1");
        });
        createWithRule("Create Schedule", "Normal");
        assertTrue(((String) CyveMex_JFrame.jListSkdViewlistModel.get(0)).startsWith("00:00:00 03:10 ABC DA0005"));
    }

    @Test
    public void createWeekSchedulesSevenDaysInARow() throws Exception {
        st.startAndLoad();
        createWithRule("Create Week", "Gold");
        LocalDate day = LocalDate.now();
        for (int d = 1; d <= 7; d++) {
            assertTrue(st.file("Schedule/" + day.plusDays(d).toString("yyyyMMdd") + ".lst").exists());
            assertTrue(st.file("Schedule/OnAir/" + day.plusDays(d).toString("yyMMdd") + ".skd").exists());
        }
        // Seven lists plus the OnAir folder.
        assertEquals(8, st.file("Schedule").list().length);
        // The review list shows the newest day first, which is the seventh day.
        assertEquals(day.plusDays(7).toString("MM/dd/yyyy"), CyveMex_JFrame.jListSkdReviewlistModel.get(0));
    }

    /**
     * Writes a serialized DefaultListModel of schedule rows, the form in which the tests here read
     * a day's list back.
     */
    private void lst(String name, String... lines) throws Exception {
        DefaultListModel model = new DefaultListModel();
        for (String line : lines) {
            model.addElement(line);
        }
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(st.file("Schedule/" + name)))) {
            oos.writeObject(model);
        }
    }

    @Test
    public void reviewShowsTheChosenDayAndOutputWritesItsSkd() throws Exception {
        // DA0009 is not in the library, so its output line has empty title, artist and other song
        // fields.
        lst("20260101.lst", "00:00:00 03:30 ABC DA0001 Current   First Song", "00:03:30 04:10 ABC DA0002 Gold      Second Song",
                "00:07:40 02:50 ABC DA0009 Rest      Gone Song");
        lst("20260105.lst", "00:00:00 02:50 XYZ DA0003 Rest      Third Song");
        st.startAndLoad();

        menu("Output to Automation");
        answer("Continue");
        onEdt(() -> { });
        assertEquals("Review", CyveMex_JFrame.skdMenuSelected);
        // Newest first, and the first output writes no skd because no day is chosen yet.
        assertEquals(Arrays.asList("01/05/2026", "01/01/2026"), Arrays.asList(CyveMex_JFrame.jListSkdReviewlistModel.toArray()));
        assertEquals(0, st.file("Schedule/OnAir").list().length);

        // Row 1 is 01/01/2026, and choosing it loads that list's three rows into the view.
        onEdt(() -> CyveMex_JFrame.jListSkdReview.setSelectedIndex(1));
        assertEquals(3, CyveMex_JFrame.jListSkdViewlistModel.size());
        assertTrue(CyveMex_JFrame.jLabelSkdView1.getText().contains("January 1, 2026"));

        menu("Output to Automation");
        answer("Continue");
        onEdt(() -> { });
        assertEquals(Arrays.asList("00:00:00, ,ABC,DA0001,\"First Song\",\"Band One\",03:30,3,,1999,\"CD\",,,,100,,",
                "00:03:30, ,ABC,DA0002,\"Second Song\",\"Band Two\",04:10,3,,1999,\"CD\",,,,100,,",
                "00:07:40, ,ABC,DA0009,\"\",\"\",02:50,,,,\"\",,,,100,,"),
                Files.readAllLines(new File(st.file("Schedule/OnAir"), "260101.skd").toPath()));
    }
}
