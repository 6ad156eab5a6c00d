/*
 * Turns a JSON-like extended profile string into styled text with regular expressions rather than
 * a JSON parser. It finds the "extendedProfile" array and collects title and value pairs for each
 * two-letter language key. It then renders the pairs for the device language, falling back to
 * "es", as HTML lines with a bold title.
 */
package com.belrirex.android.helpers;

import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * Common class to control ilumno Extended Profile things need for correct show the information
 */

public class IlumnoExtendedProfileHelper {

    /*** Generate a formatez String with the information from extended profile ilumno */
    public static CharSequence getIlumnoExtendedProfileFormatted(String extendedProfileString) {
        String keyLang = "extendedProfile";

        // Line breaks become HTML breaks, which also lets "." in the patterns below run across the
        // whole input, since "." does not match line terminators by default.
        extendedProfileString = extendedProfileString.replace("\n", "<br/>");
        extendedProfileString = extendedProfileString.replace("\r", "<br/>");
        String text = "";
        String localLang = Locale.getDefault().getLanguage();


        HashMap<String, String[][]> mappingNewValues = new HashMap<>();

        if (!TextUtils.isEmpty(extendedProfileString)) {
            // The greedy groups make group 2 span from the "[" after the key to the last "]" that
            // is followed by a closing "}".
            Pattern pattern = Pattern.compile("\\{(.*)\"" + keyLang + "\"\\s?:\\s?\\[(.*)\\](.*)\\}||is");
            Matcher matcher = pattern.matcher(extendedProfileString);
            while (matcher.find()) {
                String subGroup = matcher.group(2);

                // Matches from the pattern's other alternatives leave group 2 null and are
                // skipped.
                if (subGroup != null) {
                    // Group 1 is a language code such as "en". Group 2 is the lazy body from the
                    // first fieldN object to the first "}" followed by another "}", so it takes in
                    // any later field objects too.
                    Pattern subPattern = Pattern.compile("\"([a-z]{2})\"\\s?:\\s?\\{[^\"]*\"field[0-9]+\"\\s?:\\s?\\{(.*?)\\}\\s*\\}||is");
                    Matcher subMatch = subPattern.matcher(subGroup);
                    while (subMatch.find()) {
                        String lang = subMatch.group(1);
                        if ((lang != null) && (!lang.equals(""))) {
                            String titlesAndValues = subMatch.group(2);
                            if ((titlesAndValues != null) && (!titlesAndValues.equals(""))) {
                                Pattern valuePatter = Pattern.compile("\"title\"\\s?:\\s?\"([^\"]*)\",(.*?)\"value\"\\s?:\\s?\"([^\"]*)\"||is");
                                Matcher valueMatcher = valuePatter.matcher(titlesAndValues);
                                int i = 0;
                                ArrayList<String> titles = new ArrayList<>();
                                ArrayList<String> values = new ArrayList<>();
                                // Example: "title":"Campus","value":"North" yields the title
                                // Campus and the value North; a title with no later value adds
                                // nothing.
                                while (valueMatcher.find()) {
                                    String title = valueMatcher.group(1);
                                    String value = valueMatcher.group(3);
                                    if ((title != null) && (value != null)) {
                                        titles.add(title);
                                        values.add(value);
                                        i++;
                                    }
                                }
                                // i equals the number of pairs kept, so the array has exactly one
                                // row per title.
                                String[][] infoValues = new String[i][2];
                                for (i = 0; i < titles.size(); i++) {
                                    infoValues[i][0] = titles.get(i);
                                    infoValues[i][1] = values.get(i);
                                }
                                // A language key that appears again replaces its earlier pairs.
                                mappingNewValues.put(lang, infoValues);

                            }
                        }
                    }
                }
            }

            // Locale.getLanguage gives a code such as "en", which is looked up against the
            // two-letter keys captured above.
            String[][] textNew = mappingNewValues.get(localLang);
            if (textNew == null){
                textNew = mappingNewValues.get("es");
            }

            if(textNew != null) {
                for (int i = 0; i < textNew.length; i++) {

                    // Example row: "<b>Campus:</b> North<br/>". When neither language matches, the
                    // text stays empty and an empty styled string is returned.
                    text += String.format("<b>%s:</b> %s<br/>", textNew[i][0], textNew[i][1]);
                }
            }
        }
        return Html.fromHtml(text);
    }
}
