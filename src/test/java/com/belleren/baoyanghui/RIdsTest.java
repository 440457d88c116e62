/*
 * Checks that each int resource id in the source R.java keeps its value in the R classes built by
 * the resource compiler, for every name both sides share. A regex walks the source text top to
 * bottom: a nested-class header sets the current kind, and each int constant after it is looked up
 * by reflection on R$kind. Names missing on either side are skipped, values are compared, and
 * mismatches are collected so one failure reports every moved id at once.
 */
package com.belleren.baoyanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** aapt's R keeps, for every name it shares with the first commit's R.java, the same id. */
public class RIdsTest {

    @Test
    public void generatedIdsMatchCommittedR() throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("src/main/java/com/belleren/baoyanghui/R.java")),
                StandardCharsets.UTF_8);
        // Group 1 captures a nested-class name and groups 2 and 3 capture a constant's name and
        // its hex or decimal value.
        Pattern member = Pattern.compile("public static final class (\\w+)|public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
        Matcher m = member.matcher(text);
        String kind = null;
        int shared = 0;
        List<String> wrong = new ArrayList<String>();
        while (m.find()) {
            if (m.group(1) != null) {
                kind = m.group(1);
                continue;
            }
            // Styleable ints are skipped.
            if ("styleable".equals(kind)) {
                continue;
            }
            Field field;
            try {
                field = Class.forName("com.belleren.baoyanghui.R$" + kind).getField(m.group(2));
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                continue;
            }
            shared++;
            // Long.decode accepts the 0x prefix, so "0x7f020001" gives 2130837505.
            if (field.getInt(null) != Long.decode(m.group(3)).intValue()) {
                wrong.add(kind + "." + m.group(2));
            }
        }
        // Guards against a pass where no name was compared.
        assertTrue(shared > 0);
        assertEquals("ids that moved", new ArrayList<String>(), wrong);
    }
}
