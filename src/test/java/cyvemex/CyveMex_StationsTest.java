/*
 * Runs a first start that makes a station, a station change, and a database switch, each through
 * the dialogs a user would answer. The first test makes station KXNEW and exits, then starts again
 * and points the program at that station's database, rules and schedule folder, checking the cfg
 * it writes. The second changes to another station and checks the ini and the next start. The
 * third switches to a copied database with other song data and checks that it is shown, backed up,
 * and reopened after a restart.
 */
package cyvemex;

import static cyvemex.CyveMex_TestStation.answer;
import static cyvemex.CyveMex_TestStation.choose;
import static cyvemex.CyveMex_TestStation.menu;
import static cyvemex.CyveMex_TestStation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * A first run makes a station, a station is changed, and a database is switched.
 */
public class CyveMex_StationsTest {

    CyveMex_TestStation st;

    @After
    public void tearDown() throws Exception {
        st.close();
    }

    @Test
    public void firstRunMakesAStationAndCreateFileOpensIt() throws Exception {
        // A null name leaves the program folder with templates only, no station and no ini.
        st = new CyveMex_TestStation(null);
        st.start();
        answer("Start New Station");
        answer("OK", "KXNEW");
        answer("OK");
        // The program exits after making the station, and the station's security manager records
        // the exit.
        waitFor(() -> CyveMex_TestStation.exited);
        File station = st.station("KXNEW");
        assertEquals("KXNEW", Files.readString(new File(st.dir, "AppLaunchStation.ini").toPath()));
        for (String made : new String[]{"DB/KXNEW.mv.db", "DB/backup", "Rules/KXNEW.rul", "Schedule/OnAir"}) {
            assertTrue(made, new File(station, made).exists());
        }

        // Started again, the program asks for the files, and the answers give the database, rules
        // file and schedule folder.
        st.start();
        answer("Create File");
        choose(new File(station, "DB/KXNEW.mv.db"));
        answer("Find File");
        choose(new File(station, "Rules/KXNEW.rul"));
        choose(new File(station, "Schedule"));
        answer("OK");
        answer("OK");
        waitFor(() -> CyveMex_JFrame.swFinished);
        // The cfg holds database, rules and schedule paths in that order.
        assertEquals(Arrays.asList(station + "/DB/KXNEW.mv.db", station + "/Rules/KXNEW.rul", station + "/Schedule"),
                Files.readAllLines(new File(station, "SimpleSkd2019.cfg").toPath()));
        assertEquals(4, CyveMex_JFrame.jListGoldSeq1.getModel().getSize());
        // The start made one backup of the database.
        assertEquals(1, new File(station, "DB/backup").list().length);
        assertEquals("KXNEW", CyveMex_JFrame.Skd2019_ChangeStation.getItem(0).getText());
    }

    @Test
    public void changeStationOpensTheChosenOneAtTheNextStart() throws Exception {
        st = new CyveMex_TestStation("KXONE");
        st.addStation("KXTWO");
        st.startAndLoad();
        // The station's name is its menu item.
        menu("KXTWO");
        answer("OK");
        waitFor(() -> CyveMex_TestStation.exited);
        assertEquals("KXTWO", Files.readString(new File(st.dir, "AppLaunchStation.ini").toPath()));

        st.startAndLoad();
        assertEquals("KXTWO", CyveMex_JFrame.StationName);
        assertEquals(st.station("KXTWO") + "/Schedule", CyveMex_JFrame.scheduleFQN);
        assertEquals(1, st.station("KXTWO").toPath().resolve("DB/backup").toFile().list().length);
    }

    @Test
    public void switchedDatabaseShowsItsSongsAndStaysAfterARestart() throws Exception {
        st = new CyveMex_TestStation("KXDB");
        st.song("ABC", "DA0001", "Main Song", "Band One", 0, "03:30");
        File other = st.file("DB/Other.mv.db");
        Files.copy(st.file("DB/KXDB.mv.db").toPath(), other.toPath());
        // The copy is changed directly through H2, so only Other.mv.db has the new title.
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + st.file("DB/Other"), "", "");
                Statement s = c.createStatement()) {
            s.execute("UPDATE tblLibrary SET Title = 'Other Song'");
        }
        st.startAndLoad();
        assertEquals("Main Song", CyveMex_JFrame.jTextFieldTitle1.getText());

        // swFinished is reset first, so the wait below sees the reload after the switch and not
        // the earlier load.
        CyveMex_TestStation.onEdt(() -> CyveMex_JFrame.swFinished = false);
        menu("Switch Database");
        choose(other);
        waitFor(() -> CyveMex_JFrame.swFinished);
        assertEquals("Other Song", CyveMex_JFrame.jTextFieldTitle1.getText());
        // The cfg's first line now names the switched database.
        assertEquals(other.getPath(), Files.readAllLines(st.file("SimpleSkd2019.cfg").toPath()).get(0));
        // The switch also backs up the chosen database.
        assertTrue(Arrays.asList(st.file("DB/backup").list()).stream().anyMatch(b -> b.startsWith("Other.mv.db.")));

        st.startAndLoad();
        assertEquals("Other Song", CyveMex_JFrame.jTextFieldTitle1.getText());
    }
}
