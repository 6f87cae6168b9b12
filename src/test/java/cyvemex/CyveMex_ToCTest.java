/*
 * Tests that build a ToC file from folders of cart WAV files and import a ToC into the library.
 * Each test gets a fresh station from setUp and closes it in tearDown. The wav and put helpers
 * write fake cart headers, and importToC drives the import menu and waits for its background work.
 * Results are checked through the written ToC lines, the Swing list and tab state, and SQL queries
 * on the station's tables.
 */
package cyvemex;

import static cyvemex.CyveMex_TestStation.choose;
import static cyvemex.CyveMex_TestStation.click;
import static cyvemex.CyveMex_TestStation.menu;
import static cyvemex.CyveMex_TestStation.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Make a ToC from an audio folder, and import it.
 */
public class CyveMex_ToCTest {

    /**
     * Replaced before every test, so no test sees another test's files or database.
     */
    CyveMex_TestStation st;

    @Before
    public void setUp() throws Exception {
        st = new CyveMex_TestStation("KXTOC");
    }

    @After
    public void tearDown() throws Exception {
        st.close();
    }

    /** A cart file whose header holds the text at the offsets that the ToC reads. */
    static void wav(File folder, String cart, String title, String artist, String length) throws Exception {
        // Every byte starts as a space, so each field reads back padded up to the next field's
        // offset. The title slot runs from 72 to 115, which is 43 bytes, so "Song Three" comes
        // back with 33 trailing spaces.
        byte[] header = new byte[600];
        Arrays.fill(header, (byte) ' ');
        put(header, 72, title);
        put(header, 115, cart);
        put(header, 120, length);
        // Two-digit month, day and year pairs, which the expected ToC line shows as 01/02/19 and
        // 12/31/29.
        put(header, 133, "010219123129");
        put(header, 335, artist);
        put(header, 369, "Trivia");
        // These bytes come back as the 12, C and 1999 fields of the ToC line.
        put(header, 403, "12C1999");
        put(header, 412, "050618");
        // mkdirs runs first because the category subfolder may not exist yet.
        folder.mkdirs();
        Files.write(new File(folder, cart + ".WAV").toPath(), header);
    }

    private static void put(byte[] header, int at, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        // The text must end by byte 600, or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(bytes, 0, header, at, bytes.length);
    }

    @Test
    public void tocHasOneLinePerCartFile() throws Exception {
        File audio = new File(st.dir, "Audio");
        wav(new File(audio, "ABC"), "1234", "Song One", "Artist One", "03:30");
        wav(new File(audio, "ABC"), "1235", "Song Two", "Artist O'Two", "04:05");
        wav(new File(audio, "XYZ"), "0042", "Song Three", "Artist One", "02:45");
        // A zeroed file with a lowercase name in XYZ; the expected count of three lines shows that
        // it yields no ToC line.
        Files.write(new File(new File(audio, "XYZ"), "notes.wav").toPath(), new byte[600]);
        st.startAndLoad();

        menu("Make ToC from Audio");
        choose(audio);
        // An empty task on the event thread waits until the menu action queued before it has run,
        // so the ToC file is complete before it is read.
        onEdt(() -> { });

        List<String> lines = Files.readAllLines(st.file("SPOTDTA.asc").toPath(), StandardCharsets.ISO_8859_1);
        // Sorting by cart puts DA0042 first and DA1235 last, whatever order the folders were
        // walked in.
        lines.sort(null);
        assertEquals(3, lines.size());
        assertEquals("DA0042,\"Song Three" + " ".repeat(33) + "\",\"Artist One" + " ".repeat(24) + "\",\"Trivia"
                + " ".repeat(28) + "\",1999,XYZ,01/02/19,12/31/29,05/06/18,12,C,02:45,00,00", lines.get(0));
        assertTrue(lines.get(2).startsWith("DA1235,\"Song Two"));
        // The apostrophe in the artist name comes out as a backtick.
        assertTrue(lines.get(2).contains("\"Artist O`Two "));
    }

