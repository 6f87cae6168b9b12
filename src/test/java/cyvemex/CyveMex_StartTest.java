/*
 * Checks what a start does with a station named in the ini. One test seeds backups, a schedule
 * list, a cfg with a trailing blank line and a stored window place, then checks the loaded lists,
 * fields, kept backups and window bounds, and that closing the window stores the new bounds. The
 * other tests start with a cfg lacking the rules line, with no Stations folder, and with no
 * database, answering the dialogs each shows.
 */
package cyvemex;

import static cyvemex.CyveMex_TestStation.answer;
import static cyvemex.CyveMex_TestStation.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

/**
 * The start opens the station named in the ini.
 */
public class CyveMex_StartTest {

    CyveMex_TestStation st;

    @After
    public void tearDown() throws Exception {
        st.close();
    }

    @Test
    public void startOpensTheStationAndKeepsTheWindowPlace() throws Exception {
        st = new CyveMex_TestStation("KXJA");
        st.song("ABC", "DA0001", "First Song", "Band One", 0, "03:30");
        Files.createFile(st.file("Schedule/20190315.lst").toPath());
        // Adds a blank line to the end of the cfg that addStation wrote.
        Files.writeString(st.file("SimpleSkd2019.cfg").toPath(), "\n", StandardOpenOption.APPEND);
        File backups = st.file("DB/backup");
        // Ten backups whose modification times grow with b, so old0 is the oldest.
        for (int b = 0; b < 10; b++) {
            File old = new File(backups, "KXJA.mv.db.old" + b);
            Files.createFile(old.toPath());
            old.setLastModified(1000000L * (b + 1));
        }
        // The window place is stored before the start, which is expected to use it.
        CyveMex_JFrame.fSize = new Dimension(700, 500);
        CyveMex_JFrame.fLocation = new Point(30, 40);
        CyveMex_JFrameParam.storeFrame();

        st.startAndLoad();

        assertEquals(new Dimension(700, 500), st.frame.getSize());
        assertEquals(new Point(30, 40), st.frame.getLocation());
        assertEquals("ABC DA0001", CyveMex_JFrame.jListCatnCart1listModel.get(0));
        assertEquals("First Song", CyveMex_JFrame.jTextFieldTitle1.getText());
        assertEquals(4, CyveMex_JFrame.jListNormalSeq1.getModel().getSize());
        assertEquals("5", CyveMex_JFrame.jTextFieldOtherPower1.getText());
        assertEquals("03/15/2019", CyveMex_JFrame.jListSkdReviewlistModel.get(0));
        assertEquals("KXJA", CyveMex_JFrame.Skd2019_ChangeStation.getItem(0).getText());
        String[] kept = backups.list();
        // Still ten after the start, and old0 is gone, so the oldest backup was the one removed.
        assertEquals(10, kept.length);
        assertTrue(new File(backups, "KXJA.mv.db.old0").exists() == false);

        // Closing the window makes the program exit; the Exit that the station's security manager
        // throws is caught, so the test goes on.
        CyveMex_TestStation.onEdt(() -> {
            st.frame.setBounds(50, 60, 720, 520);
            try {
                st.frame.dispatchEvent(new WindowEvent(st.frame, WindowEvent.WINDOW_CLOSING));
            } catch (CyveMex_TestStation.Exit exit) {
            }
        });
        assertTrue(CyveMex_TestStation.exited);
        // Reads back what the close stored, which must be the bounds set just before it.
        CyveMex_JFrameParam.recallFrame();
        assertEquals(new Dimension(720, 520), CyveMex_JFrame.fSize);
        assertEquals(new Point(50, 60), CyveMex_JFrame.fLocation);
    }

    @Test
    public void cfgWithNoRulesLineStillShowsTheSchedules() throws Exception {
        st = new CyveMex_TestStation("KXJB");
        Files.createFile(st.file("Schedule/20190316.lst").toPath());
        // Only the database and schedule lines, with no rules line.
        Files.writeString(st.file("SimpleSkd2019.cfg").toPath(), st.file("DB/KXJB.mv.db") + "\n" + st.file("Schedule") + "\n");
        st.start();
        answer("No Rules Yet");
        waitFor(() -> CyveMex_JFrame.swFinished);
        assertEquals("03/16/2019", CyveMex_JFrame.jListSkdReviewlistModel.get(0));
    }

    @Test
    public void startWithNoStationsFolderAsksForTheCfg() throws Exception {
        st = new CyveMex_TestStation("KXJC");
        // Without the Stations folder the start shows a dialog offering Exit Simple Skd2019.
        FileUtils.deleteDirectory(new File(st.dir, "Stations"));
        st.start();
        answer("Exit Simple Skd2019");
        waitFor(() -> CyveMex_TestStation.exited);
    }

    @Test
    public void startWithNoDatabaseSaysSo() throws Exception {
        st = new CyveMex_TestStation("KXJD");
        st.file("DB/KXJD.mv.db").delete();
        st.start();
        answer("OK");
    }
}
