package cyvemex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

/**
 * Lays out a program folder with one station in a temporary folder, starts the window there the
 * way main does, and answers the dialogs that the program shows, as a user would.
 */
class CyveMex_TestStation {

    /**
     * Templates come from the folder given by the app.dir system property.
     */
    static final File TEMPLATES = new File(System.getProperty("app.dir"), "Stations");
    final File dir;
    final String name;
    CyveMex_JFrame frame;
    /**
     * Set on the event thread by checkExit and polled by the test thread, hence volatile.
     */
    static volatile boolean exited;

    /**
     * A program folder holding the templates and, unless name is null, a station made as a first
     * run makes it: ini, cfg, database, rules and schedule folders.
     */
    CyveMex_TestStation(String name) throws Exception {
        dir = Files.createTempDirectory("cyvemex.").toFile();
        this.name = name;
        // Static, so every new station clears the exit seen by an earlier test.
        exited = false;
        File stations = new File(dir, "Stations");
        stations.mkdirs();
        Files.copy(new File(TEMPLATES, "default.mv.db").toPath(), new File(stations, "default.mv.db").toPath());
        Files.copy(new File(TEMPLATES, "default.rul").toPath(), new File(stations, "default.rul").toPath());
        // The program looks for its folder through these, so they point at the temporary folder.
        System.setProperty("user.dir", dir.getPath());
        CyveMex_JFrame.jarPath = dir.getPath() + File.separator;
        CyveMex_JFrame.jarPathStationsLocation = CyveMex_JFrame.jarPath + "Stations" + File.separator;
        if (name != null) {
            addStation(name);
            Files.writeString(new File(dir, "AppLaunchStation.ini").toPath(), name);
        }
        // Allows everything, but turns System.exit into Exit so that the JVM keeps running the
        // tests.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited = true;
                throw new Exit();
            }
        });
    }

    void addStation(String station) throws Exception {
        File st = station(station);
        new File(st, "DB" + File.separator + "backup").mkdirs();
        new File(st, "Rules").mkdirs();
        new File(st, "Schedule" + File.separator + "OnAir").mkdirs();
        Files.copy(new File(TEMPLATES, "default.mv.db").toPath(), new File(st, "DB/" + station + ".mv.db").toPath());
        Files.copy(new File(TEMPLATES, "default.rul").toPath(), new File(st, "Rules/" + station + ".rul").toPath());
        // The cfg holds three lines in this order: database, rules folder file, schedule folder.
        Files.writeString(new File(st, "SimpleSkd2019.cfg").toPath(), st + "/DB/" + station + ".mv.db\n"
                + st + "/Rules/" + station + ".rul\n" + st + "/Schedule\n");
    }

    File station(String station) {
        return new File(dir, "Stations" + File.separator + station);
    }

    /**
     * Paths are relative to the station named in the constructor, so this needs a non-null name.
     */
    File file(String path) {
        return new File(station(name), path);
    }

    /** Stores one song as the program's own Add Song does, with its artist. */
    void song(String cat, String cart, String title, String artist, int bin, String length) throws Exception {
        // Values are pasted into the SQL as they are, so none may contain a single quote. The 17
        // values follow the table's column order.
        sql("INSERT INTO tblLibrary VALUES ('3', '" + title + "', '" + artist + "', 'CD', '" + cat + "', '" + cart
                + "', " + bin + ", '" + length + "', 2, 1, 0, '01/01/19', '1999', '2019/01/01 10:00:00', '', '', '')");
        // MERGE keyed on Artist keeps one row for an artist used by several songs.
        sql("MERGE INTO tblArtist KEY (Artist) VALUES ('" + artist + "', '2019/01/01 10:00:00')");
    }

    void sql(String sql) throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    List<String> query(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
            while (r.next()) {
                rows.add(r.getString(1));
            }
        }
        return rows;
    }

    private Connection connect() throws Exception {
        // IFEXISTS=TRUE makes a missing database fail to open rather than be created empty.
        return DriverManager.getConnection("jdbc:h2:" + file("DB" + File.separator + name) + ";IFEXISTS=TRUE", "", "");
    }

    /** Closes the window, removes the temporary folder, and lets the JVM exit again. */
    void close() throws Exception {
        if (frame != null) {
            onEdt(() -> frame.dispose());
        }
        FileUtils.deleteQuietly(dir);
        // Removing the security manager lets System.exit end the JVM again.
        System.setSecurityManager(null);
    }

    /** The program's System.exit, stopped here so that the test goes on. */
    static class Exit extends Error {
    }

    /**
     * Starts the window as main does once the program's folder is known; the shared state that
     * an earlier start in this JVM left is reset, as a new program has it.
     */
    void start() throws Exception {
        // A window from an earlier start is disposed before the next one is made.
        if (frame != null) {
            onEdt(() -> frame.dispose());
            frame = null;
        }
        // These statics outlive a window, so each start resets them as a fresh program would have
        // them.
        CyveMex_JFrame.swFinished = false;
        CyveMex_JFrame.addedsong = false;
        CyveMex_JFrame.changedStation = false;
        CyveMex_ImportSpotDTA.notDead = false;
        // Queued without waiting because the constructor may show dialogs that the test thread
        // must answer.
        later(() -> {
            frame = new CyveMex_JFrame();
            frame.setVisible(true);
        });
    }

    void startAndLoad() throws Exception {
        start();
        waitFor(() -> frame != null && CyveMex_JFrame.swFinished);
        // Drains the events queued while loading, so the fields are filled before the checks.
        onEdt(() -> { });
    }

    /** Chooses a menu item as a user would, without waiting for the dialogs it opens. */
    static void menu(String text) {
        // Queued without waiting, so dialogs opened by the item do not block the test thread. The
        // error for a missing item is thrown on the event thread, so the test sees only a later
        // timeout.
        later(() -> {
            for (int m = 0; m < CyveMex_JFrame.jMenuBar1.getMenuCount(); m++) {
                JMenu menu = CyveMex_JFrame.jMenuBar1.getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    // JMenu.getItem returns null for separators.
                    if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                        menu.getItem(i).doClick();
                        return;
                    }
                }
            }
            throw new AssertionError("no menu item " + text);
        });
    }

    /** Creates a day or a week of schedules: OK the date, choose the rule, Start. */
    static void createWithRule(String menuItem, String rule) throws Exception {
        menu(menuItem);
        answer("OK");
        // Waits until the date dialog is handled before clicking the rule button.
        onEdt(() -> { });
        onEdt(() -> button(rule).doClick());
        onEdt(() -> button("Start").doClick());
    }

    /** A field of the window that only the window itself uses. */
    static Object field(String name) throws Exception {
        java.lang.reflect.Field f = CyveMex_JFrame.class.getDeclaredField(name);
        // The field is private and static, so it is opened and read with a null instance.
        f.setAccessible(true);
        return f.get(null);
    }

    /** The window's button with this text. */
    static AbstractButton button(String text) {
        List<AbstractButton> buttons = new ArrayList<>();
        // The window is reached through the top-level ancestor of a known field.
        collect(CyveMex_JFrame.jTextFieldTitle1.getTopLevelAncestor(), AbstractButton.class, buttons);
        // Throws NoSuchElementException when no button has this text.
        return buttons.stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** Clicks the row of a list with the mouse. */
    static void click(JList list, int index) throws Exception {
        onEdt(() -> {
            // The list must be shown and the index valid, or getCellBounds returns null; the click
            // lands 2 pixels inside the cell.
            Rectangle cell = list.getCellBounds(index, index);
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Runs an action that reloads the library, and waits until the lists are filled again. */
    static void reloading(Runnable action) throws Exception {
        // Reset before the action so the wait cannot be satisfied by an earlier load.
        onEdt(() -> CyveMex_JFrame.swFinished = false);
        later(action);
        waitFor(() -> CyveMex_JFrame.swFinished);
        onEdt(() -> { });
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 seconds, polling every 50 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs a user's action on the event thread without waiting, for actions that open dialogs. */
    static void later(Runnable r) {
        // Exit is caught so that a System.exit inside a user action ends only that action on the
        // event thread.
        SwingUtilities.invokeLater(() -> {
            try {
                r.run();
            } catch (Exit exit) {
            }
        });
    }

    /** Waits for a dialog with the given button, types the texts into its fields, and clicks it. */
    static void answer(String button, String... texts) throws Exception {
        JDialog[] dialog = new JDialog[1];
        // The first showing dialog that has the button is kept for the event thread below.
        waitFor(() -> (dialog[0] = dialogWith(button)) != null);
        onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            collect(dialog[0], JTextField.class, fields);
            // Texts go into the dialog's text fields in component order; a null skips that field.
            for (int t = 0; t < texts.length; t++) {
                if (texts[t] != null) {
                    fields.get(t).setText(texts[t]);
                }
            }
            List<AbstractButton> buttons = new ArrayList<>();
            collect(dialog[0], AbstractButton.class, buttons);
            buttons.stream().filter(b -> button.equals(b.getText())).findFirst().get().doClick();
        });
    }

    /** Waits for a file chooser and chooses the file, or cancels it when file is null. */
    static void choose(File file) throws Exception {
        List<JFileChooser> choosers = new ArrayList<>();
        waitFor(() -> {
            choosers.clear();
            // All showing windows are searched, since a chooser sits in its own dialog.
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    collect(w, JFileChooser.class, choosers);
                }
            }
            return !choosers.isEmpty();
        });
        onEdt(() -> {
            if (file == null) {
                choosers.get(0).cancelSelection();
            } else {
                choosers.get(0).setSelectedFile(file);
                choosers.get(0).approveSelection();
            }
        });
    }

    private static JDialog dialogWith(String button) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                List<AbstractButton> buttons = new ArrayList<>();
                collect(w, AbstractButton.class, buttons);
                if (buttons.stream().anyMatch(b -> button.equals(b.getText()))) {
                    return (JDialog) w;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth first, in component order, so earlier components come first in found.
     */
    private static <T> void collect(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                collect((Container) child, type, found);
            }
        }
    }
}
