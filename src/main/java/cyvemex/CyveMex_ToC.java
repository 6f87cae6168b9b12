/*
 * Walks the audio root found by CyveMex_FindPaths one folder deep. For each .WAV file in a
 * category subfolder, it sets the category name and full path and calls
 * CyveMex_ToCgetChunk.openChunk, showing a wait cursor on the glass pane meanwhile.
 */
package cyvemex;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import javax.swing.RootPaneContainer;

public class CyveMex_ToC extends CyveMex_JFrame
{
    static String topLevelAudioPath;
    static String fqn;
    
    static void audioFilesTOC() throws IOException, InterruptedException 
    {
        CyveMex_FindPaths audioPath = new CyveMex_FindPaths();
        topLevelAudioPath = audioPath.findAudioPath();
        // Without an audio path the program exits.
        if(topLevelAudioPath == null)
        {
            System.exit(0);
        }
        File audioFiles = new File(topLevelAudioPath);
        int ctype = Cursor.WAIT_CURSOR;
        final Component gPane = ((RootPaneContainer)jTextAreaDBView.getTopLevelAncestor()).getGlassPane();  
        gPane.setCursor(Cursor.getPredefinedCursor(ctype));
        gPane.setVisible(ctype != Cursor.DEFAULT_CURSOR);
            for (File fileEntry : audioFiles.listFiles()) 
            {
                if (fileEntry.isDirectory()) 
                {
                    CyveMex_ToCgetChunk.catName = fileEntry.getName();
                    for (File audioEntry : fileEntry.listFiles()) 
                    {
                        if (audioEntry.isDirectory() == false)
                        {
                            String test = audioEntry.getName();
                            // The suffix is taken from the first dot and compared
                            // case-sensitively: "song.WAV" matches, while "song.wav" and "a.b.WAV"
                            // do not. Files directly in the root are never scanned.
                            if(test.indexOf(".") >= 0 && test.substring(test.indexOf(".")).equals(".WAV"))
                            {
                                fqnFromTOC = fileEntry + SEP + audioEntry.getName();
                                CyveMex_ToCgetChunk.openChunk();
                            }
                        }
                    }
                }
             }
        gPane.setVisible(false);
    }    
}
