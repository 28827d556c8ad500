package me.ultra42.ultraskills.utilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.SkillGroup;

import org.reflections.Reflections;

/**
 * Writes an HTML table of every Talent subclass when the config enables it.
 */
public class WikiMaker {
    /**
     * Returns the number of table rows written, or 0 when the setting is off.
     */
    public static int generateSkillsTable(String packageName){
        String settingString = UltraSkills.getPlugin().getConfig().getString("test.generate-skill-table");
        boolean settingBoolean = false;
        try {
            // parseBoolean accepts any string, including null, and yields false for anything other
            // than "true" in any case.
            settingBoolean = Boolean.parseBoolean(settingString);
        } catch (NumberFormatException e) {
            DebugUtility.consoleMessage("Debug level invalid: [" + settingString + "] Default is 1.");
        }

        // If this feature is off, nothing is generated.
        if(!settingBoolean) return 0;

        DebugUtility.consoleMessage("[Wiki] Generating skills.html...", 1);
        int count = 0;

        // Prepare a file writer to handle IO with file.
        try (FileWriter fw = new FileWriter(new File(UltraSkills.getPlugin().getDataFolder(), "skills.html"));
             BufferedWriter bw = new BufferedWriter(fw)) {

            // Document header.
            bw.write("<html><body><script src=\"https://www.kryogenix.org/code/browser/sorttable/sorttable.js\"></script><table class=\"sortable\" border ='1'><tr><td>Tree</td><td>Skill Name</td><td>Level</td><td>Description</td></tr>");

            // Find all classes extending Talent.
            for (Class<?> clazz : new Reflections(packageName + ".abilities").getSubTypesOf(Talent.class)) {
                Talent t;
                try {
                    // Make an instance of the class.
                    DebugUtility.consoleMessage("[Wiki] Labeling " + clazz.getName(), 5);
                    // Every Talent subclass needs a public no-argument constructor; a failure
                    // aborts the whole export with an unchecked exception.
                    t = (Talent) clazz.getDeclaredConstructor().newInstance();

                    //noinspection DataFlowIssue
                    String color = SkillGroup.getSkillColor(t.getTree()).asHexString();

                    //Add the data to the table.
                    bw.write(" <tr bgcolor=\"" + color + "\"><td>");
                    bw.write(t.getTree());
                    bw.write("</td><td>");
                    // The name comes from a static call; it is the one that the constructor of the
                    // instance built above has just set.
                    bw.write(Talent.getName());
                    bw.write("</td><td>");
                    bw.write("" + t.getLevelRequirement());
                    bw.write("</td><td>");
                    bw.write(t.getDescription());

                    //count up.
                    count++;

                } catch (InstantiationException | IllegalAccessException | InvocationTargetException |
                         NoSuchMethodException e) {
                    throw new RuntimeException(e);
                }
            }

            // Bottom of document.
            bw.write("</table></body></html>");

            // Close the file when done.
            bw.close();
            // The try-with-resources block closes both writers again on exit.
            fw.close();
        } catch (IOException e) {
            DebugUtility.consoleMessage("Cannot export skill table. Error writing to file: " + e.getMessage());
        }

        // When writing fails partway through, the count still reflects the rows written before the
        // error.
        return count;
    }
}
