/*
 * Drives the rules editor in a running window and checks that edited rules survive a restart. The
 * first test changes the sequence, bin and five value fields on each of the four rule tabs, saves
 * them to a new file, and checks that the cfg records that file. It then deletes the station's own
 * rules file and restarts, so the edits can only come back through the cfg. A second test starts a
 * station that has no rules file. Both tests share st, which tearDown closes.
 */
package cyvemex;

import static cyvemex.CyveMex_TestStation.answer;
import static cyvemex.CyveMex_TestStation.button;
import static cyvemex.CyveMex_TestStation.choose;
import static cyvemex.CyveMex_TestStation.menu;
import static cyvemex.CyveMex_TestStation.onEdt;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Rules typed into the four tabs are saved, recorded in the cfg and loaded at the next start.
 */
public class CyveMex_RulesTest {

    CyveMex_TestStation st;

    @After
    public void tearDown() throws Exception {
        st.close();
    }

    @Test
    public void savedRulesComeBackAfterARestart() throws Exception {
        st = new CyveMex_TestStation("KXRUL");
        st.startAndLoad();
        JTabbedPane tabs = (JTabbedPane) CyveMex_TestStation.field("jTabbedPaneRules1");
        JComboBox bins = (JComboBox) CyveMex_TestStation.field("jComboBoxRulesBin1");
        JList[] seqs = seqs();
        JTextField[][] values = values();
        menu("Edit Rules");
        // All edits run in one invokeAndWait, so they happen on the event thread in order and are
        // finished before the save is chosen.
        onEdt(() -> {
            for (int t = 0; t < 4; t++) {
                tabs.setSelectedIndex(t);
                seqs[t].setSelectedIndex(0);
                button("Remove Bin").doClick();
                bins.setSelectedIndex(t + 1);
                button("Add Bin").doClick();
                for (int v = 0; v < 5; v++) {
                    // Every field gets a different number, for example tab 2 field 3 gets "23", so
                    // a value loaded into the wrong tab or field fails the check.
                    values[t][v].setText("" + (t * 10 + v));
                }
            }
        });
        File saved = st.file("Rules/Saved.rul");
        menu("Save Rules");
        choose(saved);
        // The empty task waits until the event thread has handled what the chooser's approval
        // queued, so the cfg is read after the save.
        onEdt(() -> { });
        // Index 1 is the cfg's second line, the rules path that addStation writes between the
        // database and schedule lines.
        assertEquals(saved.getPath(), Files.readAllLines(st.file("SimpleSkd2019.cfg").toPath()).get(1));

        // With the station's own rules file gone, the restart can only find the edits in
        // Saved.rul.
        st.file("Rules/KXRUL.rul").delete();
        st.startAndLoad();
        assertEquals(Arrays.asList("ReCurrent", "Gold", "Rest", "ReCurrent"),
                Arrays.asList(CyveMex_JFrame.jListNormal1listModel.toArray()));
        assertEquals(Arrays.asList("ReCurrent", "Gold", "Rest", "Xmas"),
                Arrays.asList(CyveMex_JFrame.jListOther1listModel.toArray()));
        for (int t = 0; t < 4; t++) {
            for (int v = 0; v < 5; v++) {
                // values() is called again so it reads the window's fields after the restart, not
                // the array taken before it.
                assertEquals("" + (t * 10 + v), values()[t][v].getText());
            }
        }
        assertEquals("Lunar", seqs()[1].getModel().getElementAt(3));

        File folder = st.file("Rules/Folder.rul");
        // A directory named like a rules file cannot be saved over, and the save is expected to
        // show a message with an OK button, which answer waits for and clicks.
        folder.mkdir();
        menu("Save Rules");
        choose(folder);
        answer("OK");
    }

    @Test
    public void aStationWithNoRulesFileStartsAfterNoRulesYet() throws Exception {
        st = new CyveMex_TestStation("KXNOR");
        st.song("ABC", "DA0001", "First Song", "Band One", 0, "03:30");
        // addStation copied a rules file, so it is deleted here to make the start find none.
        st.file("Rules/KXNOR.rul").delete();
        st.start();
        answer("No Rules Yet");
        CyveMex_TestStation.waitFor(() -> CyveMex_JFrame.swFinished);
        assertEquals("ABC DA0001", CyveMex_JFrame.jListCatnCart1listModel.get(0));
        // The sequence list is empty because no rules were loaded.
        assertEquals(0, CyveMex_JFrame.jListNormalSeq1.getModel().getSize());
    }

    /**
     * Lists in tab order Normal, Weekend, Gold, Other, so index t matches the tab selected in the
     * first test.
     */
    private static JList[] seqs() {
        return new JList[]{CyveMex_JFrame.jListNormalSeq1, CyveMex_JFrame.jListWeekendSeq1,
            CyveMex_JFrame.jListGoldSeq1, CyveMex_JFrame.jListOtherSeq1};
    }

    private static JTextField[][] values() {
        return new JTextField[][]{
            {CyveMex_JFrame.jTextFieldNormalDP1, CyveMex_JFrame.jTextFieldNormalArtSep1,
                CyveMex_JFrame.jTextFieldNormalLastPlay1, CyveMex_JFrame.jTextFieldNormalTempo1,
                CyveMex_JFrame.jTextFieldNormalPower1},
            {CyveMex_JFrame.jTextFieldWkndDP1, CyveMex_JFrame.jTextFieldWkndArtSep1,
                CyveMex_JFrame.jTextFieldWkndLastPlay1, CyveMex_JFrame.jTextFieldWkndTempo1,
                CyveMex_JFrame.jTextFieldWkndPower1},
            {CyveMex_JFrame.jTextFieldGoldDP1, CyveMex_JFrame.jTextFieldGoldArtSep1,
                CyveMex_JFrame.jTextFieldGoldLastPlay1, CyveMex_JFrame.jTextFieldGoldTempo1,
                CyveMex_JFrame.jTextFieldGoldPower1},
            {CyveMex_JFrame.jTextFieldOtherDP1, CyveMex_JFrame.jTextFieldOtherArtSep1,
                CyveMex_JFrame.jTextFieldOtherLastPlay1, CyveMex_JFrame.jTextFieldOtherTempo1,
                CyveMex_JFrame.jTextFieldOtherPower1}};
    }
}
