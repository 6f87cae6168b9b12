package cyvemex;

public class CyveMex_WeekAtOnce {

    int weekCounter = 0;
    
    /**
     * The menu mode is switched to "Single" only so newSchedulePrepare shows the rule selection,
     * then set back to "Week".
     */
    void weekAtOncePrepare() {
        CyveMex_JFrame.skdMenuSelected = "Single"; // ask for rules
        CyveMex_JFrame.skdCreate.newSchedulePrepare();  // preps screen to get rules
        CyveMex_JFrame.jLabelSkdView1.setText("Select Rule for scheduling a week starting " + CyveMex_JFrame.labelDate);
        CyveMex_JFrame.jLabelSkdView1.paintImmediately(CyveMex_JFrame.jScrollPaneSkdView.getVisibleRect());
        CyveMex_JFrame.skdMenuSelected = "Week";  // back to set (almost) 1st day of week
    }

    /**
     * Schedules seven consecutive days with the chosen rule, keeping rule buttons and the
     * single-day start disabled so the selection cannot change mid-week.
     */
    void weekAtOnceLoop() {
        CyveMex_JFrame.jButtonSkdStart.setEnabled(false);  // turn off individual day start button
        CyveMex_JFrame.jRadioButtonRulesNormal.setEnabled(false);
        CyveMex_JFrame.jRadioButtonRulesWknd.setEnabled(false);
        CyveMex_JFrame.jRadioButtonRulesGold.setEnabled(false);
        CyveMex_JFrame.jRadioButtonRulesOther.setEnabled(false);
        weekCounter = 0;
        while (weekCounter < 7) {
            // newSchedulePrepare re-enables the controls each pass, so they are turned off again
            // right after.
            CyveMex_JFrame.skdCreate.newSchedulePrepare();
            CyveMex_JFrame.jButtonSkdStart.setEnabled(false);
            CyveMex_JFrame.buttonGroupSelectRule.clearSelection(); 
            CyveMex_JFrame.jRadioButtonRulesNormal.setEnabled(false);
            CyveMex_JFrame.jRadioButtonRulesWknd.setEnabled(false);
            CyveMex_JFrame.jRadioButtonRulesGold.setEnabled(false);
            CyveMex_JFrame.jRadioButtonRulesOther.setEnabled(false);
            CyveMex_JFrame.skdCreate.newScheduleRules();    // runs rules again and again
            CyveMex_JFrame.skdCreate.newScheduleSelecting(); // runs song selection for each day
            if (!CyveMex_JFrame.skdCreate.afterMidnight) {
                break;  // a day that was stopped ends the week
            }
            CyveMex_JFrame.SSkd_skd.outputSS32();  // write the SS32 schedule
            weekCounter++;
        }

    }

}
