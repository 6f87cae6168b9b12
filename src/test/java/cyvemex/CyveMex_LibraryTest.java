/*
 * Drives the main window against a test station seeded with three songs, two of which share cart
 * DA0001 under different categories. Each test loads the station, acts through the window's lists,
 * buttons, menus and dialogs, and then checks the stored rows with SQL queries and the list
 * models. Actions that reload the lists are wrapped in reloading, and dialogs are answered in the
 * order they appear. The station is closed after each test.
 */
package cyvemex;

import static cyvemex.CyveMex_TestStation.answer;
import static cyvemex.CyveMex_TestStation.click;
import static cyvemex.CyveMex_TestStation.createWithRule;
import static cyvemex.CyveMex_TestStation.menu;
import static cyvemex.CyveMex_TestStation.onEdt;
import static cyvemex.CyveMex_TestStation.reloading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JList;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Browse, edit and add songs, and rebuild the artist table.
 */
public class CyveMex_LibraryTest {

    CyveMex_TestStation st;

    @Before
    public void setUp() throws Exception {
        // A new station per test, so edits made by one test never reach another.
        st = new CyveMex_TestStation("KXLIB");
        st.song("ABC", "DA0001", "First Song", "Band One", 0, "03:30");
        st.song("ABC", "DA0002", "Second Song", "Band Two", 3, "04:10");
        st.song("XYZ", "DA0001", "Third Song", "Band Three", 5, "02:50");
    }

    @After
    public void tearDown() throws Exception {
        st.close();
    }

    @Test
    public void choosingASongInEachListShowsItAndMarksItEverywhere() throws Exception {
        st.startAndLoad();
        // Three of the lists are private in the window, so they are reached by field name.
        JList[] lists = {CyveMex_JFrame.jListCatnCart1, CyveMex_JFrame.jListTitle1,
            (JList) CyveMex_TestStation.field("jListArtist1"), (JList) CyveMex_TestStation.field("jListDBView1"),
            (JList) CyveMex_TestStation.field("jListDBViewX1")};
        String[] titles = {"First Song", "Second Song", "Third Song"};
        for (int l = 0; l < lists.length; l++) {
            // Five lists against three rows: rows 0, 1, 2, 0, 1 are clicked.
            int row = l % 3;
            click(lists[l], row);
            assertEquals(titles[row], CyveMex_JFrame.jTextFieldTitle1.getText());
            for (JList other : lists) {
                // Whichever list was clicked, all five end up marked on the same row.
                assertEquals(row, other.getSelectedIndex());
            }
        }
        // The last pass (l = 4) clicks row 1, the second song, so the bin box shows that song's
        // bin; Gold is index 3 among the bin names.
        assertEquals("Gold", CyveMex_JFrame.jComboBoxBin1.getSelectedItem());
    }

    @Test
    public void saveWritesTheFormAndEnterWritesOneColumn() throws Exception {
        st.startAndLoad();
        // Row 1 in Cat & Cart order is ABC DA0002, the second song.
        click(CyveMex_JFrame.jListCatnCart1, 1);
        onEdt(() -> {
            CyveMex_JFrame.jTextFieldTitle1.setText("Renamed Song");
            CyveMex_JFrame.jComboBoxBin1.setSelectedIndex(1);
            CyveMex_JFrame.jComboBoxTempo1.setSelectedIndex(4);
        });
        reloading(() -> CyveMex_TestStation.button("Save").doClick());
        // Bin and Tempo come back as the chosen indexes, 1 and 4.
        assertEquals(Arrays.asList("Renamed Song|1|4"),
                st.query("SELECT Title || '|' || Bin || '|' || Tempo FROM tblLibrary WHERE Cart = 'DA0002'"));
        assertTrue(CyveMex_JFrame.jListTitle1listModel.get(1).toString().startsWith("Renamed Song"));

        click(CyveMex_JFrame.jListCatnCart1, 0);
        onEdt(() -> {
            CyveMex_JFrame.jTextFieldCD1.setText("Other CD");
            CyveMex_JFrame.jTextFieldTitle1.setText("Not Saved");
        });
        // Enter in the CD field writes only the CD column, so the title typed just before is not
        // stored.
        reloading(() -> CyveMex_JFrame.jTextFieldCD1.postActionEvent());
        // Cat is needed in the query because XYZ also has a DA0001 cart.
        assertEquals(Arrays.asList("Other CD|First Song"),
                st.query("SELECT CD || '|' || Title FROM tblLibrary WHERE Cat = 'ABC' AND Cart = 'DA0001'"));
    }

    @Test
    public void addSongRefusesAUsedPairAndEmptyFieldsThenStoresTheSong() throws Exception {
        st.startAndLoad();
        menu("Add Song");
        // ABC 0002 is a pair already in use, so the dialogs that follow deal with the refusal
        // before a free pair, QRS 0007, is offered.
        answer("OK", "ABC", "0002");
        answer("OK", "", "");
        answer("OK");
        answer("OK", "QRS", "0007");
        answer("OK", null, null, "New Title", "New Artist");
        answer("OK");
        // The typed number 0007 appears in the list as cart DA0007.
        CyveMex_TestStation.waitFor(() -> CyveMex_JFrame.jListCatnCart1listModel.contains("QRS DA0007"));

        menu("Add Song");
        answer("OK", "QRS", "0008");
        // An empty title and artist are refused, and the same pair is offered again with real
        // values.
        answer("OK", null, null, "", "");
        answer("OK");
        answer("OK", "QRS", "0008");
        answer("OK", null, null, "Other Title", "New Artist");
        answer("OK");
        CyveMex_TestStation.waitFor(() -> CyveMex_JFrame.jListCatnCart1listModel.contains("QRS DA0008"));

        assertEquals(Arrays.asList("New Title", "Other Title"),
                st.query("SELECT Title FROM tblLibrary WHERE Cat = 'QRS' ORDER BY Cart"));
        // Both new songs name New Artist, yet it is stored once in the artist table.
        assertEquals(Arrays.asList("New Artist"), st.query("SELECT Artist FROM tblArtist WHERE Artist = 'New Artist'"));
        // The refused pair is still a single row.
        assertEquals(1, st.query("SELECT Artist FROM tblLibrary WHERE Cat = 'ABC' AND Cart = 'DA0002'").size());
    }

    @Test
    public void rebuildGivesARenamedArtistATimeAndTheDayIsScheduled() throws Exception {
        st.startAndLoad();
        click(CyveMex_JFrame.jListCatnCart1, 0);
        onEdt(() -> CyveMex_JFrame.jTextFieldArtist1.setText("Band One Renamed"));
        reloading(() -> CyveMex_TestStation.button("Save").doClick());
        reloading(() -> menu("Rebuild Artist Table"));
        // Rebuilding adds the new name and keeps the old Band One entry.
        assertEquals(Arrays.asList("Band One", "Band One Renamed", "Band Three", "Band Two"),
                st.query("SELECT Artist FROM tblArtist ORDER BY Artist"));
        String aLast = st.query("SELECT ALast FROM tblArtist WHERE Artist = 'Band One Renamed'").get(0);
        // The new artist's last-play time follows the yyyy/MM/dd HH:mm:ss layout.
        assertTrue(aLast, aLast.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        createWithRule("Create Schedule", "Normal");
        // Creating a schedule with the Normal rule writes tomorrow's list file, named like
        // 20240201.lst.
        assertTrue(st.file("Schedule/" + LocalDate.now().plusDays(1).toString("yyyyMMdd") + ".lst").exists());
    }
}