    @Test
    public void declinedAudioFolderExits() throws Exception {
        st.startAndLoad();
        menu("Make ToC from Audio");
        choose(null);
        // Retry reopens the chooser; only the second answer ends the program.
        CyveMex_TestStation.answer("Retry");
        choose(null);
        CyveMex_TestStation.answer("No Audio Folder Yet, Exit");
        CyveMex_TestStation.waitFor(() -> CyveMex_TestStation.exited);
    }

    @Test
    public void importStoresNewSongsListsThemAndSavingTakesThemOff() throws Exception {
        st.song("ABC", "DA1234", "Old Song", "Artist One", 0, "03:00");
        File toc = new File(st.dir, "SPOTDTA.asc");
        // DA1234 already exists, "Song, Two" has a comma inside quotes, and DA0050 is cut short,
        // so only DA1235 and DA0042 should be added.
        Files.write(toc.toPath(), Arrays.asList(
                "DA1234,\"Song One   \",\"Artist One  \",\"Trivia\",1999,ABC,01/02/19,12/31/29,05/06/18,12,C,03:30,00,00",
                "DA1235,\"Song, Two\",\"Artist Two\",\"Trivia\",2001,ABC,01/02/19,12/31/29,05/06/18,08,C,04:05,00,00",
                "DA0042,\"Song Three\",\"Artist One\",\"Trivia\",1985,XYZ,01/02/19,12/31/29,05/06/18,10,C,02:45,00,00",
                "DA0050,\"Cut Song\""));
        st.startAndLoad();

        importToC(toc);
        assertEquals(Arrays.asList("ABC DA1235", "XYZ DA0042"), Arrays.asList(CyveMex_JFrame.jListAdded1listModel.toArray()));
        assertEquals(3, CyveMex_JFrame.jTabbedPaneListSelect1.getSelectedIndex());
        // DA1234 keeps its old title, while DA1235 shows the imported fields with Bin 5.
        assertEquals(Arrays.asList("Old Song", "Song, Two|Artist Two|Trivia|5|04:05|05/06/18|2001|08", "Song Three"),
                st.query("SELECT CASE WHEN Cart = 'DA1235' THEN Title || '|' || Artist || '|' || CD || '|' || Bin"
                        + " || '|' || Length || '|' || Added || '|' || Year || '|' || Intro ELSE Title END"
                        + " FROM tblLibrary ORDER BY Cat, Cart"));
        assertEquals(Arrays.asList("Artist One", "Artist Two"), st.query("SELECT Artist FROM tblArtist ORDER BY Artist"));

        // A second import of the same file adds no rows and no list entries.
        importToC(toc);
        assertEquals(3, st.query("SELECT Title FROM tblLibrary").size());
        assertEquals(2, CyveMex_JFrame.jListAdded1listModel.size());

        click(CyveMex_JFrame.jListAdded1, 1);
        assertEquals("Song Three", CyveMex_JFrame.jTextFieldTitle1.getText());
        onEdt(() -> {
            // Choosing the first bin and saving stores Bin 0 and takes the song off the added
            // list.
            CyveMex_JFrame.jComboBoxBin1.setSelectedIndex(0);
            CyveMex_TestStation.button("Save").doClick();
        });
        assertEquals(Arrays.asList("ABC DA1235"), Arrays.asList(CyveMex_JFrame.jListAdded1listModel.toArray()));
        assertEquals(Arrays.asList("0"), st.query("SELECT Bin FROM tblLibrary WHERE Cart = 'DA0042'"));
    }

    private static void importToC(File toc) throws Exception {
        // Cleared first so that waitFor does not see the flag still true from an earlier import.
        onEdt(() -> CyveMex_JFrame.swFinished = false);
        menu("Import ToC");
        choose(toc);
        CyveMex_TestStation.waitFor(() -> CyveMex_JFrame.swFinished);
        onEdt(() -> { });
    }
}
