/*
 * Extracts fixed-position fields from the first 514 bytes of one cart file and appends them as one
 * comma-separated line to SPOTDTA.asc in the station folder. openChunk drives the work: it may
 * reset the output file, loads the bytes into fileChars, calls each get...Chunk method to fill one
 * even slot of tocFields, then calls writeTOC to join all 27 slots. The getters share the static
 * scratch values result, charPos and the small char arrays, and each resets them before use, so
 * they must run one at a time and only after fileChars is loaded. catName must be set before
 * openChunk, because it is copied into slot 10.
 */
package cyvemex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class CyveMex_ToCgetChunk extends CyveMex_JFrame {

    static String fileName;
    static String catName;
    static String result = "";
    /**
     * Evaluated once when the class loads, so a later change to StationName does not move the
     * output file.
     */
    static String spotDtaPath = jarPathStationsLocation
            + StationName + SEP + "SPOTDTA.asc";
    static String fileText;
    /**
     * Even slots hold the 14 values in output order and odd slots hold the commas set in
     * openChunk; writeTOC joins all 27 with nothing else between them.
     */
    static String[] tocFields = new String[27];
    static String tocDate = "";
    static int charPos = 0;
    static char[] fieldChars4 = new char[4];
    static char[] fieldChars6 = new char[6];
    static char[] textChars43 = new char[43];
    static char[] fileChars = new char[514];

    static void openChunk() throws IOException {
        int fld;
        if (isTOC) {
            // When isTOC is set, the old output is deleted and the flag cleared, so only the first
            // record of a run starts a new file and later calls append to it.
            File oldFile = new File(spotDtaPath);
            oldFile.delete();
            isTOC = false;
        }

        fileName = fqnFromTOC;
        tocFields[10] = catName;  // category in proper place
        tocFields[24] = "00";
        tocFields[26] = "00";
        for (fld = 1; fld < 27; fld = fld + 2) { // insert commas in the odd fields
            tocFields[fld] = ",";
        }

        // If the file is missing, nothing is extracted and no record is appended.
        try (FileInputStream ch = new FileInputStream(fileName)) {
            byte[] bufferAll = new byte[514];
            
            // A single read fills up to 514 bytes; any positions it does not reach stay zero and
            // are copied into the fields as NUL characters.
            ch.read(bufferAll);
            
            // ISO-8859-1 maps each byte to exactly one char, so the char offsets used by the
            // getters equal the byte offsets in the file.
            fileText = new String(bufferAll, "ISO-8859-1");
            fileChars = fileText.toCharArray();

            getTitleChunk();
            getArtistChunk();
            getTriviaChunk();
            getCartNumberChunk();
            getASCIILenChunk();
            getStartDateChunk();
            getKillDateChunk();
            getIntroChunk();
            getEndTypeChunk();
            getYearChunk();
            getRecDateChunk();
        } catch (FileNotFoundException ex) {
            return;
        }
        writeTOC();

    }

    /**
     * Title is the 43 chars at offsets 72 to 114, kept with its padding and wrapped in double
     * quotes for slot 2.
     */
    static void getTitleChunk() {
        charPos = 0;
        result = "";
        for (int pos = 72; pos < 115; pos++) {
            textChars43[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 43; k++) {
            result += textChars43[k];
        }
        tocFields[2] = "\"" + result + "\"";
    }

    /**
     * Artist is the 34 chars at offsets 335 to 368; apostrophes become backticks, the same
     * substitution the database update applies to artist names.
     */
    static void getArtistChunk() {
        charPos = 0;
        result = "";
        String replaceAllArtist = "";
        for (int pos = 335; pos < 369; pos++) {
            textChars43[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 34; k++) {
            result += textChars43[k];
            replaceAllArtist = result.replaceAll("'", "`");
        }
        tocFields[4] = "\"" + replaceAllArtist + "\"";
    }

    /**
     * Trivia is the 34 chars at offsets 369 to 402, quoted into slot 6.
     */
    static void getTriviaChunk() {
        charPos = 0;
        result = "";
        for (int pos = 369; pos < 403; pos++) {
            textChars43[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 34; k++) {
            result += textChars43[k];
        }
        tocFields[6] = "\"" + result + "\"";
    }

    static void getCartNumberChunk() {
        charPos = 0;
        result = "";
        for (int pos = 115; pos < 119; pos++) {
            fieldChars4[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 4; k++) {
            result += fieldChars4[k];
        }
        // Offsets 115 to 118 give four chars, so a cart 1234 becomes DA1234 in the first slot of
        // the record.
        result = "DA" + result;
        tocFields[0] = result;
    }

    /**
     * Reads the five chars at offsets 120 to 124 into slot 22.
     */
    static void getASCIILenChunk() {
        charPos = 0;
        result = "";
        for (int pos = 120; pos < 125; pos++) {
            fieldChars6[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 5; k++) {
            result += fieldChars6[k];
        }
        tocFields[22] = result;
    }

    static void getStartDateChunk() {
        charPos = 0;
        result = "";
        for (int pos = 133; pos < 139; pos++) {
            fieldChars6[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 6; k++) {
            result += fieldChars6[k];
        }
        tocDate = "";
        // The six chars are split into pairs, so 123456 becomes 12/34/56; the pair order is kept
        // as stored.
        tocDate = tocDate + fieldChars6[0] + fieldChars6[1]
                + "/" + fieldChars6[2] + fieldChars6[3]
                + "/" + fieldChars6[4] + fieldChars6[5];
        tocFields[12] = tocDate;
    }

    static void getKillDateChunk() {
        charPos = 0;
        result = "";
        for (int pos = 139; pos < 145; pos++) {
            fieldChars6[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 6; k++) {
            result += fieldChars6[k];
        }
        tocDate = "";
        // Same pair split as the start date, taken from offsets 139 to 144 into slot 14.
        tocDate = tocDate + fieldChars6[0] + fieldChars6[1]
                + "/" + fieldChars6[2] + fieldChars6[3]
                + "/" + fieldChars6[4] + fieldChars6[5];
        tocFields[14] = tocDate;
    }

    static void getIntroChunk() {
        charPos = 0;
        result = "";
        // Intro is the two chars at offsets 403 and 404, stored in slot 18.
        for (int pos = 403; pos < 405; pos++) {
            fieldChars6[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 2; k++) {
            result += fieldChars6[k];
        }
        tocFields[18] = result;
    }

    static void getEndTypeChunk() {
        charPos = 0;
        result = "";
        // End type is the single char at offset 405, stored in slot 20.
        for (int pos = 405; pos < 406; pos++) {
            fieldChars6[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 1; k++) {
            result += fieldChars6[k];
        }

        tocFields[20] = result;
    }

    static void getYearChunk() {
        charPos = 0;
        result = "";
        for (int pos = 406; pos < 410; pos++) {
            fieldChars6[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 4; k++) {
            result += fieldChars6[k];
        }
        // A year of four spaces is written as **** so this slot is never blank.
        if ("    ".equals(result)) {
            result = "****";
        }
        tocFields[8] = result;
    }

    static void getRecDateChunk() {
        charPos = 0;
        result = "";
        // Recording date comes from offsets 412 to 417 and gets the same pair split into slot 16.
        for (int pos = 412; pos < 418; pos++) {
            fieldChars6[charPos] = fileChars[pos];
            charPos++;
        }
        for (int k = 0; k < 6; k++) {
            result += fieldChars6[k];
        }
        tocDate = "";
        tocDate = tocDate + fieldChars6[0] + fieldChars6[1]
                + "/" + fieldChars6[2] + fieldChars6[3]
                + "/" + fieldChars6[4] + fieldChars6[5];
        tocFields[16] = tocDate;
    }

    static void writeTOC() throws IOException {
        String record;
        record = "";
        // A null slot, such as slot 10 when catName was never set, is appended as the text null.
        for (int i = 0; i < 27; i++) {
            record += tocFields[i];
        }
        // The true flag opens the file in append mode, and newLine adds the platform line
        // separator after each record.
        BufferedWriter bufferWritter = new BufferedWriter(new FileWriter(spotDtaPath, true));
        bufferWritter.write(record);
        bufferWritter.newLine();
        bufferWritter.close();
    }

}
